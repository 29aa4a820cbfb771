/*
 * Registers the NativeIntentExtras module with React Native, advertising it under that single name
 * as a TurboModule that is neither eagerly created nor allowed to override an existing module.
 */
package es.branobex.lingokids

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeIntentExtrasPackage : BaseReactPackage() {
    /**
     * Any other requested name gets null, so React Native goes on to look for that module in other
     * registered packages.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        if (name == "NativeIntentExtras") NativeIntentExtrasModule(reactContext) else null

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
        ReactModuleInfoProvider {
            mapOf(
                "NativeIntentExtras" to ReactModuleInfo(
                    "NativeIntentExtras", "NativeIntentExtras", false, false, false, true
                )
            )
        }
}
