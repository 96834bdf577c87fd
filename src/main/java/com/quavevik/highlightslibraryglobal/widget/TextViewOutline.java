/*
 * Draws text with an optional outline by painting it twice each frame: first as a stroke in the
 * outline colour and width, then filled in the normal text colour on top. The outline settings
 * come from XML attributes in initView or from setStroke.
 */
package com.quavevik.highlightslibraryglobal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavevik.highlightslibraryglobal.R;

public class TextViewOutline extends AppCompatTextView {

    /**
     * onDraw reads these three on every draw; with the one-argument constructor they stay false, 0
     * and 0.
     */
    private boolean stroke = false;
    private float strokeWidth = 0;
    private int strokeColor;

    /**
     * Skips initView, so no outline is drawn until setStroke turns it on.
     */
    public TextViewOutline(Context context) {
        super(context);
    }

    public TextViewOutline(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context, attr);
    }

    public TextViewOutline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewOutline);
        // The colour defaults to opaque white and the width to 0.
        stroke = typedArray.getBoolean(R.styleable.TextViewOutline_textStroke, false);
        strokeWidth = typedArray.getFloat(R.styleable.TextViewOutline_textStrokeWidth, 0);
        strokeColor = typedArray.getColor(R.styleable.TextViewOutline_textStrokeColor, Color.WHITE);
        // Returns the attribute array for reuse; all reads must come before this.
        typedArray.recycle();
    }

    /**
     * 텍스트 외곽선을 지정하는 메소드
     * @param stroke 외곽선 지정 여부
     * @param width 외곽선 두께
     * @param color 외곽선 색상
     */
    public void setStroke(boolean stroke, float width, int color) {
        // Takes effect on the next draw, since this method does not itself request one.
        this.stroke = stroke;
        strokeWidth = width;
        strokeColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stroke) {
            // Saves the fill colour first, because setTextColor below overwrites it for the
            // outline pass.
            int currentTextColor = getCurrentTextColor();
            // The shadow is cleared before the outline pass and is not set again in this method.
            getPaint().clearShadowLayer();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);

            // Restores the fill style and saved colour so the final super.onDraw paints normal
            // text over the outline.
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(currentTextColor);
        }

        // 원래 텍스트를 외곽선 위에 마지막으로 그린다.
        super.onDraw(canvas);
    }
}
