/*
 * Stand-in for expo's application lifecycle dispatcher (expo's Android code is not served). It
 * hands each event to the lifecycle listeners of the linked expo modules; the project links none.
 */
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

public final class ApplicationLifecycleDispatcher {

  private ApplicationLifecycleDispatcher() {
  }

  public static void onApplicationCreate(Application application) {
  }

  public static void onConfigurationChanged(Application application, Configuration newConfig) {
  }
}
