/*
 * Stand-in for React Native's native layer under Robolectric: React Native's .so files are built
 * for Android and cannot load on a JVM, so SoLoader loads nothing and reports every library loaded.
 */
package shadows;

import android.content.Context;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.soloader.ExternalSoMapping;
import com.facebook.soloader.SoLoader;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

  @Implementation
  protected static void init(Context context, int flags) {
    initNothing();
  }

  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {
    initNothing();
  }

  @Implementation
  protected static void init(Context context, ExternalSoMapping mapping) {
    initNothing();
  }

  @Implementation
  protected static boolean loadLibrary(String name) {
    return true;
  }

  @Implementation
  protected static boolean isInitialized() {
    return true;
  }

  private static void initNothing() {
    NativeLoader.initIfUninitialized(new NativeLoaderDelegate() {
      @Override
      public boolean loadLibrary(String name, int flags) {
        return true;
      }

      @Override
      public String getLibraryPath(String name) {
        return null;
      }

      @Override
      public int getSoSourcesVersion() {
        return 0;
      }
    });
    // Feature flags are read through their Java accessor, not the native one.
    ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
  }
}
