/*
 * Shows a modal two-button alert with a bold title and an optional light subtitle, given either as
 * plain strings or as styled SpannableStringBuilder text. Each constructor only stores the text,
 * the listeners and two flags: ssb for styled text and subtitle for a shown second line. No view
 * is touched until onCreate inflates the layout, finds the views in setLayout, shows or collapses
 * the subtitle, fills the text and attaches the listeners. Back presses are swallowed, so the back
 * key does not close the dialog.
 */
package com.quavevik.highlightslibraryglobal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.util.log;

public class CCAlertTwo extends Dialog {

    Context context;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private Button mLeftButton;
    private Button mRightButton;
    private String mTitle;
    private SpannableStringBuilder mssbTitle;
    private SpannableStringBuilder mssbSubTitle;
    private String mSubtitle;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    /**
     * True when the text arrived as SpannableStringBuilder; onCreate then reads mssbTitle and
     * mssbSubTitle instead of mTitle and mSubtitle.
     */
    boolean ssb = false;
    /**
     * Set only by constructors that take a subtitle argument; all others leave it false, so the
     * subtitle view is collapsed.
     */
    private boolean subtitle = false;

    /**
     * Stores no text or listeners, so the dialog shows empty text, a collapsed subtitle and
     * buttons that get no listener from this class.
     */
    public CCAlertTwo(Context context) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
    }

    public CCAlertTwo(Context context, SpannableStringBuilder title, SpannableStringBuilder subtitle, View.OnClickListener leftListener,
                      View.OnClickListener rightListener) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
        this.ssb = true;
        this.subtitle = true;
        this.mssbTitle = title;
        this.mssbSubTitle = subtitle;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }


    /**
     * Styled title only; subtitle stays false, so onCreate collapses the subtitle view.
     */
    public CCAlertTwo(Context context, SpannableStringBuilder title, View.OnClickListener leftListener,
                      View.OnClickListener rightListener) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
        this.ssb = true;
        this.mssbTitle = title;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }


    /**
     * Only the left listener is stored; mRightClickListener stays null, so setClickListener
     * attaches nothing to the right button.
     */
    public CCAlertTwo(Context context, String title, View.OnClickListener leftListener) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
        this.mTitle = title;
        this.mLeftClickListener = leftListener;
    }

    public CCAlertTwo(Context context, String title, View.OnClickListener leftListener,
                      View.OnClickListener rightListener) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
        this.mTitle = title;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }

    public CCAlertTwo(Context context, String title, String subtitle, View.OnClickListener leftListener,
                      View.OnClickListener rightListener) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
        this.subtitle = true;
        this.mTitle = title;
        this.mSubtitle = subtitle;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes with defaults plus dimming;
        // dimAmount runs from 0 (no dim) to 1 (fully dark), so 0.8 darkens the screen behind
        // strongly.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
        setContentView(R.layout.ccalert_two);
        // Must follow setContentView, because findViewById returns views only from the inflated
        // layout; every view field is null before this call.
        setLayout();

        if (!subtitle) {
            //bodyText가 없어도 layout이 이쁘게 보이기 위해 bodyText의 height를 0으로 설정하고 invisible로 만들어 화면에 사라지게 한다.
            mSubtitleView.setText("");
            ViewGroup.LayoutParams layoutParams = mSubtitleView.getLayoutParams();
            layoutParams.height = 0;
            mSubtitleView.setLayoutParams(layoutParams);
            mSubtitleView.setVisibility(View.INVISIBLE);
        }
        else {
            // Sets the height back to WRAP_CONTENT so the subtitle grows to fit its text, whatever
            // height the layout declared.
            ViewGroup.LayoutParams layoutParams = mSubtitleView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSubtitleView.setLayoutParams(layoutParams);
            mSubtitleView.setVisibility(View.VISIBLE);
        }
        // Styled text is set straight on the views, plain strings go through the private helpers;
        // a null title or subtitle shows as empty text.
        if (ssb) {
            mTitleView.setText(mssbTitle);
            if (subtitle) {
                mSubtitleView.setText(mssbSubTitle);
            }
        } else {
            setTitle(mTitle);
            if (subtitle) {
                setSubtitle(mSubtitle);
            }
        }
        // Runs last, after setLayout has found the buttons.
        setClickListener(mLeftClickListener, mRightClickListener);
    }


    private void setTitle(String title) {
        mTitleView.setText(title);
    }

    private void setSubtitle(String subtitle) {
        mSubtitleView.setText(subtitle);
    }

    /**
     * Attaches each non-null listener to its own button and nothing when both are null. Example:
     * left set and right null takes the second branch, so only the left button gets a listener.
     */
    private void setClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (leftListener != null && rightListener != null) {
            mLeftButton.setOnClickListener(leftListener);
            mRightButton.setOnClickListener(rightListener);
        } else if (leftListener != null && rightListener == null) {
            mLeftButton.setOnClickListener(leftListener);
        } else if (rightListener != null) {
            mRightButton.setOnClickListener(rightListener);
        }
    }

    private void setLayout() {
        mTitleView = findViewById(R.id.alert_title_text);
        mSubtitleView = findViewById(R.id.alert_subtitle_text);
        mLeftButton = findViewById(R.id.alert_yes);
        mRightButton = findViewById(R.id.alert_no);

        // Fonts are loaded from resources on each onCreate: bold for the title, light for the
        // subtitle and medium for both buttons.
        Typeface boldtf = ResourcesCompat.getFont(context, R.font.montserrat_bold);
        Typeface mediumtf = ResourcesCompat.getFont(context, R.font.montserrat_medium);
        Typeface lighttf = ResourcesCompat.getFont(context, R.font.montserrat_light);

        mTitleView.setTypeface(boldtf);
        mSubtitleView.setTypeface(lighttf);
        mLeftButton.setTypeface(mediumtf);
        mRightButton.setTypeface(mediumtf);
    }


    /**
     * Does not call super, so the back key leaves the dialog open and only writes a log line.
     */
    @Override
    public void onBackPressed() {
        log.i("----ccAlertTwo", "-----선택하기전엔 뒤로가기를 할 수 없다------");
    }
}
