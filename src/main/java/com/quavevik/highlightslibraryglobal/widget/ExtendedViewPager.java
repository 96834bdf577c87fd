/*
 * Lets a screen lock page swiping but keep the pager's pages and page changes made from code. With
 * paging off, touches are neither handled nor intercepted, so they reach the child views.
 */
package com.quavevik.highlightslibraryglobal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off.
 */
public class ExtendedViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture with the child views instead of starting a page drag.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
