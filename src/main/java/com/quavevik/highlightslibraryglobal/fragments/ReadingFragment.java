/*
 * Plays a book's media file through LibVLC while showing its pages as SVG WebViews in a ViewPager
 * and its sentences with translations in a ListView, keeping the three in step. setupPopup builds
 * the controller, creates the player and starts a background thread that ticks every 100 ms into
 * `handler`. Each tick calls setProgress and setScrollPosition, which maps the player time to a
 * sentence with findSentence and then moves the list, page and subtitles. Repeat state
 * (repeatMode, reStart/reEnd, reA/reB) is set by the buttons and list taps and enforced on each
 * tick. When LibVLC reports Stopped, MyHandler either restarts the book or records reading
 * progress and offers a quiz.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavevik.highlightslibraryglobal.QuizActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ReadingActivity;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.Sentence;
import com.quavevik.highlightslibraryglobal.component.ReadSaveAsyncTask;
import com.quavevik.highlightslibraryglobal.component.sendBookReadDataAsyncTask;
import com.quavevik.highlightslibraryglobal.effect.ImageUtils;
import com.quavevik.highlightslibraryglobal.util.DeviceUtils;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CCAlertOne;
import com.quavevik.highlightslibraryglobal.widget.CCAlertTwoNoTitle;
import com.quavevik.highlightslibraryglobal.widget.CenterLayout;
import com.quavevik.highlightslibraryglobal.widget.CommonGestures;
import com.quavevik.highlightslibraryglobal.widget.ExtendedViewPager;
import com.quavevik.highlightslibraryglobal.widget.TextViewOutline;
import com.quavevik.highlightslibraryglobal.widget.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.libvlc.MediaPlayer;

/**
 * Playback, list and page state lives in fields shared by the listeners, both handlers and the
 * inner adapters. The SurfaceHolder callbacks registered in onCreateView have empty bodies, so
 * surface changes trigger nothing here.
 */
public class ReadingFragment extends Fragment implements SurfaceHolder.Callback {
    public static final String TAG = "LibVLCAndroidSample/VideoActivity";
    public static final String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity.location";
    /**
     * The repeat modes are consecutive integers because the handlers step through them with += 1
     * and compare them with < and >=. The adapter shows range marks for any mode from
     * REPEAT_MODE_SENTENCE upward.
     */
    private static final int REPEAT_MODE_DEFAULT = 801;
    private static final int REPEAT_MODE_SENTENCE = 802;
    private static final int REPEAT_MODE_SENTENCES = 803;
    private static final int REPEAT_MODE_AB = 804;
    private static final int REPEAT_MODE_ALLSENTENCE = 805;
    /**
     * mScreenRatioListener cycles screenMode between these two values and then re-lays out
     * video_root through screenMode().
     */
    private static final int VIDEO_MODE_ORIGIN = 701;
    private static final int VIDEO_MODE_STRETCH = 702;
    /**
     * Delay in ms before a shown controller fades. DEFAULT_LONG_TIME_SHOW (one hour) keeps it up
     * while paused or while an A point waits for its B point.
     */
    private static final int DEFAULT_TIME_OUT = 3000;
    private static final int DEFAULT_LONG_TIME_SHOW = 60 * 60 * 1000;
    /**
     * Message codes for mHandler: FADE_OUT hides the controller, and SHOW_PROGRESS refreshes the
     * seek bar and reschedules itself while the controller is shown.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Message code sent to myHandler by setSurfaceLayout; MyHandler.handleMessage turns it into a
     * setSize call.
     */
    private static final int VideoSizeChanged = -1;
    /**
     * Minimum height of the title/subject header that is added as row 0 of the sentence list.
     */
    private static final int TOP_HEIGHT = 260;
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Static so that quizPopupOff can dismiss the end-of-book quiz prompt without a fragment
     * instance.
     */
    public static CCAlertTwoNoTitle CCAlertTwoNoTitle;
    public RelativeLayout bottom_TextView;
    public ImageButton mRepeate, allRepeate, mAutoScroll, mSound, mSpeedView, mForward, mBackward;
    public TouchImageView image;
    public RelativeLayout media_Controller;
    /**
     * When true, setSubtitle also scrolls the sentence list to the newly reached sentence.
     */
    public boolean autoScroll = true;
    public SeekBar mProgress, mSpeedSeekbar;
    /**
     * Selects which branch of screenMode() sizes video_root: orientation-aware when true,
     * landscape-style sizing when false.
     */
    public boolean screen_sensor = true;
    public WebView webView;
    TextView actiontitle;
    CenterLayout video_root;
    ImageView svgView;
    int deviceSize;
    GestureDetector gestureDetector ;
    View.OnTouchListener gestureListener;
    /**
     * Mirrors the 0..100 progress seek bar and is written on every progress change, including
     * programmatic ones. The Stopped handler reads it as the share of the book read.
     */
    int currentPageNum = 0;
    /**
     * Position of the page MyPagerAdapter built most recently.
     */
    int pageCheck = 0;
    /**
     * The translateEn and translateKr flags decide whether the English and translated lines get
     * wrap-content height or zero height, both in the list rows and in the overlay subtitles.
     */
    private boolean translateEn = true;
    private boolean translateKr = true;
    private SurfaceView mSurface;
    private SurfaceHolder holder;
    private LibVLC libvlc;
    private MediaPlayer mPlayer;
    private ExtendedViewPager mViewPager;
    private PagerAdapter pagerAdapter;
    private ListView mList;
    private SentenceAdapter adapter = null;
    /**
     * Filled from AShared by setSubtitle(). The adapter holds this same list object, and its count
     * leaves out the last entry. The entry before the last supplies the last page number used as
     * the page count throughout.
     */
    private ArrayList<Sentence> sentences = new ArrayList<Sentence>();

