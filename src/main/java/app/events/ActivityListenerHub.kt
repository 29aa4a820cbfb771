/*
 * Keeps a thread-safe list of dialog callbacks and hands each one the bound activity on that
 * activity's UI thread. Callbacks added before any activity is bound wait until bindActivity
 * notifies the whole list. Callbacks added afterwards are notified straight away. The activity is
 * held weakly, so once it is collected, new callbacks are only stored.
 */
package app.events

import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class ActivityListenerHub : ViewListener {
    private val listeners = CopyOnWriteArrayList<DialogCallback>()
    private var activityRef = WeakReference<AppCompatActivity>(null)

    override fun onShow(listener: DialogCallback) {
        listeners.add(listener)

        val activity = activityRef.get()
        if (activity != null) {
            activity.runOnUiThread {
                notifyListener(listener, activity)
            }
        }
    }

    override fun onHide(listener: DialogCallback) {
        listeners.remove(listener)
    }

    fun bindActivity(activity: AppCompatActivity) {
        activityRef = WeakReference(activity)
    
        activity.runOnUiThread {
            notifyAllListeners(activity)
        }
    }

    private fun notifyListener(listener: DialogCallback, activity: AppCompatActivity) {
        listener.onDialogReady(activity)
    }

    private fun notifyAllListeners(activity: AppCompatActivity) {
        for (listener in listeners) {
            listener.onDialogReady(activity)
        }
    }
}
