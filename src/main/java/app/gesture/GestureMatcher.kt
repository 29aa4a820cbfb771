package app.gesture

/**
 * Stateful gesture matcher that compares touch configurations against patterns.
 *
 * Progress is based on movements: each significant movement during which a
 * pattern keeps matching counts once, and [movementLimit] movements give
 * progress 1.0. Patterns that stop matching decay and are eventually dropped.
 */
class GestureMatcher(
    patterns: List<GestureTemplate>,
    threshold: Float,
    private val movementLimit: Double,
    tolerance: Float,
) {
    private val matcher = PatternMatcher(patterns, threshold)
    /**
     * Squared once so distances compare without a square root. E.g. tolerance 10 gives 100.
     */
    private val thresholdSq = tolerance * tolerance
    /**
     * Keyed by pattern id, so patterns sharing an id share one count.
     */
    private val tracked = mutableMapOf<String, Tracked>()
    private var previousTouches: Map<Int, Pair<Float, Float>>? = null

    /**
     * Matches the initial shape of a gesture.
     * Returns [MatchResult.NoMatch] if no pattern matches the starting configuration.
     * Otherwise returns the pattern being tracked.
     */
    fun match(touches: List<TouchPoint>): MatchResult {
        if (matcher.patterns.isEmpty()) return MatchResult.NoMatch

        // Early returns leave tracked counts and the baseline untouched, so lifting to two fingers
        // causes no decay.
        val triangle = PatternMatcher.toTriangle(touches)
            ?: return MatchResult.NoMatch

        // Convert touches to map for caching
        val touchMap = touches.associate { it.id to (it.x to it.y) }

        val matched = matcher.matchAll(triangle)
        process(matched, touchMap)

        // Return progress of the pattern with the most movements
        return strongest()
            ?.let { MatchResult.Matching(it.pattern, it.progress) }
            ?: MatchResult.NoMatch
    }

    /**
     * Updates the movement counts for [matched] patterns given the current
     * touch positions in [touchMap].
     *
     * Only significant movements of the same fingers count; a changed finger set
     * just becomes the new baseline. Patterns that no longer match decay.
     */
    private fun process(matched: List<GestureTemplate>, touchMap: Map<Int, Pair<Float, Float>>) {
        // With nothing matched and nothing tracked, no baseline is stored, so the first matching
        // call still counts as significant.
        if (matched.isEmpty() && tracked.isEmpty()) {
            return
        }

        // With no baseline, compareTouches returns SIGNIFICANT, so the first matching shape counts
        // one movement.
        when (compareTouches(touchMap)) {
            ChangeLevel.SIGNIFICANT -> {
                // Remember the new positions since the gesture moved
                previousTouches = touchMap

                // Count this movement for all matching patterns
                matched.forEach { pattern ->
                    val tp = tracked[pattern.id]
                    // Each significant movement adds 1.0 and decay removes 0.5. E.g. 3 movements
                    // are dropped after 6 unmatched significant moves.
                    val movements = (tp?.movements ?: 0.0) + 1.0
                    tracked[pattern.id] = Tracked(pattern, movements)
                }

                // Decay unmatched patterns
                decay(matched)
            }

            ChangeLevel.TOO_SMALL -> {
                // Skip - too small to be significant
            }

            // A new finger set neither counts nor decays. Counts carry over to the new fingers.
            ChangeLevel.TOUCHES_CHANGED -> {
                // New finger set: use it as the baseline
                previousTouches = touchMap
            }
        }
    }

    private fun decay(matched: List<GestureTemplate>) {
        // Fall back to decaying previously matched patterns.
        tracked.keys.toList().forEach { key ->
            if (matched.any { it.id == key }) return@forEach
            val tp = tracked[key] ?: return@forEach
            val movements = tp.movements - 0.5
            // Zero is not kept, so reaching exactly 0 removes the pattern.
            if (movements > 0) {
                tracked[key] = tp.copy(movements = movements)
            } else {
                tracked.remove(key)
            }
        }
    }

    private fun strongest(): Progress? {
        // Ties go to the first entry in insertion order.
        val best = tracked.values.maxByOrNull { it.movements } ?: return null
        // E.g. movementLimit 4 with 2 movements gives 0.5. Anything above the limit clamps to 1.0.
        return Progress(best.pattern, normalize(best.movements))
    }

    /** Normalizes movements to [0.0, 1.0] based on [movementLimit]. */
    private fun normalize(movements: Double): Double = minOf(1.0, movements / movementLimit)

    private enum class ChangeLevel { TOUCHES_CHANGED, TOO_SMALL, SIGNIFICANT }

    private data class Tracked(val pattern: GestureTemplate, val movements: Double)

    /** Progress information for a pattern. */
    private data class Progress(val pattern: GestureTemplate, val progress: Double)

    private fun compareTouches(touchMap: Map<Int, Pair<Float, Float>>): ChangeLevel {
        val cached = previousTouches ?: return ChangeLevel.SIGNIFICANT

        // ID mismatch means different fingers down
        if (cached.keys != touchMap.keys) return ChangeLevel.TOUCHES_CHANGED

        // Check if position changed significantly
        for ((id, pos) in touchMap) {
            val oldPos = cached[id] ?: continue
            val dx = pos.first - oldPos.first
            val dy = pos.second - oldPos.second
            // Strictly greater than tolerance. One finger moving far enough makes the whole change
            // significant.
            if (dx * dx + dy * dy > thresholdSq) return ChangeLevel.SIGNIFICANT
        }

        return ChangeLevel.TOO_SMALL
    }

    /** Resets all tracked patterns. */
    fun reset() {
        tracked.clear()
        // With no baseline, the next matching call counts as a significant movement.
        previousTouches = null
    }
}
