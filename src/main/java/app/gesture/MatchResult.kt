package app.gesture

/** Output of [GestureMatcher.match]. */
sealed interface MatchResult {
    /** No pattern matches the initial shape. */
    data object NoMatch : MatchResult

    /** A pattern matches. [progress] reflects how many significant movements it has matched. */
    data class Matching(val pattern: GestureTemplate, val progress: Double) : MatchResult
}
