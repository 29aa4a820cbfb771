/*
 * Stand-in for expo's delegate wrapper (expo's Android code is not served). The project links no
 * expo module, so there is nothing to wrap in: it acts as the delegate it is given, a
 * DefaultReactActivityDelegate with the same component.
 */
package expo.modules;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

public class ReactActivityDelegateWrapper extends DefaultReactActivityDelegate {

  public ReactActivityDelegateWrapper(
      ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
    super(activity, delegate.getMainComponentName(), isNewArchitectureEnabled);
  }
}
