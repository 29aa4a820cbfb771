/*
 * Supplies the extra React packages to register, here only NativeDebugUtilsPackage. getPackages is
 * static, so callers need not go through INSTANCE.
 */
package es.branobex.lingokids;

import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public final class ExtraPackageProvider {

  public static final ExtraPackageProvider INSTANCE = new ExtraPackageProvider();

  private ExtraPackageProvider() {
  }

  public final static List<ReactPackage> getPackages() {
    // The singleton list is immutable, and a new package object is created on each call.
    return Collections.singletonList(new NativeDebugUtilsPackage());
  }
}
