package com.quavevik.highlightslibraryglobal.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ReadingActivity;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.component.VideoSaveAsyncTask;
import com.quavevik.highlightslibraryglobal.util.DeviceUtils;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CenterLayout;
import com.quavevik.highlightslibraryglobal.widget.CommonGestures;
import com.quavevik.highlightslibraryglobal.widget.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.lang.ref.WeakReference;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.libvlc.MediaPlayer;

/**
 * Implements SurfaceHolder.Callback only to log surface events; LibVLC draws into mSurface through
 * the vout that createPlayer attaches, not through these callbacks.
 */
public class VideoFragment extends Fragment implements SurfaceHolder.Callback {

    public static final String TAG = "LibVLCAndroidSample/VideoActivity";
    public static final String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity.location";

    /**
     * Static, so every instance of this class shares it; each onCreateView overwrites it with the
     * newly inflated SurfaceView, and setSize, createPlayer and screenMode resize whatever it
     * holds at that moment.
     */
    public static SurfaceView mSurface;
    private SurfaceHolder holder;

    /**
     * Replaced by each createPlayer call. setSurfaceLayout posts VideoSizeChanged to it, and
     * MyHandler forwards those to setSize. releasePlayer calls removeMessages on it without a null
     * check, so createPlayer assigns it before calling releasePlayer.
     */
    private Handler myHandler;

    private LibVLC libvlc;
    /**
     * Assigned by createPlayer and set back to null by the task that onDestroy posts; setProgress,
     * the time runnables, onResume and that task check it for null before use.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Set by setSize from the reported video size and reset to 0 by releasePlayer and
     * destoryPlayer.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private PagerAdapter pagerAdapter;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built when the class loads and handed out by getInstance.
     */
    private static final VideoFragment instance = new VideoFragment();

    private static final int REPEAT_MODE_DEFAULT = 801;     //전체반복
    private static final int REPEAT_MODE_SENTENCE = 802;    //문장반복
    private static final int REPEAT_MODE_SENTENCES = 803;   //문단반복
    private static final int REPEAT_MODE_AB = 804;          //A-B반복
    private static final int REPEAT_MODE_ALLSENTENCE = 805; //전체반복

    /**
     * When true, a Stopped event rebuilds the player and plays from the start instead of leaving
     * it stopped; onDestroy and destoryPlayer set it back to false.
     */
    private boolean allRepeateCheck = false;
    /**
     * Message codes for mHandler: FADE_OUT calls hide, and SHOW_PROGRESS refreshes the seek bar
     * and reschedules itself.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Message code that setSurfaceLayout sends to myHandler and that MyHandler.handleMessage turns
     * into a setSize call.
     */
    private static final int VideoSizeChanged = -1;
    /**
     * Timeout passed to show when the user pauses: 3,600,000 ms is one hour before FADE_OUT fires.
     */
    private static final int DEFAULT_LONG_TIME_SHOW = 3600000;
    /**
     * Timeout used by show() with no argument and after resuming playback, so FADE_OUT fires 3 s
     * later.
     */
    private static final int DEFAULT_TIME_OUT = 3000;
    private static final int TOP_HEIGHT = 260;

    /**
     * The two values screenMode alternates between when the ratio button is pressed.
     */
    private static final int VIDEO_MODE_ORIGIN = 701;
    private static final int VIDEO_MODE_STRETCH = 702;

    public static VideoFragment getInstance() {
        return instance;
    }

    public SeekBar mProgress;

    public ImageButton mFirstTime;
    public ImageButton mForward;
    public ImageButton mBackward;
    private ImageButton mPauseButton;
    private ImageButton mScreenRatio;

    public ImageButton mScreenToggle;

    public TouchImageView image;

    /**
     * firtsTime is stamped in onCreateView; on each Stopped event lastTime is stamped and
     * periodTime becomes the milliseconds between the two.
     */
    long firtsTime; // 타임
    long lastTime; // 타임
    long periodTime; // 타임
    long totalTime;

    private TextView mFileName;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private String mPause;

    /**
     * True while the controller counts as shown. show makes media_Controller visible only on the
     * step from false to true; hide clears the flag without touching visibility. SHOW_PROGRESS
     * reposts itself only while this is true.
     */
    private boolean mShowing;
    /**
     * Read by setProgress and the SHOW_PROGRESS case; while true, setProgress returns 0 without
     * touching the seek bar and the SHOW_PROGRESS loop does not repost.
     */
    private boolean mDragging;
    /**
     * Length in milliseconds last read by setProgress.
     */
    private long mDuration;
    /**
     * Path built in onCreateView from the stored index key and passed to every createPlayer call,
     * including the rebuilds after a stop or near the end.
     */
    private String mFilePath;
    private CommonGestures mGestures;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    private int screenMode = VIDEO_MODE_ORIGIN;
    private int repeatMode = REPEAT_MODE_DEFAULT;
    private int repeatABCount = 0;
    public boolean autoScroll = true;
    /**
     * True during the first 2 s after the view is created and after a touch on the video area; the
     * posted runnables set it back to false.
     */
    private boolean paged = true;


    private boolean repeat = false;
    private int reStart = -1;
    private int reEnd = -1;
    private int reA = -1;
    private int reB = -1;

    private float mMaxSpeed = 1.1f;
    private float mVideoAspectRatio = -1;

    private Activity activity;

    private File webviewCacheDir;
    private String cacheDirPath;
    private final static String APP_CACAHE_DIRNAME = "/webcache";

    GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

    /**
     * Starts at 1 in onCreateView; saveCurrentPosition stores this field, not the player's time.
     */
    private int currPosition = 1;
    private boolean mVideoView = false;

    private int mMaxVolume;
    private Context mContext;
    private AudioManager mAM;
    private int mVolume;
    private boolean mInstantSeeking = false;
    private float mSpeed;
    private float densitiy;
    int deviceSize;
    private Typeface type;

    private RelativeLayout video_linearlayout;
    private RelativeLayout video_header;
    public RelativeLayout media_Controller;
    CenterLayout video_root;

    /**
     * Passed as the owner to each MyHandler that createPlayer builds.
     */
    private VideoFragment context;
    private boolean screenNextBtn;

    /**
     * The player's video output; createPlayer attaches it to mSurface, screenMode resizes its
     * window, and the cleanup in onDestroy detaches it.
     */
    public IVLCVout vout;
    /**
     * End time formatted as "mm:ss" by setupControls one second after playback starts.
     */
    String txtEndTime = "";
    /**
     * Last progress state sent on a Stopped event, "complete" or "in_progress". Once it is
     * "complete" a later finish does not send "complete" again; onCreateView resets it to an empty
     * string.
     */
    String procType = "";

    public boolean screen_sensor = true;
    private float rootRatio = 1.25f;

    private SharedPreferences pref;
    private int drmPrev = 0;
    private int drmPercent = 100;
    /**
     * Loop condition of the sync thread. setupPopup sets it true before calling sync and only
     * onDestroy sets it false, so it does not follow pauses.
     */
    private boolean isPlaying = false;
    /**
     * Zero after onCreateView; setupPopup seeks the new player to it.
     */
    private long currentPosition = 0;
    String filePath = "";
    RelativeLayout video_view_parent = null;

    /**
     * Set true once a Stopped event has sent its progress report and cleared by createPlayer.
     * While true, onResume does not restart playback, doPauseResume rebuilds the player instead of
     * calling play, and later Stopped events skip the report.
     */
    boolean isStoped = false;
    /**
     * Follows every seek bar change, including the ones setProgress makes, so it holds the latest
     * percent from 0 to 100.
     */
    int currentPageNum = 0;

    /**
     * Writes the player time into mCurrentTime once a second. The Stopped handler parses that text
     * as "mm:ss", so the label is also what the watched-progress report is based on.
     */
    private Runnable runnableSeekbar;
    private Handler handlerSeekbar;

    private Media media01;


    /**
     * Keeps the host activity when it is attached; onCreateView then replaces it with
     * ReadingActivity.activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // From here on activity is the static ReadingActivity.activity, and the screen is locked
        // to portrait each time the view is created.
        activity = ReadingActivity.activity;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        procType = "";

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        video_linearlayout = (RelativeLayout) inflater.inflate(R.layout.fragment_video_viewer, container, false);

        // 시간 체크
        firtsTime = System.currentTimeMillis();
        lastTime = 0;
        periodTime = 0;

        mVideoView = false;

        // SwipeGestureDetectorVideo receives the touch events that gestureListener forwards from
        // the video area.
        gestureDetector = new GestureDetector(activity, new SwipeGestureDetectorVideo(activity));
        // Consumes every touch so the detector sees whole gestures. Each touch posts its own reset
        // of paged, so an earlier touch's reset can clear it less than 2 s after a later touch.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                paged = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paged = false;
                    }
                }, 2000);

                return true;
            }
        };

        paged = true;

        RelativeLayout videoViewParent = (RelativeLayout) video_linearlayout.findViewById(R.id
                .video_view_parent);

        videoViewParent.setOnTouchListener(gestureListener);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                paged = false;
            }
        }, 2000);

        // Image options: the loading and empty-URI cases show the same thumbnail, failures show
        // the error drawable, and images are cached in memory and stretched to the exact target
        // size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.menu_side_logo_thumnail)
                .showImageForEmptyUri(R.drawable.menu_side_logo_thumnail)
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(true)
                .delayBeforeLoading(0)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        mContext = activity;

        deviceSize = DeviceUtils.getScreenWidth(mContext);

        // The preferences file is named by the current user's id, so each user keeps their own
        // video path and index key.
        pref = activity.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);

        filePath = pref.getString("video_filePath", "");

        // filePath must contain a slash: with none, and with the empty default, lastIndexOf gives
        // -1 and substring throws. name keeps the slash, so "/dir/clip.mp4" gives "/clip.mp4"; it
        // is only logged.
        int idxSlash = filePath.lastIndexOf("/");
        String name = filePath.substring(idxSlash, filePath.length());
        Log.i("======!!!aaaa", name + ", " + name.replace(" ", "_"));

        String filePathCctipub  = HighlightsUtils.video_sn;
        String indexKey = pref.getString("video_indexKey", "");
        // The index key is used both as the folder and as the file name, so a key of "abc" gives
        // the path ending in "Highlights/abc/abc".
        mFilePath = new File("data/data/com.quavevik.highlightslibraryglobal/cache/Highlights/" + indexKey + "/" + indexKey).toString();
        Log.i("======!!!!asdf", mFilePath);

        // Reset on each view creation, so a recreated view starts at normal speed from the
        // beginning with the default repeat mode.
        mSpeed = 1.0f;
        currentPosition = 0;
        autoScroll = true;
        currPosition = 1;
        repeatMode = REPEAT_MODE_DEFAULT;

        video_view_parent = (RelativeLayout) video_linearlayout.findViewById(R.id.video_view_parent);

        mSurface = (SurfaceView) video_linearlayout.findViewById(R.id.surface);

        holder = mSurface.getHolder();
        // Registers this fragment for the surface callbacks, which only log.
        holder.addCallback(this);

        // backbtn lives on ReadingActivity; clicking it finishes the activity, which leads to
        // onPause and onDestroy here, where the player is stopped and freed.
        ReadingActivity.backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.i("backbtn", "backbtn~!~!~!");
                ((ReadingActivity) getActivity()).finish();
            }
        });

        int bgColor = activity.getResources().getColor(R.color.highlights_gray_title);

        media_Controller = (RelativeLayout) video_linearlayout.findViewById(R.id.mediacontroller);

        try {
            // hide the controller after 5 seconds unless the video view is active
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mVideoView) {
                        media_Controller.setVisibility(View.INVISIBLE);
                    }
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be set before setupPopup, because initControllerView reads the maximum music volume
        // from it.
        mAM = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // The exception is caught so that the inflated view is returned even when setting up the
        // player fails.
        try {
            setupPopup();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return video_linearlayout;
    }


    /**
     * Resolves each control by its resource name at run time through getIdentifier in this app's
     * package. mEndTime first shows HighlightsUtils.totalVideoTime; setupControls overwrites it a
     * second after playback starts.
     */
    private void initControllerView(View contentView) {
        mGestures = new CommonGestures(contentView);

        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mPauseButton = (ImageButton) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_play_pause", "id", mContext.getPackageName()));
        if (mPauseButton != null) {
            // Gives the play/pause button focus, so key navigation starts on it.
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mFirstTime = (ImageButton) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_first_video", "id", mContext.getPackageName()));

        mScreenRatio = (ImageButton) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_ratio", "id", mContext.getPackageName()));

        mProgress = (SeekBar) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_seekbar", "id", mContext.getPackageName()));

        // instanceof is also false for null, so the listener is set only when the seek bar was
        // found.
        if (mProgress instanceof SeekBar) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }

        mEndTime = (TextView) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_time_total", "id", mContext.getPackageName()));
        mEndTime.setText(HighlightsUtils.totalVideoTime);
        mCurrentTime = (TextView) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_time_current", "id", mContext.getPackageName()));
        mFileName = (TextView) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_file_name", "id", mContext.getPackageName()));

        if (mFileName != null) mFileName.setText("");
        mBackward = (ImageButton) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_backward_video", "id", mContext.getPackageName()));

        mForward = (ImageButton) contentView.findViewById(mContext.getResources().getIdentifier("mediacontroller_forward_video", "id", mContext.getPackageName()));

    }

