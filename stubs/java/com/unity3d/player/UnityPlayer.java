/*
 * Stand-in for Unity's player (an engine that no registry serves). It renders nothing: it keeps a
 * plain FrameLayout as its frame and records what the app tells it, so a run can read it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

  /** Each UnitySendMessage call as {gameObject, method, message}, oldest first. */
  public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

  private final Context context;
  private final FrameLayout frameLayout;
  /** "created", then "resumed", "paused" or "destroyed" as the app last said. */
  public String state = "created";
  public boolean hasWindowFocus;
  public Configuration configuration;

  public UnityPlayer(Context context) {
    this.context = context;
    this.frameLayout = new FrameLayout(context);
  }

  public static void UnitySendMessage(String gameObject, String method, String message) {
    sentMessages.add(new String[] {gameObject, method, message});
  }

  public Context getContext() {
    return context;
  }

  public FrameLayout getFrameLayout() {
    return frameLayout;
  }

  public void resume() {
    state = "resumed";
  }

  public void pause() {
    state = "paused";
  }

  public void destroy() {
    state = "destroyed";
  }

  public void windowFocusChanged(boolean hasFocus) {
    hasWindowFocus = hasFocus;
  }

  public void configurationChanged(Configuration newConfig) {
    configuration = newConfig;
  }
}
