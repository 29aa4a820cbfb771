/*
 * Starts Sentry error reporting for the given Application. It tags every event with the React
 * Native version as major.minor.patch, read from ReactNativeVersion.VERSION. It also sets the DSN
 * from resources, a fixed production environment, ten percent error sampling, ANR detection and no
 * performance tracing.
 */
package es.branobex.lingokids;

import android.app.Application;

import com.facebook.react.modules.systeminfo.ReactNativeVersion;

import io.sentry.android.core.SentryAndroid;

import java.util.Map;

public abstract class SentryInitializer {

    public static void initialize(Application app) {
        Map<String, Object> rnVersion = ReactNativeVersion.VERSION;
        // Each part is string-concatenated, so a missing key would appear as the text null in the
        // tag.
        String rnVersionString = rnVersion.get("major") + "." + rnVersion.get("minor") + "." + rnVersion.get("patch");
        SentryAndroid.init(
                app,
                options -> {
                    options.setDsn(app.getString(R.string.sentry_dsn));
                    options.setEnvironment("production");
                    // One event in ten is sent.
                    options.setSampleRate(0.1);
                    options.setAnrEnabled(true);
                    // A traces sample rate of zero means no performance transactions are sent.
                    options.setTracesSampleRate(0.0d);
                    options.setTag("react_native_version", rnVersionString);
                }
        );
    }
}
