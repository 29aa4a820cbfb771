/*
 * A React Native host view that displays the shared Unity player's frame layout. Setting the
 * player makes UnityPlayerHolder move that layout into this view as its first child, and detaching
 * the view hands the layout back to the activity content, hidden. Unity messages arrive through
 * onEvent and reach JavaScript as "onEvent" events on this view's React tag, and a new activity
 * JSON string is forwarded to Unity. Configuration and focus changes reach the player once it is
 * set.
 */
package es.branobex.lingokids;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityFrameView extends FrameLayout implements JsonEventListener {

  private String _activityJson;
  private UnityPlayer _unityPlayer;

  /**
   * canCoalesce returns false, so every Unity message reaches JavaScript even when several are
   * queued for the same view.
   */
  private static class UnityMessageEvent extends Event {
    private final WritableMap eventData;

    public UnityMessageEvent(int surfaceId, int viewId, WritableMap data) {
      super(surfaceId, viewId);
      eventData = data;
    }

    @Override
    public String getEventName() {  return "onEvent"; }

    @Override
    public boolean canCoalesce() { return false; }

    @Override
    protected WritableMap getEventData() {
      return eventData;
    }
  }

  /**
   * Sends a map with "method" and "dataJson"; for method "score" and data {"points":3}, dataJson
   * is the string {"points":3}. A null data makes toString throw, which is swallowed, so "{}" is
   * sent. The event is dropped when no dispatcher is found for the view's tag, and the cast
   * requires the view's context to be a ReactContext.
   */
  protected static void dispatchEvent(
    UnityFrameView frameView,
    String eventMethod,
    JSONObject data
  ) {
    ReactContext reactContext = (ReactContext)frameView.getContext();
    int viewId = frameView.getId();
    WritableMap event = Arguments.createMap();
    event.putString("method", eventMethod);

    String jsonString = "{}";
    try {
      jsonString = data.toString();
    } catch (Exception _e) {}

    event.putString("dataJson", jsonString);

    int surfaceId = UIManagerHelper.getSurfaceId(reactContext);
    EventDispatcher eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId);

    if (eventDispatcher != null) {
      eventDispatcher.dispatchEvent(
        new UnityMessageEvent(surfaceId, viewId, event)
      );
    }
  }

  @Override
  public void onEvent(String eventMethod, JSONObject data) {
    dispatchEvent(this, eventMethod, data);
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (_unityPlayer !=  null) {
      _unityPlayer.configurationChanged(newConfig);
    }
  }

  protected UnityFrameView(Context context) {
    super(context);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Moves the Unity layout from this view onto the activity content, invisible and behind
    // everything, before the view leaves the window, so the player still has a parent.
    UnityPlayerHolder.addUnityView();
    super.onDetachedFromWindow();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (_unityPlayer != null) {
      _unityPlayer.windowFocusChanged(hasFocus);
    }
  }

  public void setActivityJson(String activityJson) {
    // Only a non-empty string that differs from the last one sent goes to Unity, so setting the
    // same JSON twice sends one message; null or "" leave the stored value unchanged.
    if(
      activityJson != null &&
      !activityJson.isEmpty() &&
      !activityJson.equals(_activityJson)
    ){
      _activityJson = activityJson;
      UnityPlayer.UnitySendMessage("NativeListener", "OpenActivity", activityJson);
    }
  }

  /**
   * The field is used only for configuration and focus forwarding; attachUnityView places the
   * holder's own player layout, not the argument's.
   */
  public void setUnityPlayer(UnityPlayer unityPlayer) {
    _unityPlayer = unityPlayer;
    UnityPlayerHolder.attachUnityView(this);
  }

}
