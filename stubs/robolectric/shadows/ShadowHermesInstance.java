/*
 * Stand-in for Hermes under Robolectric (a native JavaScript engine): the runtime is an empty
 * handle, so no JavaScript runs.
 */
package shadows;

import com.facebook.jni.HybridData;
import com.facebook.react.runtime.hermes.HermesInstance;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HermesInstance.class)
public class ShadowHermesInstance {

  @Implementation
  protected static HybridData initHybrid(boolean allocInOldGenBeforeTTI) {
    return new HybridData();
  }
}
