/*
 * Spec for the NativeTouchEventController TurboModule. JS starts and stops pattern recognition
 * through the two abstract methods, and a subclass reports progress back by calling the protected
 * emit helpers. Each helper passes an event name, plus a map where one is given, to
 * mEventEmitterCallback, a field this class inherits rather than declares. The helpers are final,
 * so subclasses cannot change which event names are sent.
 */
package es.branobex.lingokids;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeTouchEventControllerSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "NativeTouchEventController";

    public NativeTouchEventControllerSpec(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
    
    // Public API methods
    @ReactMethod
    @DoNotStrip
    public abstract void startPatternRecognition(ReadableArray pattern, ReadableMap config);
    /**
     * Has no arguments, so it ends whatever recognition the subclass is running.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void stopPatternRecognition();
    
    // Event emitter methods
    protected final void emitOnTouchesEnd() {
        // Sends only the event name; this event carries no payload map.
        mEventEmitterCallback.invoke("onTouchesEnd");
    }
    
    protected final void emitOnPatternMatched(ReadableMap event) {
        // Forwards the subclass-built map unchanged as the event payload.
        mEventEmitterCallback.invoke("onPatternMatched", event);
    }
    
    protected final void emitOnMatchProgress(ReadableMap event) {
        mEventEmitterCallback.invoke("onMatchProgress", event);
    }
    
    protected final void emitOnMatchFailed(ReadableMap event) {
        mEventEmitterCallback.invoke("onMatchFailed", event);
    }
    
    protected final void emitOnTouchGeometry(ReadableMap event) {
        mEventEmitterCallback.invoke("onTouchGeometry", event);
    }
}
