/*
 * Registers itself as Braze's custom in-app message listener on construction and decides for each
 * message whether it shows now or later. Until setRnReady(true) is called, every message is
 * deferred with DISPLAY_LATER. After that, messages display immediately. A message that carries
 * extras first has them copied into a map that is posted to the main thread for
 * NotificationsModule.
 */
package app.notify;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import es.branobex.lingokids.NotificationsModule;

import java.util.Map;

public class BrazeInAppListener implements IInAppMessageManagerListener {
    private WritableMap eventParams;

    /**
     * Starts false, so messages that arrive before React Native reports readiness are deferred
     * rather than dropped.
     */
    private Boolean rnReady = false;

    public BrazeInAppListener() {
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(this);
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {

        Map<String, String> extras = inAppMessage.getExtras();
        if (!this.rnReady) {
            Log.d("LKBraze", "❌ React Native not ready DISPLAY_LATER");
            return InAppMessageOperation.DISPLAY_LATER;
        }

        // Messages with no extras still display, but they emit no opened event.
        if (extras.size() > 0) {

            this.emitOpenedEvent(inAppMessage);

        }

        return InAppMessageOperation.DISPLAY_NOW;
    }

    void emitOpenedEvent(IInAppMessage inAppMessage) {
        // get all parameters
        Map<String, String> extras = inAppMessage.getExtras();

        this.eventParams = new WritableNativeMap();

        for (String key : extras.keySet()) {
            this.eventParams.putString(key, extras.get(key));
        }

        // The runnable keeps this message's map, since a later message replaces the field.
        final WritableMap params = this.eventParams;

        // create a handler for the main thread
        Handler handler = new Handler(Looper.getMainLooper());

        // run in main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                NotificationsModule.sendInAppMessageOpenedEvent(params);
            }
        });
    }

    /**
     * The Boolean is unboxed in beforeInAppMessageDisplayed, so setting null makes the next
     * message check throw NullPointerException.
     */
    public void setRnReady(Boolean rnReady) {
        this.rnReady = rnReady;
    }
}
