package es.branobex.lingokids;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JavaScript calls setRnReady(true) once it listens for in-app message events; until then Braze's
 * messages are held back by MainApplication.appHelper.
 */
public class BrazeInAppMessageModule extends ReactContextBaseJavaModule {

  public BrazeInAppMessageModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "BrazeInAppMessage";
  }

  @ReactMethod
  public void setRnReady(boolean ready) {
    MainApplication.appHelper.setRnReady(ready);
  }
}
