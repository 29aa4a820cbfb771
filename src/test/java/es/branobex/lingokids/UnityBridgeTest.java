/*
 * Robolectric tests of the path between JavaScript and Unity. Calls from
 * NativeRBridgeModule.callUnity reach the stub UnityPlayer's static sentMessages list once
 * UnityPlayerHolder says Unity is ready. Unity's events, entered through RBridge.callNative, reach
 * every registered listener and the UnityView's onEvent. UnityViewManager places Unity's frame
 * inside its view and passes host lifecycle calls to the player, whose state string the tests
 * read.
 */
package es.branobex.lingokids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.Event;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerForActivityOrService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11 and 12: the JavaScript–Unity bridge and the Unity view. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

  private MainActivity activity;
  private JsSide js;
  private UnityPlayerForActivityOrService unity;

  @Before
  public void launch() {
    activity = JsSide.launch(new Intent()).get();
    js = new JsSide(activity);
    // The activity's player is the stub subclass, so its state field shows the last lifecycle
    // call.
    unity = activity.mUnityPlayer;
  }

  /**
   * Returns the newest {gameObject, method, message} triple, and throws if nothing was sent.
   */
  private static String[] lastMessage() {
    return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
  }

  @Test
  public void javaScriptCallsReachUnityOnceItIsReady() {
    NativeRBridgeModule bridge = js.module("NativeRBridge");
    WritableMap nested = Arguments.createMap();
    nested.putDouble("speed", 1.5);
    WritableMap payload = Arguments.createMap();
    payload.putDouble("level", 3);
    payload.putString("name", "farm");
    payload.putMap("options", nested);
    // The expected JSON below keeps insertion order and writes whole doubles without a fraction.
    // For example, 3.0 becomes 3 and 1765900000000.0 becomes 1765900000000, while 2.5 stays as it
    // is.
    payload.putDouble("sentAt", 1765900000000.0);
    WritableArray scores = Arguments.createArray();
    scores.pushDouble(2.5);
    scores.pushDouble(3);
    payload.putArray("scores", scores);

    // Readiness is a static flag on the holder. While it is false, nothing reaches Unity.
    UnityPlayerHolder.setUnityReady(false);
    bridge.callUnity("Play", payload);
    assertTrue(UnityPlayer.sentMessages.isEmpty());

    UnityPlayerHolder.setUnityReady(true);
    bridge.callUnity("Play", payload);
    assertArrayEquals(new String[] {"NativeListener", "Play",
        "{\"level\":3,\"name\":\"farm\",\"options\":{\"speed\":1.5},"
            + "\"sentAt\":1765900000000,\"scores\":[2.5,3]}"}, lastMessage());
  }

  @Test
  public void unityEventsReachEveryListener() {
    List<String> heard = new ArrayList<>();
    // The throwing listener is registered first. The test expects the second listener still to
    // hear both events.
    JsonEventListener failing = (method, data) -> {
      throw new IllegalStateException("listener fails");
    };
    JsonEventListener listening = (method, data) -> heard.add(method + " " + data);
    NativeRBridgeModule.addUnityEventListener(failing);
    NativeRBridgeModule.addUnityEventListener(listening);
    // The listeners are registered statically, so they are removed in finally, even when a call
    // throws, to keep them out of other tests.
    try {
      RBridge.callNative("LessonDone", "{\"stars\":3}");
      RBridge.callNative("Broken", "not json");
    } finally {
      NativeRBridgeModule.removeUnityEventListener(failing);
      NativeRBridgeModule.removeUnityEventListener(listening);
    }
    // A payload that is not JSON is expected to arrive as "{}".
    assertEquals(List.of("LessonDone {\"stars\":3}", "Broken {}"), heard);
  }

  @Test
  public void unityViewHostsTheFrameAndForwardsEvents() throws Exception {
    UnityViewManager manager = js.viewManager("UnityView");
    // The same object serves both as the view manager and as the module named UnityView.
    assertSame(manager, js.module("UnityView"));
    assertEquals(MapOf.registration("onEvent"),
        manager.getExportedCustomDirectEventTypeConstants().get("onEvent"));
    // Creating the view is expected to move Unity's frame into it and make the frame visible.
    UnityFrameView view = manager.createViewInstance(new ThemedReactContext(js, activity));
    view.setId(2);
    View frame = unity.getFrameLayout();
    assertSame(view, frame.getParent());
    assertEquals(View.VISIBLE, frame.getVisibility());

    // Of these four calls, only two messages are expected. The repeated {"id":1} and the empty
    // string send nothing.
    manager.setActivityJson(view, "{\"id\":1}");
    manager.setActivityJson(view, "{\"id\":1}");
    manager.setActivityJson(view, "");
    manager.setActivityJson(view, "{\"id\":2}");
    assertEquals(2, UnityPlayer.sentMessages.size());
    assertArrayEquals(new String[] {"NativeListener", "OpenActivity", "{\"id\":2}"}, lastMessage());

    RBridge.callNative("LessonDone", "{\"stars\":3}");
    Event<?> event = js.viewEvents.get(0);
    // Called by reflection because getEventData is not public on Event.
    ReadableMap data = ReflectionHelpers.callInstanceMethod(event, "getEventData");
    assertEquals("onEvent", event.getEventName());
    // The event carries the id that was set on the view, 2.
    assertEquals(2, event.getViewTag());
    assertEquals("LessonDone", data.getString("method"));
    assertEquals(3, new JSONObject(data.getString("dataJson")).getInt("stars"));

    js.onHostPause();
    assertEquals("paused", unity.state);
    js.onHostResume(activity);
    assertEquals("resumed", unity.state);

    activity.addContentView(view, new ViewGroup.LayoutParams(100, 100));
    // After the drop, a Unity event gives no new view event, so the count stays 1. The frame moves
    // to the activity's content view and becomes INVISIBLE.
    manager.onDropViewInstance(view);
    ((ViewGroup) view.getParent()).removeView(view);
    RBridge.callNative("LessonDone", "{}");
    assertEquals(1, js.viewEvents.size());
    assertSame(activity.findViewById(android.R.id.content), frame.getParent());
    assertEquals(View.INVISIBLE, frame.getVisibility());

    js.onHostDestroy();
    assertEquals("destroyed", unity.state);
  }

  /** The shape React Native expects of a direct event's registration. */
  private static final class MapOf {
    /**
     * Builds the one-entry map {"registrationName": name}.
     */
    static java.util.Map<String, Object> registration(String name) {
      return java.util.Collections.singletonMap("registrationName", name);
    }
  }
}
