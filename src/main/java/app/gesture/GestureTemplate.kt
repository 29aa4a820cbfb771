/*
 * Stores a named gesture as AngleSignatures built from recorded three-point readings and scores a
 * live signature against each of them. The score is the largest per-angle gap in degrees, and a
 * match needs any stored shape to score strictly under the threshold.
 */
package app.gesture

import kotlin.math.abs
import kotlin.math.max

class GestureTemplate(
    val id: String,
    val name: String,
    readings: List<Triple<Pair<Number, Number>, Pair<Number, Number>, Pair<Number, Number>>>,
) {
    private val shapes = readings.map { (first, second, third) ->
        val (ax, ay) = first
        val (bx, by) = second
        val (cx, cy) = third
        AngleSignature(
            ax.toFloat(), ay.toFloat(),
            bx.toFloat(), by.toFloat(),
            cx.toFloat(), cy.toFloat(),
        )
    }

    fun minDistance(current: AngleSignature): Float {
        if (shapes.isEmpty()) return Float.MAX_VALUE
        return shapes.minOf { distance(current, it) }
    }

    fun matches(
        current: AngleSignature,
        threshold: Float,
    ): Boolean {
        if (shapes.isEmpty()) return false
        return shapes.any { isWithin(current, it, threshold) }
    }

    companion object {
        fun distance(
            a: AngleSignature,
            b: AngleSignature,
        ): Float {
            var maxError = 0f
            for (index in a.angles.indices) {
                maxError = max(maxError, abs(a.angles[index] - b.angles[index]))
            }
            // Example: angles 30°, 60°, 90° against 32°, 59°, 89° give a largest gap of 2°, so the
            // distance is 2, which matches at threshold 3 but not at threshold 2.
            return maxError * 180f / Math.PI.toFloat()
        }

        fun isWithin(
            a: AngleSignature,
            b: AngleSignature,
            threshold: Float,
        ): Boolean = distance(a, b) < threshold
    }
}
