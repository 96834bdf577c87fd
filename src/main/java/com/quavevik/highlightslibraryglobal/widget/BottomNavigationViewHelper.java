/*
 * A static helper that reads the first child of a BottomNavigationView as its menu view and keeps
 * no state of its own.
 */
package com.quavevik.highlightslibraryglobal.widget;

import android.annotation.SuppressLint;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // The cast requires child 0 to be a BottomNavigationMenuView, and any other view type
        // there throws ClassCastException.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
    }
}
