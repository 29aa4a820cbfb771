/*
 * Creates and places the one Unity player shared by the activity and every UnityFrameView, using
 * two static fields, the player and a ready flag. startUnity creates the player on the UI thread,
 * parks its frame layout in the activity content, resumes it, and only then sets the ready flag
 * and calls back. attachUnityView moves the layout into a given parent and addUnityView moves it
 * back to the activity, each first detaching it because a view can have only one parent. Both
 * placement methods do nothing until a player exists.
 */
package es.branobex.lingokids;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerForActivityOrService;

// Keeps the single Unity player instance shared by the activity and the Unity views
public abstract class UnityPlayerHolder {
    public interface UnityStartCallback {
        void onUnityStarted();
    }

    /**
     * Assigned in startUnity's UI-thread task; nothing here sets it back to null.
     */
    private static UnityPlayerForActivityOrService unityPlayer = null;

    /**
     * Turns true only after the player is created, placed and resumed, so it can lag behind
     * unityPlayer being non-null.
     */
    private static boolean unityReady = false;

    static UnityPlayerForActivityOrService getUnityPlayer() {
        return unityPlayer;
    }

    static void setUnityReady(boolean ready) {
        unityReady = ready;
    }

    static void assignUnityPlayer(UnityPlayerForActivityOrService player) {
        unityPlayer = player;
    }

    /**
     * The layout fills the activity but stays invisible, so Unity keeps a parent without showing
     * while no frame view hosts it. The cast requires the player to have been built with an
     * Activity, as startUnity does.
     */
    public static void addUnityView() {
        if (unityPlayer == null) {
            return;
        }

        detachFrameLayout();
        View frameLayout = getUnityPlayer().getFrameLayout();

        // Add a negative Z position to the FrameLayout to make it behind everything
        frameLayout.setZ(-1.0f);

        Activity context = (Activity) getUnityPlayer().getContext();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        frameLayout.setVisibility(View.INVISIBLE);
        context.addContentView(frameLayout, layoutParams);
    }

    public static void attachUnityView(ViewGroup parentView) {
        if (unityPlayer == null) {
            return;
        }

        detachFrameLayout();

        View frameLayout = getUnityPlayer().getFrameLayout();

        // Index 0 places the layout beneath the parent's other children.
        parentView.addView(
            frameLayout,
            0,
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        );
        // Passing through GONE makes the switch to VISIBLE a real visibility change even when the
        // layout was already visible.
        frameLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);

        // Focus and resume are repeated after every move so the player keeps running in its new
        // parent.
        getUnityPlayer().windowFocusChanged(true);
        frameLayout.requestFocus();
        getUnityPlayer().resume();
    }

    public static void startUnity(Activity activity, UnityStartCallback cb) {
        // A second call, as from a recreated activity, reuses the player and calls back
        // immediately without posting to the UI thread.
        if (unityPlayer != null) {
            cb.onUnityStarted();
            return;
        }

        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise; the window is switched to 32-bit RGBA before the player is built.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().setFormat(PixelFormat.RGBA_8888);
                activity.getIntent().putExtra("unity", (String)null);

                assignUnityPlayer(new UnityPlayerForActivityOrService(activity));

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                addUnityView();

                getUnityPlayer().windowFocusChanged(true);
                getUnityPlayer().getFrameLayout().requestFocus();
                getUnityPlayer().resume();

                // The flag is set before the callback, so getReadyUnityPlayer inside
                // onUnityStarted returns the player.
                setUnityReady(true);

                cb.onUnityStarted();
            }
        });
    }

    /**
     * Requires a non-null player, which both callers check. After removing the layout from its
     * parent, the parent is read again and, if one remains, endViewTransition is called on it so a
     * pending removal transition completes.
     */
    private static void detachFrameLayout() {
        // Check if the view is already attached
        View view = getUnityPlayer().getFrameLayout();

        if (view != null) {
            ViewGroup parentView = (ViewGroup)view.getParent();
            if (parentView != null) {
                parentView.removeView(view);
            }
        }

        view = getUnityPlayer().getFrameLayout();

        if (view != null) {
            ViewGroup parentView = (ViewGroup)view.getParent();
            if (parentView != null) {
                parentView.endViewTransition(view);
            }
        }
    }


    /**
     * Returns null until the ready flag is set, even when the player already exists.
     */
    public static UnityPlayerForActivityOrService getReadyUnityPlayer() {
        if (unityReady) {
            return unityPlayer;
        }

        return null;
    }

    public static boolean isReady() {
        return unityReady;
    }
}
