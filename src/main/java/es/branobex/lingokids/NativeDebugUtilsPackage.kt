/*
 * Exposes NativeDebugUtilsModule to React Native by name: getModule builds a new module only for
 * "NativeDebugUtils" and returns null for any other name, and the info provider advertises that
 * one name before any module exists.
 */
package es.branobex.lingokids

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeDebugUtilsPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        if (name == "NativeDebugUtils") NativeDebugUtilsModule(reactContext) else null

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
        ReactModuleInfoProvider {
            // The key and the module name here must match getModule's string.
            mapOf(
                "NativeDebugUtils" to ReactModuleInfo(
                    "NativeDebugUtils", "NativeDebugUtils", false, false, false, true
                )
            )
        }
}
