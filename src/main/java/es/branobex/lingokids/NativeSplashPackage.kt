/*
 * Registers NativeSplashModule with React Native under its NAME constant, using the same constant
 * for lookup and for the advertised module info so the two cannot drift apart.
 */
package es.branobex.lingokids

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeSplashPackage : BaseReactPackage() {

    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        // Any other requested name gets null, so React Native goes on to look for that module in
        // other registered packages.
        return if (name == NativeSplashModule.NAME) {
            NativeSplashModule(reactContext)
        } else {
            null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider {
            // needsEagerInit false means the module is only built when first requested, and
            // isTurboModule true registers it through the TurboModule system.
            mapOf(
                NativeSplashModule.NAME to
                        ReactModuleInfo(
                            name = NativeSplashModule.NAME,
                            className = NativeSplashModule.NAME,
                            canOverrideExistingModule = false,
                            needsEagerInit = false,
                            isCxxModule = false,
                            isTurboModule = true
                        )
            )
        }
    }
}
