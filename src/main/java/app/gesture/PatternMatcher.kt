package app.gesture

/**
 * Stateless pattern matcher that compares touch configurations against a set of
 * gesture templates.
 */
class PatternMatcher(val patterns: List<GestureTemplate>, private val threshold: Float) {

    /**
     * Returns the pattern whose distance to [current] is minimal **and** below
     * [threshold]. Returns `null` when no pattern qualifies.
     */
    fun bestMatch(current: AngleSignature): GestureTemplate? =
        patterns
            .map { it to it.minDistance(current) }
            .filter { it.second < threshold }
            .minByOrNull { it.second }
            ?.first

    /** Checks whether a single [pattern] matches [current] within the threshold. */
    fun matches(pattern: GestureTemplate, current: AngleSignature): Boolean =
        pattern.matches(current, threshold)

    /** Returns all patterns that match [current] within the threshold. */
    fun matchAll(current: AngleSignature): List<GestureTemplate> =
        patterns.filter { it.matches(current, threshold) }

    companion object {
        /** Computes the centroid of a list of touch points. */
        fun centroid(touches: List<TouchPoint>): Pair<Float, Float>? {
            // Empty input returns null rather than dividing by zero.
            if (touches.isEmpty()) return null
            // Sums in Double to limit Float rounding, then divides as Float. E.g. x values 0, 30
            // and 60 give 30.
            val cx = touches.sumOf { it.x.toDouble() }.toFloat() / touches.size
            val cy = touches.sumOf { it.y.toDouble() }.toFloat() / touches.size
            return cx to cy
        }

        /** Extracts the first three touch points in order. */
        fun firstThree(touches: List<TouchPoint>): List<TouchPoint> = touches.take(3)

        /** Builds an [AngleSignature] from exactly three touch points. */
        fun toTriangle(touches: List<TouchPoint>): AngleSignature? =
            if (touches.size == 3) {
                // Any count other than exactly three yields null, so a fourth finger stops all
                // matching. Points keep their list order.
                AngleSignature(
                    touches[0].x, touches[0].y,
                    touches[1].x, touches[1].y,
                    touches[2].x, touches[2].y
                )
            } else null
    }
}
