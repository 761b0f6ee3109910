/*
 * Adds a fragment to a container view in one transaction. It uses a commit allowed after state
 * save, so the change may be lost on state restore.
 */
package com.pelvador.uilibs.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivityUtils {
    public static void addFragmentToActivity(FragmentManager fragmentManager,Fragment fragment,int container){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(container,fragment);
        transaction.commitAllowingStateLoss();
    }
}
