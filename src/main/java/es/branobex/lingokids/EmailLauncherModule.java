package es.branobex.lingokids;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered under the name "EmailLauncher"; it offers JavaScript no method yet.
 */
public class EmailLauncherModule extends ReactContextBaseJavaModule {

  public EmailLauncherModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "EmailLauncher";
  }
}
