package app.gesture

/**
 * A stateful tracker that wraps [PatternMatcher] and holds a pattern for a
 * configurable window before firing an action.
 *
 * The tracker follows a single pattern at a time. When the touches form a
 * pattern, tracking starts and holds for [window] milliseconds before firing.
 *
 * Example:
 * ```
 * val tracker = PatternTracker(patterns, threshold, window = 1000L)
 * tracker.update(touches, now).forEach { result ->
 *     when (result) {
 *         is PatternResult.Progress -> showOverlay(result.pattern, result.progress)
 *         is PatternResult.Matched -> fire(result.pattern)
 *         is PatternResult.Failed -> hideOverlay()
 *     }
 * }
 * ```
 */
class PatternTracker(
    patterns: List<GestureTemplate>,
    threshold: Float,
    /** How long a pattern must be held continuously before it fires, in milliseconds. */
    private val window: Long
) {
    private val matcher = PatternMatcher(patterns, threshold)
    private var state: TrackerState = TrackerState.Idle
    private var touches = emptySet<Int>()

    /**
     * Processes the latest touch positions and returns the resulting events.
     *
     * @param points all currently active touches.
     * @param time   current timestamp in milliseconds.
     */
    fun update(points: List<TouchPoint>, time: Long): List<PatternResult> {
        val current = points.map { it.id }.toSet()
        // Only lost touches count as a change, and added fingers do not. E.g. {1,2} to {1,2,3}
        // keeps tracking, while {1,2,3} to {1,3} abandons it.
        val changed = !current.containsAll(touches)
        touches = current

        val out = mutableListOf<PatternResult>()

        if (changed) {
            // Abandoning also clears Confirmed, so a new pattern can be tracked after the cluster
            // changes.
            out += abandonTracking()
        }

        val angle = PatternMatcher.toTriangle(points)
        val state = this.state
        if (angle == null || state is TrackerState.Confirmed) {
            // No 3-touch triangle, or already confirmed: nothing to track.
            // (Confirmed holds the firing until the fingers lift; cluster changes
            // clear it via the `changed` branch above.)
            return out
        }

        when (state) {
            is TrackerState.Idle -> out += startTracking(angle, time)
            is TrackerState.Tracking -> {
                if (matcher.matches(state.pattern, angle)) {
                    out += advance(state.pattern, state.since, time)
                } else {
                    // Set to Idle first so Failed comes before any new Progress. If no pattern
                    // matches now, the tracker stays Idle.
                    this.state = TrackerState.Idle
                    out += PatternResult.Failed(state.pattern)
                    out += startTracking(angle, time)
                }
            }
            is TrackerState.Confirmed -> { /* unreachable: early return above */
            }
        }
        return out
    }

    /**
     * Advances the current pattern's progress without new touch data.
     * Call on each animation frame to update progress indicators without
     * re-running the 3-touch requirement.
     */
    fun trackProgress(time: Long): List<PatternResult> {
        // This can also reach the window and emit Matched, without rechecking that the touches
        // still match.
        val tracking = state as? TrackerState.Tracking ?: return emptyList()
        return advance(tracking.pattern, tracking.since, time)
    }

    /** True if a pattern is currently being tracked. */
    val isTracking: Boolean get() = state is TrackerState.Tracking

    /** Clears all tracking state. Call when the cluster is lifted. */
    fun reset() {
        state = TrackerState.Idle
        // Clearing touches means the next update never reports a change or a Failed.
        touches = emptySet()
    }

    private fun startTracking(current: AngleSignature, time: Long): List<PatternResult> {
        val best = matcher.bestMatch(current) ?: return emptyList()
        state = TrackerState.Tracking(best, time)
        return listOf(PatternResult.Progress(best, 0.0))
    }

    private fun advance(pattern: GestureTemplate, since: Long, now: Long): List<PatternResult> {
        // E.g. window 1000, since 200, now 700 gives 0.5. A time before since clamps to 0.0, and a
        // window of 0 or less completes at once.
        val progress = (if (window > 0) {
            (now - since).toDouble() / window
        } else {
            1.0
        }).coerceIn(0.0, 1.0)

        if (progress < 1.0) {
            return listOf(PatternResult.Progress(pattern, progress))
        }

        // Confirmed stops later updates from firing Matched again while the same fingers stay
        // down.
        state = TrackerState.Confirmed
        return listOf(PatternResult.Progress(pattern, 1.0), PatternResult.Matched(pattern))
    }

    private fun abandonTracking(): List<PatternResult> {
        val prev = state
        state = TrackerState.Idle
        return if (prev is TrackerState.Tracking) {
            listOf(PatternResult.Failed(prev.pattern))
        } else {
            emptyList()
        }
    }

    private sealed interface TrackerState {
        data object Idle : TrackerState
        data class Tracking(val pattern: GestureTemplate, val since: Long) : TrackerState
        /** The configured window elapsed; no further progress is reported until the cluster changes or lifts. */
        data object Confirmed : TrackerState
    }
}
