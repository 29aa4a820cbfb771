/*
 * Declares the "NativeDebugUtils" module contract with one method, simulateAppHang, left to a
 * subclass; JavaScript numbers arrive as double, so the duration in milliseconds may be
 * fractional.
 */
package es.branobex.lingokids;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeDebugUtilsSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeDebugUtils";

  public NativeDebugUtilsSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void simulateAppHang(double milliseconds);
}
