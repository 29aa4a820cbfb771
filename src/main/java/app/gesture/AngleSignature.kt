/*
 * Reduces three points to the triangle's interior angles in radians, sorted ascending, so the
 * result ignores point order, position, rotation and size.
 */
package app.gesture

import kotlin.math.acos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

class AngleSignature(
    p1x: Float,
    p1y: Float,
    p2x: Float,
    p2y: Float,
    p3x: Float,
    p3y: Float,
) {
    val angles: FloatArray

    init {
        angles =
            floatArrayOf(
                angleBetween(p3x - p1x, p3y - p1y, p2x - p1x, p2y - p1y),
                angleBetween(p1x - p2x, p1y - p2y, p3x - p2x, p3y - p2y),
                angleBetween(p2x - p3x, p2y - p3y, p1x - p3x, p1y - p3y),
            )
        // Sorted order lets GestureTemplate.distance compare the angles index by index.
        angles.sort()
    }

    companion object {
        fun angleBetween(
            ax: Float,
            ay: Float,
            bx: Float,
            by: Float,
        ): Float {
            val dot = ax * bx + ay * by
            val magA = hypot(ax.toDouble(), ay.toDouble()).toFloat()
            val magB = hypot(bx.toDouble(), by.toDouble()).toFloat()
            // Clamping stops rounding just past ±1 from turning acos into NaN, but a repeated
            // point still gives a zero length and a NaN result.
            return acos(max(-1f, min(1f, dot / (magA * magB))).toDouble()).toFloat()
        }
    }
}
