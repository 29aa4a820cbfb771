/*
 * Registers a single native module with React Native. getModule builds it only when asked for its
 * exact name, and the info provider describes it under that same name.
 */
package es.branobex.lingokids

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeTouchEventPackage : BaseReactPackage() {

    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        if (name == "NativeTouchEventController") NativeTouchEventControllerModule(reactContext) else null

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ReactModuleInfoProvider {
        // The flags mark the module as not overriding an existing one, not eagerly initialised,
        // not a C++ module, and a TurboModule.
        mapOf(
            "NativeTouchEventController" to ReactModuleInfo(
                "NativeTouchEventController",
                "NativeTouchEventController",
                false,
                false,
                false,
                true,
            )
        )
    }
}
