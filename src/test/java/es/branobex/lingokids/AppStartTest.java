package es.branobex.lingokids;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void launchShowsTheActivityWithUnityBehindIt() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    ShadowLooper.idleMainLooper();
    MainActivity activity = controller.get();
    System.out.println(activity.getLifecycle().getCurrentState());
    assertNotNull(activity.mUnityPlayer);
  }
}
