/*
 * Stand-in for the C++ side of React Native's native maps under Robolectric: the entries live in
 * this shadow, and ReadableNativeMap's own code reads them through its three import calls.
 */
package shadows;

import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap {

  /** Numbers are kept as Double, as the native side hands them to Java. */
  final Map<String, Object> values = new LinkedHashMap<>();
  final Map<String, ReadableType> types = new LinkedHashMap<>();

  void put(String key, Object value, ReadableType type) {
    values.put(key, value);
    types.put(key, value == null ? ReadableType.Null : type);
  }

  @Implementation
  protected String[] importKeys() {
    return values.keySet().toArray(new String[0]);
  }

  @Implementation
  protected Object[] importValues() {
    return values.values().toArray();
  }

  @Implementation
  protected Object[] importTypes() {
    return types.values().toArray();
  }
}
