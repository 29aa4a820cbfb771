package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import io.sentry.android.core.SentryLogcatAdapter;

/**
 * Builds the Android notification channel used for push notifications, with the
 * branded {@code lk_push_notification} sound. Android 8+ only.
 */
public abstract class PushChannelSetup {

    /** Creating a channel that already exists keeps its existing sound and importance. */
    public static void createPushChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return; // channels don't exist before Oreo
        try {
            createChannel(context);
        } catch (RuntimeException exception) {
            // never let channel setup crash the app — pushes fall back to the default sound
            SentryLogcatAdapter.w("PushNotifications", "Failed to create branded push channel, pushes will use the default sound", exception);
        }
    }

    /**
     * Sound and importance changes only take effect under a new channel id, since an existing
     * channel keeps its settings.
     */
    private static void createChannel(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // getSystemService may return null; channel creation is then skipped rather than failing.
        if (manager == null) {
            SentryLogcatAdapter.w("PushNotifications", "NotificationManager unavailable, skipping branded push channel creation");
            return;
        }

        Uri soundUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath("raw")
                .appendPath("lk_push_notification")
                .build();
        // Notification usage makes the sound follow the notification volume.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        NotificationChannel channel =
                new NotificationChannel("lk_push_v2", "Playbright updates", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Reminders and news from Playbright");
        channel.setSound(soundUri, audioAttributes);
        manager.createNotificationChannel(channel);
    }

}
