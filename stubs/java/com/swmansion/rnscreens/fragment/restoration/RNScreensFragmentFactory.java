/*
 * Stand-in for react-native-screens' fragment factory (its Android code is not served). The app
 * has no screens fragments to restore, so the plain FragmentFactory does the work.
 */
package com.swmansion.rnscreens.fragment.restoration;

import androidx.fragment.app.FragmentFactory;

public class RNScreensFragmentFactory extends FragmentFactory {
}
