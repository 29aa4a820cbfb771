/*
 * Stand-in for the C++ side of React Native's writable maps under Robolectric: each put lands in
 * the map that ShadowReadableNativeMap hands back.
 */
package shadows;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {

  @Implementation
  protected void putBoolean(String key, boolean value) {
    put(key, value, ReadableType.Boolean);
  }

  @Implementation
  protected void putDouble(String key, double value) {
    put(key, value, ReadableType.Number);
  }

  @Implementation
  protected void putInt(String key, int value) {
    put(key, (double) value, ReadableType.Number);
  }

  @Implementation
  protected void putLong(String key, long value) {
    put(key, (double) value, ReadableType.Number);
  }

  @Implementation
  protected void putNull(String key) {
    put(key, null, ReadableType.Null);
  }

  @Implementation
  protected void putString(String key, String value) {
    put(key, value, ReadableType.String);
  }

  @Implementation
  protected void putNativeMap(String key, ReadableNativeMap value) {
    // React Native consumes the put map, so its later use throws; this stub keeps that same
    // object, still usable.
    put(key, value, ReadableType.Map);
  }

  @Implementation
  protected void putNativeArray(String key, ReadableNativeArray value) {
    put(key, value, ReadableType.Array);
  }

  @Implementation
  protected void mergeNativeMap(ReadableNativeMap source) {
    ShadowReadableNativeMap other = Shadow.extract(source);
    values.putAll(other.values);
    types.putAll(other.types);
  }
}
