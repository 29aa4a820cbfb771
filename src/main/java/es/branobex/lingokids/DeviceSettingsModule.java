package es.branobex.lingokids;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered under the name "DeviceSettings"; it offers JavaScript no method yet.
 */
public class DeviceSettingsModule extends ReactContextBaseJavaModule {

  public DeviceSettingsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "DeviceSettings";
  }
}
