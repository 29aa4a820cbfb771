/*
 * Lets JavaScript end the splash look by swapping the current activity's window background for the
 * splash_background color resource.
 */
package es.branobex.lingokids

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.ReactApplicationContext

class NativeSplashModule(reactContext: ReactApplicationContext) : NativeSplashSpec(reactContext) {
    override fun getName(): String = NAME

    override fun hide() {
        // With no current activity the call returns without changing anything.
        val activity = reactApplicationContext.currentActivity ?: return
        // The window is modified on the UI thread, so hide returns before the background has
        // actually changed.
        activity.runOnUiThread {
            // Replace the window background with a plain color drawable.
            activity.window.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        activity,
                        R.color.splash_background
                    )
                )
            )
        }
    }

    companion object {
        const val NAME = "NativeSplash"
    }
}
