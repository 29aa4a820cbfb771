package es.branobex.lingokids;

import O9.q_2;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * The private constructor makes INSTANCE the only instance.
 */
public final class ExtraPackageProvider {

  public static final ExtraPackageProvider INSTANCE = new ExtraPackageProvider();

  private ExtraPackageProvider() {
  }

  public final static List<ReactPackage> getPackages() {
    return q_2.l();
  }
}
