/*
 * Registers NativeRBridgeModule through React Native's lazy package mechanism.
 * getReactModuleInfoProvider advertises the module's name and flags up front, and getModule builds
 * an instance only when React asks for that name.
 */
package es.branobex.lingokids;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Package that exposes {@link NativeRBridgeModule} as a TurboModule.
 */
public class NativeRBridgePackage extends BaseReactPackage {

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Any other name returns null, which tells React this package does not provide that
        // module.
        if (name.equals(NativeRBridgeModule.NAME)) {
            return new NativeRBridgeModule(reactContext);
        } else {
            return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return new ReactModuleInfoProvider() {
            @Override
            public Map<String, ReactModuleInfo> getReactModuleInfos() {
                // A fresh map is built on each call and describes exactly one module.
                Map<String, ReactModuleInfo> map = new HashMap<>();
                // The name and class name both use NAME. The flags mark the module as a lazily
                // created TurboModule that cannot replace an existing module of the same name.
                map.put(NativeRBridgeModule.NAME, new ReactModuleInfo(
                        NativeRBridgeModule.NAME,
                        NativeRBridgeModule.NAME,
                        false, // canOverrideExistingModule
                        false, // needsEagerInit
                        false, // isCxxModule
                        true // isTurboModule
                ));
                return map;
            }
        };
    }
}
