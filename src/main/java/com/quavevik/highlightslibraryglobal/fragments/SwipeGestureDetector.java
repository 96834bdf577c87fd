/*
 * Turns touch gestures on the reading screen into calls on ReadingFragment's singleton. Vertical
 * drags near the left or right edge become onLeftSlide or onRightSlide with a fraction of the
 * screen height. A confirmed single tap shows or hides the media controller. onDown arms mDown so
 * the first scroll of each gesture reports onGestureBegin once.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quavevik.highlightslibraryglobal.util.DeviceUtils;

    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private boolean mDown = false;
        Context context;


        public SwipeGestureDetector(Context context) {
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
            // Every path returns false, so flings are left unhandled.
            return false;
        }

        @Override
        public boolean onScroll(final MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mDown) {
                ReadingFragment.getInstance().mTouchListener.onGestureBegin(null);
                // mDown is cleared so later scrolls in the same gesture do not report the start
                // again.
                mDown = false;
            }
            // The platform may give no first event, as onFling allows.
            if (e1 == null) {
                return false;
            }
            float x = e1.getX();
            float y = e1.getY();


            int width = DeviceUtils.getScreenWidth(context);
            int height = DeviceUtils.getScreenHeight(context);

            Log.i("!!!!!onScroll", "!!!!" + x + width + height);


            // mostly vertical drag: right side / left side slides
            if (2 * Math.abs(e2.getY(0) - y) > Math.abs(e2.getX(0) - x)) {
                // For example, on a screen 1080 px wide, a drag starting beyond x 864 feeds
                // onRightSlide, one starting below 216 feeds onLeftSlide, and the middle does
                // nothing. A move of 60 px down against 100 px across already counts as vertical,
                // since 120 > 100.
                if (x > 4.0 * width / 5.0) {
                    // The value is measured from the gesture's first point, not per step, and is
                    // positive when moving up: 480 px up on a screen 1920 px tall gives 0.25.
                    ReadingFragment.getInstance().mTouchListener.onRightSlide((y - e2.getY(0)) / height);
                } else if (x < width / 5.0) {
                    ReadingFragment.getInstance().mTouchListener.onLeftSlide((y - e2.getY(0)) / height);
                }
            }
            // mDown is false on every path by this point, so scrolls are not reported as consumed.
            return mDown;


        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            //controller visible/inVisible
            ReadingFragment.getInstance().setMediaControlListener();
            if (ReadingFragment.getInstance().media_Controller.getVisibility() != View.VISIBLE) {
                ReadingFragment.getInstance().media_Controller.setVisibility(View.VISIBLE);
            } else {
                ReadingFragment.getInstance().media_Controller.setVisibility(View.INVISIBLE);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mDown = true;
            return true;
        }
    }
