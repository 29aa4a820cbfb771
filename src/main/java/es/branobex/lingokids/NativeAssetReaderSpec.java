/*
 * Declares the contract of the "NativeAssetReader" module, whose four file operations a subclass
 * implements. Each takes paths relative to a base the implementation chooses and reports its
 * outcome through the given Promise. @DoNotStrip keeps the methods through code shrinking, because
 * they are reached only through React Native's module lookup, not by direct Java calls.
 */
package es.branobex.lingokids;

import com.facebook.react.bridge.Promise;
import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeAssetReaderSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeAssetReader";

  public NativeAssetReaderSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void readFile(String relativePath, String encoding, Promise response);

  @DoNotStrip
  @ReactMethod
  public abstract void readDir(String relativePath, Promise response);

  @DoNotStrip
  @ReactMethod
  public abstract void exists(String relativePath, Promise response);

  @DoNotStrip
  @ReactMethod
  public abstract void copyFile(String sourceRelativePath, String destRelativePath, Promise response);
}
