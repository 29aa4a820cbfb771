package app.gesture

/**
 * Output of a [PatternTracker] update.
 *
 * Each update can produce one of:
 * - [Progress]: a pattern took the tracking slot, or its progress advanced.
 *   Progress starts at 0.0 when tracking begins.
 * - [Matched]: the pattern held continuously for the window; the action fires.
 * - [Failed]: the previously-tracked pattern stopped matching, or the touches
 *   changed, before the window elapsed.
 */
sealed interface PatternResult {
    /** A pattern is being tracked or a new one started. Progress is 0.0-1.0. */
    data class Progress(val pattern: GestureTemplate, val progress: Double) : PatternResult

    /** Pattern was held continuously for the full window. Action fires here. */
    data class Matched(val pattern: GestureTemplate) : PatternResult

    /** Previously-tracked pattern stopped matching before the window elapsed. */
    data class Failed(val pattern: GestureTemplate) : PatternResult
}
