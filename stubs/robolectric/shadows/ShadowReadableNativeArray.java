/*
 * Stand-in for the C++ side of React Native's native arrays under Robolectric: the items live in
 * this shadow, and ReadableNativeArray's own code reads them through its import calls.
 */
package shadows;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReadableNativeArray.class)
public class ShadowReadableNativeArray {

  /** Numbers are kept as Double, as the native side hands them to Java. */
  final List<Object> values = new ArrayList<>();
  final List<ReadableType> types = new ArrayList<>();

  void push(Object value, ReadableType type) {
    values.add(value);
    types.add(value == null ? ReadableType.Null : type);
  }

  @Implementation
  protected Object[] importArray() {
    return values.toArray();
  }

  @Implementation
  protected Object[] importTypeArray() {
    return types.toArray();
  }
}
