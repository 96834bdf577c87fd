/*
 * Shows a modal two-button alert whose layout has no title view, only a light body line and two
 * buttons. Constructors store the text, the listeners and the ssb and subtitle flags. onCreate
 * inflates the layout, finds the views in setLayout, shows or collapses the body line, fills it
 * and attaches the listeners. Only the subtitle reaches this layout; a plain-string title goes to
 * Dialog.setTitle instead. A shared flag in HighlightsUtils can replace the button labels, and
 * back presses are swallowed.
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
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.log;

public class CCAlertTwoNoTitle extends Dialog  {

    Context context;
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
     * True for the SpannableStringBuilder constructors; onCreate then takes the body text from
     * mssbSubTitle.
     */
    boolean ssb = false;
    /**
     * Set only by constructors that take body text; otherwise the body line is collapsed to zero
     * height.
     */
    private boolean subtitle = false;

    public CCAlertTwoNoTitle(Context context) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
    }

    public CCAlertTwoNoTitle(Context context, SpannableStringBuilder title, SpannableStringBuilder subtitle, View.OnClickListener leftListener,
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
     * Styled title only; subtitle stays false, so the body line is collapsed.
     */
    public CCAlertTwoNoTitle(Context context, SpannableStringBuilder title, View.OnClickListener leftListener,
                             View.OnClickListener rightListener) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
        this.ssb = true;
        this.mssbTitle = title;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }


    /**
     * Title and left listener only; the body line is collapsed and the right button gets no
     * listener from this code.
     */
    public CCAlertTwoNoTitle(Context context, String title, View.OnClickListener leftListener) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
        this.mTitle = title;
        this.mLeftClickListener = leftListener;
    }

    /**
     * Unlike the same signature in CCAlertTwo, the single string here is the body text, and it is
     * shown because subtitle is set.
     */
    public CCAlertTwoNoTitle(Context context, String subtitle, View.OnClickListener leftListener,
                             View.OnClickListener rightListener) {
        super(context, R.style.Theme_Highlights_NotitleBar);
        this.context = context;
        this.subtitle = true;
        this.mSubtitle = subtitle;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }


    /**
     * mTitle is handed to Dialog.setTitle in onCreate; mSubtitle fills the body line.
     */
    public CCAlertTwoNoTitle (Context context, String title, String subtitle, View.OnClickListener leftListener,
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
        // A fresh LayoutParams replaces the window's attributes with defaults plus a strong 0.8
        // dim of the screen behind.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
        setContentView(R.layout.ccalert_two_notitle);
        // Must follow setContentView so that findViewById finds the inflated views.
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
            // Sets the height back to WRAP_CONTENT so the body line fits its text.
            ViewGroup.LayoutParams layoutParams = mSubtitleView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSubtitleView.setLayoutParams(layoutParams);
            mSubtitleView.setVisibility(View.VISIBLE);
        }
        // With styled text only the subtitle is used. With plain text, setTitle resolves to
        // Dialog.setTitle because this class declares none of its own, and setSubtitle fills the
        // body line.
        if (ssb) {
            if (subtitle) {
                mSubtitleView.setText(mssbSubTitle);
            }
        } else {
            setTitle(mTitle);
            if (subtitle) {
                setSubtitle(mSubtitle);
            }
        }
        // Runs last, once setLayout has found the buttons.
        setClickListener(mLeftClickListener, mRightClickListener);
    }


    private void setSubtitle(String subtitle) {
        mSubtitleView.setText(subtitle);
    }

    /**
     * Attaches each non-null listener to its own button and nothing when both are null; a button
     * left without a listener does nothing when tapped.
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
        mSubtitleView = findViewById(R.id.alert_subtitle_text);
        mLeftButton = findViewById(R.id.alert_yes);
        mRightButton = findViewById(R.id.alert_no);

        ResourcesCompat.getFont(context, R.font.montserrat_bold);
        Typeface mediumtf = ResourcesCompat.getFont(context, R.font.montserrat_medium);
        Typeface lighttf = ResourcesCompat.getFont(context, R.font.montserrat_light);

        // assignHasQuiz is a shared static field that must be non-null here, or equals throws.
        // Only when it equals "N" are both labels replaced from string resources; otherwise the
        // layout's own labels stay.
        if(HighlightsUtils.assignHasQuiz.equals("N")){
            mLeftButton.setText(R.string.main_alert_yes);
            mRightButton.setText(R.string.main_alert_no);
        }

        // Light font for the body line and medium for both buttons.
        mSubtitleView.setTypeface(lighttf);
        mLeftButton.setTypeface(mediumtf);
        mRightButton.setTypeface(mediumtf);
    }


    /**
     * Does not call super, so the back key leaves the dialog open and only logs.
     */
    @Override
    public void onBackPressed() {
        log.i("----ccAlertTwo", "-----선택하기전엔 뒤로가기를 할 수 없다------");
    }
}
