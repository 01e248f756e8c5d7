/*
 * Swaps whatever fragment is in a container for another, with no transition, and commits even
 * after the host's state was saved.
 */
package com.daltedex.module_callershow.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtil {

    public static void replaceFragmentWithNoAnimation(FragmentManager fm, int containerId, Fragment fragment) {
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
