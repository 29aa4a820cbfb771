/*
 * Declares the "NativeIntentExtras" module contract; its one method, getExtras, is marked blocking
 * synchronous, so JavaScript receives the returned map directly instead of through a promise and
 * its thread waits while the subclass builds it.
 */
package es.branobex.lingokids;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeIntentExtrasSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeIntentExtras";

  public NativeIntentExtrasSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableMap getExtras();
}
