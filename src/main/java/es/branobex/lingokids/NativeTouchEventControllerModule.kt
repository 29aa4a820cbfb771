/*
 * Turns multi-touch input into JavaScript events by matching touch triangles against parsed
 * gesture patterns. startPatternRecognition parses the patterns and settings, then on the UI
 * thread builds either a movement matcher or a dwell tracker with a repeating ticker, and
 * registers the module with TouchTracker. Each touch update passes through onTouchesUpdated, which
 * emits geometry and then match, progress or failure events. A shared progress key drops repeated
 * progress events and is cleared on failure, touch end and restart. Touch end,
 * stopPatternRecognition and invalidate cancel the ticker, and the first two also reset the
 * recognizers.
 */
package es.branobex.lingokids

import app.gesture.Debouncer
import app.gesture.GestureMatcher
import app.gesture.GestureTemplate
import app.gesture.MatchResult
import app.gesture.PatternMatcher
import app.gesture.PatternResult
import app.gesture.PatternTracker
import app.gesture.RecognitionSettings
import app.gesture.TouchPoint
import app.gesture.TouchTracker
import android.os.SystemClock
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.math.PI

/**
 * Recognizes multi-touch patterns, either by movement or by dwell, and emits progress, match,
 * failure, touch-end and geometry events.
 *
 * The module registers itself as the [TouchTracker] listener while recognition runs.
 */
