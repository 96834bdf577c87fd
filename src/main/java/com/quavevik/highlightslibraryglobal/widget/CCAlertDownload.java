/*
 * A dimmed dialog with no title bar that shows download progress. The constructor stores the
 * context and the cancel listener. onCreate inflates the layout, binds the views and fonts in
 * setLayout, and then wires the cancel button. The public setters push the progress, maximum, file
 * name, file count and speed into those bound views. They must only be called after onCreate has
 * run, because before that the view fields are still null.
 */
package com.quavevik.highlightslibraryglobal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quavevik.highlightslibraryglobal.R;

public class CCAlertDownload extends Dialog {

	boolean ssb = false;
	Context context;
	private Button mCancel;
	private ProgressBar progress;
	private TextView mFileName, mDownloadSpeed, mFileCount;
	private View.OnClickListener mCancelClickListener;

	public CCAlertDownload(Context context, View.OnClickListener cnl) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		this.context = context;
		mCancelClickListener = cnl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window's attributes as a whole, and the only change it
		// asks for is an 80% dim behind the dialog.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = .8f;

		getWindow().setAttributes(layoutParams);

		setContentView(R.layout.ccalert_download);
		setLayout();

		// The listener is the one given at construction. If it was null, the button has no click
		// handler.
		mCancel.setOnClickListener(mCancelClickListener);

	}

	private void setLayout() {
		mFileName = (TextView) findViewById(R.id.textview_fileName);
		mFileCount = (TextView) findViewById(R.id.textview_totalCount);
		mDownloadSpeed = (TextView) findViewById(R.id.textview_downloadspeed);
		mCancel = (Button) findViewById(R.id.alert_yes);
		progress = (ProgressBar) findViewById(R.id.download_progressbar);

		Typeface mediumtf = ResourcesCompat.getFont(context, R.font.montserrat_medium);
		Typeface lighttf = ResourcesCompat.getFont(context, R.font.montserrat_light);

		mFileName.setTypeface(mediumtf);
		mFileCount.setTypeface(lighttf);
		mDownloadSpeed.setTypeface(lighttf);
		mCancel.setTypeface(mediumtf);

	}

	/**
	 * ProgressBar clamps the value to its range. For example, with setMax(200), setProgress(50)
	 * fills a quarter of the bar and setProgress(300) shows it full.
	 */
	public void setProgress(int progress) {
		this.progress.setProgress(progress);
	}

	public void setMax(int max) {
		this.progress.setMax(max);
	}

	public void setFilename(String filename) {
		mFileName.setText(filename);
	}

	public void setFileCount(String filecount) {
		mFileCount.setText(filecount);
	}

	public void setDownloadSpeed(String downloadSpeed) {
		mDownloadSpeed.setText(downloadSpeed);
	}

}
