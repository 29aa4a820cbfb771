/*
 * Fixes the JavaScript-facing contract of the NativeRBridge TurboModule: its registered name and
 * the three methods JS can call. NativeRBridgeModule supplies the bodies, and @DoNotStrip keeps
 * the methods from being removed during ProGuard shrinking.
 */
package es.branobex.lingokids;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeRBridgeSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must equal the NAME used by NativeRBridgeModule and NativeRBridgePackage; both are currently
   * "NativeRBridge", and a mismatch would break lookup by name.
   */
  public static final String NAME = "NativeRBridge";

  public NativeRBridgeSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void setHomeIndicatorHidden(boolean isHidden);

  @ReactMethod
  @DoNotStrip
  public abstract void setGesturesOnVerticalEdgeDeferred(boolean isDeferred);

    @ReactMethod
    @DoNotStrip
    public abstract void callUnity(String message, ReadableMap payload);
}