class NativeTouchEventControllerModule(reactContext: ReactApplicationContext) :
    NativeTouchEventControllerSpec(reactContext), TouchTracker.Listener {

    @Volatile private var patternMovement: GestureMatcher? = null
    @Volatile private var patternDwell: PatternTracker? = null
    /**
     * Only created in DWELL mode; it calls handleTick on a timer, so dwell progress is checked
     * again even when no new touch update arrives.
     */
    private var dwellTicker: Debouncer? = null
    /**
     * Guards stopPatternRecognition so that a stop without a successful start, or a second stop,
     * does nothing.
     */
    private var isRecognizing: Boolean = false

    /**
     * Starts as whatever RecognitionSettings.parse returns for null, is replaced on each
     * successful start and is read by emitGeometry.
     */
    @Volatile private var settings: RecognitionSettings = RecognitionSettings.parse(null)

    /**
     * Lets emitMatched report the centroid of the touches that produced the match; cleared when
     * the touches end.
     */
    private var lastMatchedTouches: List<TouchPoint> = emptyList()

    /**
     * Pattern id and progress of the last progress event sent, used to drop identical repeats;
     * null means the next progress event is always sent.
     */
    @Volatile private var lastEmittedProgress: Pair<String, Double>? = null

    /**
     * Two density-independent pixels expressed in physical pixels, for example 6.0 px at density
     * 3.0, passed to GestureMatcher as its movement threshold.
     */
    private val movementThresholdPx: Float =
        reactContext.resources.displayMetrics.density * 2.0f

    /**
     * Read once at construction and sent with every geometry event, so later changes to the
     * display metrics are not reflected.
     */
    private val screenWidthPx: Double =
        reactContext.resources.displayMetrics.widthPixels.toDouble()
    private val screenHeightPx: Double =
        reactContext.resources.displayMetrics.heightPixels.toDouble()

    /**
     * Turns dwell tracker results into events in list order; a failure also clears the progress
     * key, so a later attempt reaching the same value is reported again.
     */
    private fun emit(events: List<PatternResult>) {
        for (event in events) when (event) {
            is PatternResult.Progress -> emitProgress(event.pattern, event.progress)
            is PatternResult.Matched -> emitMatched(event.pattern)
            is PatternResult.Failed -> {
                lastEmittedProgress = null
                emitOnMatchFailed(Arguments.createMap().apply {
                    putString("patternId", event.pattern.id)
                    putString("patternName", event.pattern.name)
                })
            }
        }
    }

    /**
     * When centroid returns null, both coordinates fall back to 0.0.
     */
    private fun emitMatched(pattern: GestureTemplate) {
        val center = PatternMatcher.centroid(lastMatchedTouches)
        emitOnPatternMatched(Arguments.createMap().apply {
            putString("patternId", pattern.id)
            putString("patternName", pattern.name)
            putDouble("centroidX", center?.first?.toDouble() ?: 0.0)
            putDouble("centroidY", center?.second?.toDouble() ?: 0.0)
        })
    }

    /**
     * Drops an event only when the same pattern repeats the same progress: 0.5 then 0.5 sends one
     * event, while 0.5 then 0.6, or a different pattern id, sends both.
     */
    private fun emitProgress(pattern: GestureTemplate, progress: Double) {
        val key = pattern.id to progress
        if (key == lastEmittedProgress) return
        lastEmittedProgress = key
        emitOnMatchProgress(Arguments.createMap().apply {
            putString("patternId", pattern.id)
            putString("patternName", pattern.name)
            putDouble("progress", progress)
        })
    }

    /**
     * Driven by the dwell ticker; it checks dwell progress at the current uptime, then syncTicker
     * deactivates the ticker once the tracker stops tracking.
     */
    private fun handleTick() {
        val tracker = patternDwell ?: return
        emit(tracker.trackProgress(SystemClock.uptimeMillis()))
        syncTicker()
    }

    // Angles and centroid are computed from the matched touches; points and touchCount cover
    // every touch. Angles and points are only sent in FULL geometry mode.
    private fun emitGeometry(touches: List<TouchPoint>, matched: List<TouchPoint>) {
        // In NONE mode no geometry event is sent at all.
        if (settings.geometry == RecognitionSettings.Geometry.NONE) return
        val full = settings.geometry == RecognitionSettings.Geometry.FULL
        // When toTriangle returns null, or outside FULL mode, an empty angles array is sent.
        val angles = if (full) PatternMatcher.toTriangle(matched)?.angles ?: FloatArray(0)
        else FloatArray(0)
        val anglesArr = Arguments.createArray()
        // Converts radians to degrees, so PI/2 becomes 90.0.
        for (a in angles) anglesArr.pushDouble((a * 180.0f / PI.toFloat()).toDouble())
        val pointsArr = Arguments.createArray()
        if (full) for (p in touches) pointsArr.pushMap(Arguments.createMap().apply {
            putInt("id", p.id)
            putDouble("x", p.x.toDouble())
            putDouble("y", p.y.toDouble())
        })
        val center = PatternMatcher.centroid(matched)
        emitOnTouchGeometry(Arguments.createMap().apply {
            putArray("angles", anglesArr)
            putArray("points", pointsArr)
            putInt("touchCount", touches.size)
            putInt("matchedCount", matched.size)
            putDouble("centroidX", center?.first?.toDouble() ?: 0.0)
            putDouble("centroidY", center?.second?.toDouble() ?: 0.0)
            putDouble("screenWidth", screenWidthPx)
            putDouble("screenHeight", screenHeightPx)
        })
    }

    private fun stopTicker() {
        dwellTicker?.cancel()
    }

    /**
     * Keeps the ticker active only while the dwell tracker is tracking; in MOVEMENT mode
     * dwellTicker is null and nothing happens.
     */
    private fun syncTicker() {
        dwellTicker?.setActive(patternDwell?.isTracking == true)
    }

    /**
     * Logs a generic warning and returns null, so each failed check in parsePatterns can bail out
     * with a single return expression.
     */
    private fun logInvalidPatterns(): List<GestureTemplate>? {
        SentryLogcatAdapter.w(TAG, "Failed to parse patterns")
        return null
    }

    /**
     * Reads the patterns as [GestureTemplate] entries. Each pattern has an `id`, a `name` and
     * `readings`; every reading is an array of exactly three `{x, y}` points.
     *
     * Example:
     * `[ { id, name, readings: [ [ {x, y}, {x, y}, {x, y} ], ... ] } ]`
     *
     * @param patternsData Array of pattern maps.
     * @return Parsed pattern list, or null if the structure is invalid or any expected field is
     * missing.
     */
    private fun parsePatterns(patternsData: ReadableArray): List<GestureTemplate>? {
        // An empty input array gives an empty list rather than null, and recognition still starts
        // with no patterns.
        val result = mutableListOf<GestureTemplate>()

        // A RuntimeException from the bridge getters, such as getDouble on a missing key, is
        // caught below and also turns into null.
        try {
            for (i in 0 until patternsData.size()) {
                val patternMap: ReadableMap = patternsData.getMap(i) ?: return logInvalidPatterns()
                val id: String = patternMap.getString("id") ?: return logInvalidPatterns()
                val name: String = patternMap.getString("name") ?: return logInvalidPatterns()
                val readingsArr = patternMap.getArray("readings") ?: return logInvalidPatterns()

                val readings =
                    mutableListOf<Triple<Pair<Float, Float>, Pair<Float, Float>, Pair<Float, Float>>>()
                for (r in 0 until readingsArr.size()) {
                    val pointsArr = readingsArr.getArray(r) ?: return logInvalidPatterns()
                    val points = mutableListOf<Pair<Float, Float>>()
                    for (j in 0 until pointsArr.size()) {
                        val pointMap = pointsArr.getMap(j) ?: return logInvalidPatterns()
                        points.add(
                            pointMap.getDouble("x").toFloat() to
                                    pointMap.getDouble("y").toFloat()
                        )
                    }
                    // Each reading must have exactly three points; otherwise nothing is parsed.
                    if (points.size != 3) {
                        SentryLogcatAdapter.w(
                            TAG,
                            "Pattern $id has a reading of ${points.size} points, " +
                                    "expected 3"
                        )
                        return null
                    }
                    readings.add(
                        Triple(
                            points[0], points[1], points[2]
                        )
                    )
                }
                // An empty readings array is rejected, so every returned template has at least one
                // reading.
                if (readings.isEmpty()) {
                    SentryLogcatAdapter.w(TAG, "Pattern $id has no readings")
                    return null
                }

                result.add(GestureTemplate(id, name, readings))
            }
            return result
        } catch (e: RuntimeException) {
            return logInvalidPatterns()
        }
    }

    /**
     * Runs on the UI thread, the same thread where startPatternRecognition registers the listener
     * and creates the ticker.
     */
    override fun invalidate() {
        UiThreadUtil.runOnUiThread {
            stopTicker()
            TouchTracker.removeListener(this)
        }
    }

    // TouchTracker.Listener
    override fun onTouchesUpdated(touches: List<TouchPoint>) {
        // Touches kept for matching; the geometry event still reports every touch.
        val matchedTouches = PatternMatcher.firstThree(touches)
        lastMatchedTouches = matchedTouches // used for the centroid reported on a match
        emitGeometry(touches, matchedTouches)

        // Dwell mode returns early, so the movement matcher is never consulted in the same update.
        patternDwell?.let {
            emit(it.update(matchedTouches, SystemClock.uptimeMillis()))
            syncTicker()
            return
        }
        patternMovement?.let {
            // Results other than Matching produce no event.
            when (val result = it.match(matchedTouches)) {
                is MatchResult.Matching -> {
                    // The match is sent before the final progress, and like progress only once
                    // while the pattern stays at 1.0.
                    if (result.progress >= 1.0 &&
                        lastEmittedProgress != (result.pattern.id to result.progress)
                    ) emitMatched(result.pattern)
                    // For example, after progress (id, 0.8) a 1.0 result emits the match and then
                    // progress 1.0; a further 1.0 result finds the key equal and emits nothing.
                    emitProgress(result.pattern, result.progress)
                }
                else -> {}
            }
            return
        }
    }

    /**
     * Clears all per-gesture state before sending touchesEnd, so the next gesture starts with no
     * progress key and no stale centroid.
     */
    override fun onTouchesEnded() {
        stopTicker()
        patternMovement?.reset()
        patternDwell?.reset()
        lastEmittedProgress = null
        lastMatchedTouches = emptyList()
        emitOnTouchesEnd()
    }

    override fun startPatternRecognition(
        patternsData: ReadableArray,
        settings: ReadableMap?
    ) {
        // Invalid patterns return after the warning log and leave any earlier recognition running
        // unchanged.
        val patterns = parsePatterns(patternsData) ?: return
        val parsed = RecognitionSettings.parse(settings)
        // Set on the calling thread before the UI-thread block runs, so a stop issued right after
        // start is not skipped.
        isRecognizing = true
        UiThreadUtil.runOnUiThread {
            // Cancels the previous dwell ticker before it is replaced, so the old ticker stops
            // firing.
            stopTicker()
            lastEmittedProgress = null
            this.settings = parsed
            when (parsed.mode) {
                RecognitionSettings.Mode.MOVEMENT -> {
                    // Each mode nulls the other recognizer, which keeps onTouchesUpdated on a
                    // single path.
                    patternDwell = null
                    dwellTicker = null
                    patternMovement = GestureMatcher(
                        patterns,
                        parsed.angleThreshold.toFloat(), parsed.movementCount,
                        movementThresholdPx
                    )
                }

                RecognitionSettings.Mode.DWELL -> {
                    patternMovement = null
                    patternDwell = PatternTracker(
                        patterns, parsed.angleThreshold.toFloat(),
                        parsed.dwellMs
                    )
                    dwellTicker = Debouncer(
                        parsed.progressIntervalMs
                    ) { handleTick() }
                }
            }
            // Registering last means touches are only delivered once the chosen recognizer is in
            // place.
            TouchTracker.setListener(this)
        }
    }

    /**
     * On the UI thread, it unregisters first and then runs onTouchesEnded, which resets the state
     * and sends a final touchesEnd event.
     */
    override fun stopPatternRecognition() {
        if (!isRecognizing) return
        isRecognizing = false
        UiThreadUtil.runOnUiThread {
            TouchTracker.removeListener(this)
            onTouchesEnded()
        }
    }

    companion object {
        private const val TAG = "NativeTouchEventController"
    }
}
