package es.branobex.lingokids;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered under the name "GoogleAds"; it offers JavaScript no method yet.
 */
public class GoogleAdsModule extends ReactContextBaseJavaModule {

  public GoogleAdsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "GoogleAds";
  }
}
