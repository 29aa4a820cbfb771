/*
 * Lets JS keep the device screen awake while the current activity is shown, exposed under the name
 * ScreenSettings. The flag is set on the activity window's decor view and lasts only as long as
 * that view does.
 */
package es.branobex.lingokids;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ScreenSettingsModule extends ReactContextBaseJavaModule {

  public ScreenSettingsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "ScreenSettings";
  }

  @ReactMethod
  public void setKeepScreenOn(final Boolean keepOn) {
    final Activity activity = getCurrentActivity();

    // With no current activity the request is dropped, not remembered for later.
    if (activity == null) {
      return;
    }

    // View properties must be changed on the UI thread, and React methods are not invoked on it,
    // so the change is posted there.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.getWindow().getDecorView().setKeepScreenOn(keepOn);
      }
    });
  }
}
