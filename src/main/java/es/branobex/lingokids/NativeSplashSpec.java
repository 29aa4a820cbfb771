/*
 * Spec for the NativeSplash TurboModule, registered under NAME, that exposes a single JS-callable
 * hide method. A subclass supplies the body, and @DoNotStrip keeps that method through code
 * shrinking.
 */
package es.branobex.lingokids;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeSplashSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeSplash";

  public NativeSplashSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void hide();
}
