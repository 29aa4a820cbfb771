/*
 * Exposes notification helpers to JS under the name Notifications and pushes notification-open
 * events from native code to JS. The static reactContext is set by the most recently built module,
 * and the static send methods use it, doing nothing until some module exists. A notification that
 * launched the app is stored with setInitialNotification and handed to JS by
 * getInitialNotification. getPayloadFromIntent keeps data only from intents that carry an _ab key
 * or a source of Appboy.
 */
package es.branobex.lingokids;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class NotificationsModule extends ReactContextBaseJavaModule {

  /**
   * Static and overwritten by each constructor, so the static senders emit into the latest
   * context.
   */
  private static ReactApplicationContext reactContext;
  private static String NOTIFICATION_OPENED_EVENT = "PushNotificationOpenedEvent";
  private static String NOTIFICATION_IN_APP_MESSAGE_OPENED_EVENT = "InAppMessageOpenedEvent";
  private static String NOTIFICATION_SOURCE_KEY = "source";
  /**
   * Never cleared after it is read, so every getInitialNotification call returns the same bundle
   * until setInitialNotification replaces it.
   */
  private static Bundle initialNotification = null;

  public NotificationsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "Notifications";
  }

  @ReactMethod
  public void appNotificationSettings() {
    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    // NEW_TASK is needed because the activity is started from the application context rather than
    // from an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    intent.putExtra("app_package", getReactApplicationContext().getPackageName());
    intent.putExtra("app_uid", getReactApplicationContext().getApplicationInfo().uid);
    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getReactApplicationContext().getPackageName());
    // If no activity can handle the intent, the call does nothing instead of throwing
    // ActivityNotFoundException.
    if (intent.resolveActivity(this.getReactApplicationContext().getPackageManager()) != null) {
      getReactApplicationContext().startActivity(intent);
    }
  }

  @ReactMethod
  public void getInitialNotification(Promise promise) {
    if (initialNotification != null) {
      // The stored bundle is converted to a JS map. With nothing stored, the promise resolves with
      // null and is not rejected.
      promise.resolve(Arguments.fromBundle(initialNotification));
    } else {
      promise.resolve(null);
    }
  }

  @ReactMethod
  public void hasNotificationsEnabled(Callback callback) {
    boolean enabled = true;
    // Only API levels above N (24) are checked; on 24 and below true is reported unconditionally.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
      enabled = NotificationManagerCompat.from(this.getReactApplicationContext()).areNotificationsEnabled();
    }
    callback.invoke(enabled);
  }

  public static void setInitialNotification(Bundle initialNotification) {
    NotificationsModule.initialNotification = initialNotification;
  }

  public static void sendOpenedEvent(Intent intent) {
    if (reactContext != null) {
      // Calls made before any module instance exists are dropped, not queued.
      Bundle bundle = getPayloadFromIntent(intent);
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(NOTIFICATION_OPENED_EVENT, Arguments.makeNativeMap(bundle));
    }
  }

  public static void sendInAppMessageOpenedEvent(WritableMap data) {
    if (reactContext != null) {
      // The caller's map is emitted as-is, with no source key added.
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(NOTIFICATION_IN_APP_MESSAGE_OPENED_EVENT, data);
    }
  }

  public static Bundle getPayloadFromIntent(Intent intent) {
    Bundle payload = new Bundle();
    Bundle notificationExtras = intent.getExtras();

    if (notificationExtras != null) {
      // Either marker qualifies; an intent with neither, or with no extras at all, yields an empty
      // bundle.
      boolean isBrazeIntent = notificationExtras.containsKey("_ab");

      boolean isPushStory = notificationExtras.containsKey(NOTIFICATION_SOURCE_KEY) &&
        "Appboy".equals(notificationExtras.getString(NOTIFICATION_SOURCE_KEY));

      if (isBrazeIntent || isPushStory) {
        // The output source is set to _ab whichever marker matched.
        payload.putString(NOTIFICATION_SOURCE_KEY, "_ab");

        if (isBrazeIntent) { // payload is nested inside the "extra" key
          // For _ab intents the data sits in the nested extra bundle. If that bundle is absent,
          // notificationExtras becomes null and only the source key is returned.
          notificationExtras = notificationExtras.getBundle("extra");
        }

        if (notificationExtras != null) {
          // Copies every key of the chosen bundle; keys there replace any key of the same name
          // already in payload.
          payload.putAll(notificationExtras);
        }
      }
    }
    return payload;
  }
}
