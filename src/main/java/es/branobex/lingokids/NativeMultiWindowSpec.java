/*
 * Declares the "NativeMultiWindow" module contract with two boolean queries implemented by a
 * subclass. Both are blocking synchronous, so JavaScript gets each answer as a plain return value
 * rather than a promise, and its thread waits until the implementation returns.
 */
package es.branobex.lingokids;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeMultiWindowSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeMultiWindow";

  public NativeMultiWindowSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isInMultiWindowMode();

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isDesktopLauncher();
}
