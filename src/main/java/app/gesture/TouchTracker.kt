/*
 * Tracks active pointers from MotionEvents in one shared map and sends a snapshot list to the
 * single registered Listener after each down, move, up or cancel. Pointers join on down, update on
 * move only if already known, and leave on up. When the last pointer leaves or the gesture is
 * cancelled, onTouchesEnded follows the update.
 */
package app.gesture

import android.view.MotionEvent

object TouchTracker {
    interface Listener {
        fun onTouchesUpdated(touches: List<TouchPoint>)

        fun onTouchesEnded()
    }

    @Volatile
    private var listener: Listener? = null
    /**
     * linkedMapOf keeps snapshots in the order pointers went down, and updating an existing id
     * keeps its place.
     */
    private val pointers = linkedMapOf<Int, TouchPoint>()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun removeListener(listener: Listener) {
        // Only the current listener can unregister, so a late removal never clears a newer one.
        if (this.listener !== listener) return
        this.listener = null
        pointers.clear()
    }

    fun onTouchEvent(event: MotionEvent) {
        if (listener == null) return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN,
            -> {
                val index = event.actionIndex
                addPointer(event.getPointerId(index), event.getX(index), event.getY(index))
                notifyTouchesUpdated()
            }
            MotionEvent.ACTION_MOVE -> updatePointers(event)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP,
            -> {
                pointers.remove(event.getPointerId(event.actionIndex))
                notifyTouchesUpdated()
                if (pointers.isEmpty()) notifyTouchesEnded()
            }
            MotionEvent.ACTION_CANCEL -> {
                pointers.clear()
                notifyTouchesUpdated()
                notifyTouchesEnded()
            }
        }
    }

    private fun updatePointers(event: MotionEvent) {
        for (index in 0 until event.pointerCount) {
            val pointerId = event.getPointerId(index)
            // Ids never added on a down are skipped, such as fingers placed while no listener was
            // set and events were being dropped.
            if (pointerId in pointers) {
                addPointer(pointerId, event.getX(index), event.getY(index))
            }
        }
        notifyTouchesUpdated()
    }

    private fun addPointer(
        id: Int,
        x: Float,
        y: Float,
    ) {
        pointers[id] = TouchPoint(id, x, y)
    }

    private fun notifyTouchesUpdated() {
        listener?.onTouchesUpdated(pointers.values.toList())
    }

    private fun notifyTouchesEnded() {
        listener?.onTouchesEnded()
    }
}
