/*
 * Gesture listener for the video screen. A confirmed single tap toggles newVideoFragment's media
 * controller between visible and invisible; the other callbacks only report results.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class newSwipeGestureDetectorVideo extends GestureDetector.SimpleOnGestureListener {
    private boolean mDown = false;
    Context context;

    public newSwipeGestureDetectorVideo(Context context) {
        this.context = context;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (e1 == null || e2 == null) {
            return false;
        } else {
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
        }
        // Every path returns false, so flings are not consumed.
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // onDown sets mDown and nothing clears it, so after the first touch every scroll returns
        // true.
        return mDown;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        //controller visible/inVisible
        newVideoFragment.getInstance().setMediaControlListener();
        // The control listener is set again on each tap, before the toggle.
        if (newVideoFragment.getInstance().media_Controller.getVisibility() != View.VISIBLE) {
            newVideoFragment.getInstance().media_Controller.setVisibility(View.VISIBLE);
        } else {
            newVideoFragment.getInstance().media_Controller.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mDown = true;
        return true;
    }
}
