/*
 * A dimmed alert with one button and no title bar that shows a title and, optionally, a subtitle.
 * The text is given either as plain Strings or as SpannableStringBuilder text. Each constructor
 * records which form was supplied and whether there is a subtitle, using the ssb and subtitle
 * flags and the matching fields. onCreate inflates the layout and binds the views in setLayout,
 * then reads those flags to size the subtitle view and pick the fields to display. The button
 * receives the listener passed in. The context-only constructor leaves the title and listener
 * null.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quavevik.highlightslibraryglobal.R;

public class CCAlertOne extends Dialog {

	boolean ssb = false;
	Context context;
	private Button mLeftButton;
	private RelativeLayout parent_layout, child_layout;
	private TextView mTitleView, mSubtitleView;
	private View.OnClickListener mLeftClickListener;
	private SpannableStringBuilder mssbTitle, mssbSubTitle;
	private String mTitle, mSubtitle;

	/**
	 * Only the constructors that take a subtitle set this to true. When it is false, onCreate
	 * collapses the subtitle view.
	 */
	private boolean subtitle = false;

	public CCAlertOne(Context context) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		this.context = context;
	}

	public CCAlertOne(Context context, SpannableStringBuilder title, SpannableStringBuilder sub_title, View.OnClickListener left) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		this.context = context;
		// This flag makes onCreate display the mssb fields directly and ignore mTitle and
		// mSubtitle.
		this.ssb = true;
		this.subtitle = true;
		mssbTitle = title;
		mssbSubTitle = sub_title;
		mLeftClickListener = left;
	}

	public CCAlertOne(Context context, SpannableStringBuilder title, View.OnClickListener left) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		this.context = context;
		this.ssb = true;
		mssbTitle = title;
		mLeftClickListener = left;
	}

	public CCAlertOne(Context context, String title, View.OnClickListener left) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		this.context = context;
		mTitle = title;
		mLeftClickListener = left;
	}

	public CCAlertOne(Context context, String title, String sub_title, View.OnClickListener left) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		this.context = context;
		this.subtitle = true;
		mTitle = title;
		mSubtitle = sub_title;
		mLeftClickListener = left;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		densitiy = context.getResources().getDisplayMetrics().density;

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = .8f;

		getWindow().setAttributes(layoutParams);

		setContentView(R.layout.ccalert_one);
		setLayout();

		// With no subtitle, the view is emptied, given zero height and made invisible. INVISIBLE
		// alone would still reserve its height in the layout, so the zero height is what removes
		// the gap.
		if (!subtitle) {
			mSubtitleView.setText("");
			ViewGroup.LayoutParams layoutParams1 = mSubtitleView.getLayoutParams();
			layoutParams1.height = 0;
			mSubtitleView.setLayoutParams(layoutParams1);
			mSubtitleView.setVisibility(View.INVISIBLE);
		} else {
			// The height set in the layout XML is replaced by wrap-content, so the subtitle view
			// sizes to its text.
			ViewGroup.LayoutParams layoutParams1 = mSubtitleView.getLayoutParams();
			layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mSubtitleView.setLayoutParams(layoutParams1);
			mSubtitleView.setVisibility(View.VISIBLE);
		}
		// Spanned text is set straight on the TextViews so its styling spans survive. Plain
		// Strings go through the private setters.
		if (ssb) {
			mTitleView.setText(mssbTitle);
			if (subtitle) mSubtitleView.setText(mssbSubTitle);
		} else {
			// The String argument resolves to the private setTitle(String) below, so the text goes
			// into mTitleView and not into the Dialog's window title.
			setTitle(mTitle);
			if (subtitle) setSubtitle(mSubtitle);
		}

		mLeftButton.setOnClickListener(mLeftClickListener);

	}

	private float densitiy;


	private void setTitle(String title) {
		mTitleView.setText(title);
	}

	private void setSubtitle(String subtitle) {
		mSubtitleView.setText(subtitle);
	}

	private void setLayout() {
		parent_layout = (RelativeLayout) findViewById(R.id.relativeLayout_parent);
		child_layout = (RelativeLayout) findViewById(R.id.relativeLayout_child);
		mTitleView = (TextView) findViewById(R.id.alert_title_text);
		mSubtitleView = (TextView) findViewById(R.id.alert_subtitle_text);
		mLeftButton = (Button) findViewById(R.id.alert_yes);

		ResourcesCompat.getFont(context, R.font.montserrat_bold);
		Typeface mediumtf = ResourcesCompat.getFont(context, R.font.montserrat_medium);
		Typeface lighttf = ResourcesCompat.getFont(context, R.font.montserrat_light);

		// Title and subtitle share the light face, and the button uses the medium one.
		mTitleView.setTypeface(lighttf);
		mSubtitleView.setTypeface(lighttf);

		mLeftButton.setTypeface(mediumtf);

	}

}
