/*
 * Robolectric tests that drive each app module the way JavaScript would: a fresh MainActivity
 * launch before every test, a JsSide over it, and modules fetched by their registered names
 * through the app's packages. Promise results land in outcome, with index 0 for the resolved value
 * and index 1 for the rejection map. Device events are read from js.deviceEvents in the order they
 * were sent.
 */
package es.branobex.lingokids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;

import com.braze.models.inappmessage.InAppMessageModal;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 3 to 9 and 13 to 15: each module as JavaScript calls it through its registered package. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

  private MainActivity activity;
  private JsSide js;
  /**
   * Fresh for each test, since JUnit builds a new instance per test, then reused across calls;
   * only the slot a call settles is written, so a rejection leaves an earlier resolved value in
   * index 0.
   */
  private final Object[] outcome = new Object[2];

  @Before
  public void launch() {
    activity = JsSide.launch(new Intent()).get();
    // Bound to this launch's activity, so deviceEvents starts empty for each test.
    js = new JsSide(activity);
  }

  /**
   * The code string of the last rejection's map; fails with a NullPointerException if nothing has
   * rejected.
   */
  private String rejection() {
    return ((ReadableMap) outcome[1]).getString("code");
  }

  @Test
  public void keychainKeepsValuesEncrypted() throws Exception {
    AndroidKeyStoreProvider.install();
    KeychainModule keychain = js.module("KeychainModule");
    keychain.setEntry("token", "s3cret", JsSide.promise(outcome));
    assertEquals(true, outcome[0]);
    keychain.setEntry("user", "ana", JsSide.promise(outcome));

    keychain.getEntry("token", JsSide.promise(outcome));
    assertEquals("s3cret", outcome[0]);
    // Values are stored here under the key plus "_data": the stored token must not contain its
    // plaintext, and two different values must not be stored alike.
    SharedPreferences stored = activity.getSharedPreferences("KeychainModule_Key", 0);
    assertFalse(stored.getString("token_data", "").contains("s3cret"));
    assertNotEquals(stored.getString("token_data", ""), stored.getString("user_data", ""));

    keychain.listKeys(JsSide.promise(outcome));
    ArrayList<Object> keys = ((ReadableArray) outcome[0]).toArrayList();
    // listKeys gives no order the test relies on, so the keys are sorted before comparing.
    Collections.sort((ArrayList) keys);
    assertEquals(Arrays.asList("token", "user"), keys);

    keychain.deleteEntry("token", JsSide.promise(outcome));
    keychain.getEntry("token", JsSide.promise(outcome));
    // Resolving null for a deleted key is what overwrites the earlier value here.
    assertNull(outcome[0]);
  }

  @Test
  public void keychainRejectsAKeyWithOneHalf() {
    AndroidKeyStoreProvider.install();
    KeychainModule keychain = js.module("KeychainModule");
    // Only the "_iv" half of key "half" exists, with no "half_data", so getEntry must reject with
    // code "Error" rather than resolve.
    activity.getSharedPreferences("KeychainModule_Key", 0).edit().putString("half_iv", "AAAA").commit();
    keychain.getEntry("half", JsSide.promise(outcome));
    assertNull(outcome[0]);
    assertEquals("Error", rejection());
  }

  @Test
  public void notificationsAnswerAndEmit() {
    NotificationsModule notifications = js.module("Notifications");
    Boolean[] enabled = new Boolean[1];
    notifications.hasNotificationsEnabled(args -> enabled[0] = (Boolean) args[0]);
    // The callback receives a Boolean, true for this fresh install.
    assertEquals(true, enabled[0]);

    Intent settings = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    ResolveInfo settingsApp = new ResolveInfo();
    settingsApp.activityInfo = new ActivityInfo();
    settingsApp.activityInfo.packageName = "com.android.settings";
    settingsApp.activityInfo.name = "NotificationSettings";
    // A settings activity is registered for the action so the intent resolves; the started intent
    // must name the app's package in EXTRA_APP_PACKAGE.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, settingsApp);
    notifications.appNotificationSettings();
    Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
    assertEquals("es.branobex.lingokids", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));

    Bundle extra = new Bundle();
    extra.putString("deeplink", "home");
    // These senders are static, yet their events must reach this test's context in call order; the
    // push's deeplink is taken from its nested "extra" bundle.
    NotificationsModule.sendOpenedEvent(new Intent().putExtra("_ab", "1").putExtra("extra", extra));
    WritableMap inApp = Arguments.createMap();
    inApp.putString("screen", "shop");
    NotificationsModule.sendInAppMessageOpenedEvent(inApp);
    assertEquals("PushNotificationOpenedEvent", js.deviceEvents.get(0)[0]);
    assertEquals("home", ((ReadableMap) js.deviceEvents.get(0)[1]).getString("deeplink"));
    assertEquals("InAppMessageOpenedEvent", js.deviceEvents.get(1)[0]);
    assertEquals("shop", ((ReadableMap) js.deviceEvents.get(1)[1]).getString("screen"));
  }

  @Test
  public void inAppMessagesWaitForJavaScript() {
    js.module("Notifications");
    IInAppMessageManagerListener listener = BrazeInAppMessageManager.getInstance().getInAppMessageManagerListener();
    InAppMessageModal message = new InAppMessageModal();
    message.setExtras(Collections.singletonMap("campaign", "spring"));
    // Before JavaScript reports it is ready, Braze is told to display the message later.
    assertEquals(InAppMessageOperation.DISPLAY_LATER, listener.beforeInAppMessageDisplayed(message));

    js.<BrazeInAppMessageModule>module("BrazeInAppMessage").setRnReady(true);
    assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(message));
    assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(new InAppMessageModal()));
    // Both messages may display now, but only one event follows once the main looper runs, and it
    // carries the first message's extras.
    ShadowLooper.idleMainLooper();
    assertEquals(1, js.deviceEvents.size());
    assertEquals("InAppMessageOpenedEvent", js.deviceEvents.get(0)[0]);
    assertEquals("spring", ((ReadableMap) js.deviceEvents.get(0)[1]).getString("campaign"));
  }

  @Test
  public void assetReaderReadsListsAndCopies() throws Exception {
    NativeAssetReaderModule assets = js.module("NativeAssetReader");
    // The encoding argument chooses between the text and the same bytes as base64.
    assets.readFile("lessons/hello.txt", "utf8", JsSide.promise(outcome));
    assertEquals("Hello", outcome[0]);
    assets.readFile("lessons/hello.txt", "base64", JsSide.promise(outcome));
    assertEquals("SGVsbG8=", outcome[0]);

    // exists answers true for a file and for a folder, and false for an absent path.
    assets.exists("lessons/hello.txt", JsSide.promise(outcome));
    assertEquals(true, outcome[0]);
    assets.exists("lessons/words", JsSide.promise(outcome));
    assertEquals(true, outcome[0]);
    assets.exists("lessons/missing.txt", JsSide.promise(outcome));
    assertEquals(false, outcome[0]);

    // Robolectric lists a packaged folder's nested files, not its subfolders, so the listing is
    // read on a folder that holds files alone.
    assets.readDir("lessons/words", JsSide.promise(outcome));
    // readDir resolves a JSON array string; each entry gives its asset path, its kind and its size
    // in bytes, three for "cat".
    JSONObject file = new JSONArray((String) outcome[0]).getJSONObject(0);
    assertEquals("cat.txt", file.getString("name"));
    assertEquals("lessons/words/cat.txt", file.getString("path"));
    assertTrue(file.getBoolean("isFile"));
    assertFalse(file.getBoolean("isDirectory"));
    assertEquals(3, file.getLong("size"));

    File copy = new File(activity.getFilesDir(), "copies/cat.txt");
    // The destination is an absolute path in app storage, and the copied bytes must equal the
    // asset's.
    assets.copyFile("lessons/words/cat.txt", copy.getPath(), JsSide.promise(outcome));
    assertArrayEquals("cat".getBytes(), Files.readAllBytes(copy.toPath()));

    // Each operation rejects a missing asset with its own code.
    assets.readFile("lessons/missing.txt", "utf8", JsSide.promise(outcome));
    assertEquals("ERR_READ_FILE", rejection());
    assets.copyFile("lessons/missing.txt", copy.getPath(), JsSide.promise(outcome));
    assertEquals("ERR_COPY_FILE", rejection());
  }

  @Test
  public void intentExtrasMapTheLaunchIntent() {
    Bundle nested = new Bundle();
    nested.putString("level", "two");
    Intent intent = new Intent().putExtra("name", "ana").putExtra("age", 7).putExtra("score", 2.5)
        .putExtra("premium", true).putExtra("nested", nested).putExtra("tags", new String[] {"a", "b"})
        .putExtra("ids", new int[] {1, 2});
    // The launch intent must carry the extras, so this test relaunches and replaces the context
    // made in launch().
    js = new JsSide(JsSide.launch(intent).get());

    // getExtras answers synchronously: nested bundles become maps, and string or int arrays become
    // arrays.
    ReadableMap extras = js.<NativeIntentExtrasModule>module("NativeIntentExtras").getExtras();
    assertEquals("ana", extras.getString("name"));
    assertEquals(7, extras.getInt("age"));
    assertEquals(2.5, extras.getDouble("score"), 0);
    assertTrue(extras.getBoolean("premium"));
    assertEquals("two", extras.getMap("nested").getString("level"));
    assertEquals(Arrays.asList("a", "b"), extras.getArray("tags").toArrayList());
    assertEquals(2, extras.getArray("ids").getInt(1));
  }

  @Test
  public void multiWindowAnswersFromActivityAndHomeApp() {
    NativeMultiWindowModule multiWindow = js.module("NativeMultiWindow");
    assertFalse(multiWindow.isInMultiWindowMode());
    // The answer follows the activity's current multi-window state.
    shadowOf(activity).setInMultiWindowMode(true);
    assertTrue(multiWindow.isInMultiWindowMode());

    assertFalse(multiWindow.isDesktopLauncher());
    ResolveInfo home = new ResolveInfo();
    home.activityInfo = new ActivityInfo();
    home.activityInfo.packageName = "com.tct.pcmode";
    home.activityInfo.name = "Desktop";
    // isDesktopLauncher turns true once a particular package resolves as the home app.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    assertTrue(multiWindow.isDesktopLauncher());
  }

  @Test
  public void splashHideShowsTheColour() {
    js.<NativeSplashModule>module("NativeSplash").hide();
    // Hiding the splash leaves the window background painted with splash_background.
    assertEquals(activity.getColor(R.color.splash_background),
        ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
  }

  @Test
  public void screenSettingsKeepTheScreenOn() {
    ScreenSettingsModule screen = js.module("ScreenSettings");
    // The flag is set and cleared on the window's decor view.
    screen.setKeepScreenOn(true);
    assertTrue(activity.getWindow().getDecorView().getKeepScreenOn());
    screen.setKeepScreenOn(false);
    assertFalse(activity.getWindow().getDecorView().getKeepScreenOn());
  }

  @Test
  public void theOtherModulesAreRegisteredByName() {
    // Only that the call returns is checked here; what the hang does is not.
    js.<NativeDebugUtilsModule>module("NativeDebugUtils").simulateAppHang(60);
    // Modules with no behaviour to test are looked up by name, and each must report that name.
    for (String name : new String[] {"DeviceSettings", "EmailLauncher", "GoogleAds", "NativeDebugUtils"}) {
      assertEquals(name, js.module(name).getName());
    }
  }
}