    private TextViewOutline subtitle_en;
    private TextViewOutline subtitle_kr;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * screenMode holds a VIDEO_MODE_* value and repeatMode a REPEAT_MODE_* value. repeatABCount
     * cycles 0, 1, 2 as the A-B button sets A, then B, then clears.
     */
    private int screenMode = VIDEO_MODE_ORIGIN;
    private int repeatMode = REPEAT_MODE_DEFAULT;
    private int repeatABCount = 0;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * True for 2 s after a page touch (and after view creation). onPageSelected seeks the player
     * to the page's first sentence only while it is true, so pager moves made by playback itself
     * do not seek.
     */
    private boolean paged = true;
    /**
     * Set by a long press that opens a sentence range, so that the next list tap chooses the other
     * end of the range instead of jumping.
     */
    private boolean repeat = false;
    /**
     * reStart and reEnd are 0-based sentence indexes. Rows reStart up to but not including reEnd
     * are marked, and playback jumps back to sentence reStart once it passes the start of sentence
     * reEnd.
     */
    private int reStart = -1; // 문장
    private int reEnd = -1;
    /**
     * Player times in ms for A-B repeat. setScrollPosition seeks back to reA once the time passes
     * reB.
     */
    private int reA = -1;
    private int reB = -1;
    private int mMaxVolume;
    private int mVolume;
    /**
     * Upper bound for playback rate. setSpeed and onGestureBegin clamp the rate to 0.9 .. 1.1.
     */
    private float mMaxSpeed = 1.1F;
    private float mSpeed;
    private float mVideoAspectRatio = -1f;
    /**
     * Kept equal to the current sentence's 0-based index + 2. Example: sentence index 3 gives 5.
     * That index + 2 is what findSentence returns during playback. setSentencePosition(n) sets n +
     * 1 because list position n (header at 0) is sentence n - 1. The adapter highlights adapter
     * position currPosition - 2.
     */
    private int currPosition = 1;
    /**
     * True while the list view is shown under a shrunk page area, false while the page view fills
     * the screen. mAutoScrollListener flips it.
     */
    private boolean mVideoView = false;
    /**
     * Whole-book repeat. On a Stopped event, a true value restarts playback from page 0 instead of
     * recording the reading and ending.
     */
    private boolean allRepeateCheck = false;
    private boolean screenNextBtn;
    private boolean mInstantSeeking = false;
    private ImageButton mPauseButton;
    private ImageButton mSpeedUp;
    private ImageButton mSpeedDown;
    public ImageButton mScreenToggle;
    private ImageButton mScreenRatio;
    private ImageButton mTranslation;
    private TextView mInfoView;
    private TextView mFileName;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private String mPause;
    RelativeLayout video_view_parent = null;
    /**
     * Set by the Stopped handler and cleared by createPlayer. onResume will not auto-play a
     * stopped player, and doPauseResume rebuilds the player before playing when this is true.
     */
    boolean isStoped = false;
    private boolean mDragging;
    private boolean mShowing;
    private long mDuration;
    private AudioManager mAM;
    private Context mContext;
    private ReadingFragment context;
    private float densitiy;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private CommonGestures mGestures;
    private Activity activity;
    /**
     * firtsTime is taken when the view is created. The Stopped handler stores lastTime minus
     * firtsTime as the wall-clock reading time in the periodTime field.
     */
    long totalTime, firtsTime, lastTime, periodTime;
    /**
     * Handler and runnable of the one-second ticker that writes the current time label.
     * releasePlayer and destoryPlayer remove it.
     */
    private Handler handlerSeekbar;
    private Runnable runnableSeekbar;
    private String cacheDirPath;
    private File webviewCacheDir;
    private String mFilePath;
    private RelativeLayout video_linearlayout;
    private RelativeLayout video_header;
    /**
     * Created in createPlayer and used as the target of VideoSizeChanged messages.
     */
    private Handler myHandler;
    private Media media01;
    private int drmPrev = 0;
    private int drmPercent = 100;
    private Typeface type;
    private RelativeLayout speedOnOff;
    ConstraintLayout speed_panel;
    private ImageView nextim;
    /**
     * Loop condition of the sync thread: the 100 ms ticks continue while this is true.
     */
    private boolean isPlaying = false;
    /**
     * Last player time in ms read by setScrollPosition. setupPopup seeks the new player to it.
     */
    private long currentPosition = 0;
    private SharedPreferences pref;
    private CCAlertOne ccAlertOne;
    String filePath = "";
    /**
     * Holds the "mm:ss" length label. The Stopped handler parses the same format back from
     * mEndTime and mCurrentTime, so both labels must keep that format.
     */
    String txtEndTime = "";
    /**
     * Empty until a save: "middle_page_proc" after a partial save, "last_page_proc" after the
     * finishing save. The finishing save is skipped once procType already holds the last value.
     */
    String procType = "";
    /**
     * Maps the 0..100 progress bar to LibVLC's 0..1 position. Example: dragging to 40 calls
     * setPosition(0.4).
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private long startTime;

        public void onStartTrackingTouch(SeekBar bar) {
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            Log.i("===progress", progress + "");
            // Recorded before the fromuser check so that progress set by setProgress also keeps
            // currentPageNum current for the Stopped handler.
            currentPageNum = progress;
            if (!fromuser) return;// We're not interested in programmatically
            // generated changes to
            // the progress bar's position.
            if (mPlayer.isPlaying()) {
                // While playing, a drag to 0 is ignored. While not playing, the seek applies only
                // when the position is below 1, that is, not at the end.
                if (progress != 0) {
                    mPlayer.setPosition(progress / 100f);

                }
            } else {
                if (mPlayer.getPosition() < 1) {
                    mPlayer.setPosition(progress / 100f);
                }

            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
        }
    };
    /**
     * Mutes the music stream when it is audible and remembers the level in the volume field, then
     * restores that remembered level on the next tap.
     */
    private View.OnClickListener mSoundToggleListener = new View.OnClickListener() {
        int volume;

        public void onClick(View v) {
            ImageButton btnZoomButton = (ImageButton) v;
            log.i("----소리버튼 리스너", "리스너래~~~~~~~~~~~");
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // The choice depends on the stream's actual volume, not on the button's icon, so a
            // volume changed elsewhere decides which branch runs.
            int currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentMusicVolume > 0) {
                volume = getVolume();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                btnZoomButton.setImageResource(R.drawable.auto_play_off);
            } else {
                btnZoomButton.setImageResource(R.drawable.auto_play_on);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
    };
    /**
     * Moves the pager one page back and seeks the player to the first sentence on that page. Page
     * 0 seeks to 0 instead of to a sentence time.
     */
    private View.OnClickListener mBackwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(AShared.getInstance().TAG, "mBackwardListener");
            Log.i("===현재페이지", mViewPager.getCurrentItem() + "=====");
            String title = AShared.getInstance().getPref().getString("title", "");


            // Pager items are 0-based and page_num is 1-based. Example: item 3 gives back = 2,
            // which is matched against page_num 3 below.
            int back = (mViewPager.getCurrentItem() - 1);
            Log.i("===이전페이지", back + "=====");
            Log.i("===현재페이지1", currentPageNum + "=====" + pageCheck);

            if (back != -1) {

                mViewPager.setCurrentItem(back);
                Log.i("===현재페이지2", mViewPager.getCurrentItem() + "=====" + back);
                for (int i = 0; i < sentences.size(); i++) {
                    // Takes the first sentence whose page is the target page, relying on sentences
                    // being in page order.
                    if (sentences.get(i).page_num == back + 1) {
                        if (back == 0) {
                            mPlayer.setTime(0);
                        } else {
                            mPlayer.setTime(sentences.get(i).sync);
                        }

                        mPlayer.setChapter((int) mPlayer.getTime());
                        setScrollPosition();
                        break;
                    } else if (sentences.get(i).page_num > back) {
                        Log.i("====싱크가없소", "싱크가 없는 놈이요 ㅠ");
                        break;
                    }
                }
            }

            // Redraws the rows so the highlight follows the currPosition set by setScrollPosition.
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Moves the pager one page forward and seeks to the first sentence on the new page.
     */
    private View.OnClickListener mForwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.i(AShared.getInstance().TAG, "mForwardListener");
            Log.i("===현재페이지", mViewPager.getCurrentItem() + "=====");
            String title = AShared.getInstance().getPref().getString("title", "");
            int forw = (mViewPager.getCurrentItem() + 1);
            Log.i("===다음페이지", forw + "=====");
            Log.i("===현재페이지1", "사이즈" + sentences.size() + "=====" + sentences.get(sentences.size() - 2).page_num);
            // The upper limit is the last page number, taken from the second-to-last sentence
            // entry.
            if (forw <= sentences.get(sentences.size() - 2).page_num) {
                mViewPager.setCurrentItem(forw);
                Log.i("===현재페이지2", mViewPager.getCurrentItem() + "=====" + forw);
                for (int i = 0; i < sentences.size(); i++) {
                    Log.i("====띠용?", sentences.get(i).page_num + ", " + forw);
                    // Unlike the backward scan there is no early stop: a page with no sentence
                    // leaves the player time unchanged.
                    if (sentences.get(i).page_num == forw + 1) {
                        mPlayer.setTime(sentences.get(i).sync);
                        mPlayer.setChapter((int) mPlayer.getTime());
                        setScrollPosition();
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();

        }
    };
    /**
     * Shows or hides the speed seek bar together with its panel, switching both on the bar's
     * current visibility.
     */
    private View.OnClickListener mSpeedListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(AShared.getInstance().TAG, "mSpeedListener");
            if (mSpeedSeekbar.getVisibility() == View.VISIBLE) {
                mSpeedSeekbar.setVisibility(View.INVISIBLE);
                speed_panel.setVisibility(View.INVISIBLE);
            } else {
                mSpeedSeekbar.setVisibility(View.VISIBLE);
                speed_panel.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Steps the rate by 0.1. setSpeed clamps the result, so pressing at 1.1 stays at 1.1.
     */
    private View.OnClickListener mSpeedUpListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i("Highlights", "mSpeedUpListener");
            show();
            setSpeed(getSpeed() + 0.1f);
        }
    };
    private View.OnClickListener mSpeedDownListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i("Highlights", "mSpeedDownListener");
            show();
            setSpeed(getSpeed() - 0.1f);
        }
    };
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };
    /**
     * Toggles single-sentence repeat on the current sentence.
     */
    private View.OnClickListener mRepeateListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            ImageButton btn = (ImageButton) arg0;
            // From DEFAULT (801) this gives SENTENCE (802). From SENTENCE or any higher mode it
            // overshoots and falls back to DEFAULT, so the button only switches between those two.
            repeatMode += 1;
            if (repeatMode > REPEAT_MODE_SENTENCE) {
                repeatMode = REPEAT_MODE_DEFAULT;
                btn.setImageResource(R.drawable.icn_r_repeat);
                msgToast(activity.getResources().getString(R.string.sentence_stop));
            } else {
                btn.setImageResource(R.drawable.icn_r_repeat);
                msgToast(activity.getResources().getString(R.string.sentence_start));
            }
            // Converts currPosition into the current sentence index and the next one. Example:
            // currPosition 5 gives reStart 3 and reEnd 4, so only sentence 3 loops.
            reStart = currPosition - 2;
            reEnd = currPosition - 1;

            adapter.notifyDataSetChanged();

        }
    };
    /**
     * Only flips the whole-book repeat flag and its icon. The flag takes effect when the Stopped
     * event arrives.
     */
    private View.OnClickListener allRepeateListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            ImageButton btn = (ImageButton) arg0;
            if (!allRepeateCheck) {
                allRepeateCheck = true;
                msgToast(activity.getResources().getString(R.string.sentence_all_start));
                btn.setImageResource(R.drawable.ic_replay_all_on);
            } else {
                allRepeateCheck = false;
                msgToast(activity.getResources().getString(R.string.sentence_all_stop));
                btn.setImageResource(R.drawable.ic_replay_all_off);
            }
        }
    };
    /**
     * Switches between the full-screen page view and the list view, and then rebuilds the pages
     * for the new size.
     */
    private View.OnClickListener mAutoScrollListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            ImageButton btn = (ImageButton) arg0;

            // Leaving list mode restores video_root to full screen size and hides the list.
            if (mVideoView) {
                ViewGroup.LayoutParams lp = video_root.getLayoutParams();

                mList.setVisibility(View.INVISIBLE);
                lp.width = ImageUtils.getScreenWidth(activity);

                lp.height = ImageUtils.getScreenHeight(activity);
                video_root.setLayoutParams(lp);
                video_view_parent.setVisibility(View.VISIBLE);

                mVideoView = false;

                mAutoScroll.setImageResource(R.drawable.text_on);
                subtitle_kr.setVisibility(View.VISIBLE);
            } else {


                ViewGroup.LayoutParams lp = video_root.getLayoutParams();
                mList.setVisibility(View.VISIBLE);
                // Entering list mode makes the page area as tall as the screen is wide and leaves
                // the rest of the screen to the list.
                lp.height = ImageUtils.getScreenWidth(activity);
                video_root.setLayoutParams(lp);
                video_view_parent.setVisibility(View.INVISIBLE);
                mVideoView = true;
                mAutoScroll.setImageResource(R.drawable.book_on);
                subtitle_kr.setVisibility(View.GONE);
            }


            // MyPagerAdapter answers POSITION_NONE, so this call rebuilds every page at the new
            // size.
            pagerAdapter.notifyDataSetChanged();
        }


    };
    /**
     * Cycles ORIGIN → STRETCH → ORIGIN and re-applies the layout for the current configuration.
     */
    private View.OnClickListener mScreenRatioListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i("Highlights", "mScreenToggleListener");
            screenMode++;
            if (screenMode > VIDEO_MODE_STRETCH) {
                screenMode = VIDEO_MODE_ORIGIN;
            }
            screenMode(getResources().getConfiguration());
        }
    };
    public CommonGestures.TouchListener mTouchListener =
            new CommonGestures.TouchListener() {
                public void onLeftSlide(float percent) {
                }

                // Sliding on the right side changes rate by a tenth of the slide fraction.
                // Example: percent 0.5 at speed 1.0 asks for 1.05, and setSpeed then clamps it.
                public void onRightSlide(float percent) {
                    Log.i("onRightSlide", "onRightSlide");
                    show();
                    float tmpSpeed = percent * 0.1f + mSpeed;
                    Log.i("onRightSlide", "onRightSlide~~~~~~~~~~~" + tmpSpeed);
                    setSpeed(tmpSpeed);
                }

                // Seeks by a tenth of the media length times the slide fraction, subtracted from
                // the current time and clamped to [0, length].
                public void onCenterSlide(float percent) {
                    Log.i("=====나ㅑ?", "나인듯 ㅠㅠㅠㅠㅠㅠㅠㅠ");
                    show();
                    long time = mPlayer.getLength();

                    // Example: length 200000 ms, time 50000 ms and percent 0.2 give delta 46000,
                    // and the progress bar is set to 23.
                    long delta = mPlayer.getTime() - (int) (percent * time * 0.1f);
                    if (delta < 0) delta = 0;
                    else if (delta > time) delta = time;
                    mPlayer.setTime(delta);
                    if (time > 0) mProgress.setProgress((int) (delta * 100 / time));
                }

                // A tap toggles the controller. show() schedules the usual 3 s fade.
                public void onSingleTap() {
                    Log.i("onSingleTap", "onSingleTap");
                    if (mShowing) {
                        hide();
                    } else if (!mShowing) {
                        show();
                    }
                }

                // A double tap reuses the screen-ratio button's listener through performClick.
                public void onDoubleTap() {
                    mScreenRatio.performClick();
                }

                public void onLongPress() {
                }

                // Clamps the stored volume and speed into range before slide handlers add to them.
                public void onGestureBegin(MotionEvent event) {
                    Log.i("onGestureBegin", "onGestureBegin");
                    if (mVolume < 0) mVolume = 0;
                    if (mSpeed < 0.9f) mSpeed = 0.9f;
                    else if (mSpeed > mMaxSpeed) mSpeed = mMaxSpeed;
                }

                public void onGestureEnd() {
                }
            };
    /**
     * A-B repeat: the first press marks A at the current time, the second marks B and enters AB
     * mode, and the third clears it.
     */
    private View.OnClickListener mABListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Turns the sentence-repeat icon off, and cancels any sentence or range repeat, so
            // that the two kinds of repeat are not active at once.
            if (mRepeate != null) {
                mRepeate.setImageResource(R.drawable.repeat_off);
                if (repeatMode < REPEAT_MODE_AB) {
                    mRepeate.setImageResource(R.drawable.repeat_off);
                    repeatMode = REPEAT_MODE_DEFAULT;
                }
            }
            // Counter cycles 0 → 1 → 2 → 0, and each value selects one of the cases below.
            repeatABCount++;
            if (repeatABCount > 2) repeatABCount = 0;
            ImageButton btn = (ImageButton) v;
            switch (repeatABCount) {
                case 0:
                    show();
                    repeatMode = REPEAT_MODE_DEFAULT;
                    btn.setImageResource(R.drawable.repeat);
                    msgToast(activity.getResources().getString(R.string.section_stop));
                    break;

                // A has no end yet, so the controller stays up for an hour until B is set.
                case 1:
                    show(DEFAULT_LONG_TIME_SHOW);
                    btn.setImageResource(R.drawable.repeat_a);
                    reA = (int) mPlayer.getTime();
                    msgToast(activity.getResources().getString(R.string.section_start));
                    break;

                // Once B is set, setScrollPosition seeks back to reA whenever the time passes reB.
                case 2:
                    show();
                    btn.setImageResource(R.drawable.repeat_ab);
                    reB = (int) mPlayer.getTime();
                    repeatMode = REPEAT_MODE_AB;
                    msgToast(activity.getResources().getString(R.string.section_end));
                    break;
            }
        }
    };

    /**
     * Returns one fragment object created when the class loads, shared by all callers of
     * getInstance.
     */
    public static ReadingFragment getInstance() {
        return instance;
    }

    private final static ReadingFragment instance = new ReadingFragment();

    public void setInstantSeeking(boolean seeking) {
        mInstantSeeking = seeking;
    }

    /**
     * Keeps the host activity when the context is one. onCreateView later replaces it with
     * ReadingActivity's static context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole viewer: it copies the sentences, wires gestures and the back button,
        // derives the media path, creates the list and pager, and ends with setupPopup, which
        // creates the player.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        pageCheck = 0;
        // The activity comes from ReadingActivity's static field and is then locked to portrait
        // orientation.
        activity = (Activity) ReadingActivity.mContext;

        Log.i("reading!!!!!! ===> ", activity + ", ");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        procType = "";
        video_linearlayout = (RelativeLayout) inflater.inflate(R.layout.fragment_reading_viewer, container, false);
        // Start of the wall-clock reading time used by the Stopped handler.
        firtsTime = System.currentTimeMillis();

        lastTime = 0L;
        periodTime = 0L;
        // The sentence list must be filled before the adapter, the pager count and the
        // controller-hide delay below read it.
        setSubtitle();


        mVideoView = false;

        gestureDetector = new GestureDetector(activity, new SwipeGestureDetector(activity));
        // Gesture detection
        gestureListener = new View.OnTouchListener() {
            // Installed on each page WebView. Every touch sets paged and posts a reset 2 s later,
            // so a swipe's onPageSelected seeks the audio to the new page.
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                paged = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        paged = false;
                    }
                }, 2000);
                return true;
            }
        };


        // Lets the first page selection after creation seek as well.
        paged = true;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                paged = false;
            }
        }, 2000);

        // Display options for imageLoader: placeholder and error images, memory caching and exact
        // stretched scaling.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.menu_side_logo_thumnail)
                .showImageForEmptyUri(R.drawable.menu_side_logo_thumnail).showImageOnFail(R.drawable.error)
                .cacheInMemory(true).delayBeforeLoading(0).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // The back button uploads the stored read record when the network check is non-zero and a
        // record exists, then finishes the activity. pref is read at click time, after it has been
        // assigned below.
        ReadingActivity.backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish activity
                log.i("backbtn", "backbtn~!~!~!");
                String book_readRecode = pref.getString("book_readRecode", "");
                int networkCheck = AShared.getInstance().getNetWorkCheck();
                if (networkCheck != 0 && !book_readRecode.equals(""))
                    new sendBookReadDataAsyncTask().execute(book_readRecode);
                ((ReadingActivity) getActivity()).finish();
            }
        });

        mContext = activity;
        deviceSize = DeviceUtils.getScreenWidth(mContext);
        // Preferences are stored per user, under the user id.
        pref = activity.getSharedPreferences(AShared.getInstance().userId, activity.MODE_PRIVATE);
        filePath = pref.getString("filePath", "");
        // Takes the last path segment including its slash. Example: "/a/b/book" gives "/book",
        // which is placed under cacheDir/ApplicationKey. A path with no "/" makes lastIndexOf
        // return -1, and substring then throws.
        int ch = filePath.lastIndexOf("/");
        String sub = filePath.substring(ch, filePath.length());
        File fileCacheItem = new File(activity.getCacheDir().getAbsolutePath() + "/" + AShared.getInstance().ApplicationKey + sub);
        AShared.getInstance().setFileDir(fileCacheItem.getAbsolutePath());
        // Media path: the file directory set above, joined with the file name plus AShared's
        // endMp3 suffix.
        mFilePath = new File(AShared.getInstance().getFileDir(), AShared.getInstance().getFileName() + AShared.getInstance().endMp3).getAbsolutePath();
        // Creates the WebView cache folder under the app cache if it is missing.
        cacheDirPath = mContext.getCacheDir().getAbsolutePath() + "/webviewCache";
        webviewCacheDir = new File(cacheDirPath);
        if (!webviewCacheDir.exists())
            webviewCacheDir.mkdirs();
        mSpeed = 1.00f; // 초기 속독 플레이어 스피드 설정
        translateKr = false;
        currentPosition = 0;
        autoScroll = true;
        currPosition = 1;
        repeatMode = REPEAT_MODE_DEFAULT;

        video_root = (CenterLayout) video_linearlayout.findViewById(R.id.video_root);
        video_view_parent = (RelativeLayout) video_linearlayout.findViewById(R.id.video_view_parent);
        // The surface is disabled and this fragment is registered as its callback, whose methods
        // do nothing.
        mSurface = (SurfaceView) video_linearlayout.findViewById(R.id.surface);
        holder = mSurface.getHolder();
        mSurface.setEnabled(false);
        holder.addCallback(this);

        svgView = (ImageView) video_linearlayout.findViewById(R.id.imgView);

        // Both subtitles get the same outline colour and the font size from AShared. The English
        // subtitle starts hidden.
        int subCol = activity.getResources().getColor(R.color.highlights_gray_title);
        mList = (ListView) video_linearlayout.findViewById(R.id.sentence_list);

        subtitle_en = (TextViewOutline) video_linearlayout.findViewById(R.id.video_subtitle_en);
        subtitle_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, AShared.getInstance().getSubtitleFontSize());
        subtitle_en.setStroke(true, 7f, subCol);

        subtitle_en.setVisibility(View.GONE);
        subtitle_kr = (TextViewOutline) video_linearlayout.findViewById(R.id.video_subtitle_kr);
        subtitle_kr.setTextSize(TypedValue.COMPLEX_UNIT_SP, AShared.getInstance().getSubtitleFontSize());
        subtitle_kr.setStroke(true, 7f, subCol);
        subtitle_kr.setVisibility(View.VISIBLE);


        LayoutInflater banneInflater = activity.getLayoutInflater();
        // The header is a separate layout added to the list as row 0. Because of it, list
        // positions are sentence index + 1 throughout.
        View viewPadding = banneInflater.inflate(R.layout.video_header_discription, null);
        video_header = (RelativeLayout) viewPadding.findViewById(R.id.video_header_discription);
        video_header.setMinimumHeight(TOP_HEIGHT);

        media_Controller = (RelativeLayout) video_linearlayout.findViewById(R.id.mediacontroller);

        try {
            // Hides the controller after a delay equal to the fifth sentence's sync_start, unless
            // list mode is on by then. With fewer than five sentences, get(4) throws and the
            // controller is not hidden here.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!mVideoView) {
                        media_Controller.setVisibility(View.INVISIBLE);
                    }
                }
            }, sentences.get(4).sync_start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAM = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        TextView title = (TextView) video_header.findViewById(R.id.video_title);
        TextView subTitle = (TextView) video_header.findViewById(R.id.video_subtitle);
        title.setText(pref.getString("title", ""));
        subTitle.setText(pref.getString("subject", ""));
        mList.addHeaderView(viewPadding);
        // The adapter gets the same sentences list, so a refill through setSubtitle() shows up
        // after notifyDataSetChanged.
        adapter = new SentenceAdapter(activity, R.layout.video_sentence, sentences);
        mList.setAdapter(adapter);
        mList.smoothScrollToPositionFromTop(0, 0, 0);
        bottom_TextView = (RelativeLayout) video_linearlayout.findViewById(R.id.bottom_text);
        bottom_TextView.setVisibility(View.GONE);
        nextim = (ImageView) video_linearlayout.findViewById(R.id.next_button02);
        nextim.setTag(R.drawable.ic_btn_next_off);
        // The next button starts fully faded out; setFillAfter keeps it at alpha 0 after the
        // animation.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setStartOffset(500);
        animation.setFillAfter(true);
        nextim.startAnimation(animation);

        nextim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Paging is enabled and one page is kept on each side of the current one.
        mViewPager = (ExtendedViewPager) video_linearlayout.findViewById(R.id.view_pager);
        pagerAdapter = new MyPagerAdapter(activity);
        mViewPager.setPagingEnabled(true);
        mViewPager.setOffscreenPageLimit(1);

        setUserVisibleHint(false);
        // Posted with zero delay so that the reset to the first page and first row runs after the
        // current setup finishes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mViewPager.setCurrentItem(0);
                mList.setSelection(0);

            }
        }, 0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Seeks only for page changes that follow a touch. Pager moves made by
            // setSubtitleString or setSentencePosition arrive while paged is false.
            public void onPageSelected(int num) {
                if (paged) {

                    // A manual page change cancels sentence, range and A-B repeat, because the new
                    // page lies outside the repeated part.
                    if (repeatMode == REPEAT_MODE_SENTENCE || repeatMode == REPEAT_MODE_SENTENCES || repeatMode == REPEAT_MODE_AB) {
                        repeatABCount = 0;
                        repeatMode = REPEAT_MODE_DEFAULT;
                        mRepeate.setImageResource(R.drawable.repeat_off);
                    }
                    // Finds the first sentence on the selected page. Example: page 2 matches
                    // page_num 3. i + 1 is that sentence's list position.
                    for (int i = 0; i < sentences.size(); i++) {
                        if ((sentences.get(i).page_num - 1) == num) {
                            setSentencePosition(i + 1);
                            if (translateEn) {
                                ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                subtitle_en.setLayoutParams(lp);
                                subtitle_en.setText(sentences.get(i).sent);

                            } else {
                                ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                                lp.height = 0;
                                subtitle_en.setLayoutParams(lp);
                            }

                            if (translateKr) {
                                ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                subtitle_kr.setLayoutParams(lp);
                                subtitle_kr.setText(sentences.get(i).sent_kr);

                            } else {
                                ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                                lp.height = 0;
                                subtitle_kr.setLayoutParams(lp);
                            }
                            break;
                        }
                    }
                } else {
                    if (mPlayer.isPlaying()) {
                    }
                }
            }
        });
        // Looks up the controller views early. setupPopup looks them up again before it creates
        // the player.
        try {
            initControllerView(media_Controller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The pager adapter is set after its listener and controller exist. setupPopup then
        // creates the player and starts the sync thread.
        mViewPager.setAdapter(pagerAdapter);
        setupPopup();


        return video_linearlayout;
    }

    /**
     * Shows the controller. The pause icon and the progress refresh are updated on every call. A
     * timeout of 0 leaves it up with no fade scheduled, and any other value replaces a pending
     * fade.
     */
    public void show(int timeout) {
        if (!mShowing) {
            Log.i("==linearlayout", video_linearlayout + "");
            Log.i("==media_Controller", media_Controller + "");

            media_Controller.setVisibility(View.VISIBLE);
            // Exact float comparison works because setSpeed clamps to exactly 1.1f and 0.9f. Any
            // other speed puts the bar in the middle.
            if (getSpeed() == 1.1f) {
                mSpeedSeekbar.setProgress(100);
            } else if (getSpeed() == 0.9f) {
                mSpeedSeekbar.setProgress(0);
            } else {
                mSpeedSeekbar.setProgress(50);
            }

            if (mPauseButton != null) mPauseButton.requestFocus();
            mShowing = true;
            if (mShownListener != null) mShownListener.onShown();
        }
        updatePausePlay();

        // Starts the SHOW_PROGRESS loop, which keeps rescheduling itself while the controller is
        // shown.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    /**
     * Stops the progress loop and hides the info text and the controller. The listener is told
     * only if the controller was showing.
     */
    public void hide() {
        if (mShowing) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
                mInfoView.setVisibility(View.INVISIBLE);
            } catch (IllegalArgumentException ex) {
            }
            media_Controller.setVisibility(View.INVISIBLE);
            mShowing = false;
            if (mHiddenListener != null) mHiddenListener.onHidden();
        }
    }

    /**
     * Sets video_root to full screen size and installs the list's tap and long-press handlers.
     */
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screenNextBtn = false;
        ViewGroup.LayoutParams lp = video_root.getLayoutParams();
        lp.width = ImageUtils.getScreenWidth(activity);
        lp.height = ImageUtils.getScreenHeight(activity);
        video_root.setLayoutParams(lp);

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (autoScroll) {
                        }
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // List taps: position counts the header as 0, so sentence index = position - 1.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.i("==videoFF", "=======onItemClick");
                // A tap is not a page touch, so pager moves caused by the jump do not seek again.
                paged = false;

                // Second tap after a long press closes the range.
                if (repeat) {
                    // Tapping the start row again leaves the range as it is. Tapping above it
                    // makes the tapped row the start, and the range then ends after the old start.
                    if ((position - 1) == reStart) {

                    } else if (reStart > (position - 1)) {
                        // Example: range [3, 4) and a tap at position 2 give reStart 1 and reEnd
                        // 4, so rows 1 to 3 are marked.
                        reEnd = reStart + 1;
                        reStart = position - 1;
                    } else {
                        // Tapping below the start makes the tapped row the last one. Example:
                        // reStart 3 and position 7 give reEnd 7, so rows 3 to 6 are marked.
                        reEnd = position;
                    }

                    adapter.notifyDataSetChanged();
                    repeat = false;
                } else {
                    // Default mode jumps playback to the tapped sentence, starting the sync thread
                    // first.
                    if (repeatMode == REPEAT_MODE_DEFAULT) {
                        Log.i("itemOnclick", "REPEAT_MODE_DEFAULT, " + mPlayer.isPlaying());
                        if (position > 0) {
                            isPlaying = true;
                            sync();
                            setSentencePosition(position);
                        }
                        // A player that is not playing is rebuilt, its controls are restarted, and
                        // then the jump is made.
                        if (!mPlayer.isPlaying()) {
                            createPlayer(mFilePath);
                            setupControls();
                            sync();
                            setSentencePosition(position);
                            mPauseButton.setImageResource(getResources().getIdentifier("stop_on", "drawable", mContext.getPackageName()));

                        }
                    } else if (repeatMode == REPEAT_MODE_SENTENCE) {
                        // In sentence repeat, the tap moves the single-sentence loop to the tapped
                        // sentence. The jump sets currPosition = position + 1, so the range
                        // becomes [position - 1, position).
                        setSentencePosition(position);
                        Log.i("itemOnclick", "REPEAT_MODE_SENTENCE");
                        reStart = currPosition - 2;
                        reEnd = currPosition - 1;

                        adapter.notifyDataSetChanged();
                    } else if (repeatMode == REPEAT_MODE_SENTENCES) {
                        Log.i("itemOnclick", "REPEAT_MODE_SENTENCES");
                        // Sentence index position - 1 lies in [reStart, reEnd) exactly when
                        // reStart < position <= reEnd. A tap outside the range ends range mode.
                        if (reStart < position && position <= reEnd) {
                            setSentencePosition(position);
                        } else {
                            setSentencePosition(position);
                            repeatMode = REPEAT_MODE_DEFAULT;
                            adapter.notifyDataSetChanged();
                        }
                    } else if (repeatMode == REPEAT_MODE_AB) { // AB 반복
                    }
                }
            }
        });

        // A long press on a sentence starts range repeat at that sentence. A long press on the
        // end-marker entry toggles single-sentence repeat instead.
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("==videoFF", "=======onItemLongClick");
                // The header row (position 0) is ignored.
                if (position > 0) {
                    isPlaying = true;
                    sync();
                    // Range starts as just this sentence, [position - 1, position). repeat = true
                    // makes the next tap set the other end.
                    if (!sentences.get(position - 1).isEnd) {
                        repeat = true;
                        currPosition = position + 1;
                        mPlayer.setTime(sentences.get(position - 1).sync);
                        setScrollPosition();
                        repeatMode = REPEAT_MODE_SENTENCES;
                        reStart = position - 1;
                        reEnd = position;
                        setListViewPosition(currPosition - 1);
                        adapter.notifyDataSetChanged();
                        // The range is started: the press is consumed, so no tap follows it, and
                        // the sentence-repeat toggle below does not undo it.
                        return true;
                    }

                    // The same toggle as mRepeateListener: DEFAULT becomes SENTENCE, and anything
                    // higher falls back to DEFAULT.
                    repeatMode++;
                    if (repeatMode > REPEAT_MODE_SENTENCE) {
                        repeatMode = REPEAT_MODE_DEFAULT;
                        mRepeate.setImageResource(R.drawable.icn_r_repeat);
                    } else {
                        mRepeate.setImageResource(R.drawable.icn_r_repeat);
                    }
                    reStart = currPosition - 2;
                    reEnd = currPosition - 1;

                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });

    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    /**
     * Writes the 0..100 progress from LibVLC's 0..1 position. Nothing is written while dragging or
     * when there is no player.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        // The 0..1 fraction cast to long is 0 before the end, so mHandler's next SHOW_PROGRESS
        // comes 1000 ms later.
        long position = (long) mPlayer.getPosition();
        long duration = mPlayer.getLength();

        if (mProgress != null) {
            if (duration > 0) {
                mProgress.setProgress((int) (mPlayer.getPosition() * 100f));
            }
        }
        mDuration = duration;

        return position;
    }

    /**
     * Starts the tick thread unless one is already alive, so repeated calls do not stack threads.
     */
    public void sync() {
        if (syncThread == null || !syncThread.isAlive()) {
            syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    drmPrev = drmPercent;
                    // Every 100 ms it posts message 1004 to `handler`, so the position and
                    // sentence updates run on the main thread.
                    while (isPlaying) {
                        try {
                            Thread.sleep(100);
                            Message message = Message.obtain();
                            message.what = 1004;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            syncThread.setPriority(Thread.NORM_PRIORITY + 5);
            syncThread.start();
        }

    }

    // 1-based index of the first sentence starting after the given time (or the end marker)
    private int findSentence(long sync) {
        // Skips sentences that have already started. Example: syncs 0, 4000, 9000 at time 5000
        // stop at index 2 and return 3, which is current index 1 + 2.
        for (Sentence s : sentences) {
            if (sync >= s.sync && !s.isEnd)
                continue;

            return sentences.indexOf(s) + 1;
        }

        // Reached only when every sentence has started and none is the end marker. Callers treat
        // -1 as "no change".
        return -1;
    }

    /**
     * newPosition is a findSentence value (current index + 2). The list scroll is skipped when
     * autoScroll is off.
     */
    private void setSubtitle(int newPosition) {
        if (autoScroll) setListViewPosition(newPosition - 1);

        setSubtitleString(newPosition);
    }

    /**
     * Copies the current row's texts into the overlay subtitles and moves the pager to that
     * sentence's page.
     */
    private void setSubtitleString(int newPosition) {
        int pos = newPosition - 1;// header position
        try {
            // newPosition - 1 equals the current index + 1, which is its list row because of the
            // header. Example: 3 gives row 2, sentence index 1.
            TextView newSentence = (TextView) getViewByPosition(pos, mList).findViewById(R.id.sentence);
            TextView newSentence_kr = (TextView) getViewByPosition(pos, mList).findViewById(R.id.sentence_kr);

            if (newSentence != null && newSentence_kr != null && mList.isSmoothScrollbarEnabled()) {
                // The pager move is made without animation. Any failure, including a missing row
                // view or a -1 position, is caught and logged below.
                mViewPager.setCurrentItem(sentences.get(newPosition - 2).page_num - 1, false);

                if (translateEn) {
                    ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    subtitle_en.setLayoutParams(lp);
                    subtitle_en.setText(newSentence.getText().toString());

                } else {
                    ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                    lp.height = 0;
                    subtitle_en.setLayoutParams(lp);
                }

                if (translateKr) {
                    ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    subtitle_kr.setLayoutParams(lp);
                    subtitle_kr.setText(newSentence_kr.getText().toString());

                } else {
                    ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                    lp.height = 0;
                    subtitle_kr.setLayoutParams(lp);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls list row newPosition toward the middle over 300 ms, using the height of the row at
     * newPosition - 1 as the estimate.
     */
    private void setListViewPosition(int newPosition) {
        // Position 0 gives -1, for which getViewByPosition returns null, and the list then scrolls
        // to the top.
        View curr = getViewByPosition(newPosition - 1, mList);
        if (curr != null) {
            TextView newSentence = (TextView) curr.findViewById(R.id.sentence);
            TextView newSentence_kr = (TextView) curr.findViewById(R.id.sentence_kr);

            if (newSentence != null && newSentence_kr != null) {

                // An unmeasured row falls back to the line heights of both texts plus 56 times
                // densitiy. Example: list height 1000 and row 200 give an offset of 400 from the
                // top.
                int top = curr.getHeight();
                if (top == 0) {
                    top = newSentence.getLineHeight() * newSentence.getLineCount() + newSentence_kr.getLineHeight() * newSentence_kr.getLineCount() + (int) (densitiy * 56);
                }
                // The scroll only happens while smooth scrolling is enabled on the list.
                if (mList.isSmoothScrollbarEnabled())
                    mList.smoothScrollToPositionFromTop(newPosition, (mList.getHeight() - top) / 2, 300);
            }
        } else {
            // No row at that position: the list goes back to the top instead.
            mList.smoothScrollToPositionFromTop(0, 0, 0);
        }
    }

    /**
     * Returns the on-screen child for a visible position, and otherwise a fresh view from the
     * adapter with no view to reuse. Negative positions and failures give null.
     */
    public View getViewByPosition(int pos, ListView mList1) {
        View v = null;
        if (pos > -1) {
            try {
                final int firstListItemPosition = mList1.getFirstVisiblePosition();
                final int lastListItemPosition = firstListItemPosition + mList1.getChildCount() - 1;

                // Example: first visible 5 with 4 children covers 5..8, so position 6 is child 1
                // and position 10 is built by the adapter.
                if (pos < firstListItemPosition || pos > lastListItemPosition) {
                    v = mList1.getAdapter().getView(pos, null, mList1);
                } else {
                    final int childIndex = pos - firstListItemPosition;
                    v = mList1.getChildAt(childIndex);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return v;
    }

    /**
     * Runs on every tick and after every seek. It maps the time to a sentence and enforces the
     * active repeat mode.
     */
    private void setScrollPosition() {
        currentPosition = (int) mPlayer.getTime();
        int newSentence = findSentence(currentPosition);

        switch (repeatMode) {
            // Normal playback updates the list, subtitles and highlight only when the sentence
            // actually changes.
            case REPEAT_MODE_DEFAULT:
                if (newSentence != -1 && newSentence != currPosition) {
                    setSubtitle(newSentence);
                    currPosition = newSentence;
                    adapter.notifyDataSetChanged();
                }
                break;

            // Loops one sentence. reEnd is the next sentence's index, so passing its start seeks
            // back to sentence reStart.
            case REPEAT_MODE_SENTENCE:
                if (newSentence != -1 && newSentence != currPosition) {
                    // Example: sentence 3 starts at 12000 and sentence 4 at 15000. With reStart 3
                    // and reEnd 4, a tick at 15100 seeks back to 12000. The recursive call then
                    // sees the earlier time.
                    if (currentPosition > sentences.get(reEnd).sync) {
                        mPlayer.setTime(sentences.get(reStart).sync);
                        setScrollPosition();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            // Range repeat always refreshes the subtitle and moves the highlight inside the range.
            // Passing the start of sentence reEnd seeks back to reStart.
            case REPEAT_MODE_SENTENCES:
                setSubtitle(newSentence);
                if (newSentence != -1 && newSentence != currPosition) {
                    if (currentPosition > sentences.get(reEnd).sync) {
                        mPlayer.setTime(sentences.get(reStart).sync);
                        setScrollPosition();
                    } else {
                        currPosition = newSentence;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            // A-B repeat works on raw times and not on sentence bounds. It seeks back to reA once
            // the time passes reB.
            case REPEAT_MODE_AB:

                if (currentPosition > reB) {
                    mPlayer.setTime(reA);
                    setScrollPosition();
                } else {
                    currPosition = newSentence;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Looks the controller views up by resource name via getIdentifier. Most results are
     * null-checked, but the speed bar, speed panel and speedOnOff are used directly, so a layout
     * without them throws; callers wrap this call in try/catch.
     */
    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("deprecation")
    private void initControllerView(View v) {
        // Swipe and tap gestures on the controller area go to mTouchListener.
        mGestures = new CommonGestures(v);
        mGestures.setTouchListener(mTouchListener, true);

        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Text view for messages from setInfoText, such as the volume text shown by setVolume.
        mInfoView = (TextView) v.findViewById(getResources().getIdentifier("video_info_text", "id", mContext.getPackageName()));

        mPauseButton = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_play_pause", "id", mContext.getPackageName()));
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mSpeedUp = (ImageButton) v.findViewById(getResources().getIdentifier("image_speed_up", "id", mContext.getPackageName()));
        if (mSpeedUp != null) {
            // The step buttons are hidden, so speed changes come from the speed bar, the speed
            // listeners and the right-side slide.
            mSpeedUp.setVisibility(View.INVISIBLE);
        }
        mSpeedDown = (ImageButton) v.findViewById(getResources().getIdentifier("image_speed_down", "id", mContext.getPackageName()));
        if (mSpeedDown != null) {
            mSpeedDown.setVisibility(View.INVISIBLE);
        }

        mSound = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_sound", "id", mContext.getPackageName()));
        mTranslation = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_translation", "id", mContext.getPackageName()));

        mRepeate = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_repeate", "id", mContext.getPackageName()));
        allRepeate = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_allrepeate", "id", mContext.getPackageName()));

        mScreenRatio = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_ratio", "id", mContext.getPackageName()));
        mAutoScroll = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_auto_scroll", "id", mContext.getPackageName()));
        if (mAutoScroll != null) {
            mAutoScroll.requestFocus();
        }

        mProgress = (SeekBar) v.findViewById(getResources().getIdentifier("mediacontroller_seekbar", "id", mContext.getPackageName()));
        // instanceof also rejects a null result, so a missing seek bar simply gets no listener.
        if (mProgress instanceof SeekBar) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }

        mEndTime = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_time_total", "id", mContext.getPackageName()));
        mCurrentTime = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_time_current", "id", mContext.getPackageName()));
        mSpeedView = (ImageButton) v.findViewById(getResources().getIdentifier("playbackspeed", "id", mContext.getPackageName()));

        mFileName = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_file_name", "id", mContext.getPackageName()));
        if (mFileName != null) mFileName.setText("");
        mSpeedSeekbar = (SeekBar) v.findViewById(getResources().getIdentifier("speed_seek", "id", mContext.getPackageName()));
        if (mSpeedSeekbar instanceof SeekBar) {
            mSpeedSeekbar.setOnSeekBarChangeListener(mSpeedSeekListner);
        }
        speed_panel = (ConstraintLayout) v.findViewById(getResources().getIdentifier("speed_seek_panel", "id", mContext.getPackageName()));
        mBackward = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_backward", "id", mContext.getPackageName()));
        mForward = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_forward", "id", mContext.getPackageName()));

        // The speed bar and its panel start hidden. speedOnOff toggles them together, as
        // mSpeedListener does, but without refreshing the list.
        mSpeedSeekbar.setVisibility(View.INVISIBLE);
        speed_panel.setVisibility(View.INVISIBLE);

        speedOnOff = (RelativeLayout) v.findViewById(getResources().getIdentifier("mediacontroller_speed_onoff", "id", mContext.getPackageName()));
        speedOnOff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mSpeedSeekbar.getVisibility() == View.VISIBLE) {
                    mSpeedSeekbar.setVisibility(View.INVISIBLE);
                    speed_panel.setVisibility(View.INVISIBLE);
                } else {
                    mSpeedSeekbar.setVisibility(View.VISIBLE);
                    speed_panel.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Jumps to list position newSentence, which is sentence newSentence - 1. The end marker is
     * skipped, and any failure (bad index or no player) is caught.
     */
    private void setSentencePosition(int newSentence) {
        try {
            // Example: list position 4 is sentence index 3, and currPosition becomes 5.
            if (!sentences.get(newSentence - 1).isEnd) {
                currPosition = newSentence + 1;
                // The list scroll is delayed 10 ms and reads currPosition when it runs, so a later
                // change in that window decides the row.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setListViewPosition(currPosition - 1);
                    }
                }, 10);

                // Moves the pager only when the sentence is on another page. The move has no
                // animation and paged is not set, so onPageSelected does not seek again.
                if (mViewPager.getCurrentItem() != sentences.get(newSentence - 1).page_num - 1) {
                    mViewPager.setCurrentItem(sentences.get(newSentence - 1).page_num - 1, false);
                }

                // Seeks to the sentence start and then runs setScrollPosition, so repeat rules and
                // subtitles are applied at once.
                mPlayer.setTime(sentences.get(newSentence - 1).sync);
                mPlayer.setChapter((int) mPlayer.getTime());
                setScrollPosition();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same steps as setSentencePosition, but the end-marker check uses entry newSentence - 1
     * while the page and time come from entry newSentence.
     */
    private void setSentenceBtnPosition(int newSentence) {
        try {
            if (!sentences.get(newSentence - 1).isEnd) {
                currPosition = newSentence + 1;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setListViewPosition(currPosition - 1);
                    }
                }, 10);

                if (mViewPager.getCurrentItem() != sentences.get(newSentence).page_num - 1) {

                    mViewPager.setCurrentItem(sentences.get(newSentence).page_num - 1, false);
                }

                mPlayer.setTime(sentences.get(newSentence).sync);
                mPlayer.setChapter((int) mPlayer.getTime());
                setScrollPosition();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the shared list in place from AShared. The adapter sees the new contents after
     * notifyDataSetChanged.
     */
    public void setSubtitle() {
        sentences.clear();

        for (Sentence s : AShared.getInstance().getSentList()) {
            sentences.add(s);
        }
    }

    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    /**
     * Stores currPosition (sentence index + 2) and not the time, keyed by the file name, with a
     * blocking commit.
     */
    public void saveCurrentPosition() {
        SharedPreferences.Editor editor = AShared.getInstance().getPref().edit();
        editor.putLong(AShared.getInstance().getFileName(), currPosition);
        editor.commit();
    }

    /**
     * Two seconds after resuming, it plays a paused player and restarts the time ticker that
     * onPause removed.
     */
    @Override
    public void onResume() {
        Log.i("===vi=onResume", "onResume======");
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Playback after view creation also starts here, because setupPopup creates and
                // seeks the player without calling play(). A player that reached its end is not
                // restarted.
                if (mPlayer != null && !mPlayer.isPlaying() && isStoped == false) {
                    mPlayer.play();
                    setupControls();
                    Log.i("===vi=onResume", "onResume====!isStoped==");
                }
            }
        }, 2000);
    }

    /**
     * Saves the position, then stops a player that is already paused and only pauses one that is
     * playing.
     */
    @Override
    public void onPause() {
        Log.i("===vi=onPause", "onPause======");
        super.onPause();
        saveCurrentPosition();
        if (mPlayer != null) {
            // Stopping goes through destoryPlayer, which raises the Stopped handling in MyHandler,
            // with its reading record and possible quiz prompt.
            if (!mPlayer.isPlaying()) {
                destoryPlayer();
                Log.i("===vi=onPause", "onPause====!mPlayer.isPlaying()==");
            } else {
                releasePlayer();
                Log.i("===vi=onPause", "onPause====mPlayer.isPlaying()==");
            }
        }
    }

    /**
     * On release, snaps the bar to one of three speeds.
     */
    private final SeekBar.OnSeekBarChangeListener mSpeedSeekListner = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            Log.i("== zzzzz == progress", bar + ", " + bar.getProgress());
            int progress = bar.getProgress();
            // Example: 25 gives 0.9, 50 gives 1.0 and 80 gives 1.1. Exactly 30 or 70 falls to the
            // final else and gives 1.0.
            if (progress > 30 && progress < 70) {
                bar.setProgress(50);
                setSpeed(1.0f);
            } else if (progress < 30) {
                bar.setProgress(0);
                setSpeed(0.9f);
            } else if (progress > 70) {
                bar.setProgress(100);
                setSpeed(1.1f);
            } else {
                bar.setProgress(50);
                setSpeed(1.0f);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

        }
    };

    /**
     * Turns off whole-book repeat before stopping, so the Stopped handler reads a false flag.
     */
    @Override
    public void onDestroy() {
        Log.i("===vi=onDestroy", "onDestroy======");
        super.onDestroy();
        // Clearing the flag first stops the resulting Stopped event from restarting the book.
        allRepeateCheck = false;


        destoryPlayer();
        // The stopped event that destoryPlayer raises still uses the player (it records the
        // reading), so the native objects are freed after it.
        new Handler().post(new Runnable() {
            public void run() {
                if (mPlayer == null) return;
                mPlayer.release();
                media01.release();
                libvlc.release();
                mPlayer = null;
            }
        });
        // Any quiz prompt or notice still showing is dismissed so that no dialog outlives the
        // fragment.
        try {
            if (CCAlertTwoNoTitle != null && CCAlertTwoNoTitle.isShowing()) {
                CCAlertTwoNoTitle.dismiss();
            }
            if (ccAlertOne != null && ccAlertOne.isShowing()) {
                ccAlertOne.dismiss();
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The webView field holds the page built most recently, so that WebView's cache and history
     * are cleared and it is destroyed.
     */
    @Override
    public void onDestroyView() {
        Log.i("===vi=onDestroyView", "onDestroyView======");
        super.onDestroyView();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Main-thread handler for the controller: fade-out and the self-repeating progress refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                // The refresh is rescheduled only while the controller is shown and the user is
                // not dragging. hide() removes any pending one.
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay is 1000 minus pos modulo 1000. setProgress returns 0 before
                        // the end, so this is 1000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));

                        updatePausePlay();
                    }
                    break;
            }
        }
    };
    /**
     * Receives the sync thread's ticks; message.what is not checked. Work is done only while
     * playing, and errors such as a released player are caught.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (mPlayer.isPlaying()) {
                    setProgress();
                    setScrollPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
    Thread syncThread = null;

    /**
     * Fits the video into the window while keeping its aspect ratio. The surface buffer gets the
     * video size and the view gets the fitted size.
     */
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Sizes of 0 or 1 pixel area and a missing surface leave the layout unchanged.
        if (mVideoWidth * mVideoHeight <= 1) return;
        if (holder == null || mSurface == null) return;

        int w = activity.getWindow().getDecorView().getWidth();
        int h = activity.getWindow().getDecorView().getHeight();
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The window width and height are swapped when they disagree with the reported
        // orientation, for example during a rotation.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        // Example: a 1080x1920 portrait window and 1280x720 video give ratio 1.78 > 0.56, so the
        // height becomes 1080 / 1.78 ≈ 607 and the view is 1080x607.
        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;
        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        // force surface buffer size
        holder.setFixedSize(mVideoWidth, mVideoHeight);

        // set display size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Forwards a size change to myHandler as a VideoSizeChanged message carrying width and height.
     * Only width and height are used.
     */
    public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        Message.obtain(myHandler, VideoSizeChanged, width, height).sendToTarget();
    }

    /**
     * Builds a fresh LibVLC instance, Media and MediaPlayer for the path, after pausing and
     * freeing the previous set.
     */
    private void createPlayer(String media) {
        // A new player counts as not finished, for onResume and doPauseResume.
        isStoped = false;
        myHandler = new MyHandler(context);
        // The previous player is paused, its tickers are removed and its native objects are freed
        // before a new LibVLC instance replaces it.
        releasePlayer();
        if (mPlayer != null) {
            mPlayer.release();
            media01.release();
            libvlc.release();
        }
        try {
            // fails on a null path before anything is created
            media.length();

            libvlc = new LibVLC(mContext);
            media01 = new Media(libvlc, media);
            // Create a new media mPlayer instance
            mPlayer = new MediaPlayer(media01);
            // Player events go to a separate MyHandler, whose onEvent works on the fragment's
            // fields directly.
            mPlayer.setEventListener(new MyHandler(context));
            // The MediaList is built and not kept, so it is freed at once.
            new MediaList(libvlc).release();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the error is shown as a toast, and mPlayer keeps whatever it referred to
            // before.
            Toast.makeText(activity, R.string.viewer_video_error_player, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Order matters here: controller views first, then listeners once layout is done, then player
     * and controls, and finally the sync thread and the initial seek.
     */
    private void setupPopup() {
        try {
            initControllerView(media_Controller);
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // setMediaControlListener only registers a one-shot layout listener. setMediaController
        // runs later, after the views have sizes.
        try {
            try {
                setMediaControlListener();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Creates the player and starts the time ticker.
            createPlayer(mFilePath);
            setupControls();

            try {
                mPauseButton.setImageResource(getResources().getIdentifier("stop_on", "drawable", mContext.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Marks the controller as shown and hides it after 1 s. isPlaying must be true before
            // sync() or the thread exits at once.
            isPlaying = true;
            mShowing = true;
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 1000);

            sync();

            mList.setFocusable(true);
            // onCreateView sets currentPosition to 0 just before calling this, so on that path the
            // list goes to the top.
            mPlayer.setTime(currentPosition);

            // Resuming inside the book aims the list at the sentence in progress. Example:
            // findSentence gives 7 (index 5), so list row 6 is centred and currPosition becomes 7.
            if (currentPosition > 0 && adapter.sentences.get(adapter.sentences.size() - 1).sync > currentPosition) {
                try {
                    int sentence = findSentence(currentPosition);
                    setListViewPosition(sentence - 1);
                    currPosition = sentence;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mList.smoothScrollToPositionFromTop(0, 0, 0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the stored rate to the player, fills the end-time label after 2 s and starts a
     * one-second current-time ticker.
     */
    private void setupControls() {
        mPlayer.setRate(mSpeed);
        // Example for the label: a length of 754000 ms gives minutes 12 and seconds 34, shown as
        // "12:34".
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mPlayer != null) {
                    Log.i("시간 세팅 완료", "시간 세팅 완료");
                    int minutes = 0;
                    int msec = (int) mPlayer.getLength();
                    int sec = (msec / 1000) % 60;
                    minutes = msec / (1000 * 60);
                    txtEndTime = String.format("%02d:%02d", minutes, sec);
                    mEndTime.setText(txtEndTime);
                }
            }
        }, 2000);

        mProgress.setMax(100);
        handlerSeekbar = new Handler();
        // The ticker reschedules itself through the handlerSeekbar and runnableSeekbar fields,
        // which the release paths use to remove it.
        runnableSeekbar = new Runnable() {
            @Override
            public void run() {
                String time = "";
                if (mPlayer != null) {
                    long currentTime = mPlayer.getTime();
                    int minutes = (int) (currentTime / (1000 * 60));
                    int sec = (int) ((currentTime / 1000) % 60);
                    time = String.format("%02d:%02d", minutes, sec);


                    mCurrentTime.setText(time);
                }
                handlerSeekbar.postDelayed(runnableSeekbar, 1000);
            }
        };
        runnableSeekbar.run();
    }

    /**
     * Wires every controller button to its listener and sets the icons and the speed bar from the
     * current state.
     */
    public void setMediaController() {
        Log.i(AShared.getInstance().ApplicationKey, "setMediaController");
        Log.i(AShared.getInstance().ApplicationKey, "Menu Not Showing");
        Log.i(AShared.getInstance().ApplicationKey, "mWindow Not Null");

        setScreenRatioClickListener(mScreenRatioListener);
        setAutoScrollClickListener(mAutoScrollListener);
        setRepeateClickListener(mRepeateListener);
        setAllRepeateClickListener(allRepeateListener);
        setSoundClickListener(mSoundToggleListener);
        setBackwardClickListener(mBackwardListener);
        setForwardClickListener(mForwardListener);
        setSpeedClickListener(mSpeedListener);
        AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mScreenToggle != null) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                screenNextBtn = true;
            } else {
                screenNextBtn = false;
            }
        }
        // The sound icon follows the actual music stream volume and not any stored flag.
        if (mSound != null) {
            log.i("-----소리아이콘-----", " 왜들어옴????? ");
            if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                mSound.setImageResource(R.drawable.auto_play_on);
            } else {
                mSound.setImageResource(R.drawable.auto_play_off);
            }
        }

        if (mRepeate != null) {
            if (repeatMode == REPEAT_MODE_DEFAULT) {
                mRepeate.setImageResource(R.drawable.icn_r_repeat);
            } else {
                mRepeate.setImageResource(R.drawable.icn_r_repeat);
            }
        }

        // Uses the same three-way snap as show().
        if (mSpeedView != null) {
            Log.i("~~~~스피드버튼~~~", getSpeed() + "?????");
            if (getSpeed() == 1.1f) {
                mSpeedSeekbar.setProgress(100);
            } else if (getSpeed() == 0.9f) {
                mSpeedSeekbar.setProgress(0);
            } else {
                mSpeedSeekbar.setProgress(50);
            }
        }
    }

    /**
     * Fades the next button in and moves the pager to the item after the last page number, without
     * animation.
     */
    private void onNextImageButton(){

        nextim.setImageResource(R.drawable.ic_btn_next_on);
        nextim.setTag(R.drawable.ic_btn_next_on);
        nextim.setVisibility(View.VISIBLE);
        nextim.setFocusable(false);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        nextim.startAnimation(animation);
        // The last page number comes from the second-to-last sentence entry, as in the pager
        // counts.
        mViewPager.setCurrentItem(AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num + 1, false);


    }
    /**
     * Hides the next button and fades it out, and records the off drawable in its tag.
     */
    private void onNextImageButtonOff(){
        nextim.setImageResource(R.drawable.ic_btn_next_off);
        nextim.setTag(R.drawable.ic_btn_next_off);
        nextim.setVisibility(View.GONE);
        nextim.setFocusable(false);
        AlphaAnimation animation = new AlphaAnimation( 1.0f,0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        nextim.startAnimation(animation);
    }

    /**
     * Static so that other screens can close the quiz prompt. Errors from a dialog in a bad state
     * are swallowed.
     */
    public static void quizPopupOff() {
        try {
            log.i("퀴즈닫기", "퀴즈닫기");
            if (CCAlertTwoNoTitle != null && CCAlertTwoNoTitle.isShowing()) {
                CCAlertTwoNoTitle.dismiss();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Play/pause. Resuming at the end, or after a stop, rebuilds the player first.
     */
    private void doPauseResume() {
        // The sentence is found from the current player's time before any rebuild, so the stopped
        // branch can return to it.
        long seekTime = mPlayer.getTime();
        int sentNum = findSentence(seekTime);

        // Pausing keeps the controller up for an hour and hides the next button.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();

            show(DEFAULT_LONG_TIME_SHOW);
            nextim.setVisibility(View.GONE);

        } else {
            //끝까지갓을때 처리

            if (mPlayer.getTime() >= (mPlayer.getLength() - 3000)) {
                // Within 3 s of the end counts as finished. Example: at 118000 of 120000 ms it
                // restarts from page 0.
                createPlayer(mFilePath);
                mPlayer.play();
                mViewPager.setCurrentItem(0, false);

                sync();

                setupControls();
                onNextImageButtonOff();


            } else {
                // A paused player just resumes. A stopped one is rebuilt and played.
                if (!isStoped) {
                    mPlayer.play();
                } else {
                    createPlayer(mFilePath);
                    mPlayer.play();
                    setupControls();

                    sync();
                    // findSentence gives index + 2, and setSentencePosition expects list position
                    // index + 1. Example: 6 becomes 5, which is sentence 4 again.
                    sentNum = sentNum - 1;

                    setSentencePosition(sentNum);
                    onNextImageButtonOff();
                }
            }
            show(DEFAULT_TIME_OUT);
        }
        updatePausePlay();
    }

    /**
     * Shows the stop icon while playing and the play icon otherwise. Failures such as a missing
     * player are ignored.
     */
    private void updatePausePlay() {
        if (mPauseButton == null) return;
        try {

            if (mPlayer.isPlaying()) {
                mPauseButton.setImageResource(getResources().getIdentifier("stop_on", "drawable", mContext.getPackageName()));
            } else {
                mPauseButton.setImageResource(getResources().getIdentifier("play_on", "drawable", mContext.getPackageName()));
            }
        } catch (Exception e) {
        }
    }

    public int getVolume() {
        return mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Clamps the level to [0, max] and shows the controller.
     */
    private void setVolume(int newVolume) {
        // The info text shows the requested value before clamping. Example: 20 with a max of 15
        // shows "20 / 15" and sets 15.
        setInfoText(String.format("Volume\n%d / %d", newVolume, mMaxVolume));
        if (newVolume > mMaxVolume)
            newVolume = mMaxVolume;
        else if (newVolume < 0)
            newVolume = 0;

        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        show();
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * Clamps the rate to [0.9, mMaxSpeed], applies it to the player, snaps the speed bar and shows
     * the controller.
     */
    public void setSpeed(float s) {
        if (s > mMaxSpeed)
            s = mMaxSpeed;
        else if (s < 0.9f)
            s = 0.9f;

        mSpeed = s;
        Log.i("=====ㅁㅁ", mSpeed + "====setSpeed");
        mPlayer.setRate(mSpeed);
        // Rates strictly between 0.95 and 1.05 show 50, lower rates show 0 and higher rates show
        // 100. Exact boundary values fall to the else branch, which shows 50.
        if (mSpeed > 0.95 && mSpeed < 1.05) {
            mSpeedSeekbar.setProgress(50);
        } else if (mSpeed < 0.95) {
            mSpeedSeekbar.setProgress(0);
        } else if (mSpeed > 1.05) {
            mSpeedSeekbar.setProgress(100);
        } else {
            mSpeedSeekbar.setProgress(50);
        }
        show();

    }

    /**
     * Short toast placed near the bottom, 300 px up.
     */
    private void msgToast(String msg) {
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        toast.show();
    }

    /**
     * These setters attach a listener only when the button was found in the controller layout.
     */
    public void setScreenRatioClickListener(View.OnClickListener l) {
        if (mScreenRatio != null) {
            mScreenRatio.setOnClickListener(l);
        }
    }

    public void setRepeateClickListener(View.OnClickListener l) {
        if (mRepeate != null) {
            mRepeate.setOnClickListener(l);
        }
    }

    public void setAllRepeateClickListener(View.OnClickListener l) {
        if (allRepeate != null) {
            allRepeate.setOnClickListener(l);
        }
    }

    public void setSpeedUpClickListener(View.OnClickListener l) {
        if (mSpeedUp != null) {
            mSpeedUp.setOnClickListener(l);
        }
    }

    public void setSpeedDownClickListener(View.OnClickListener l) {
        if (mSpeedDown != null) {
            mSpeedDown.setOnClickListener(l);
        }
    }

    public void setTranslateClickListener(View.OnClickListener l) {
        if (mTranslation != null) {
            mTranslation.setOnClickListener(l);
        }
    }

    /**
     * Status bar height from the platform dimension resource, or 0 when the resource is missing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean isTablet(Context con) {
        // Both large and xlarge screens count as tablets.
        boolean xlarge = ((con.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((con.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large) ? true : false;
    }

    /**
     * Portrait width-to-height ratio used by screenMode(). The landscape branches declare a local
     * rootRatio that hides this field.
     */
    private float rootRatio = 1.25f;

    public void setAutoScrollClickListener(View.OnClickListener l) {
        if (mAutoScroll != null) {
            mAutoScroll.setOnClickListener(l);
        }

    }

    public void setSoundClickListener(View.OnClickListener l) {
        if (mSound != null)
            mSound.setOnClickListener(l);
    }

    public void setBackwardClickListener(View.OnClickListener l) {
        if (mBackward != null) {
            mBackward.setOnClickListener(l);
        }

    }

    public void setForwardClickListener(View.OnClickListener l) {

        if (mForward != null) {
            mForward.setOnClickListener(l);
        }

    }

    public void setSpeedClickListener(View.OnClickListener l) {
        if (mSpeedView != null) {
            mSpeedView.setOnClickListener(l);
        }
    }

    /**
     * Sizes video_root for the orientation and the ORIGIN/STRETCH mode, and sets the action bar,
     * bottom text and subtitles to match.
     */
    private void screenMode(Configuration orientation) {
        // With screen_sensor off, the landscape-style sizing is used whatever the orientation.
        if (screen_sensor) {
            if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("Highlights", "ORIENTATION_LANDSCAPE");
                activity.getActionBar().hide();
                ViewGroup.LayoutParams lp = video_root.getLayoutParams();

                bottom_TextView.setVisibility(View.VISIBLE);

                // ORIGIN fits the video aspect into the screen. STRETCH fills the screen.
                switch (screenMode) {
                    case VIDEO_MODE_ORIGIN:
                        lp.width = ImageUtils.getScreenWidth(activity);
                        if (isTablet(activity)) {
                            lp.height = ImageUtils.getScreenHeight(activity);
                        } else {
                            // On phones the status bar height is taken off, and on tablets the
                            // full height is used.
                            lp.height = ImageUtils.getScreenHeight(activity) - getStatusBarHeight();
                        }
                        // Example: 1920x1020 gives a ratio of 1.88. A 1.78 video is narrower, so
                        // the width becomes 1020 × 1.78 ≈ 1813.
                        float rootRatio = (float) lp.width / (float) lp.height;
                        Log.i(AShared.getInstance().ApplicationKey, "ORIENTATION_LANDSCAPE | ROOT RATIO : " + rootRatio + ", ORIGIN RATIO : " + mVideoAspectRatio);
                        if (mVideoAspectRatio > rootRatio) {
                            lp.width = lp.width;
                            lp.height = (int) ((float) lp.width / mVideoAspectRatio);
                        } else {
                            lp.height = lp.height;
                            lp.width = (int) ((float) lp.height * mVideoAspectRatio);
                        }
                        video_root.setLayoutParams(lp);
                        break;

                    case VIDEO_MODE_STRETCH:
                        lp.width = ImageUtils.getScreenWidth(activity);
                        lp.height = ImageUtils.getScreenHeight(activity) - getStatusBarHeight();

                        lp.width = lp.width;
                        lp.height = lp.height;
                        video_root.setLayoutParams(lp);
                        break;
                }
                subtitle_en.setVisibility(View.VISIBLE);
                subtitle_kr.setVisibility(View.VISIBLE);
            } else if (orientation.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait uses a square based on the screen width, plus 300 px of height in
                // ORIGIN mode, and hides both subtitles.
                Log.i("Highlights", "ORIENTATION_PORTRAIT");
                activity.getActionBar().show();
                bottom_TextView.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = video_root.getLayoutParams();
                switch (screenMode) {
                    case VIDEO_MODE_ORIGIN:
                        lp.width = ImageUtils.getScreenWidth(activity);
                        lp.height = ImageUtils.getScreenWidth(activity);
                        Log.i(AShared.getInstance().ApplicationKey, "ORIENTATION_PORTRAIT | ROOT RATIO : " + rootRatio + ", ORIGIN RATIO : " + mVideoAspectRatio);
                        // Example: width 1080 and video ratio 1.78 > 1.25 give a height of 1080 /
                        // 1.78 + 300 ≈ 907.
                        if (mVideoAspectRatio > rootRatio) {
                            lp.width = lp.width;
                            lp.height = (int) ((float) lp.width / mVideoAspectRatio) + 300;
                        } else {
                            lp.height = lp.height + 300;
                            lp.width = (int) ((float) lp.height * mVideoAspectRatio);
                        }

                        video_root.setLayoutParams(lp);
                        break;

                    case VIDEO_MODE_STRETCH:
                        lp.width = ImageUtils.getScreenWidth(activity);
                        // STRETCH in portrait uses the fixed 1.25 ratio. Example: width 1000 gives
                        // height 800.
                        lp.height = (int) (ImageUtils.getScreenWidth(activity) / rootRatio);
                        lp.width = lp.width;
                        lp.height = lp.height;
                        video_root.setLayoutParams(lp);
                        break;
                }
                subtitle_en.setVisibility(View.INVISIBLE);
                subtitle_kr.setVisibility(View.INVISIBLE);
            }
        } else {
            activity.getActionBar().hide();
            ViewGroup.LayoutParams lp = video_root.getLayoutParams();
            switch (screenMode) {
                case VIDEO_MODE_ORIGIN:
                    lp.width = ImageUtils.getScreenWidth(activity);
                    if (isTablet(activity)) {
                        lp.height = ImageUtils.getScreenHeight(activity);
                    } else {
                        lp.height = ImageUtils.getScreenHeight(activity) - getStatusBarHeight();
                    }
                    float rootRatio = (float) lp.width / (float) lp.height;
                    Log.i(AShared.getInstance().ApplicationKey, "ORIENTATION_LANDSCAPE | ROOT RATIO : " + rootRatio + ", ORIGIN RATIO : " + mVideoAspectRatio);
                    if (mVideoAspectRatio > rootRatio) {
                        lp.width = lp.width;
                        lp.height = (int) ((float) lp.width / mVideoAspectRatio);
                    } else {
                        lp.height = lp.height;
                        lp.width = (int) ((float) lp.height * mVideoAspectRatio);
                    }
                    video_root.setLayoutParams(lp);
                    break;

                case VIDEO_MODE_STRETCH:
                    lp.width = ImageUtils.getScreenWidth(activity);
                    lp.height = ImageUtils.getScreenHeight(activity) - getStatusBarHeight();

                    lp.width = lp.width;
                    lp.height = lp.height;
                    video_root.setLayoutParams(lp);
                    break;
            }
            subtitle_en.setVisibility(View.VISIBLE);
            subtitle_kr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses the player but keeps its native objects. It also removes the time ticker and what-0
     * messages on myHandler. myHandler must already exist.
     */
    public void releasePlayer() {
        if (handlerSeekbar != null && runnableSeekbar != null) {
            handlerSeekbar.removeCallbacks(runnableSeekbar);
        }
        // createPlayer assigns myHandler before calling this, so that path has a handler to clear.
        myHandler.removeMessages(0);
        if (mPlayer == null) return;
        mPlayer.pause();
        mPause = "release";
        mVideoWidth = 0;
        mVideoHeight = 0;
        Log.i("=====releasePlayer", "releasePlayer=====");
    }

    /**
     * Stops the player, drops the holder reference, clears whole-book repeat and dismisses
     * dialogs. The native objects are freed elsewhere.
     */
    public void destoryPlayer() {
        if (handlerSeekbar != null && runnableSeekbar != null) {
            handlerSeekbar.removeCallbacks(runnableSeekbar);
        }
        if (myHandler != null) {
            myHandler.removeMessages(0);
        }
        if (mPlayer == null) return;
        // Stopping raises LibVLC's Stopped event, which MyHandler.onEvent handles.
        mPlayer.stop();
        holder = null;
        mPause = "destroy";
        mVideoWidth = 0;
        mVideoHeight = 0;
        allRepeateCheck = false;
        Log.i("=====destoryPlayer", "destoryPlayer=====");
        try {
            if (CCAlertTwoNoTitle != null && CCAlertTwoNoTitle.isShowing()) {
                CCAlertTwoNoTitle.dismiss();
            }
            if (ccAlertOne != null && ccAlertOne.isShowing()) {
                ccAlertOne.dismiss();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Shows a message in the info view with the controller held up. After 1 s the message is
     * hidden and the controller reverts to the 3 s fade.
     */
    public void setInfoText(String text) {
        mInfoView.setText(text);
        mInfoView.setVisibility(View.VISIBLE);
        show(360000);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mInfoView.getVisibility() == View.VISIBLE) {
                    mInfoView.setVisibility(View.INVISIBLE);
                    mPauseButton.setVisibility(View.VISIBLE);
                    show();
                }
            }
        }, 1000);
    }

    public void eventHardwareAccelerationError() {
        Log.e("AccelerationError", "Error with hardware acceleration");
        releasePlayer();
        Toast.makeText(activity, "Error with hardware acceleration", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns 0 for an empty size. Otherwise it applies the pixel format when non-zero, fixes the
     * buffer size and returns 1.
     */
    public int configureSurface(Surface surface, int width, int height, int hal) {
        Log.d("configureSurface", "configureSurface: width = " + width + ", height = " + height);
        if (width * height == 0) return 0;
        if (hal != 0) holder.setFormat(hal);
        holder.setFixedSize(width, height);
        return 1;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * The layout listener removes itself on the first pass, so setMediaController runs once, after
     * video_root has been laid out.
     */
    public void setMediaControlListener() {
        video_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                video_root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setMediaController();
            }
        });
    }

    public void hideMediaController() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Rows for the sentence list. Positions here are sentence indexes, because the ListView adds
     * the header row in front of them.
     */
    private class SentenceAdapter extends ArrayAdapter<Sentence> {
        private ArrayList<Sentence> sentences;
        private LayoutInflater mInflater;

        public SentenceAdapter(Context context, int resource, ArrayList<Sentence> sentences) {
            super(context, resource, sentences);
            this.sentences = sentences;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The last entry is left out. Example: 20 entries give 19 rows, and an empty list
            // gives 0.
            if (sentences != null && sentences.size() - 1 >= 0) {
                return sentences.size() - 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Sentence sentence = sentences.get(position);
            // An end-marker entry gets no view, so null is returned.
            if (sentence.isEnd) return null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.video_sentence, parent, false);
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.sentence_layout);
                layout.setTag(position);
            }

            if (sentence != null) {
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.sentence_layout);
                TextView sentenceView = (TextView) convertView.findViewById(R.id.sentence);
                TextView sentenceView_kr = (TextView) convertView.findViewById(R.id.sentence_kr);
                ImageButton markButton = (ImageButton) convertView.findViewById(R.id.sentence_mark);

                if (layout != null) layout.setTag(position);

                if (sentenceView != null) {
                    // currPosition - 2 is the current sentence index. That row gets the highlight
                    // colour and the others a plain one.
                    if (position == currPosition - 2) {
                        if (translateEn) {
                            ViewGroup.LayoutParams lp = sentenceView.getLayoutParams();
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            sentenceView.setLayoutParams(lp);
                            sentenceView.setVisibility(View.VISIBLE);
                            sentenceView.setText(sentence.sent);
                            sentenceView_kr.setText(sentence.sent_kr);
                            sentenceView.setTextColor(-14382414);
                        } else {
                            sentenceView.setText("");
                            ViewGroup.LayoutParams lp = sentenceView.getLayoutParams();
                            lp.height = 0;
                            sentenceView.setLayoutParams(lp);
                            sentenceView.setVisibility(View.INVISIBLE);
                        }

                        // Drawing the current row also pushes its texts into the overlay
                        // subtitles, so any redraw refreshes them.
                        if (translateEn) {
                            ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            subtitle_en.setLayoutParams(lp);
                            subtitle_en.setText(sentenceView.getText().toString());
                        } else {
                            ViewGroup.LayoutParams lp = subtitle_en.getLayoutParams();
                            lp.height = 0;
                            subtitle_en.setLayoutParams(lp);
                        }

                        if (translateKr) {
                            ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            subtitle_kr.setLayoutParams(lp);
                            subtitle_kr.setText(sentenceView_kr.getText().toString());
                        } else {
                            ViewGroup.LayoutParams lp = subtitle_kr.getLayoutParams();
                            lp.height = 0;
                            subtitle_kr.setLayoutParams(lp);
                        }
                    } else if (translateEn) {
                        // Non-current rows show the English line in the plain colour when English
                        // is on; otherwise it is collapsed to zero height.
                        ViewGroup.LayoutParams lp = sentenceView.getLayoutParams();
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        sentenceView.setLayoutParams(lp);
                        sentenceView.setVisibility(View.VISIBLE);
                        sentenceView.setText(sentence.sent);
                        sentenceView_kr.setText(sentence.sent_kr);
                        sentenceView.setTextColor(-8355195);
                        if (position == sentences.size()) {
                            sentenceView.setTextColor(-14382414);
                        }
                    } else {
                        sentenceView.setText("");
                        sentenceView_kr.setText("");
                        ViewGroup.LayoutParams lp = sentenceView.getLayoutParams();
                        lp.height = 0;
                        sentenceView.setLayoutParams(lp);
                        sentenceView.setVisibility(View.INVISIBLE);
                    }
                }

                // The translated line is shown only when it has text and translation is on. The
                // current row gets its own colour.
                if (sentence.sent_kr != null && !sentence.sent_kr.equals("") && sentenceView_kr != null && translateKr) {
                    ViewGroup.LayoutParams lp = sentenceView_kr.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    sentenceView_kr.setLayoutParams(lp);
                    sentenceView_kr.setVisibility(View.VISIBLE);
                    sentenceView_kr.setText(sentence.sent_kr);
                    if (position == currPosition - 2) {
                        sentenceView_kr.setTextColor(-14475488);
                    } else {
                        sentenceView_kr.setTextColor(-8355195);
                    }
                } else {
                    ViewGroup.LayoutParams lp = sentenceView_kr.getLayoutParams();
                    lp.height = 0;
                    sentenceView_kr.setLayoutParams(lp);
                    sentenceView_kr.setVisibility(View.INVISIBLE);
                }

                if (markButton != null) {
                    markButton.setFocusable(false);
                    // Range marks appear in any repeat mode from SENTENCE upward. Example: reStart
                    // 3 and reEnd 6 mark rows 3, 4 and 5.
                    if (repeatMode >= REPEAT_MODE_SENTENCE) {
                        if (reStart <= position && position < reEnd) {
                            markButton.setVisibility(View.VISIBLE);
                        } else {
                            markButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        markButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Image-based page adapter. Each page is a TouchImageView whose remote image is loaded by
     * imageLoader, numbered position + 1 under the book title.
     */
    private class TouchImageAdapter extends PagerAdapter {
        private String title = AShared.getInstance().getPref().getString("title", "");

        @Override
        public int getCount() {
            int count = 0;
            try {
                // The count is the last page number taken from the second-to-last entry. A failure
                // shows a toast and gives 0 pages.
                count = AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // The returned position is parsed from HighlightsUtils.project_page. A non-numeric
            // value throws NumberFormatException.
            return Integer.parseInt(HighlightsUtils.project_page);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Log.i("======여기로오니?", "" + position);
            TouchImageView img = new TouchImageView(container.getContext());
            imageLoader.displayImage(String.format("http://content.example/library/%s/img/%s%d.jpg",
                    title, title, position + 1), img, options);
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The page adapter the fragment uses. Each page is a WebView showing that page's SVG from the
     * book's cache folder.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private String title = AShared.getInstance().getPref().getString("title", "");
        private Context mContext;
        private LayoutInflater mInflater;

        public MyPagerAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Page count is the last page number, read from the second-to-last sentence entry.
            return AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the page being built and creates a new WebView for it, which replaces the
            // fragment's webView field.
            pageCheck = position;
            RelativeLayout layout = new RelativeLayout(mContext);
            RelativeLayout innerLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            innerLayout.setLayoutParams(params);
            layout.setBackgroundColor(Color.WHITE);
            layout.setLayoutParams(centerParams);
            webView = new WebView(mContext);
            View view = new View(mContext);
            // Builds the file URL from the book title and page number position + 1. JavaScript is
            // enabled before loading.
            String svgUrl = new File(String.format("file:///data/data/com.quavevik.highlightslibraryglobal/cache/Highlights/%s/%dsvg.svg",
                    title, position + 1)).toString();
            Log.i("svgUrl", svgUrl);
            Log.i("pageCheck", pageCheck + ", " + position + ", " + currentPageNum);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(svgUrl);
            webView.setLayoutParams(centerParams);
            view.setLayoutParams(params);
            layout.addView(webView);
            // Page touches set paged through gestureListener, so swipes seek the audio to the new
            // page.
            webView.setOnTouchListener(gestureListener);
            ((ViewPager) container).addView(layout, 0);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which the
         * view-mode switch relies on.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Serves as the handler for surface-size messages and as LibVLC's event listener, which turns
     * the end of playback into a restart or a reading record.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler implements MediaPlayer.EventListener {
        /**
         * Only handleMessage goes through this weak reference. onEvent uses the outer fragment
         * directly.
         */
        private WeakReference<ReadingFragment> mOwner;

        public MyHandler(ReadingFragment owner) {
            mOwner = new WeakReference<ReadingFragment>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ReadingFragment player = mOwner.get();
            Log.i("msg", msg.toString());
            // Only VideoSizeChanged is handled; arg1 and arg2 carry the width and height for
            // setSize.
            if (msg.what == VideoSizeChanged) {
                player.setSize(msg.arg1, msg.arg2);
                return;
            }

        }

        @Override
        public void onEvent(MediaPlayer.Event event) {

            // Only Stopped events are handled. All other event types fall through the switch
            // without action.
            switch (event.type) {
                case MediaPlayer.Event.Stopped:
                    Log.i("===vivi책다읽었따", "=====");
                    try {
                        // Without whole-book repeat, the player is marked stopped and paused, and
                        // the icon switches to play.
                        if (allRepeateCheck == false) {
                            Log.i("===vivi책다읽었따", "!allRepeateCheck=====" + allRepeateCheck);

                            isStoped = true;
                            mPlayer.pause();
                            updatePausePlay();


                        } else {
                            // With whole-book repeat, it goes to page 0 and rebuilds the player at
                            // the stored rate, then plays it from position 0.
                            mViewPager.setCurrentItem(0);
                            mPlayer.pause();
                            createPlayer(mFilePath);

                            mPlayer.setRate(mSpeed);
                            setupControls();
                            mPlayer.setPosition(0f);
                            mPlayer.play();

                            mPauseButton.setImageResource(getResources().getIdentifier("stop_on", "drawable", mContext.getPackageName()));
                        }


                        // Unless the book is marked "free", the reading is recorded and a quiz may
                        // be offered.
                        if (!pref.getString("free", "").equals("free")) {
                            Log.i("===free아님", "=====");
                            float lastRatio;
                            // currentPageNum mirrors the 0..100 seek bar. A value of 0 counts as
                            // nothing read (ratio 0), and for example 85 gives 0.85.
                            if (currentPageNum == 0) {
                                lastRatio = 0;
                            } else {
                                lastRatio = (float) currentPageNum / (float) 100.;
                            }
                            // Page reached = seek bar value × last page / 100. Example: 50 with 12
                            // pages gives 6.
                            int page = (int) ((float) currentPageNum * AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num / (float) 100.);

                            lastTime = System.currentTimeMillis();
                            // The field gets the wall-clock reading time in ms. The local
                            // periodTime below holds the player's current time in seconds.
                            ReadingFragment.this.periodTime = lastTime - firtsTime;
                            String strTotalTime = (String) mEndTime.getText();
                            // Parses the "mm:ss" labels. Example: "12:34" gives 754 seconds. A
                            // label in another form throws, and the catch below skips the rest.
                            int totalTime = Integer.parseInt(strTotalTime.split(":")[0]) * 60 + Integer.parseInt(strTotalTime.split(":")[1]);

                            String strPeriodTime = (String) mCurrentTime.getText();
                            int periodTime = Integer.parseInt(strPeriodTime.split(":")[0]) * 60 + Integer.parseInt(strPeriodTime.split(":")[1]);

                            Log.i("--periodTime--3", totalTime + ", " + periodTime);

                            String path = ReadingActivity.mContext.getCacheDir().getAbsolutePath() + "/" + "Highlights" + "/" + AShared.getInstance().getPref().getString("title", "");
                            String jsonData = "";
                            jsonData = AShared.getInstance().getPref().getString("quiz" + "_" + HighlightsUtils.project_sn, "");
                            File folder = new File(path + "/quiz");

                            log.i("---퀴즈가 있는가?", folder.isDirectory() + ", " + !jsonData.equals(""));
                            Boolean quizYn = false;
                            // A quiz is offered only when the book's quiz folder exists and a
                            // stored quiz JSON is present.
                            quizYn = folder.isDirectory() && !jsonData.equals("") ? true : false;

                            // When the network check reports 0, a partial reading is not recorded.
                            if (AShared.getInstance().getNetWorkCheck() == 0) {
                                // Example: a seek bar at 92 gives 0.92, which counts as finished.
                                // Below 0.9 nothing is sent on this branch.
                                if (lastRatio < 0.9f) {

                                } else {
                                    // The finishing save is sent once. Its time becomes the full
                                    // length when that is known, and procType blocks later
                                    // repeats.
                                    if (!procType.equals("last_page_proc")) {
                                        if (totalTime != 0) {
                                            periodTime = totalTime;
                                        }
                                        // Arguments: current page, last page, record type,
                                        // project, recommendation code, seconds and a mode string.
                                        new ReadSaveAsyncTask(activity).execute("" + (mViewPager.getCurrentItem() + 1), "" + AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num, "last_page_proc", HighlightsUtils.project_sn, HighlightsUtils.TrecommendCd, "" + periodTime, "quiz_save");

                                    }
                                    procType = "last_page_proc";

                                    // The prompt appears only when the player time is not 0.
                                    if (mPlayer.getTime() != 0) {
                                        if (quizYn) {


                                            // "Now" closes the prompt, opens QuizActivity and
                                            // rewinds to the start 500 ms later. The other button
                                            // rewinds at once.
                                            CCAlertTwoNoTitle = new CCAlertTwoNoTitle(activity, activity.getResources().getString(R.string.quiz_now), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Log.i("---퀴즈나우우", "나우나우~~~");
                                                    CCAlertTwoNoTitle.dismiss();
                                                    // The rewind resets the pager, time label, player
                                                    // time, stored positions and seek bar, and then
                                                    // redraws the rows.
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            mViewPager.setCurrentItem(0);
                                                            mCurrentTime.setText("00:00");
                                                            mPlayer.setPosition(0f);
                                                            mPlayer.setTime(0);
                                                            mPlayer.setChapter(0);
                                                            currentPosition = 0;

                                                            currentPageNum = 0;
                                                            mProgress.setProgress(0);
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    }, 500);
                                                    Intent myJsonIntent = new Intent(activity, QuizActivity.class);
                                                    activity.startActivity(myJsonIntent);
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mViewPager.setCurrentItem(0);
                                                    mCurrentTime.setText("00:00");
                                                    mPlayer.setPosition(0f);
                                                    mPlayer.setTime(0);
                                                    mPlayer.setChapter(0);
                                                    currentPosition = 0;

                                                    currentPageNum = 0;
                                                    mProgress.setProgress(0);
                                                    adapter.notifyDataSetChanged();
                                                    CCAlertTwoNoTitle.dismiss();
                                                }
                                            });
                                            CCAlertTwoNoTitle.show();

                                        } else {
                                            ccAlertOne = new CCAlertOne(activity, getResources().getString(R.string.quiz_not_exist), new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    ccAlertOne.dismiss();
                                                }
                                            });
                                            ccAlertOne.show();
                                        }

                                    }

                                }
                            } else {
                                // With any other network value, a partial reading is recorded as a
                                // middle-page save unless the book was already finished.
                                if (lastRatio < 0.9f) {
                                    log.i("---스틸스틸리딩리딩", "-------zizizizizizizi");
                                    // Because of this check, a middle save is not sent after a
                                    // finishing save has been made in this session.
                                    if (!procType.equals("last_page_proc")) {
                                        procType = "middle_page_proc";
                                        new ReadSaveAsyncTask(activity).execute("" + page, "" + AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num, "middle_page_proc", HighlightsUtils.project_sn, HighlightsUtils.TrecommendCd, "" + periodTime, "quiz_no_online");

                                        Log.i("=====middle_page_proc", AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num + ", " + (mViewPager.getCurrentItem() + 1) + ", " + AShared.getInstance().getSentList().size() + ", " + (AShared.getInstance().getSentList().size() - 2) + ", ");
                                    }
                                } else {
                                    if (!procType.equals("last_page_proc")) {
                                        if (totalTime != 0) {
                                            periodTime = totalTime;
                                        }
                                        new ReadSaveAsyncTask(activity).execute("" + (mViewPager.getCurrentItem() + 1), "" + AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num, "last_page_proc", HighlightsUtils.project_sn, HighlightsUtils.TrecommendCd, "" + periodTime, "quiz_save");

                                    }


                                    // After the finishing save, this branch shows the quiz prompt
                                    // or the no-quiz notice whatever the player time.
                                    if (quizYn) {
                                        CCAlertTwoNoTitle = new CCAlertTwoNoTitle(activity, activity.getResources().getString(R.string.quiz_now), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Log.i("---퀴즈나우우", "나우나우~~~");
                                                CCAlertTwoNoTitle.dismiss();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        mViewPager.setCurrentItem(0);
                                                        mCurrentTime.setText("00:00");
                                                        mPlayer.setPosition(0f);
                                                        mPlayer.setTime(0);
                                                        mPlayer.setChapter(0);
                                                        currentPosition = 0;
                                                        currentPageNum = 0;
                                                        mProgress.setProgress(0);

                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }, 500);
                                                Intent myJsonIntent = new Intent(activity, QuizActivity.class);
                                                activity.startActivity(myJsonIntent);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mViewPager.setCurrentItem(0);
                                                mCurrentTime.setText("00:00");
                                                mPlayer.setPosition(0f);
                                                mPlayer.setTime(0);
                                                mPlayer.setChapter(0);
                                                currentPosition = 0;
                                                currentPageNum = 0;
                                                mProgress.setProgress(0);
                                                adapter.notifyDataSetChanged();
                                                CCAlertTwoNoTitle.dismiss();


                                            }
                                        });
                                        CCAlertTwoNoTitle.show();

                                    } else {
                                        ccAlertOne = new CCAlertOne(activity, getResources().getString(R.string.quiz_not_exist), new View.OnClickListener() {
                                            public void onClick(View v) {
                                                ccAlertOne.dismiss();
                                            }
                                        });
                                        ccAlertOne.show();
                                    }
                                    // Later Stopped events skip the finishing save but still show
                                    // the prompt.
                                    procType = "last_page_proc";

                                    Log.i("=====last_page_proc", "" + AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Failures anywhere in the handling are only logged, so the player stays
                        // in whatever state it had reached.
                        e.printStackTrace();
                    }

            }
        }

    }

    /**
     * Called by hide() when the controller goes from shown to hidden.
     */
    public interface OnHiddenListener {
        void onHidden();
    }

    /**
     * Called by show() when the controller goes from hidden to shown.
     */
    public interface OnShownListener {
        void onShown();
    }

}
