/*
 * Opens a viewer screen for one downloaded item and picks the fragment by
 * DownloadFragment.flagCheck: books and assignments get the reading fragment, and videos get the
 * video fragment. onCreate first makes sure the shared per-user preferences are loaded. It then
 * fixes the screen orientation, fills a custom action bar title from those preferences and places
 * the chosen fragment in the viewer container. It relies on MainActivity.context being set, and it
 * closes the download fragments' static loading dialogs once the viewer is ready.
 */
package com.quavevik.highlightslibraryglobal;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.fragments.Down_assginmentFragment;
import com.quavevik.highlightslibraryglobal.fragments.Down_booksFragment;
import com.quavevik.highlightslibraryglobal.fragments.Down_videoFragment;
import com.quavevik.highlightslibraryglobal.fragments.DownloadFragment;
import com.quavevik.highlightslibraryglobal.fragments.newReadingFragment;
import com.quavevik.highlightslibraryglobal.fragments.newVideoFragment;
import com.quavevik.highlightslibraryglobal.util.DeviceUtils;
import com.quavevik.highlightslibraryglobal.util.log;

import net.danlew.android.joda.JodaTimeAndroid;

public class ReadingActivity extends AppCompatActivity {
    public static Context mContext;
    public static ReadingActivity activity;

    public static ImageButton backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Window features must be requested before any content is set, which is why this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // If no preferences are cached yet, the user id is read from the Global_Highlights file.
        // That id is used both as AShared.userId and as the name of the per-user preferences file;
        // an absent id gives an empty string.
        SharedPreferences pref = AShared.getInstance().getPref();
        if (pref == null) {
            String id = MainActivity.context.getSharedPreferences("Global_Highlights", Context.MODE_PRIVATE).getString("ID", "");
            AShared.getInstance().userId = id;
            AShared.getInstance().setPref(MainActivity.context.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE));
            pref = AShared.getInstance().getPref();
        }

        activity = this;

        mContext = this;

        AShared.getInstance().isTablet = DeviceUtils.isTablet(MainActivity.context);
        // Tablets may rotate with the sensor unless a video is opening; phones and videos are held
        // in portrait.
        if (AShared.getInstance().isTablet == true && !(DownloadFragment.flagCheck.equals("video"))) {
            ReadingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            log.i("reading 태블릿X", "태블릿X");
            ReadingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //calendar
        JodaTimeAndroid.init(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_reading);

        TextView reading_actionbar_title = (TextView) findViewById(R.id.custom_reading_title);
        // This sets portrait in every case, replacing the sensor orientation chosen above.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Typeface montserrat_light = ResourcesCompat.getFont(this.getApplicationContext(), R.font.montserrat_light);
        reading_actionbar_title.setTypeface(montserrat_light, Typeface.BOLD);

        // super.onCreate runs only after the window feature, orientation and action bar steps
        // above.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);																		//씬들을 세팅

        backbtn = findViewById(R.id.vfbackbtn);

        Fragment fragment = null;
        FragmentManager fragmentManager = getFragmentManager();

        // Each case closes the matching list's loading dialog if it is still showing and picks the
        // back arrow drawable. It also takes the action bar title from the per-user preferences
        // when one is stored: title for books and assignments, video_title for videos.
        switch (DownloadFragment.flagCheck) {
            case "books" :
                log.i(AShared.getInstance().TAG, "=====Reading=====Books");
                if (Down_booksFragment.mLoadingDialog != null && Down_booksFragment.mLoadingDialog.isShowing()) {
                    Down_booksFragment.mLoadingDialog.dismiss();
                }
                if (pref.getString("title", null) != null) {
                    reading_actionbar_title.setText(pref.getString("title", ""));
                }
                // Books and assignments use the same reading fragment.
                fragment = newReadingFragment.getInstance();
                backbtn.setImageResource(R.drawable.arrow_left);
                break;
            case "assignment":
                log.i(AShared.getInstance().TAG, "=====Reading=====Assignment");
                if (Down_assginmentFragment.mLoadingDialog != null && Down_assginmentFragment.mLoadingDialog.isShowing()) {
                    Down_assginmentFragment.mLoadingDialog.dismiss();
                }
                if (pref.getString("title", null) != null) {
                    reading_actionbar_title.setText(pref.getString("title", ""));
                }
                fragment = newReadingFragment.getInstance();
                backbtn.setImageResource(R.drawable.arrow_left);
                break;
            case "video":
                log.i(AShared.getInstance().TAG, "=====Reading=====Video");
                if (Down_videoFragment.mLoadingDialog != null && Down_videoFragment.mLoadingDialog.isShowing()) {
                    Down_videoFragment.mLoadingDialog.dismiss();
                }
                if (pref.getString("video_title", null) != null) {
                    reading_actionbar_title.setText(pref.getString("video_title", ""));
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fragment = newVideoFragment.getInstance();
                backbtn.setImageResource(R.drawable.ic_vi_arrow_left);
                break;
        }
        // Uses the platform FragmentManager from getFragmentManager, matching the
        // android.app.Fragment type that the chosen fragment is held as.
        FragmentTransaction ft = fragmentManager.beginTransaction();				//프래그먼트매니저에게 프래그먼트를 교체요청
        ft.replace(R.id.viewer, fragment);
        ft.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Without a super call, back presses are swallowed here and only logged.
     */
    @Override
    public void onBackPressed() {
        log.i("----onBackPressed---", "------onBackPressed-------");
    }

    @Override
    protected void onDestroy() {
        log.i("----onDestroy---", "------onDestroy-------");
        super.onDestroy();
    }
}
