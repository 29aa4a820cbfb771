/*
 * Registers the Unity view manager with React Native as both a view manager and the turbo module
 * "UnityView", sharing one instance per React context. managerFor keeps the manager together with
 * the context it was made for and builds a new one only when a different context asks. Repeated
 * calls within one context get the same object, while a reloaded context gets a fresh manager.
 */
package es.branobex.lingokids;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseReactPackage that provides the UnityViewManager.
 */
public class UnityViewPackage extends BaseReactPackage {

  private UnityViewManager manager;
  private ReactApplicationContext managerContext;

  /**
   * One manager per React context, shared by createViewManagers and getModule, so the shared
   * player gets one lifecycle listener.
   */
  private UnityViewManager managerFor(ReactApplicationContext reactContext) {
    // Contexts are compared by reference: context A gives manager M1, A again gives M1, and a new
    // context B replaces both fields with M2.
    if (managerContext != reactContext) {
      manager = new UnityViewManager(reactContext);
      managerContext = reactContext;
    }
    return manager;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> viewManagers = new ArrayList<>();
    viewManagers.add(managerFor(reactContext));
    return viewManagers;
  }

  @Nullable
  @Override
  public NativeModule getModule(@NonNull String name, @NonNull ReactApplicationContext reactContext) {
    // Any other name returns null, so this package supplies only "UnityView".
    if ("UnityView".equals(name)) {
      // The same manager as the one in createViewManagers.
      return managerFor(reactContext);
    }
    return null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return new ReactModuleInfoProvider() {
      @Override
      public Map<String, ReactModuleInfo> getReactModuleInfos() {
        Map<String, ReactModuleInfo> map = new HashMap<>();
        // Marks "UnityView" as a turbo module that loads lazily, doesn't override an existing
        // module of that name, and isn't a C++ module; the name matches the check in getModule.
        map.put(
          "UnityView",
          new ReactModuleInfo(
            "UnityView", // name
            "UnityView", // className
            false, // canOverrideExistingModule
            false, // needsEagerInit
            false, // isCxxModule
            true // isTurboModule
          )
        );
        return map;
      }
    };
  }
}
