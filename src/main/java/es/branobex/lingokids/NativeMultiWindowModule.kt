/*
 * Answers two layout questions for JavaScript: whether the default home app belongs to one of the
 * listed desktop-mode launchers, and whether the current activity is in multi-window mode, which
 * reports false when no activity is attached.
 */
package es.branobex.lingokids

import android.content.Intent
import android.content.pm.PackageManager

import com.facebook.react.bridge.ReactApplicationContext

class NativeMultiWindowModule(reactContext: ReactApplicationContext) : NativeMultiWindowSpec(reactContext) {

    override fun getName() = NAME

    companion object {
        const val NAME = "NativeMultiWindow"
        private val DESKTOP_LAUNCHERS: Set<String> = setOf("com.tct.pcmode")
    }

    override fun isDesktopLauncher(): Boolean {
        val currentHome = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
        // A null result, such as when no home app resolves, gives false.
        val resolveInfo = reactApplicationContext.packageManager
            .resolveActivity(currentHome, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfo?.activityInfo?.packageName in DESKTOP_LAUNCHERS
    }

    override fun isInMultiWindowMode(): Boolean =
        reactApplicationContext.currentActivity?.isInMultiWindowMode ?: false
}
