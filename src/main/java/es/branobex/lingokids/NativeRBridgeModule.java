/*
 * Carries messages both ways between React Native JavaScript and the embedded Unity player.
 * callUnity turns a JS map into JSON through ReactJsonConverter and sends it to Unity's
 * NativeListener object, but only once UnityPlayerHolder reports ready. In the other direction,
 * callNative, reached from Unity through RBridge, parses a JSON string and hands it to each
 * listener in a static set. That set is shared by all module instances, and views register and
 * unregister in it through the static add and remove methods.
 */
package es.branobex.lingokids;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeRBridgeModule extends NativeRBridgeSpec {
    public static final String NAME = "NativeRBridge";

    public NativeRBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void callUnity(String message, ReadableMap map) {
        // convert ReactJS data payload to JSONObject so can send it to Unity through UnitySendMessage
        JSONObject payload = new JSONObject();
        try {
            // If conversion throws, payload keeps its initial empty object, so Unity receives "{}"
            // rather than a partial payload.
            payload = ReactJsonConverter.toJsonObject(map);
        } catch (JSONException e) {
            System.err.println("Exception: " + e);
        }
        // Messages sent before Unity is ready are not queued; they are lost.
        if (UnityPlayerHolder.isReady()) {
            UnityPlayer.UnitySendMessage("NativeListener", message, payload.toString());
        }
    }

    /**
     * Has no effect here; the override exists only because the spec declares the method abstract.
     */
    @Override
    public void setHomeIndicatorHidden(boolean hidden) {

    }

    /**
     * Has no effect here; the override exists only because the spec declares the method abstract.
     */
    @Override
    public void setGesturesOnVerticalEdgeDeferred(boolean deferred) {

    }

    public static void addUnityEventListener(JsonEventListener listener) {
        mUnityEventListeners.add(listener);
    }

    public static void removeUnityEventListener(JsonEventListener listener) {
        mUnityEventListeners.remove(listener);
    }

    /**
     * Copy-on-write lets listeners be added or removed while callNative is iterating, because each
     * loop walks a snapshot; a listener added twice is stored once.
     */
    private static final CopyOnWriteArraySet<JsonEventListener> mUnityEventListeners = new CopyOnWriteArraySet<>();


    public static void callNative(String method, String payload) {

        // convert JSON string payload to JSONObject so can pass through event listener
        JSONObject payloadJson = new JSONObject();
        try {
            // Unparseable JSON leaves payloadJson empty, so listeners still get the event, with {}
            // as its payload.
            payloadJson = new JSONObject(payload);
        } catch (JSONException e) {
            System.err.println("callNative.parseJson exception: " + e);
        }

        // notify all event listeners of the new event from Unity so they can dispatch the event if needed
        for (JsonEventListener listener : mUnityEventListeners) {
            // Each listener is guarded on its own, so one that throws does not stop delivery to
            // the rest.
            try {
                listener.onEvent(method, payloadJson);
            } catch (Exception ex) {
                System.err.println("callNative.onEvent exception: " + ex);
            }
        }
    }
}
