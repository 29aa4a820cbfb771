/*
 * Hosts the React Native root component and the shared Unity player in one fullscreen activity.
 * onCreate installs the screens fragment factory, hides the system bars, routes volume keys to
 * music, records any notification payload, then asks UnityPlayerHolder to start Unity, whose
 * callback fills mUnityPlayer. Later lifecycle callbacks for destroy and memory pressure act on
 * Unity only once the holder reports it ready, and every touch goes to TouchTracker before normal
 * dispatch.
 */
package es.branobex.lingokids;

import app.gesture.TouchTracker;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory;
import com.unity3d.player.UnityPlayerForActivityOrService;

import expo.modules.ReactActivityDelegateWrapper;

public class MainActivity extends ReactActivity {

  @Keep
  @SuppressWarnings("unused")
  public UnityPlayerForActivityOrService mUnityPlayer;

  /**
   * Sticky immersive mode: status and navigation bars stay hidden and reappear only briefly after
   * an edge swipe, while the LAYOUT flags let content extend under the bars so the layout doesn't
   * shift when they show.
   */
  private void hideSystemUi() {
    View decorView = getWindow().getDecorView();
    decorView.setSystemUiVisibility(
      0
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is
   * used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "Lingokids";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}, wrapping a
   * {@link DefaultReactActivityDelegate}.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The Expo wrapper delegates to the default React delegate, whose Fabric setting comes from
    // the new-architecture entry point.
    return new ReactActivityDelegateWrapper(
      this,
      true,
      new DefaultReactActivityDelegate(
        this,
        getMainComponentName(),
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.getFabricEnabled()
      )
    );
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    // Killing the process also discards UnityPlayerHolder's static player and ready flag, so the
    // next launch builds a new player.
    super.invokeDefaultOnBackPressed();
    // Terminate the whole process after the default back handling
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Forwards every touch event to the touch tracker before the normal dispatch.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    TouchTracker.INSTANCE.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The factory must be set before super.onCreate, because saved fragments are restored during
    // that call and need it to be recreated.
    getSupportFragmentManager()
      .setFragmentFactory(new RNScreensFragmentFactory());

    super.onCreate(savedInstanceState);
    hideSystemUi();

    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Store any payload if the user clicked from a notification
    final Bundle initialNotif = NotificationsModule.getPayloadFromIntent(getIntent());
    // Only a non-empty bundle is recorded as the initial notification; an empty one means the
    // launch carried no payload.
    if (!initialNotif.isEmpty()) {
      NotificationsModule.setInitialNotification(initialNotif);
    }

    // startUnity calls back at once when a player already exists, otherwise after creating it on
    // the UI thread; either way mUnityPlayer comes from getReadyUnityPlayer, which returns null
    // until the holder is marked ready.
    UnityPlayerHolder.startUnity(
      this, 
      new UnityPlayerHolder.UnityStartCallback() {
        @Override
        public void onUnityStarted() {
          mUnityPlayer = UnityPlayerHolder.getReadyUnityPlayer();
        }
      }
    );

  }

  @Override
  protected void onDestroy() {
    // The shared player is destroyed only if it finished starting.
    if (UnityPlayerHolder.isReady()) {
      UnityPlayerHolder.getReadyUnityPlayer().destroy();
    }

    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Rebroadcasts the new Configuration as an implicit intent with action
    // "onConfigurationChanged", so any receiver registered for that action gets it in the
    // "newConfig" extra.
    Intent config = new Intent("onConfigurationChanged");
    config.putExtra("newConfig", newConfig);
    sendBroadcast(config);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    if (!UnityPlayerHolder.isReady()) {
      return;
    }

    // Maps Android trim levels to Unity levels: RUNNING_MODERATE to Medium, RUNNING_LOW to High,
    // RUNNING_CRITICAL to Critical; every other level, such as UI_HIDDEN or the background levels,
    // is ignored.
    switch (level) {
      case TRIM_MEMORY_RUNNING_MODERATE:
        mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Medium);
        break;
      case TRIM_MEMORY_RUNNING_CRITICAL:
        mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
        break;
      case TRIM_MEMORY_RUNNING_LOW:
        mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.High);
        break;
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();

    // onLowMemory is treated like the most severe running trim level.
    if (UnityPlayerHolder.isReady()) {
      mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
    }
  }
}
