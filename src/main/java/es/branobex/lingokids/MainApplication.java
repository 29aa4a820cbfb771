/*
 * Sets up crash and start-time reporting, React Native, push notifications and Braze for the whole
 * process before any activity starts. onCreate keeps a fixed order: the app-start timer begins
 * before super.onCreate and stops last, Sentry starts before React Native loads, the push channel
 * exists before Braze is configured, and Expo's lifecycle dispatcher is told near the end. The
 * React Native host combines autolinked packages with manually added ones and runs with the new
 * architecture and Hermes, with developer support off.
 */
package es.branobex.lingokids;

import android.app.Application;
import android.content.res.Configuration;

import app.notify.BrazeInAppListener;
import app.notify.PushChannelSetup;

import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.configuration.BrazeConfig;
import com.braze.enums.DeviceKey;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeApplicationEntryPoint;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;

import expo.modules.ApplicationLifecycleDispatcher;

import io.sentry.android.core.performance.AppStartMetrics;

import java.util.EnumSet;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Static so other code can reach the in-app listener; null until onCreate assigns it.
   */
  public static BrazeInAppListener appHelper;

  /**
   * Enables FCM registration, lets the SDK open push deep links without building a back-stack
   * activity, and sends only the device fields listed in the allowlist.
   */
  private void configureBraze() {

    BrazeConfig.Builder brazeConfigBuilder = new BrazeConfig.Builder()
      .setApiKey("YOUR_BRAZE_API_KEY")
      .setIsFirebaseCloudMessagingRegistrationEnabled(true)
      .setFirebaseCloudMessagingSenderIdKey("YOUR_FCM_SENDER_ID")
      .setHandlePushDeepLinksAutomatically(true)
      .setPushDeepLinkBackStackActivityEnabled(false)
      .setCustomEndpoint(
        "sdk.iad-03.braze.com"
      )
      .setSmallNotificationIcon(
        getResources().getResourceEntryName(R.drawable.ic_notification)
      )
      .setDefaultNotificationAccentColor(
        0xFF20C8FC
      )
      .setDeviceObjectAllowlistEnabled(true)
      .setDefaultNotificationChannelName("App notifications")
      .setDefaultNotificationChannelDescription("App notifications")
      .setDeviceObjectAllowlist(
        EnumSet.of(DeviceKey.CARRIER, DeviceKey.MODEL, DeviceKey.ANDROID_VERSION, DeviceKey.LOCALE, DeviceKey.NOTIFICATIONS_ENABLED, DeviceKey.IS_BACKGROUND_RESTRICTED, DeviceKey.RESOLUTION)
      );

    // Braze.configure runs only when the builder holds a non-empty custom endpoint, which the
    // builder above always sets.
    if (!brazeConfigBuilder.getCustomEndpoint$android_sdk_base_release().isEmpty()) {
      Braze.configure(this, brazeConfigBuilder.build());
    }
  }

    /**
     * Created once with the application, so getReactNativeHost and getReactHost both work from the
     * same host settings and package list.
     */
    private final DefaultReactNativeHost mReactNativeHost = new DefaultReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // The list is appended to in place, so the manual packages follow the autolinked ones and
      // ExtraPackageProvider's packages come last.
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // Packages that cannot be autolinked are added manually here
      packages.add(new UnityViewPackage());
      packages.add(new EmailLauncherPackage());
      packages.add(new SettingsPackage());
      packages.add(new DeviceSettingsPackage());
      packages.add(new KeychainPackage());
      packages.add(new NotificationsPackage());
      packages.add(new BrazeInAppMessagePackage());
      packages.add(new NativeRBridgePackage());
      packages.add(new GoogleAdsPackage());
      packages.add(new NativeIntentExtrasPackage());
      packages.add(new NativeAssetReaderPackage());
      packages.add(new NativeSplashPackage());
      packages.add(new NativeTouchEventPackage());
      packages.add(new NativeMultiWindowPackage());
      packages.addAll(ExtraPackageProvider.getPackages());

      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    protected boolean isNewArchEnabled() {
      return true;
    }

    @Override
    protected boolean isHermesEnabled() {
      return true;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    // Builds the new-architecture host from mReactNativeHost, so it uses the same packages, entry
    // module and Hermes setting.
    return DefaultReactHost.getDefaultReactHost(getApplicationContext(), mReactNativeHost, null);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Forwards configuration changes to Expo modules after the platform has handled them.
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);
  }

  @Override
  public void onCreate() {
    // Marks the start of application creation before anything else runs; the matching call at the
    // end of onCreate closes the measured span around all setup between them.
    AppStartMetrics.onApplicationCreate(this);
    super.onCreate();

    // Sentry is started before React Native loads, so failures during that load can be reported.
    SentryInitializer.initialize(this);

    ReactNativeApplicationEntryPoint.loadReactNative(this);

    // The notification channel is created before Braze is configured, which uses the default
    // channel name and description set in configureBraze.
    PushChannelSetup.createPushChannel(this);
    configureBraze();

    appHelper = new BrazeInAppListener();
    // Registered once for the process, so Braze sees the lifecycle of every activity.
    registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener());

    ApplicationLifecycleDispatcher.onApplicationCreate(this);

    AppStartMetrics.onApplicationPostCreate(this);
  }
}
