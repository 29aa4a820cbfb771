/*
 * Provides the UnityView native component, which embeds the single shared Unity player in React
 * Native screens. Each new UnityFrameView subscribes to Unity events through NativeRBridgeModule.
 * It then takes the player from UnityPlayerHolder if that player is ready, or gets it in
 * startUnity's callback. The manager listens to host lifecycle events to pause, resume and destroy
 * the shared player, and to window attachment to pause and resume the player when a view appears.
 * onDropViewInstance undoes both listener registrations made at creation.
 */
package es.branobex.lingokids;

import android.view.View;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

@ReactModule(name = UnityViewManager.REACT_CLASS)
public class UnityViewManager extends SimpleViewManager<UnityFrameView> implements LifecycleEventListener, View.OnAttachStateChangeListener {

    public static final String REACT_CLASS = "UnityView";
    /**
     * Kept so the current activity can be fetched when Unity has to be started.
     */
    private ReactApplicationContext context;

    UnityViewManager(ReactApplicationContext context) {
        this.context = context;
        // Registering here means host lifecycle events reach this manager from construction
        // onward.
        this.context.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected UnityFrameView createViewInstance(ThemedReactContext reactContext) {
        final UnityFrameView view = new UnityFrameView(reactContext);
        // add the view as a subscriber so it can receive events from Unity
        NativeRBridgeModule.addUnityEventListener(view);  
        
        // Get notified when the view is attached to the window
        view.addOnAttachStateChangeListener(this);


        // Start or get Unity
        if(UnityPlayerHolder.getReadyUnityPlayer() != null) {
            view.setUnityPlayer(UnityPlayerHolder.getReadyUnityPlayer());
        } else {
            // Unity starts from whatever activity is current at this moment, and the view receives
            // the player only when the callback fires.
            UnityPlayerHolder.startUnity(context.getCurrentActivity(), new UnityPlayerHolder.UnityStartCallback() {
                @Override
                public void onUnityStarted() {
                    view.setUnityPlayer(UnityPlayerHolder.getReadyUnityPlayer());
                }
            });
        }

        return view;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native onEvent direct event to the JS prop of the same name, so events
        // dispatched from the view reach that handler.
        return MapBuilder.<String, Object>builder()
                .put(
                        "onEvent",
                        MapBuilder.of("registrationName", "onEvent"))
                .build();
    }

    @ReactProp(name = "activityJson")
    public void setActivityJson(UnityFrameView view, String activityJson) {
        // Runs each time JS sets or changes the activityJson prop, passing the string straight to
        // the view.
        view.setActivityJson(activityJson);
    }

    @Override
    public void onHostResume() {
        // Each lifecycle hook acts only when the holder reports ready, so events that arrive
        // before Unity finishes starting are ignored.
        if (UnityPlayerHolder.isReady()) {
            UnityPlayerHolder.getReadyUnityPlayer().resume();
        }
    }

    @Override
    public void onHostPause() {
        if (UnityPlayerHolder.isReady()) {
            UnityPlayerHolder.getReadyUnityPlayer().pause();
        }
    }

    @Override
    public void onHostDestroy() {
        if (UnityPlayerHolder.isReady()) {
            // Destroys the one shared player, not a per-view one.
            UnityPlayerHolder.getReadyUnityPlayer().destroy();
        }
    }

    /**
     * Called when an existing view is about to be removed.
     */
    @Override
    public void onDropViewInstance(UnityFrameView view) {
        // After this, callNative no longer delivers Unity events to the removed view.
        NativeRBridgeModule.removeUnityEventListener(view);  // This if for the RBridge comunication.
        
        // Stop receiving notifications
        view.removeOnAttachStateChangeListener(this);
        // The base implementation runs last, after this manager's own listeners are detached from
        // the view.
        super.onDropViewInstance(view);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // When the view is attached to the window, we need to pause and resume Unity
        if (UnityPlayerHolder.isReady()) {
            // This pause and resume runs on every attach of any UnityView, including re-attachment
            // after the view was detached.
            UnityPlayerHolder.getReadyUnityPlayer().pause();
            UnityPlayerHolder.getReadyUnityPlayer().resume();
        }
    }

    /**
     * Detaching does nothing; the player is paused only by onHostPause.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
