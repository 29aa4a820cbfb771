package app.gesture

/** One finger on the screen: its pointer id and position in pixels. */
data class TouchPoint(val id: Int, val x: Float, val y: Float)
