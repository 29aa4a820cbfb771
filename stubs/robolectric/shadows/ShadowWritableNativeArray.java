/*
 * Stand-in for the C++ side of React Native's writable arrays under Robolectric: each push lands
 * in the list that ShadowReadableNativeArray hands back.
 */
package shadows;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WritableNativeArray.class)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {

  @Implementation
  protected void pushNull() {
    push(null, ReadableType.Null);
  }

  @Implementation
  protected void pushBoolean(boolean value) {
    push(value, ReadableType.Boolean);
  }

  @Implementation
  protected void pushDouble(double value) {
    push(value, ReadableType.Number);
  }

  @Implementation
  protected void pushInt(int value) {
    push((double) value, ReadableType.Number);
  }

  @Implementation
  protected void pushLong(long value) {
    push((double) value, ReadableType.Number);
  }

  @Implementation
  protected void pushString(String value) {
    push(value, ReadableType.String);
  }

  @Implementation
  protected void pushNativeArray(ReadableNativeArray value) {
    // React Native consumes the pushed array, so its later use throws; this stub keeps that same
    // object, still usable.
    push(value, ReadableType.Array);
  }

  @Implementation
  protected void pushNativeMap(ReadableNativeMap value) {
    push(value, ReadableType.Map);
  }
}
