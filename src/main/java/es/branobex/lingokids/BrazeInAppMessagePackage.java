/*
 * Registers one native module, BrazeInAppMessageModule, with React Native and no view managers.
 * React calls both factory methods when it builds the module registry for a context.
 */
package es.branobex.lingokids;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrazeInAppMessagePackage implements ReactPackage {

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The empty list means this package adds no native UI components.
    return Collections.emptyList();
  }
  @Override
  public List<NativeModule> createNativeModules(
      ReactApplicationContext reactContext) {
    // A new module instance is built for each call, bound to the given context; Arrays.asList
    // returns a fixed-size list.
    return Arrays.<NativeModule>asList(
        new BrazeInAppMessageModule(reactContext)
    );
  }
}
