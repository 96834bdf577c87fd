package com.quavevik.highlightslibraryglobal.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A page image. Only the image-page adapter builds it, and that adapter is not used, so it has
 * no zoom or pan handling.
 */
public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    /**
     * The attribute constructor is the one layout inflation calls.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