    /**
     * The order matters: the controller views and listeners must exist before setupControls uses
     * mProgress and mEndTime, and createPlayer must run before setupControls and setTime use
     * mPlayer. If createPlayer leaves mPlayer null, setupControls throws, the outer catch takes
     * it, isPlaying stays false and the sync thread never starts.
     */
    private void setupPopup() {
        try {
            initControllerView(media_Controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                setMediaControlListener();
            } catch (Exception e) {
                e.printStackTrace();
            }

            createPlayer(mFilePath);

            setupControls();

            try {
                mPauseButton.setImageResource(getResources().getIdentifier("icn_v_pause_video", "drawable", mContext.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must be true before sync starts, because the sync thread leaves its loop as soon as
            // it reads false.
            isPlaying = true;

            // Marks the controller as shown without changing its visibility and queues FADE_OUT
            // for 1 s later, which calls hide and stops the SHOW_PROGRESS loop.
            mShowing = true;
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 1000);

            sync();

            mPlayer.setTime(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the step from hidden to shown makes media_Controller visible and calls mShownListener.
     * Every call refreshes the pause icon and starts a SHOW_PROGRESS refresh. A timeout of 0
     * leaves any pending FADE_OUT in place; any other value replaces it.
     */
    public void show(final int timeout) {
        if (!mShowing) {
            Log.i("==linearlayout", "" + video_linearlayout);
            Log.i("==media_Controller", "" + media_Controller);
            media_Controller.setVisibility(View.VISIBLE);
            if (mPauseButton != null)
                mPauseButton.requestFocus();

            mShowing = true;
            if (mShownListener != null)
                mShownListener.onShown();

        }

        updatePausePlay();

        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    public void setInstantSeeking(boolean seekWhileDragging) {
        mInstantSeeking = seekWhileDragging;
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so hide and
     * setProgress run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The next refresh is aligned with the value setProgress returns. That
                        // value is the player's 0-to-1 position cast to long, 0 for anything below
                        // the end, so for a position of 0.42 the delay is 1000 - 0 = 1000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops the SHOW_PROGRESS loop and notifies mHiddenListener; the controller view keeps its
     * visibility. Calling it while already hidden does nothing.
     */
    public void hide() {
        if (mShowing) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                // This local exception doesn't need to be logged.
            }
            mShowing = false;
            if (mHiddenListener != null)
                mHiddenListener.onHidden();
        }
    }

    public interface OnShownListener {
        public void onShown();
    }

    public interface OnHiddenListener {
        public void onHidden();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenNextBtn = false;
    }

    /**
     * LibVLC's getPosition is a fraction from 0 to 1 and the seek bar's max is 100, so a position
     * of 0.257 becomes progress 25. The bar is only moved when the length is positive, meaning the
     * media's length is known. The return value is the fraction cast to long, so it is 0 until the
     * very end.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        long position = (long) mPlayer.getPosition();
        long duration = mPlayer.getLength();
        if (mProgress != null) {
            if (duration > 0) {
                mProgress.setProgress((int) ((mPlayer.getPosition() * 100)));
            }
        }
        mDuration = duration;
        return position;
    }

    Thread syncThread = null;
    /**
     * Runs on the thread that constructed the fragment. Returning false lets the Handler go on to
     * its own handleMessage, which does nothing here. Exceptions, such as a null mPlayer after
     * onDestroy's cleanup, are printed and the tick is dropped.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (mPlayer.isPlaying()) {
                    long play_time = setProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });

    /**
     * Only one sync thread runs at a time; a new one starts only if none is alive. It posts a tick
     * every 100 ms while isPlaying is true, until onDestroy clears it. handler then refreshes
     * progress on the main thread, because the player's progress is read on the thread that owns
     * handler.
     */
    public void sync() {
        if (syncThread == null || !syncThread.isAlive()) {
            syncThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Copies drmPercent into drmPrev once, when the thread starts.
                    drmPrev = drmPercent;
                    while (isPlaying) {
                        try {
                            // Sleeps first, so the first refresh arrives about 100 ms after the
                            // thread starts.
                            Thread.sleep(100);
                            Message msg = Message.obtain();
                            // handler does not look at what, so the code 1004 does not change the
                            // result.
                            msg.what = 1004;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // Only the thread's scheduling priority changes; the UI work still happens on
            // handler's thread.
            syncThread.setPriority(Thread.MAX_PRIORITY);
            syncThread.start();
        }
    }


    //리스트뷰의 특정 뷰를 가져오는 메소드
    public View getViewByPosition(final int pos, final ListView listView) {
        View view = null;
        if (pos > -1) {
            try {
                final int firstListItemPosition = listView.getFirstVisiblePosition();
                // With the first visible position 10 and 5 children the visible range is 10 to 14,
                // and position 12 maps to child index 2.
                final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

                if (pos < firstListItemPosition || pos > lastListItemPosition) {
                    view = listView.getAdapter().getView(pos, null, listView);
                } else {
                    final int childIndex = pos - firstListItemPosition;
                    view = listView.getChildAt(childIndex);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        return view;
    }

    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    /**
     * Stores currPosition under the current file name from AShared; commit writes synchronously
     * before returning.
     */
    public void saveCurrentPosition() {
        SharedPreferences.Editor editor = AShared.getInstance().getPref().edit();
        editor.putLong(AShared.getInstance().getFileName(), currPosition);
        editor.commit();
    }

    /**
     * The delayed play resumes a player that onPause only paused. After destoryPlayer stopped it,
     * the Stopped event has set isStoped, so playback stays stopped until the user presses play,
     * which rebuilds the player.
     */
    @Override
    public void onResume() {
        Log.i("===vi=onResume", "onResume======");

        super.onResume();
        // onPause removed the clock (releasePlayer, destoryPlayer); it runs again from here.
        if (handlerSeekbar != null && runnableSeekbar != null) {
            handlerSeekbar.removeCallbacks(runnableSeekbar);
            handlerSeekbar.post(runnableSeekbar);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    if (!mPlayer.isPlaying() && !isStoped) {
                        mPlayer.play();
                        Log.i("===vi=onResume", "onResume====!isStoped==");
                    }
                }
            }
        }, 2000);
    }

    /**
     * saveCurrentPosition runs first, so it also runs when no player exists. A playing player is
     * only paused, so onResume can continue it at the same time; one that is not playing is
     * stopped, hiding the surface and raising the Stopped event that sends the progress report.
     */
    @Override
    public void onPause() {

        Log.i("===vi=onPause", "onPause======");

        super.onPause();

        saveCurrentPosition();

        if (mPlayer == null)
            return;

        if (!mPlayer.isPlaying()) {
            destoryPlayer();
            Log.i("===vi=onPause", "onPause====!mPlayer.isPlaying()==");
        } else {
            releasePlayer();
            Log.i("===vi=onPause", "onPause====mPlayer.isPlaying()==");
        }
    }

    @Override
    public void onDestroy() {
        Log.i("===vi=onDestroy", "onDestroy======");

        super.onDestroy();
        // Setting isPlaying to false ends the sync thread's loop within about 100 ms.
        allRepeateCheck = false;
        isPlaying = false;

        destoryPlayer();
        // The Stopped event that destoryPlayer raises still uses the player (it reports the
        // watching time), so the player is detached and freed after it.
        new Handler().post(new Runnable() {
            public void run() {
                // Makes the posted cleanup do nothing when no player was created or it has already
                // been freed.
                if (mPlayer == null) return;
                vout.detachViews();
                mPlayer.release();
                media01.release();
                libvlc.release();
                mPlayer = null;
            }
        });
    }

    @Override
    public void onDestroyView() {

        Log.i("===vi=onDestroyView", "onDestroyView======");

        super.onDestroyView();
    }

    /**
     * surfaceChanged, surfaceDestroyed and surfaceCreated only log; sizing is done by setSize,
     * createPlayer and screenMode.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log.i("========surface", "=========surfaceChanged=========");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.i("========surface", "=========surfaceDestroyed=========");
    }

    /**
     * Fits the video into the window's decor view while keeping its aspect ratio. For a 1280x720
     * video on a 1080x1920 portrait window, screenAR 0.5625 is below videoAR 1.78, so the height
     * becomes 1080 / 1.78 = 607 and the surface is laid out at 1080x607.
     */
    private void setSize(int width, int height) {

        Log.i("========setSize", "=========hihihihihihi=========");

        mVideoWidth = width;
        mVideoHeight = height;
        Log.i("========setSize", mVideoWidth + ", " + mVideoHeight);
        // Returns early on a zero or empty size, as reset by releasePlayer and destoryPlayer.
        if (mVideoWidth * mVideoHeight <= 1)
            return;

        // holder is null after destoryPlayer, so a size change after a stop is ignored.
        if (holder == null || mSurface == null)
            return;
        // get screen size
        int w = activity.getWindow().getDecorView().getWidth();
        int h = activity.getWindow().getDecorView().getHeight();
        boolean isPortrait = activity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps the window sides when they disagree with the reported orientation, so w is always
        // the side that matches the orientation.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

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
        // The surface buffer was fixed to the native video size above; these layout params scale
        // how it is shown on screen.
        lp.width = w;
        lp.height = h;

        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Forwards only the frame width and height, as arg1 and arg2 of VideoSizeChanged, so setSize
     * runs on myHandler's thread; the visible size and the sample aspect ratio are not used.
     */
    public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int
            sar_num, int sar_den) {
        Message msg = Message.obtain(myHandler, VideoSizeChanged, width, height);
        msg.sendToTarget();
    }


    /**
     * Sets isStoped to false first, so the Stopped listener reports progress again for this new
     * player. releasePlayer runs before the new LibVLC and MediaPlayer replace the fields. The
     * previous instances are paused, then released.
     */
    private void createPlayer(String media) {
        isStoped = false;
        // A new handler each time; setSurfaceLayout posts to the latest one.
        myHandler = new MyHandler(context);
        releasePlayer();
        if (mPlayer != null) {
            vout.detachViews();
            mPlayer.release();
            media01.release();
            libvlc.release();
        }
        try {
            // A null path throws here, which jumps to the catch, shows the error toast and leaves
            // mPlayer unchanged.
            media.length();
            Log.i("=======하하하하", media);

            libvlc = new LibVLC(mContext);

            media01 = new Media(libvlc, media);
            mPlayer = new MediaPlayer(media01);

            // A separate MyHandler instance from myHandler serves as the event listener; its
            // onEvent reads this fragment's fields directly.
            mPlayer.setEventListener(new MyHandler(context));

            // The surface's layout params and the vout window are both set to the full display
            // size in pixels before the views are attached.
            DisplayMetrics metrics = new DisplayMetrics();
            ((ReadingActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = metrics.widthPixels;
            lp.height = metrics.heightPixels;
            vout = mPlayer.getVLCVout();
            vout.setVideoView(mSurface);
            vout.setWindowSize(lp.width, lp.height);
            vout.attachViews();


            mPlayer.play();
            MediaList ml = new MediaList(libvlc);
            ml.release();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity,
                    R.string.viewer_video_error_player, Toast.LENGTH_LONG).show();
            return;
        }

    }

    /**
     * The end time is read one second later because the length can still be unknown right after
     * play. For a length of 185000 ms the label becomes "03:05"; a length of -1 gives 0 minutes
     * and 0 seconds, "00:00".
     */
    private void setupControls() {
        mPlayer.setRate(mSpeed);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mPlayer != null) {
                    int l = (int) mPlayer.getLength();
                    int min = l / 60000;
                    int sec = (l / 1000) % 60;

                    txtEndTime = String.format("%02d:%02d", min, sec);
                    mEndTime.setText(txtEndTime);
                }

            }
        }, 1000);

        // Matches the position-times-100 scale that setProgress and mSeekListener use.
        mProgress.setMax(100);

        handlerSeekbar = new Handler();
        // Reposts itself every second, even while mPlayer is null; only the removeCallbacks in
        // releasePlayer and destoryPlayer stop it.
        runnableSeekbar  = new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    long l = mPlayer.getTime();
                    int min = (int)(l / 60000);
                    int sec = (int)((l / 1000) % 60);

                    // Keep the "mm:ss" form: the Stopped handler splits this label on ':' and
                    // parses both parts as numbers.
                    String currentTime = String.format("%02d:%02d", min, sec);
                    mCurrentTime.setText(currentTime);

                }
                handlerSeekbar.postDelayed(runnableSeekbar,1000);
            }
        };
        // The first update runs at once, on the calling thread, before the one-second cycle
        // starts.
        runnableSeekbar.run();
    }

    /**
     * Wires the jump-to-start, backward, forward and ratio buttons; the play/pause button was
     * already wired in initControllerView. screenNextBtn is only updated when mScreenToggle is
     * set.
     */
    public void setMediaController() {
        Log.i(AShared.getInstance().ApplicationKey, "setMediaController");

        Log.i(AShared.getInstance().ApplicationKey, "Menu Not Showing");
        Log.i(AShared.getInstance().ApplicationKey, "mWindow Not Null");

        setFirstTimeClickListener(mFristTimeListener);
        setBackwardClickListener(mBackwardListener);
        setForwardClickListener(mForwardListener);
        setScreenRatioClickListener(mScreenRatioListener);

        AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mScreenToggle != null) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                screenNextBtn = true;
            } else {
                screenNextBtn = false;
            }
        }

        if (mFirstTime != null) {
            mFirstTime.setImageResource(R.drawable.icn_v_forward_on);

        }


    }

    public void setFirstTimeClickListener(View.OnClickListener l) {
        if (mFirstTime != null)
            mFirstTime.setOnClickListener(l);
    }

    public void setBackwardClickListener(View.OnClickListener l) {
        if (mBackward != null)
            mBackward.setOnClickListener(l);
    }

    public void setForwardClickListener(View.OnClickListener l) {
        if (mForward != null)
            mForward.setOnClickListener(l);
    }

    public void setScreenRatioClickListener(View.OnClickListener l) {
        if (mScreenRatio != null)
            mScreenRatio.setOnClickListener(l);
    }


    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
        }
    };


    /**
     * Moves to the start and sets the label at once rather than waiting up to a second for the
     * runnable.
     */
    private View.OnClickListener mFristTimeListener = new View.OnClickListener() {
        public void onClick(View v) {

            Log.i("Highlights", "mFristTimeListener");
            mCurrentTime.setText("00:00");
            mPlayer.setPosition(0);

        }
    };

    /**
     * Steps back 9,800 ms, so 30000 ms becomes 20200 ms. A time below 1, that is 0 or a negative
     * value for unknown, is set to 0 instead.
     */
    private View.OnClickListener mBackwardListener = new View.OnClickListener() {
        public void onClick(View v) {
            long curr = mPlayer.getTime();

            Log.i(AShared.getInstance().TAG, "mBackwardListener=======>" + curr);
            if (curr < 1) {
                mCurrentTime.setText("00:00");
                mPlayer.setTime(0);

            } else {
                mPlayer.setTime(curr - 9800);
            }
        }
    };

    /**
     * Steps forward 9,800 ms unless within the last 10 s. With a length of 120000 ms, 100000
     * becomes 109800, while 112000 is not below 110000 and jumps to the end.
     */
    private View.OnClickListener mForwardListener = new View.OnClickListener() {
        public void onClick(View v) {
            long curr = mPlayer.getTime();

            Log.i(AShared.getInstance().TAG, "mForwardListener=======>" + curr);
            if (curr < mPlayer.getLength() - 10000) {
                mPlayer.setTime(curr + (9800));
            } else {

                mPlayer.setTime(mPlayer.getLength());
            }
        }
    };

    /**
     * Alternates the mode: 701 + 1 = 702 is not above the stretch value, so it becomes stretch
     * with the reduce icon; 702 + 1 = 703 is, so it goes back to origin with the expand icon. The
     * rotation in screenMode depends on the current orientation, not on the mode.
     */
    private View.OnClickListener mScreenRatioListener = new View.OnClickListener() {
        public void onClick(View v) {
            screenMode = screenMode + 1;

            Log.i("Highlights", "mScreenToggleListener111======>" + screenMode);

            if (screenMode > VIDEO_MODE_STRETCH) {
                screenMode = VIDEO_MODE_ORIGIN;
                mScreenRatio.setImageResource(R.drawable.icn_v_expand_on);

            } else {
                screenMode = VIDEO_MODE_STRETCH;
                mScreenRatio.setImageResource(R.drawable.icn_v_reduce_on);

            }
            screenMode(getResources().getConfiguration());
            Log.i("Highlights", "mScreenToggleListener222======>" + getResources().getConfiguration().orientation);
        }
    };


    /**
     * Pausing keeps the controller shown for an hour. Resuming within 3 s of the end rebuilds the
     * player, so with a 60000 ms length a time of 58000 (at least 57000) restarts from the
     * beginning. Otherwise a player not yet stopped simply plays, and a stopped one is rebuilt,
     * which also clears isStoped.
     */
    private void doPauseResume() {
        System.out.println("0");
        if (mPlayer.isPlaying()) {
            System.out.println("1");
            mPlayer.pause();

            show(DEFAULT_LONG_TIME_SHOW);

        } else {
            if (mPlayer.getTime() >= mPlayer.getLength() - 3000) { //종료 직전
                System.out.println("2");
                createPlayer(mFilePath);
                setupControls();

            } else if (!isStoped) {
                System.out.println("3");
                mPlayer.play();
            } else {
                System.out.println("4");
                createPlayer(mFilePath);
                setupControls();
            }
            System.out.println("5");
            show(DEFAULT_TIME_OUT);
        }
        System.out.println("6");
        updatePausePlay();
    }

    /**
     * Chooses the pause or play drawable by name from the player's state; any exception, such as a
     * null player, leaves the icon unchanged.
     */
    private void updatePausePlay() {
        if (mPauseButton == null)
            return;

        try {
            if (mPlayer.isPlaying()) {
                mPauseButton.setImageResource(getResources().getIdentifier("icn_v_pause_video", "drawable", mContext.getPackageName()));
            } else {
                mPauseButton.setImageResource(getResources().getIdentifier("icn_v_play_video_on", "drawable", mContext.getPackageName()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a short toast 300 px above the bottom edge.
     */
    private void msgToast(String msg) {
        Toast toastView = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toastView.setGravity(Gravity.BOTTOM, 0, 300);
        toastView.show();
    }


    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        private long startTime;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            Log.i("===progress", progress + "");

            // Recorded before the fromUser check, so it also follows the changes setProgress
            // makes.
            currentPageNum = progress;

            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }


            // A user move to 37 seeks to 0.37. While playing, a move to 0 is ignored; while
            // paused, the seek is applied only when the position is below 1, not at the very end.
            if (mPlayer.isPlaying()) {
                if (progress != 0) {
                    mPlayer.setPosition(progress / 100f);
                }

            } else {
                if (mPlayer.getPosition() < 1) {
                    mPlayer.setPosition(progress / 100f);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Reads the platform's status bar height dimension; returns 0 when the platform has none.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * True for the large and xlarge screen-size classes; small and normal screens return false.
     */
    public boolean isTablet(Context context) {
        boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isXLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        return (isLargeScreen || isXLargeScreen);
    }

    /**
     * Requests the opposite orientation from the current one, shows or hides the action bar,
     * switches the fullscreen flags, and swaps the surface's layout width and height, passing the
     * new size to vout. The configuration passed in describes the orientation being left, not the
     * one requested.
     */
    private void screenMode(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //portrait로 세로   고정
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ReadingActivity) getActivity()).getSupportActionBar().show(); // 액션바 다시 살림
            ((ReadingActivity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((ReadingActivity) activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


            // 회전 시 방향바 추가
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

            // On tablets the navigation bar height is taken from the long side. A 1920x1200 layout
            // with a 48 px bar becomes 1200 wide and 1872 high.
            if (AShared.getInstance().isTablet) {
                Resources resources = ReadingActivity.activity.getApplicationContext().getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                int resourceHeight = 0;
                if (resourceId > 0) {
                    resourceHeight = resources.getDimensionPixelSize(resourceId);
                }
                int a = lp.width - resourceHeight;
                lp.width = lp.height;
                lp.height = a;
                mSurface.setLayoutParams(lp);
                vout.setWindowSize(lp.width, lp.height);
            } else {
                int a = lp.width;
                lp.width = lp.height;
                lp.height = a;
                mSurface.setLayoutParams(lp);
                vout.setWindowSize(lp.width, lp.height);
            }

            Log.i("====세로 결과1", lp.width + ", " + lp.height);
            Log.i("====세로 결과2", mSurface.getLayoutParams().width + ", " + mSurface.getLayoutParams().height);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ReadingActivity) getActivity()).getSupportActionBar().hide(); // 액션바 감춤
            ((ReadingActivity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((ReadingActivity) activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

            // On tablets the navigation bar height is added to the new width. A 1200x1872 layout
            // with a 48 px bar becomes 1920x1200, and vout is given 1920 + 48 by 1200 - 50, which
            // is 1968x1150.
            if (AShared.getInstance().isTablet) {

                Resources resources = ReadingActivity.activity.getApplicationContext().getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                int resourceHeight = 0;
                if (resourceId > 0) {
                    resourceHeight = resources.getDimensionPixelSize(resourceId);
                }
                int a = lp.width;
                lp.width = lp.height + resourceHeight;
                lp.height = a;
                mSurface.setLayoutParams(lp);
                vout.setWindowSize(lp.width + resourceHeight, lp.height - 50);
                Log.i("====?????", resources.getDimensionPixelSize(resourceId) + ", " + "");
            } else {
                int a = lp.width;
                lp.width = lp.height;
                lp.height = a;
                mSurface.setLayoutParams(lp);
                vout.setWindowSize(lp.width, lp.height);
            }

            Log.i("====가로 결과1", lp.width + ", " + lp.height);
            Log.i("====가로 결과2", mSurface.getLayoutParams().width + ", " + mSurface.getLayoutParams().height);
        }
    }


    /**
     * Serves two roles: as a Handler it resizes its owner on VideoSizeChanged, and as the LibVLC
     * event listener it handles Stopped using the outer fragment's fields.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler implements MediaPlayer.EventListener {
        private WeakReference<VideoFragment> mOwner;

        public MyHandler(VideoFragment owner) {
            mOwner = new WeakReference<VideoFragment>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // The owner is held weakly, so a pending message does not keep the fragment alive.
            VideoFragment player = mOwner.get();
            Log.i("===>msg",msg.toString());

            switch (msg.what) {
                case VideoSizeChanged:
                    player.setSize(msg.arg1, msg.arg2);
                    break;
            }  // switch
        }// handleMessage

        @Override
        public void onEvent(MediaPlayer.Event event) {

            // Only Stopped is handled; every other player event is ignored.
            if (event.type == MediaPlayer.Event.Stopped) {

                try {
                    if (!allRepeateCheck) {

                        Log.i("===영상 다 봤나?", "!allRepeateCheck=====" + allRepeateCheck);
                        // isStoped keeps this stop and icon refresh to the first Stopped event
                        // after each createPlayer.
                        if(!isStoped){
                            mPlayer.stop();
                            updatePausePlay();
                        }


                    } else {

                        Log.i("===영상 보다 말았나?", "allRepeateCheck=====" + allRepeateCheck);

                        // The repeat path rebuilds the player, which clears isStoped, so the
                        // progress report below also runs for this pass and the new player
                        // restarts at normal rate from position 0.
                        mPlayer.stop();
                        createPlayer(mFilePath);

                        mPlayer.setRate(mSpeed);
                        setupControls();
                        mPlayer.setPosition(0);
                        mPauseButton.setImageResource(getResources().getIdentifier("icn_v_pause_video", "drawable", mContext.getPackageName()));
                    }

                    lastTime = System.currentTimeMillis();
                    periodTime = lastTime - firtsTime;


                    String endTime = HighlightsUtils.totalVideoTime;
                    String currentTime = (String) mCurrentTime.getText();

                    // Both labels are parsed as "mm:ss", so "03:05" gives 185 s. Text that is not
                    // two numbers throws; the catch below takes it, no report is sent and isStoped
                    // stays as it was.
                    int endTimeMin = Integer.parseInt(endTime.split(":")[0]);
                    int endTimeSec = Integer.parseInt(endTime.split(":")[1]);
                    int totalEndTime = endTimeMin * 60 + endTimeSec;

                    int currentTimeMin = Integer.parseInt(currentTime.split(":")[0]);
                    int currentTimeSec = Integer.parseInt(currentTime.split(":")[1]);
                    int totalCurrentTime = currentTimeMin * 60 + currentTimeSec;

                    if(!isStoped){
                        Log.i("=====영상 다봤니?11", endTime + ", " + currentTime + ", " + endTime.equals(currentTime));
                        Log.i("=====영상 다봤니?22", endTimeMin + " == " + currentTimeMin + ", " + (endTimeMin == currentTimeMin));
                        Log.i("=====영상 다봤니?33", endTimeSec + " == " + currentTimeSec + ", " + (endTimeSec == currentTimeSec));
                        Log.i("=====영상 다봤니?44", "endTime : " + endTimeMin + " : " + endTimeSec + ", " + "currentTime : " + totalCurrentTime);

                        // Counts as finished only when the shown time is within 2 seconds of the
                        // end, also across a minute. Example: end "03:10", current "03:08" (or end
                        // "01:00", current "00:59") sends "complete" with the end's seconds. A
                        // shown time more than a minute short sends "in_progress" with its seconds.
                        if (endTimeMin - currentTimeMin > 1) {
                            procType = "in_progress";

                            Log.i("=====비디오를 다 안봤다", endTimeMin + " / " + currentTimeMin);
                            new VideoSaveAsyncTask(activity).execute(procType, "" + totalCurrentTime);

                        } else {

                            if (totalEndTime - 2 <= totalCurrentTime) {
                                // "complete" is sent at most once per view creation, because
                                // procType keeps that value until onCreateView resets it.
                                if(!procType.equals("complete")){
                                    Log.i("=====비디오를 다 봤다", (endTimeSec - 2) + " / " + currentTimeSec);
                                    new VideoSaveAsyncTask(activity).execute("complete", "" + totalEndTime);
                                }

                                procType = "complete";

                            } else {
                                procType = "in_progress";

                                Log.i("=====비디오를 다 안봤다", (endTimeSec - 2) + " / " + currentTimeSec);
                                new VideoSaveAsyncTask(activity).execute(procType, "" + totalCurrentTime);

                            }
                        }

                        // Blocks further reports for this player; createPlayer clears it for the
                        // next one.
                        isStoped = true;

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
    }

    /**
     * Stops the time-label runnable and pauses the player without freeing it, so the media and its
     * time are kept for a later play. myHandler must be non-null here.
     */
    public void releasePlayer() {

        if(handlerSeekbar != null && runnableSeekbar != null){
            handlerSeekbar.removeCallbacks(runnableSeekbar);
        }
        myHandler.removeMessages(0);

        if (mPlayer == null)
            return;

        mPlayer.pause();

        mPause = "release";
        mVideoWidth = 0;
        mVideoHeight = 0;
        mSurface.setVisibility(View.VISIBLE);

        Log.i("=====releasePlayer", "releasePlayer=====");

    }

    /**
     * Stopping raises the Stopped event, which sends the progress report and sets isStoped. holder
     * is cleared, so later setSize calls return early, and the surface is hidden. myHandler is
     * null-checked here because onDestroy can run before createPlayer ever did.
     */
    public void destoryPlayer() {

        if(handlerSeekbar != null && runnableSeekbar != null){
            handlerSeekbar.removeCallbacks(runnableSeekbar);
        }
        if(myHandler != null) myHandler.removeMessages(0);

        if (mPlayer == null) {
            return;
        }

        mPlayer.stop();

        holder = null;
        mPause = "destroy";
        mVideoWidth = 0;
        mVideoHeight = 0;
        allRepeateCheck = false;
        mSurface.setVisibility(View.GONE);

        Log.i("=====destoryPlayer", "destoryPlayer=====");


    }

    /**
     * Pauses playback through releasePlayer and tells the user with a long toast.
     */
    public void eventHardwareAccelerationError() {
        Log.e("AccelerationError", "Error with hardware acceleration");
        releasePlayer();
        Toast.makeText(activity, "Error with hardware acceleration", Toast.LENGTH_LONG).show();
    }

    //SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("========surface", "=========surfaceCreated=========");
    }

    /**
     * Returns 0 and leaves the holder untouched for a zero-area size. Otherwise it sets the pixel
     * format when hal is not 0, fixes the buffer to width by height and returns 1.
     */
    public int configureSurface(Surface surface, int width, int height, int hal) {
        Log.d("configureSurface", "configureSurface: width = " + width + ", height = " + height);
        if (width * height == 0)
            return 0;
        // If hal is non-zero it means we'd like to change the pixel
        // format of the surface.
        if (hal != 0) {
            holder.setFormat(hal);
        }
        holder.setFixedSize(width, height);
        return 1;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Delegates to setMediaController; setupPopup calls it inside its own try so a failure does
     * not stop player creation.
     */
    public void setMediaControlListener(){

        setMediaController();
    }

    public void hideMediaController(){
    }

    /**
     * Only logs the new orientation; sizing after the ratio button is done in screenMode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log.i("저기요", newConfig.orientation+"?");

        super.onConfigurationChanged(newConfig);
    }

}
