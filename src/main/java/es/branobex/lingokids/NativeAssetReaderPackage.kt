/*
 * Registers the NativeAssetReader module with React Native, advertising it under that single name
 * as a TurboModule that is neither eagerly created nor allowed to override an existing module.
 */
package es.branobex.lingokids

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeAssetReaderPackage : BaseReactPackage() {
    /**
     * Any other requested name gets null, so React Native goes on to look for that module in other
     * registered packages.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        if (name == "NativeAssetReader") NativeAssetReaderModule(reactContext) else null

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
        ReactModuleInfoProvider {
            mapOf(
                "NativeAssetReader" to ReactModuleInfo(
                    "NativeAssetReader", "NativeAssetReader", false, false, false, true
                )
            )
        }
}
