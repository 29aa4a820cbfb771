/*
 * Robolectric tests that start MainActivity through JsSide.launch, which first resets shared Unity
 * and notification state. They check what launching sets up, from window flags and the
 * notification channel to where the Unity frame sits. They also check how memory trims,
 * configuration changes, back and destroy reach the Unity player and the system.
 */
package es.branobex.lingokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.bridge.ReadableMap;
import com.unity3d.player.UnityPlayerForActivityOrService;
import com.unity3d.player.UnityPlayerForActivityOrService.MemoryUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 1 and 2: the app as Android starts it, and the activity's own events. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  /**
   * Sticky immersive full-screen flags; the check masks the decor's flags with this set, so any
   * other flags do not matter.
   */
  private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

  @Test
  public void launchShowsTheActivityWithUnityBehindIt() {
    MainActivity activity = JsSide.launch(new Intent()).get();
    View decor = activity.getWindow().getDecorView();
    // Null when the launch created no channel with this id, which then fails the test at the sound
    // check.
    NotificationChannel channel =
        activity.getSystemService(NotificationManager.class).getNotificationChannel("lk_push_v2");
    UnityPlayerForActivityOrService unity = activity.mUnityPlayer;
    report(activity, decor, channel, unity);

    assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    assertEquals("android.resource://es.branobex.lingokids/raw/lk_push_notification",
        String.valueOf(channel.getSound()));
    // The app helper that JavaScript unblocks through BrazeInAppMessageModule is the listener
    // Braze consults before showing a message.
    assertSame(MainApplication.appHelper,
        com.braze.ui.inappmessage.BrazeInAppMessageManager.getInstance().getInAppMessageManagerListener());
    // The activity's player must be the one UnityPlayerHolder hands out as ready, not a second
    // instance.
    assertSame(UnityPlayerHolder.getReadyUnityPlayer(), unity);
    View frame = unity.getFrameLayout();
    // Unity's frame is a direct child of the content view, invisible and at z -1, so other views
    // draw above it.
    assertSame(activity.findViewById(android.R.id.content), frame.getParent());
    assertEquals(View.INVISIBLE, frame.getVisibility());
    assertEquals(-1f, frame.getZ(), 0f);
    assertEquals("resumed", unity.state);

    // Index 0 takes the resolved value and index 1 the rejection; a plain launch resolves null,
    // meaning there is no initial notification.
    Object[] outcome = new Object[2];
    new JsSide(activity).<NotificationsModule>module("Notifications").getInitialNotification(JsSide.promise(outcome));
    assertNull(outcome[0]);
  }

  @Test
  public void brazePushLaunchStoresItsPayload() {
    Bundle extra = new Bundle();
    extra.putString("deeplink", "lessons/42");
    // "_ab" marks a Braze push; the payload is expected to name it as source and to lift the
    // nested bundle's deeplink to its top level.
    MainActivity activity = JsSide.launch(new Intent().putExtra("_ab", "true").putExtra("extra", extra)).get();

    Object[] outcome = new Object[2];
    new JsSide(activity).<NotificationsModule>module("Notifications").getInitialNotification(JsSide.promise(outcome));
    ReadableMap payload = (ReadableMap) outcome[0];
    assertEquals("_ab", payload.getString("source"));
    assertEquals("lessons/42", payload.getString("deeplink"));
  }

  @Test
  public void activityEventsReachUnityAndTheSystem() {
    ActivityController<MainActivity> controller = JsSide.launch(new Intent());
    MainActivity activity = controller.get();
    UnityPlayerForActivityOrService unity = activity.mUnityPlayer;

    // Running trims map to Medium, High and Critical by severity.
    activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
    assertEquals(MemoryUsage.Medium, unity.lastMemoryUsage);
    activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
    assertEquals(MemoryUsage.High, unity.lastMemoryUsage);
    activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
    assertEquals(MemoryUsage.Critical, unity.lastMemoryUsage);
    // Cleared so the next check can show that a UI_HIDDEN trim reports nothing, since Critical
    // would otherwise still be there.
    unity.lastMemoryUsage = null;
    activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    assertNull(unity.lastMemoryUsage);
    activity.onLowMemory();
    assertEquals(MemoryUsage.Critical, unity.lastMemoryUsage);

    Configuration landscape = new Configuration(activity.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(landscape);
    // The activity rebroadcasts the new configuration as an "onConfigurationChanged" intent
    // carrying it under "newConfig"; get() fails the test when no such intent was sent.
    Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
        .filter(intent -> "onConfigurationChanged".equals(intent.getAction())).findFirst().get();
    assertEquals(Configuration.ORIENTATION_LANDSCAPE,
        ((Configuration) broadcast.getParcelableExtra("newConfig")).orientation);

    // The default back action ends the process, which Robolectric records rather than carrying
    // out.
    activity.invokeDefaultOnBackPressed();
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

    // Destroying the activity must also take the Unity player to its destroyed state.
    controller.pause().stop().destroy();
    assertEquals("destroyed", unity.state);
  }

  /** Prints what the launch shows, as the README's start command promises. */
  private static void report(MainActivity activity, View decor, NotificationChannel channel,
      UnityPlayerForActivityOrService unity) {
    // One line each for the activity state, hex system UI flags, the channel and Unity, with the
    // view tree after the first line.
    StringBuilder out = new StringBuilder("MainActivity: ")
        .append(activity.getLifecycle().getCurrentState()).append('\n');
    tree(activity.findViewById(android.R.id.content), "  ", out);
    out.append(String.format("system UI flags: 0x%x%n", decor.getSystemUiVisibility()))
        .append("notification channel: ").append(channel.getId()).append(" \"")
        .append(channel.getName()).append("\" sound ").append(channel.getSound()).append('\n')
        .append("Unity: ").append(unity.state).append(", window focus ").append(unity.hasWindowFocus)
        .append(", frame in ").append(unity.getFrameLayout().getParent().getClass().getSimpleName())
        .append(unity.getFrameLayout().getVisibility() == View.VISIBLE ? ", visible" : ", invisible");
    System.out.println(out);
  }

  /**
   * Depth-first, parents before children, indenting two more spaces per level.
   */
  private static void tree(View view, String indent, StringBuilder out) {
    out.append(indent).append(view.getClass().getName()).append('\n');
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        tree(((ViewGroup) view).getChildAt(i), indent + "  ", out);
      }
    }
  }
}
