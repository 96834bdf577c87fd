package com.quavevik.highlightslibraryglobal.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the gesture callbacks of a media controller view. The fragments' swipe detectors call
 * the fragment's TouchListener directly, so this class dispatches nothing by itself.
 */
public class CommonGestures {
    private final View mView;
    private TouchListener mListener;
    private boolean mEnabled;

    /**
     * Slide fractions are measured against this view's size.
     */
    public CommonGestures(View view) {
        mView = view;
    }

    // The listener may be null; the video screens never set one.
    public void setTouchListener(TouchListener listener, boolean enabled) {
        // Passing false with a listener keeps the listener but marks gestures as off.
        mListener = listener;
        mEnabled = enabled;
    }

    public interface TouchListener {
        void onGestureBegin(MotionEvent event);

        void onGestureEnd();

        // Vertical drag on the left part, as a fraction of the view height.
        void onLeftSlide(float percent);

        // Vertical drag on the right part, as a fraction of the view height.
        void onRightSlide(float percent);

        // Horizontal drag, as a fraction of the view width.
        void onCenterSlide(float percent);

        void onSingleTap();

        void onDoubleTap();

        void onLongPress();
    }
}
