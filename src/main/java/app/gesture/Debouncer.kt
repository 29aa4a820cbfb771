package app.gesture

import android.os.Handler
import android.os.Looper

/**
 * Runs [onTick] on the main thread once [delayMillis] has passed after it was
 * activated, unless it is deactivated or cancelled first.
 */
class Debouncer(private val delayMillis: Long, private val onTick: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var pending = false
    private val callback = Runnable { fire() }

    private fun fire() {
        // Cleared before onTick, so a setActive(true) inside onTick schedules a fresh run.
        pending = false
        onTick()
    }

    fun cancel() {
        if (!pending) return
        handler.removeCallbacks(callback)
        pending = false
    }

    fun setActive(active: Boolean) {
        if (!active) {
            cancel()
        } else if (!pending) {
            pending = true
            handler.postDelayed(callback, delayMillis)
        }
    }
}
