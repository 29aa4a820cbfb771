/*
 * Builds recognition options from an optional React Native ReadableMap, where parse reads each key
 * defensively and create fills in defaults and normalizes the values. Mode is DWELL only for the
 * exact string "dwell", and geometry is CENTROID unless the string is "none" or "full".
 */
package app.gesture

import com.facebook.react.bridge.ReadableMap

data class RecognitionSettings(
    val mode: Mode,
    val angleThreshold: Double,
    val movementCount: Double,
    val dwellMs: Long,
    val progressIntervalMs: Long,
    val geometry: Geometry,
) {
    enum class Mode {
        MOVEMENT,
        DWELL,
    }

    enum class Geometry {
        NONE,
        CENTROID,
        FULL,
    }

    companion object {
        fun parse(map: ReadableMap?): RecognitionSettings =
            create(
                mode = map.stringOrNull("mode"),
                angleThreshold = map.doubleOrNull("angleThreshold"),
                movementCount = map.doubleOrNull("movementCount"),
                dwellMs = map.doubleOrNull("dwellMs"),
                progressIntervalMs = map.doubleOrNull("progressIntervalMs"),
                geometry = map.stringOrNull("geometry"),
            )

        fun create(
            mode: String?,
            angleThreshold: Double?,
            movementCount: Double?,
            dwellMs: Double?,
            progressIntervalMs: Double?,
            geometry: String?,
        ): RecognitionSettings =
            RecognitionSettings(
                mode = if (mode == "dwell") Mode.DWELL else Mode.MOVEMENT,
                angleThreshold = angleThreshold ?: 3.0,
                movementCount = movementCount ?: 30.0,
                dwellMs = (dwellMs ?: 2000.0).toLong().coerceAtLeast(0),
                progressIntervalMs = maxOf(8, (progressIntervalMs ?: 33.0).toLong().coerceAtLeast(0)),
                geometry =
                    when (geometry) {
                        "none" -> Geometry.NONE
                        "full" -> Geometry.FULL
                        else -> Geometry.CENTROID
                    },
            )

        private fun ReadableMap?.doubleOrNull(key: String): Double? =
            try {
                // A null map, a missing key or an explicit null yields null, as does a
                // RuntimeException from getDouble, so create falls back to its default.
                if (this != null && hasKey(key) && !isNull(key)) {
                    getDouble(key)
                } else {
                    null
                }
            } catch (e: RuntimeException) {
                null
            }

        private fun ReadableMap?.stringOrNull(key: String): String? =
            if (this != null) {
                // Any RuntimeException from getString becomes null, which leaves create's defaults
                // in place.
                try {
                    getString(key)
                } catch (e: RuntimeException) {
                    null
                }
            } else {
                null
            }
    }
}
