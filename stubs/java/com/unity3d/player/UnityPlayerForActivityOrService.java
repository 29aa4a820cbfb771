/*
 * Stand-in for Unity's player for an activity (an engine that no registry serves): the recording
 * UnityPlayer, plus the last memory level the app passed on.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerForActivityOrService extends UnityPlayer {

  public enum MemoryUsage { Medium, High, Critical }

  public MemoryUsage lastMemoryUsage;

  public UnityPlayerForActivityOrService(Activity activity) {
    super(activity);
  }

  public void onTrimMemory(MemoryUsage usage) {
    lastMemoryUsage = usage;
  }
}
