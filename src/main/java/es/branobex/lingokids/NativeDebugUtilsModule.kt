/*
 * Registers an Android React Native module named NativeDebugUtils whose simulateAppHang call takes
 * a duration and returns at once without doing anything.
 */
package es.branobex.lingokids

import com.facebook.react.bridge.ReactApplicationContext

/**
 * Stub module for NativeDebugUtils - Android implementation.
 *
 * We provide a stub implementation that does nothing.
 *
 * @param reactContext The React application context
 */
class NativeDebugUtilsModule(reactContext: ReactApplicationContext) : 
  NativeDebugUtilsSpec(reactContext) {

  companion object {
    /**
     * getName returns this string, so JavaScript finds the module by it and both sides must use
     * the same name.
     */
    const val NAME = "NativeDebugUtils"
  }

  override fun getName(): String = NAME

  /**
   * No-op implementation - does nothing.
   *
   * @param milliseconds The duration value (ignored)
   */
  override fun simulateAppHang(milliseconds: Double) {
  }
}
