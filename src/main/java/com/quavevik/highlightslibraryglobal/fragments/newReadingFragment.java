/*
 * Plays a book's narration audio through LibVLC while showing its pages, one SVG page per pager
 * item in portrait or a cover plus two-page spreads on landscape tablets, and keeps the page and
 * the audio position in step. onCreateView builds the views and ends in setupPopup, which creates
 * the player, the clock runnable and the 100 ms sync thread. The sync ticks then call
 * setScrollPosition, which maps play time to a sentence through findSentence and turns the pager.
 * Swipes, the forward and back buttons and the progress bar go the other way, seeking the player
 * to the first sentence of the chosen page, while repeat modes, speed, volume and the controller's
 * show/hide timer share state in fields. When playback stops, MyHandler reports reading progress
 * through ReadSaveAsyncTask and opens the quiz or finish dialogs.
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
import android.content.res.Resources;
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class newReadingFragment extends Fragment implements SurfaceHolder.Callback {

	/**
	 * Default time in ms the controller stays shown before FADE_OUT; show() with no argument uses
	 * it.
	 */
	private static final int DEFAULT_TIME_OUT = 3000;	 
	private static final int SHOW_PROGRESS = 2;
    /**
     * One hour in ms, used while paused or while waiting for the B point of an A–B repeat, so the
     * controller effectively stays up.
     */
    private static final int DEFAULT_LONG_TIME_SHOW = 3600000;
	/**
	 * Repeat modes are consecutive ints because mRepeateListener steps through them with ++ and
	 * mABListener compares with < REPEAT_MODE_AB.
	 */
	private static final int REPEAT_MODE_DEFAULT = 801;
	private static final int REPEAT_MODE_SENTENCE = 802;
	private static final int REPEAT_MODE_SENTENCES = 803;
	private static final int REPEAT_MODE_AB = 804;
	private static final int REPEAT_MODE_ALLSENTENCE = 805;
	private static final int FADE_OUT          = 1;
	/**
	 * Screen ratio modes, likewise consecutive so mScreenRatioListener can toggle them with ++.
	 */
	private static final int VIDEO_MODE_ORIGIN = 701;
	private static final int VIDEO_MODE_STRETCH = 702;
	/**
	 * Message code that setSurfaceLayout posts to myHandler; MyHandler.handleMessage turns it into
	 * a setSize call.
	 */
	private static final int VideoSizeChanged = -1;
	private boolean mShowing;
	private boolean mDragging;
	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;
	private LibVLC libvlc;
	private MediaPlayer mPlayer;
	private String mFilePath;
	private long mDuration;
	private AudioManager mAM;
	private String mPause;

	private static final int TOP_HEIGHT = 260;
	public static final String TAG = "LibVLCAndroidSample/VideoActivity";
	public static final String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity.location";
	/**
	 * Static so that the static quizPopupOff can dismiss the current two-button dialog; the
	 * Stopped handler replaces it and the back button dismisses it.
	 */
	public static CCAlertTwoNoTitle CCAlertTwoNoTitle;

	private ListView mList;

    private float densitiy;

	private SentenceAdapter adapter = null;
	/**
	 * Fragment-local copy of the shared sentence list, filled by setSubtitle(). Each entry's sync
	 * is the time in ms that setTime seeks to and page_num its 1-based page; the last entry is the
	 * end marker that SentenceAdapter and the page counts leave out.
	 */
	private ArrayList<Sentence> sentences = new ArrayList<Sentence>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();


    private int screenMode = VIDEO_MODE_ORIGIN;
    private int repeatMode = REPEAT_MODE_DEFAULT;
    private int repeatABCount = 0;

    private SurfaceHolder holder;

    public boolean autoScroll = true;
    /**
     * True for 2 s after a touch on a page; onPageSelected only seeks the audio while it is set,
     * so page turns made by playback do not seek back.
     */
    private boolean paged = true;
    private boolean repeat = false;

    /**
     * Sentence indexes for sentence repeat: once play time passes reEnd's sync, playback jumps to
     * reStart's sync. Both are −1 until mRepeateListener sets them.
     */
    private int reStart = -1;
    private int reEnd = -1;

    /**
     * A–B repeat bounds in ms of play time, captured by mABListener.
     */
    private int reA = -1;
    private int reB = -1;

    /**
     * Upper speed bound; setSpeed clamps every rate to 0.9..mMaxSpeed.
     */
    private float mMaxSpeed = 1.1f;
    private float mSpeed;
    private int mVolume;
    private float mVideoAspectRatio = -1;
    private int mMaxVolume;

    private Typeface type;

    private int mVideoWidth, mVideoHeight;

    private String cacheDirPath;
    private File webviewCacheDir;

    /**
     * Last findSentence number that setScrollPosition acted on, i.e. the index of the next
     * sentence plus 1, so the sentence playing sits at currPosition − 2. Starts at 1 and is saved
     * by saveCurrentPosition.
     */
    private int currPosition = 1;
    private ExtendedViewPager mViewPager;
    public RelativeLayout bottom_TextView;
    private PagerAdapter pagerAdapter;

    /**
     * True while the video layout is shown in place of the book pages; mAutoScrollListener toggles
     * it.
     */
    private boolean mVideoView = false;
	/**
	 * When true, the Stopped event restarts the book from the beginning instead of ending the
	 * reading.
	 */
	private boolean allRepeateCheck = false;
    private boolean mInstantSeeking = false;
    
    TextView actiontitle; 
    private RelativeLayout video_linearlayout;
    private RelativeLayout video_header;
    RelativeLayout video_view_parent = null;
    public RelativeLayout media_Controller;
    private RelativeLayout speedOnOff;
    ConstraintLayout speed_panel;

    private TextViewOutline subtitle_en;
	private TextViewOutline subtitle_kr;
    private Context mContext;
    private SurfaceView mSurface;
	CenterLayout video_root;
    ImageView svgView;
	public WebView webView;
	public WebView webView2;
    public TouchImageView image;
	private newReadingFragment context;
	private Handler myHandler;
	private TextView mInfoView;
	private ImageButton mPauseButton;
	private ImageButton mTranslation;
	public  ImageButton mRepeate;
	public  ImageButton allRepeate;
	public  ImageButton mSound;
	public  ImageButton mAutoScroll;
	private ImageButton mScreenRatio;
	public  ImageButton mBackward;
	public  ImageButton mForward;
	private ImageButton mSpeedUp;
	private ImageButton mSpeedDown;
	public  ImageButton mSpeedView;
	public  ImageButton mScreenToggle;
    private TextView mCurrentTime;
    private TextView mEndTime;
	private TextView mFileName;

	private ImageView nextim;

	public SeekBar mSpeedSeekbar;

	private Media media01;
	public SeekBar mProgress;
	/**
	 * mm:ss total time written by setupControls; the Stopped handler parses the text shown in
	 * mEndTime back into seconds.
	 */
	String txtEndTime = "";
	
	/**
	 * Which reading report was last sent: "", "middle_page_proc" or "last_page_proc". The Stopped
	 * handler checks it so the last-page report goes out once and no middle report follows it.
	 */
	String procType = "";
	public boolean screen_sensor = true;
	private boolean screenNextBtn;
	//성공여부 관련
	boolean Complete = false;

	private Activity activity;
	private SharedPreferences pref;

	/**
	 * Clock loop set up by setupControls: the runnable writes the mm:ss play time every second and
	 * re-posts itself until releasePlayer or destoryPlayer removes it.
	 */
	private Handler handlerSeekbar;
	private Runnable runnableSeekbar;

	/**
	 * Main-thread handler for the controller: FADE_OUT hides it, and SHOW_PROGRESS refreshes the
	 * bar and re-posts itself while the controller is shown and not being dragged.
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
                    // setProgress returns getPosition() cast to long; the position is a 0–1
                    // fraction, so for example 0.42 becomes 0 and the next tick comes 1000 − 0 =
                    // 1000 ms later.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    updatePausePlay();
                }
                break;
            }
        }
    };
    
    /**
     * Receives the sync thread's tick every 100 ms on the main thread; the what code is not
     * checked. While playing it refreshes the bar and lets setScrollPosition follow the audio. A
     * null or released player throws inside the try and the error is only printed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
			try {
			
				if (mPlayer.isPlaying() == true) {
					setProgress();
					setScrollPosition();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
        	return false;
        }
    });

	Thread syncThread = null;
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {	    
        public void onStartTrackingTouch(SeekBar bar) {
        }
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        	// Stored before the fromuser check, so programmatic updates from setProgress also land
        	// here; the Stopped handler reads it as the percent of the book played.
        	currentPageNum = progress;
            if (!fromuser) {            	
                return;
            }
			
            if(mPlayer.isPlaying()) {
	            if(progress != 0) {
		            // Progress 0..100 maps to a position fraction, e.g. 37 gives 0.37; a value of
		            // 0 while playing is ignored.
		            mPlayer.setPosition(progress / 100f);
	            }	            
            }else {
            	// While not playing, a seek is made only when the position is still below the end,
            	// 1.0.
            	if(mPlayer.getPosition() < 1.d) {
		            mPlayer.setPosition(progress / 100f);
            	}
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
	    }
    };
    
	private final SeekBar.OnSeekBarChangeListener mSpeedSeekListner = new SeekBar.OnSeekBarChangeListener() {	    
        public void onStartTrackingTouch(SeekBar bar) {		
        }
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        }
        public void onStopTrackingTouch(SeekBar bar) {
        	
		Log.i("== zzzzz == progress", bar +", "+ bar.getProgress());
        	// Snaps the released thumb to one of three stops: below 30 → 0 and speed 0.9, above 70
        	// → 100 and 1.1, in between → 50 and 1.0. Exactly 30 or 70 falls to the last branch,
        	// so 30 gives 50 and 1.0.
        	int progress = bar.getProgress();
			if(progress > 30 && progress < 70) {
				bar.setProgress(50);
				setSpeed(1.0f);
			}else if(progress < 30) {
				bar.setProgress(0);
				setSpeed(0.9f);
			}else if(progress > 70) {
				bar.setProgress(100);
				setSpeed(1.1f);
			}else {
				bar.setProgress(50);
				setSpeed(1.0f);
			}
				
	    }
    };

	/**
	 * Returns the one static instance created when the class loads.
	 */
	public static newReadingFragment getInstance(){
		return instance;
	}

	private static final newReadingFragment instance = new newReadingFragment();

	public void setInstantSeeking(boolean seeking) {
		mInstantSeeking = seeking;
	}

	/**
	 * Keeps the host when it is an Activity; onCreate falls back to ReadingActivity.activity
	 * otherwise.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity)
			activity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Cleared so the end-of-reading dialogs in the Stopped handler can be shown again for a
		// new reading.
		Complete = false;
		if (activity == null) {
			activity = ReadingActivity.activity;
		}

		// Phones are locked to portrait; tablets (large or xlarge screens, see isTablet) follow
		// the sensor, which is what makes the two-page landscape layout reachable.
		if (! isTablet(activity)) {
			Log.i("HighlightsView111", "태블릿XXXX");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// activity is taken from ReadingActivity.mContext here, replacing whatever onAttach or
		// onCreate stored.
		activity = (Activity) ReadingActivity.mContext;
		super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);

		pageCheck = 0;
		mPlayer = null;
		procType = "";
		video_linearlayout = (RelativeLayout) inflater.inflate(R.layout.fragment_reading_viewer, container, false);
		// Start of the reading session in ms; the Stopped handler subtracts it to get periodTime.
		firtsTime = System.currentTimeMillis();
		lastTime = 0;
		periodTime = 0;

		//자막 넣기
		setSubtitle();

		//비디오 모드 없애기
		mVideoView = false;

		// Swipe detection on the page WebViews: gestureListener feeds each touch to this detector
		// and opens the 2 s paged window.
		gestureDetector = new GestureDetector(activity,new newSwipeGestureDetector(activity));

		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				paged = true;
				// Each touch posts its own 2 s reset, so paged goes false 2 s after the first
				// touch of a burst, not after the last one.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						paged = false;
					}
				}, 2000);

				// Returning true consumes the touch, so the WebView itself receives no scrolling
				// or clicks.
				return true;
			}
		};

		paged = true;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				paged = false;
			}
		}, 2000);

		// Image loader options used by TouchImageAdapter: a placeholder while loading or for an
		// empty address, an error image on failure, memory caching and stretching to the view.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.menu_side_logo_thumnail)
				.showImageForEmptyUri(R.drawable.menu_side_logo_thumnail).showImageOnFail(R.drawable.error)
				.cacheInMemory(true).delayBeforeLoading(0).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		mContext = activity;
		deviceSize = DeviceUtils.getScreenWidth(mContext);

		// Preferences are per user, with the shared userId as the file name; title, subject,
		// filePath, free and book_readRecode are read from this file.
		pref = activity.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);

		if (! isTablet(activity)) {
			Log.i("HighlightsView", "태블릿XXXX");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}


		mViewPager = (ExtendedViewPager) video_linearlayout.findViewById(R.id.view_pager);

		// The pager layout follows the current orientation: landscape tablets get MyPagerAdapter
		// (cover, then two pages per item), everything else gets MyPagerPorAdapter (one page per
		// item).
		if(isTablet(activity) && Configuration.ORIENTATION_PORTRAIT != getResources().getConfiguration().orientation) {
			Log.i("HighlightsView", "초기는 가로 ㅡㅡㅡㅡㅡㅡㅡㅡㅡ ");
			pagerAdapter = new MyPagerAdapter(activity);
		}else {
			Log.i("HighlightsView", "초기는 세로 |||||||| ");
			if (! isTablet(activity)) {
				Log.i("HighlightsView", "태블릿XXXX");
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			pagerAdapter = new MyPagerPorAdapter(activity);
		}

		//mp3
		filePath = pref.getString("filePath", "");
		// fileName keeps the leading '/', e.g. "dir/book.zip" gives "/book.zip". filePath must
		// contain a '/': for "" (the default) or a name without one, lastIndexOf returns −1 and
		// substring throws.
		int paramFilenameStartPos = filePath.lastIndexOf("/");
		int paramFilenameEndPos = filePath.length();
		String fileName = filePath.substring(paramFilenameStartPos, paramFilenameEndPos);
		// The book's cache folder is cacheDir + "/" + ApplicationKey + fileName. It becomes the
		// shared file dir, and mFilePath, the audio the player opens, is getFileName() + endMp3
		// inside it.
		File file = new File(activity.getCacheDir().getAbsolutePath() + "/" + AShared.getInstance().ApplicationKey + fileName);
		AShared.getInstance().setFileDir(file.getAbsolutePath());
		mFilePath = new File(AShared.getInstance().getFileDir(), AShared.getInstance().getFileName() + AShared.getInstance().endMp3).getAbsolutePath();

		// 변수 초기화
		cacheDirPath = mContext.getCacheDir().getAbsolutePath() + "/webviewCache";
		webviewCacheDir = new File(cacheDirPath);
		if(!webviewCacheDir.exists()) {
			webviewCacheDir.mkdirs();
		}

		// Playback state reset for a fresh reading: normal speed, first sentence, no repeat.
		mSpeed = 1.f;
		translateKr = false;
		currentPosition = 0;
		autoScroll = true;
		currPosition = 1;
		repeatMode = REPEAT_MODE_DEFAULT;

		video_root = (CenterLayout) video_linearlayout.findViewById(R.id.video_root);

        video_view_parent = (RelativeLayout) video_linearlayout.findViewById(R.id.video_view_parent);
        mSurface = (SurfaceView) video_linearlayout.findViewById(R.id.surface);
        
		holder = mSurface.getHolder();
		mSurface.setEnabled(false);
		holder.addCallback(this);


		svgView = (ImageView) video_linearlayout.findViewById(R.id.imgView);

		int color = activity.getResources().getColor(R.color.highlights_gray_title);

		mList = (ListView) video_linearlayout.findViewById(R.id.sentence_list);

		subtitle_en = (TextViewOutline) video_linearlayout.findViewById(R.id.video_subtitle_en);
		subtitle_en.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AShared.getInstance().getSubtitleFontSize());
		// Subtitles get a 7-unit outline in the gray title color and start hidden; screenMode
		// hides them again on every layout change.
		subtitle_en.setStroke(true, 7, color);
		subtitle_en.setVisibility(View.GONE);

		subtitle_kr = (TextViewOutline) video_linearlayout.findViewById(R.id.video_subtitle_kr);
		subtitle_kr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AShared.getInstance().getSubtitleFontSize());
		subtitle_kr.setStroke(true, 7, color);
		subtitle_en.setVisibility(View.GONE);

		subtitle_kr.setVisibility(View.GONE);
		video_header = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.video_header_discription, null)
				.findViewById(R.id.video_header_discription);
		video_header.setMinimumHeight(TOP_HEIGHT);

		media_Controller = (RelativeLayout) video_linearlayout.findViewById(R.id.mediacontroller);

		try {
			// Hides the controller once the fifth sentence's sync_start in ms has passed, unless
			// the video view is on. With fewer than five sentences, get(4) throws, the catch
			// prints it and no delayed hide is scheduled.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!mVideoView) {
						media_Controller.setVisibility(View.INVISIBLE);
					}
				}
			}, sentences.get(4).sync_start);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAM = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

		// 사다리 리스트 들어가는 곳

		((TextView) video_header.findViewById(R.id.video_title)).setText(pref.getString("title", ""));

		((TextView) video_header.findViewById(R.id.video_subtitle)).setText(pref.getString("subject", ""));

		// The adapter shares the sentences list itself, so changes made by setSubtitle() show
		// after notifyDataSetChanged.
		adapter = new SentenceAdapter(activity, R.layout.video_sentence, sentences);

		mList.setAdapter(adapter);

		mList.smoothScrollToPositionFromTop(0, 0, 0);
		mList.setVisibility(View.GONE);

		// bottom text 
		bottom_TextView = (RelativeLayout) video_linearlayout.findViewById(R.id.bottom_text);
		bottom_TextView.setVisibility(View.GONE);


		nextim= (ImageView) video_linearlayout.findViewById(R.id.next_button02);
		nextim.setTag(R.drawable.ic_btn_next_off);
		// Fades the next button out over 1 s after a 0.5 s delay; setFillAfter keeps it at alpha 0
		// until onNextImageButton fades it back in.
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(1000); // this controls the time
		alpha.setStartOffset(500); // delay before the animation starts
		alpha.setFillAfter(true);
		nextim.startAnimation(alpha);


		nextim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Back button of the host activity: sends the stored reading record when getNetWorkCheck()
		// is non-zero and the record is not empty, closes any open dialog and finishes the
		// activity.
		ReadingActivity.backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//책읽기 종료 통신
				log.i("backbtn","backbtn~!~!~!");

				String jsonData = pref.getString("book_readRecode", "");
				if(AShared.getInstance().getNetWorkCheck() != 0) {
					if(!jsonData.equals("")) {
						sendBookReadDataAsyncTask sendBookReadDataAsyncTask = new sendBookReadDataAsyncTask();
						sendBookReadDataAsyncTask.execute(jsonData);
				   }
				}
				if(CCAlertTwoNoTitle != null && CCAlertTwoNoTitle.isShowing()) {
					CCAlertTwoNoTitle.dismiss();
				}
				if (ccAlertOne != null && ccAlertOne.isShowing()) {
					ccAlertOne.dismiss();
				}

				//마지막 처리팝업에서 오는것은 무시한다.
				Complete = true;
				((ReadingActivity)getActivity()).finish();
			}
		});

		mViewPager.setPagingEnabled(true);
		// Two items are kept alive on each side, so instantiateItem runs for neighbours ahead of
		// time; pageCheck and webView therefore hold the last item built, which may not be the one
		// on screen.
		mViewPager.setOffscreenPageLimit(2);
		setUserVisibleHint(false);

		// Posted with no delay so it runs after setAdapter further down has attached the adapter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mViewPager.setCurrentItem(0);
				
			}
		}, 0);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			public void onPageSelected(final int position) {
				Log.i("페이지 변경?", "onPageSelected    : " + position);

				if(paged) {
					// A user page change turns off sentence, multi-sentence and A–B repeat and
					// resets the A–B step counter, so the seek below is not pulled back into the
					// old loop by setScrollPosition.
					if(repeatMode == REPEAT_MODE_SENTENCE || repeatMode == REPEAT_MODE_SENTENCES || repeatMode == REPEAT_MODE_AB) {
						repeatABCount = 0;
						repeatMode = REPEAT_MODE_DEFAULT;
						mRepeate.setImageResource(R.drawable.repeat_off);
					}

                	if(isTablet(activity) && Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
						if(position == 0) {
							setSentencePosition(0);
						}else {
							// Looks for the first sentence whose spread index equals the selected
							// item; pages 6 and 7 both give (p−4)/2+1 = 2 by integer division.
							// Pages up to 3 are skipped, so cover pages never match a later item.
							for (int i = 0; i < sentences.size(); i++) {
								// landscape tablets show the cover first, then two pages per item from page 4
								int setPageNum = (sentences.get(i).page_num - 4 )/ 2 + 1;

								Log.i("태블릿:가로:스와이프1", i +", "+sentences.get(i).page_num + " : " + sentences.get(i).sent);
								Log.i("태블릿:가로:스와이프2", i +", "+setPageNum + ", "+position );
								if(setPageNum == position) {
									if(sentences.get(i).page_num > 3) {
										autoScroll = false;
										Log.i("태블릿:가로:스와이프:성공O", i +", "+setPageNum + ", "+position + ", "+sentences.get(i).sent);
										setSentencePosition(i);
										break;
									}
								}
							}
						}
					}else {
						// Portrait picks the first sentence on page position + 1;
						// setSentencePosition takes a 1-based number here, so i + 1 plays index i.
						// With no sentence on that page, the audio stays where it is.
						for (int i = 0; i < sentences.size(); i++) {
							//각 배열마다 페이지번호와 현재 페이지번호가 일치하는지 확인
							if (sentences.get(i).page_num - 1 == position) {
								setSentencePosition(i + 1);
								break;
							}
						}
					}
				}
			}

			public void onPageScrollStateChanged(int state) {

			}
		});

		try {
			// Wrapped because initControllerView dereferences some views without null checks;
			// setupPopup runs it again.
			initControllerView(media_Controller);
		}catch(Exception e) {
			e.printStackTrace();
		}
		mViewPager.setAdapter(pagerAdapter);

        // setupPopup creates and positions the player, so it needs the pager, the adapters and the
        // controller views set up above.
        setupPopup();

		return video_linearlayout;
	}

	/**
	 * Only tablets rebuild the layout on rotation, both orientations through screenMode; phones
	 * are locked to portrait.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 

		if (isTablet(activity)) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("HighlightsView", "변경했다 가로로로-----------");
				screenMode(getResources().getConfiguration());
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("HighlightsView", "변경했다 세로로로|||||||||||");
				screenMode(getResources().getConfiguration());
			}
		}
	}

	/**
	 * timeout is in ms; 0 keeps the controller up with no FADE_OUT scheduled. The speed bar is
	 * matched to mSpeed by exact float comparison, which holds at the bounds because setSpeed
	 * stores 0.9f or mMaxSpeed itself when it clamps.
	 */
	public void show(int timeout) {
        if (!mShowing) {
            media_Controller.setVisibility(View.VISIBLE);
			if(getSpeed() == 1.1f) {
				mSpeedSeekbar.setProgress(100);
			}else if(getSpeed() == 0.9f){
				mSpeedSeekbar.setProgress(0);
			}else {
				mSpeedSeekbar.setProgress(50);
			}
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            mShowing = true;
            if (mShownListener != null) {
                mShownListener.onShown();
            }
        }
        updatePausePlay();
        // Starts the SHOW_PROGRESS loop, which repeats about once a second while mShowing is true
        // and no drag is in progress.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);       
        if (timeout != 0) {
            // Any earlier FADE_OUT is dropped, so each call restarts the countdown.
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

	/**
	 * Stops the SHOW_PROGRESS loop, hides the info text, clears mShowing and notifies the hidden
	 * listener; while mShowing is already false a call does nothing.
	 */
	public void hide() {
		if(mShowing) {
			try {
				mHandler.removeMessages(SHOW_PROGRESS);
                mInfoView.setVisibility(View.INVISIBLE);
			} catch (IllegalArgumentException ex) {}
			mShowing = false;
			if (mHiddenListener != null) {
				mHiddenListener.onHidden();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		screenNextBtn = false;

		// video_root is sized to the full screen once the activity exists; screenMode and the
		// auto-scroll toggle resize it later.
		ViewGroup.LayoutParams vl = video_root.getLayoutParams();
		vl.width = ImageUtils.getScreenWidth(activity);
		vl.height = ImageUtils.getScreenHeight(activity);
		Log.i("video_root0", vl.width +","+vl.height);
		video_root.setLayoutParams(vl);
	}
	
	 public void setOnShownListener(OnShownListener l) {
	        mShownListener = l;
	    }
	    public void setOnHiddenListener(OnHiddenListener l) {
	        mHiddenListener = l;
	    }

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

    /**
     * Returns 0 when there is no player or while dragging. Otherwise the bar is set to position ×
     * 100 when a length is known, e.g. 0.42 → 42, which also reaches mSeekListener as a non-user
     * change and updates currentPageNum; mDuration gets the length in ms.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = (long)mPlayer.getPosition();
        long duration = mPlayer.getLength();

		if (mProgress != null) {
			if (duration > 0) {
				float pos = mPlayer.getPosition();
				mProgress.setProgress((int)(pos * 100));
			}
		}
        mDuration = duration;

		return position;
	}
	
	private boolean isPlaying = false;
	private long currentPosition = 0;
	/**
	 * Starts at most one tick thread at a time: a new one is made only when none exists or the
	 * last one has ended. It loops while isPlaying is true and sends message 1004 to handler every
	 * 100 ms.
	 */
	public void sync() {
		if(syncThread == null || !syncThread.isAlive()) {
			syncThread = new Thread(new Runnable() {
				@Override
				public void run() {
					drmPrev = drmPercent;
					while(isPlaying) {
						try {
							Thread.sleep(100);

							Message msg = Message.obtain();
							msg.what = 1004;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			syncThread.setPriority(Thread.MAX_PRIORITY);
			syncThread.start();
		}
	}

	/**
	 * Returns index + 1 of the first sentence that starts after nowsync, or of the first isEnd
	 * entry, and −1 if there is none. E.g. syncs 0, 2000, 5000 and nowsync 3000: 3000 < 5000 first
	 * holds at index 2, so 3 is returned and the sentence playing is index 3 − 2 = 1.
	 */
	private int findSentence(long nowsync) {
		for (Sentence sent : sentences) {
			if (nowsync < sent.sync || sent.isEnd) {
				return sentences.indexOf(sent) + 1;
			}
		}
		return -1;
	}

	private void setSubtitle(int num) {
		setSubtitleString(num);
	}

	private void setSubtitleString(int num) {
		// num is a findSentence result. Values below 2 would index before the list, so the page
		// is left unchanged.
		if(num >= 2) {
            try {
				// In landscape the sentence's page maps to a spread item, e.g. page 5 → (5−4)/2+1
				// = 1; pages 1 to 3 go to the cover item 0.
				if(isTablet(activity) && Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
					int setPageNum = sentences.get(num - 2).page_num;
					Log.i("페이지바뀜1", sentences.get(num - 2).sent +"  ----->  "+setPageNum );
					if(setPageNum > 3) {
						setPageNum = (setPageNum - 4)/2 + 1;
						mViewPager.setCurrentItem(setPageNum);
					}else {
						mViewPager.setCurrentItem(0);
					}
					Log.i("페이지바뀜2", sentences.get(num - 2).sent +"  ----->  "+ "setPageNum : " +setPageNum+ " 현재페이지 : " +mViewPager.getCurrentItem() );
				}else {
	            	// Portrait shows one page per item, so page 4 is item 3; the jump is not
	            	// animated.
	            	int pageIndex = sentences.get(num - 2).page_num - 1;
		            mViewPager.setCurrentItem(pageIndex, false);
				}
            }catch(Exception e) {
            	e.printStackTrace();
            }
		}
	}
	
	/**
	 * A row on screen is returned as its live child view; a row off screen is built fresh by the
	 * adapter. A negative pos gives null, and any error is printed and also gives null.
	 */
	public View getViewByPosition(int pos, ListView listView) {
	    View resultView = null;
	    
	    try {
		    if (pos > -1) {
			    final int firstListItemPosition = listView.getFirstVisiblePosition();
			    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		    	if (pos < firstListItemPosition || pos > lastListItemPosition)
		            resultView = listView.getAdapter().getView(
		                    pos, null, listView);
		        else
		            resultView = listView.getChildAt(pos - firstListItemPosition);
		    }
	    } catch (Exception e) {
	    	System.out.println(e);
	    }
	    return resultView;
	}

    long firtsTime, lastTime, periodTime;

	/**
	 * Called on each sync tick and after seeks. It maps play time to a sentence number and,
	 * depending on the repeat mode, turns the page or seeks back into the repeat range.
	 */
	private void setScrollPosition() {
		currentPosition = (int) mPlayer.getTime();

		int num = findSentence(currentPosition);
		
		switch (repeatMode) {
		case REPEAT_MODE_DEFAULT:
			// Default mode moves the pager only when playback crosses into a new sentence, so a
			// manual page turn is not undone before then.
			if (num != -1 && num != currPosition) {
				Log.i(">셋스크롤포지션", repeatMode +", REPEAT_MODE_DEFAULT"+"  1");
					setSubtitle(num);
				currPosition = num;
			}
			break;
		case REPEAT_MODE_SENTENCES:
			// Multi-sentence repeat: once time passes the sync of sentence reEnd, playback jumps
			// to reStart's sync and the method runs again on the new time.
			setSubtitle(num);
			if (num != -1 && num != currPosition) {
				Log.i(">셋스크롤포지션", repeatMode +", REPEAT_MODE_SENTENCES"+"  2");
				if(currentPosition > sentences.get(reEnd).sync) {
					mPlayer.setTime(sentences.get(reStart).sync);
					setScrollPosition();
				}else {
					currPosition = num;
					adapter.notifyDataSetChanged();
				}
			}
			break;
		// Sentence repeat makes the same jump back, using the reStart/reEnd pair that
		// mRepeateListener sets.
		case REPEAT_MODE_SENTENCE:
			if (num != -1 && num != currPosition) {
				Log.i(">셋스크롤포지션", repeatMode +", REPEAT_MODE_SENTENCE"+"  3");
				if(currentPosition > sentences.get(reEnd).sync) {
					mPlayer.setTime(sentences.get(reStart).sync);
					setScrollPosition();
				}else {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case REPEAT_MODE_AB:
			// A–B repeat: past reB the player returns to reA, e.g. A = 12000 and B = 18000 loops
			// those 6 s.
			if (currentPosition > reB) {
				mPlayer.setTime(reA);
				setScrollPosition();
			} else {
				currPosition = num;
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	//MediaController Listener..
	private void initControllerView(View v) {
		// Gestures on the controller view: a single tap toggles it, a center slide seeks and a
		// right slide changes speed, as set in mTouchListener.
		mGestures = new CommonGestures(v);
		mGestures.setTouchListener(mTouchListener, true);
		mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

       
        // Views are found by name through getIdentifier, so the controller layout must define
        // these exact id names.
        mInfoView = (TextView) v.findViewById((getResources().getIdentifier("video_info_text", "id", mContext.getPackageName())));
         
        mPauseButton = (ImageButton) v.findViewById((getResources().getIdentifier("mediacontroller_play_pause", "id", mContext.getPackageName())));
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);            
        }
         
        // The step speed buttons are hidden; speed is set through the speed bar and the right-side
        // slide.
        mSpeedUp = (ImageButton) v.findViewById((getResources().getIdentifier("image_speed_up", "id", mContext.getPackageName())));
        if (mSpeedUp != null) {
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
        if (mProgress instanceof SeekBar) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }

        mEndTime = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_time_total", "id", mContext.getPackageName()));
        mCurrentTime = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_time_current", "id", mContext.getPackageName()));
        mSpeedView = (ImageButton) v.findViewById(getResources().getIdentifier("playbackspeed", "id", mContext.getPackageName()));
        mFileName = (TextView) v.findViewById(getResources().getIdentifier("mediacontroller_file_name", "id", mContext.getPackageName()));
		if (mFileName != null) {
			mFileName.setText("");
		}

		mSpeedSeekbar = (SeekBar) v.findViewById(getResources().getIdentifier("speed_seek", "id", mContext.getPackageName()));
        if (mSpeedSeekbar instanceof SeekBar) {
            mSpeedSeekbar.setOnSeekBarChangeListener(mSpeedSeekListner);
        }
        speed_panel = (ConstraintLayout) v.findViewById((getResources().getIdentifier("speed_seek_panel", "id", mContext.getPackageName())));
        
        mBackward = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_backward", "id", mContext.getPackageName()));
        mForward = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_forward", "id", mContext.getPackageName()));
		// mSpeedSeekbar, speed_panel and speedOnOff are used without null checks, so their ids
		// must exist; a failure here is caught by the callers.
		mSpeedSeekbar.setVisibility(View.INVISIBLE);
		speed_panel.setVisibility(View.INVISIBLE);
        speedOnOff = (RelativeLayout) v.findViewById((getResources().getIdentifier("mediacontroller_speed_onoff", "id", mContext.getPackageName())));
		// Toggles the speed bar and its panel together, as mSpeedListener does for mSpeedView.
		speedOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mSpeedSeekbar.getVisibility() == View.VISIBLE) {
					mSpeedSeekbar.setVisibility(View.INVISIBLE);
					speed_panel.setVisibility(View.INVISIBLE);
				}else {
					mSpeedSeekbar.setVisibility(View.VISIBLE);
					speed_panel.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	
	//Sentence AdapterClass
	private class SentenceAdapter extends ArrayAdapter<Sentence> {
		private ArrayList<Sentence> sentences;
		private LayoutInflater mInflater;

		public SentenceAdapter(Context context, int textViewResourceId, ArrayList<Sentence> sentences) {
			super(context, textViewResourceId, sentences);

			this.sentences = sentences;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The last entry is the end marker and is left out of the count; an empty list gives
			// 0.
			if(sentences != null && sentences.size()-1 >= 0) {
				return sentences.size()-1;
			}
			else return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows for an isEnd entry return null; other rows return convertView as passed in.
			if(sentences.get(position).isEnd)
				return null;
			else {
				return convertView;
			}
		}
	}
	
    /**
     * Seeks the audio and the pager to a sentence. On a landscape tablet position is a 0-based
     * index; in portrait it is 1-based, so 6 plays index 5. A failure such as position 0 in
     * portrait, which reaches get(−1), is caught and printed.
     */
    private void setSentencePosition(int position) {
        try {
			if(isTablet(activity) && Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
				// Spread item from page: page 9 → (9−4)/2+1 = 3. Pages 1 and 2 give 0 because
				// integer division truncates toward zero, e.g. (1−4)/2 = −1.
				int setPageNum = (sentences.get(position).page_num-4)/2 + 1;
				Log.i("태블릿:가로:센텐", setPageNum + " : " + position +" : "+ sentences.get(position).sent);
				mViewPager.setCurrentItem(setPageNum, false);
				mPlayer.setTime(sentences.get(position).sync);
				mPlayer.setChapter((int) mPlayer.getTime());
				setScrollPosition();
				adapter.notifyDataSetChanged();
			}else {
				if (!sentences.get(position - 1).isEnd){
					// currPosition follows the findSentence convention of next index + 1: playing
					// index k = position − 1 gives k + 2, which is position + 1.
					currPosition = position + 1;
				}
				// The pager is moved only when the page differs, so no page change is raised for
				// the page already shown.
				if (mViewPager.getCurrentItem() != sentences.get(position - 1).page_num - 1) {
					mViewPager.setCurrentItem(sentences.get(position - 1).page_num - 1, false);
				}
				mPlayer.setTime(sentences.get(position - 1).sync);
				mPlayer.setChapter((int) mPlayer.getTime());
				setScrollPosition();
				adapter.notifyDataSetChanged();
			}
        }catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    
    //TouchImageViewAdapterClass
	private class TouchImageAdapter extends PagerAdapter {
		private String title = AShared.getInstance().getPref().getString("title", "");

		@Override
		public int getCount() {
			// Page count is the page_num of the second-to-last sentence, the last being the end
			// marker; if the list is too short the error is printed, a toast is shown and 0 is
			// returned.
			int sentSize = 0;
			try {
				sentSize = AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num;
			}catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
			}
			return sentSize;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every item reports the parsed shared project_page as its position; a non-numeric
			// value makes parseInt throw.
			return (Integer.parseInt(HighlightsUtils.project_page));
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			Log.i("======여기로오니?", ""+position);
			TouchImageView imageView = new TouchImageView(container.getContext());
			// Each page image is fetched from a remote address built from the book title and the
			// 1-based page number and shown through the shared image loader with the options set
			// in onCreateView.
			String url = String.format("http://content.books.example/BookContent/%s/img/%s%d.jpg", title, title, position + 1);

			imageLoader.displayImage(url, imageView, options);

			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return imageView;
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
	 * Rebuilds the local list from AShared's sentence list in the same order; it must run before
	 * the adapter or any page mapping reads sentences.
	 */
	public void setSubtitle() {
		sentences.clear();

		for (Sentence sent : AShared.getInstance().getSentList()) {
			sentences.add(sent);
		}
	}

	public void show() {
		show(DEFAULT_TIME_OUT);
	}

	/**
	 * Stores currPosition, a findSentence number rather than ms, under the book's file name key;
	 * commit writes synchronously.
	 */
	public void saveCurrentPosition() {
		SharedPreferences.Editor edit = AShared.getInstance().getPref().edit();
		edit.putLong(AShared.getInstance().getFileName(), currPosition);
		edit.commit();
	}

	@Override
	public void onResume() {

		Log.i("===vi=onResume","onResume======");
		if (! isTablet(activity)) {
			Log.i("HighlightsView123", "태블릿XXXX");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			Log.i("HighlightsView123", "태블릿OOOO");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// Rebuilds the pager for the current orientation; this reads mPlayer.getTime(), so it
		// relies on the player that setupPopup created.
		screenMode(getResources().getConfiguration());

		super.onResume();
		// Two seconds after resume the player is started unless it is already playing or a Stopped
		// event set isStoped. setupPopup never calls play, so unless the play button is pressed
		// first, this is where reading starts.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				  if( mPlayer != null && !mPlayer.isPlaying() && isStoped == false){
					  mPlayer.play();
					  setupControls();
					  Log.i("===vi=onResume","onResume====!isStoped==");
				}
            }
        }, 2000);      
	}

	@Override
	public void onPause() {
		Log.i("===vi=onPause","onPause======");
		super.onPause();
		// The position is saved first. An idle player is stopped through destoryPlayer; a playing
		// one is only paused through releasePlayer, so onResume can continue it after 2 s.
		saveCurrentPosition();
		if(mPlayer != null) {
			if(mPlayer.isPlaying() == false) {
				  destoryPlayer();
				  Log.i("===vi=onPause","onPause====!mPlayer.isPlaying()==");
			}else {
				releasePlayer();
				Log.i("===vi=onPause","onPause====mPlayer.isPlaying()==");
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("===vi=onDestroy","onDestroy======");
		super.onDestroy();
		
		// Cleared before destoryPlayer so its stop does not trigger the whole-book restart in the
		// Stopped handler.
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
		try {
			if(CCAlertTwoNoTitle != null) {
				if(CCAlertTwoNoTitle.isShowing()) CCAlertTwoNoTitle.dismiss();
			}
			if(ccAlertOne != null) {
				if(ccAlertOne.isShowing()) ccAlertOne.dismiss();
			}
		}catch(Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		Log.i("===vi=onDestroyView","onDestroyView======");
		super.onDestroyView();
		// Only the WebView most recently built by a pager adapter is held in webView; that one is
		// cleared and destroyed.
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Fits the video into the decor view while keeping its aspect ratio. E.g. a 640×480 video
	 * (1.33) in a 1080×1920 portrait window: 0.5625 < 1.33, so h = 1080 / 1.33 = 810 and the
	 * surface becomes 1080×810. A width × height of 0 or 1, or a cleared holder, returns before
	 * any layout change.
	 */
	private void setSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		if (mVideoWidth * mVideoHeight <= 1) {
	            return;
        }

		// get screen size
		if(holder == null || mSurface == null) return;

		// getWindow().getDecorView() doesn't always take orientation into
		// account, we have to correct the values
		int w = activity.getWindow().getDecorView().getWidth();
		int h = activity.getWindow().getDecorView().getHeight();
		final boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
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
		lp.width = w;
		lp.height = h;
		mSurface.setLayoutParams(lp);
		mSurface.invalidate();
	}
	
	/**
	 * Only width and height are forwarded; myHandler must exist, which createPlayer ensures.
	 */
	public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
		Message msg = Message.obtain(myHandler, VideoSizeChanged, width, height);
		msg.sendToTarget();
	}
	private void createPlayer(String filepath) {
		// isStoped is cleared so that onResume and doPauseResume treat the new player as
		// resumable.
		isStoped = false;
		myHandler = new MyHandler(context);
		mPause = "release";
		// This pauses or stops and resets any previous player, and frees its native objects,
		// before a new one replaces it. Note that releasePlayer dereferences myHandler, which is
		// set just above.
		releasePlayer();
		if (mPlayer != null) {
			mPlayer.release();
			media01.release();
			libvlc.release();
		}

		try {
			libvlc = new LibVLC(mContext);
			media01 = new Media(libvlc, filepath);
			mPlayer = new MediaPlayer(media01);
			// Player events go to a MyHandler, whose onEvent reacts to Stopped.
			mPlayer.setEventListener(new MyHandler(context));
			new MediaList(libvlc).release();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.viewer_video_error_player, Toast.LENGTH_LONG).show();
		}
	}
    /**
     * Full start of a reading, in this order: controller views, a one-shot layout listener for the
     * controller buttons, the player, rate and clocks, then the sync thread. The player is placed
     * at currentPosition (0 after onCreateView) but not started; onResume plays it.
     */
    private void setupPopup() {
    	try {
			initControllerView(media_Controller);
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {

		try {
			setMediaControlListener();
		}catch(Exception e) {
				e.printStackTrace();
			}
			createPlayer(mFilePath);
        	setupControls();

			try {
				mPauseButton.setImageResource(getResources().getIdentifier("stop_on", "drawable", mContext.getPackageName()));
			}catch(Exception e) {
				e.printStackTrace();
			}
        	
        	isPlaying = true;
        	mShowing = true;
        	mHandler.removeMessages(FADE_OUT);
	        // The controller is marked shown and a FADE_OUT is queued 1 s later.
	        mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 1000);

        	//메인 언어 싱크
        	sync(); 

			mPlayer.setTime(currentPosition);

			if(currentPosition > 0) {
				// currPosition is restored only when the position lies before the last entry's
				// sync.
				if(adapter.sentences.get(adapter.sentences.size() -1).sync > currentPosition) {
					try {
						currPosition = findSentence(currentPosition);
						adapter.notifyDataSetChanged();
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e) {
            e.printStackTrace();
        }
	}
    /**
     * Applies mSpeed and starts the time displays. The total is read 1 s later, once the length is
     * known: 185000 ms gives 3 min 5 s, "03:05"; minutes are not wrapped, so 3900000 ms gives
     * "65:00". The Stopped handler parses these texts back.
     */
    private void setupControls() {
		mPlayer.setRate(mSpeed);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPlayer != null) {
					int durationInMillis = (int) mPlayer.getLength();
					int totalMinutes = durationInMillis / 60000;
					int totalSeconds = (durationInMillis / 1000) % 60;
					txtEndTime = String.format("%02d:%02d", totalMinutes, totalSeconds);
					mEndTime.setText(txtEndTime);
				}
			}
		}, 1000);

		// The bar range of 0–100 matches the position fraction × 100 used by setProgress and
		// mSeekListener.
		mProgress.setMax(100);

		handlerSeekbar = new Handler();
		runnableSeekbar = new Runnable() {
			@Override
			public void run() {
				if (mPlayer != null) {
					long currentPosition = mPlayer.getTime();
					int minutes = (int) (currentPosition / (1000 * 60));
					int seconds = (int) (currentPosition / 1000 % 60);
					String currentTimeText = String.format("%02d:%02d", minutes, seconds);
					mCurrentTime.setText(currentTimeText);
				}
				handlerSeekbar.postDelayed(runnableSeekbar, 1000);
			}
		};
		// Runs once now, then re-posts itself every second until releasePlayer or destoryPlayer
		// removes it.
		runnableSeekbar.run();
    }

	/**
	 * Wires the controller buttons and sets their icons from the current volume, repeat mode and
	 * speed; setMediaControlListener runs it once after the first layout.
	 */
	public void setMediaController(){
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

		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if (mScreenToggle != null){

			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {

				screenNextBtn = true;
			} else {

				screenNextBtn = false;
			}
		}
		if (mSound != null) {
			// The sound icon shows on while the music stream volume is above 0.
			if (am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
				mSound.setImageResource(R.drawable.auto_play_on);
			} else {
				mSound.setImageResource(R.drawable.auto_play_off);
			}
		}
		if (mRepeate != null) {

			if (repeatMode == REPEAT_MODE_DEFAULT) {
				mRepeate.setImageResource(R.drawable.icn_r_repeat);
			}else{
				mRepeate.setImageResource(R.drawable.icn_r_repeat);
			}
		}
		if(mSpeedView != null) {
			if(getSpeed() == 1.1f) {
				mSpeedSeekbar.setProgress(100);
			}else if(getSpeed() == 0.9f){
				mSpeedSeekbar.setProgress(0);
			}else {
				mSpeedSeekbar.setProgress(50);
			}
		}
	}

	/**
	 * Fades the next button in and moves the pager one past the last page number; ViewPager clamps
	 * that to its last item.
	 */
	private void onNextImageButton() {

		nextim.setImageResource(R.drawable.ic_btn_next_on);
		nextim.setTag(R.drawable.ic_btn_next_on);
		nextim.setVisibility(View.VISIBLE);
		nextim.setFocusable(false);

		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(500); // this controls the time
		alpha.setFillAfter(true);
		nextim.startAnimation(alpha);
		mViewPager.setCurrentItem((AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num +1), false);
	}


	private void onNextImageButtonOff() {

		nextim.setImageResource(R.drawable.ic_btn_next_off);
		nextim.setTag(R.drawable.ic_btn_next_off);
		nextim.setVisibility(View.GONE);
		nextim.setFocusable(false);

		AlphaAnimation alpha = new AlphaAnimation(1,0);
		alpha.setDuration(500); // this controls the time
		alpha.setFillAfter(true);
		nextim.startAnimation(alpha);

	}
   
   /**
    * Static so the quiz prompt can be closed without an instance; errors while dismissing are
    * ignored.
    */
   public static void quizPopupOff(){
	   try {

		   log.i("퀴즈닫기", "퀴즈닫기");
		   if (CCAlertTwoNoTitle != null) {
			   if (CCAlertTwoNoTitle.isShowing()) CCAlertTwoNoTitle.dismiss();
		   }
	   }catch(Exception e){
		   e.getStackTrace();
	   }
   }

   /**
    * Play/pause toggle. Pausing keeps the controller up for an hour. Resuming takes one of three
    * paths: near the end it restarts from page 0, normally it just plays, and after a Stopped
    * event it builds a new player and returns to the sentence that was playing.
    */
   private void doPauseResume() {
	   log.i("doPauseResume", "111");
	   	int sentNum = findSentence(mPlayer.getTime());
        if (mPlayer.isPlaying()) {
        	log.i("doPauseResume", "222");
			mPlayer.pause();
        	show(DEFAULT_LONG_TIME_SHOW);
        	nextim.setVisibility(View.GONE);
        } else {
			// Within 3 s of the end counts as finished: with length 120000 and time 118000, 118000
			// ≥ 117000 takes this branch.
			if(mPlayer.getTime() >= mPlayer.getLength() - 3000) {
				log.i("doPauseResume", "333");
				mViewPager.setCurrentItem(0, false);

				sync();
				setupControls();
				mPlayer.play();
				onNextImageButtonOff();
			}else {
				log.i("doPauseResume", "444");
				if(isStoped == false) {
					log.i("doPauseResume", "555");
					mPlayer.play();
				}else {
					log.i("doPauseResume", "666");
					createPlayer(mFilePath);
					mPlayer.play();
					setupControls();
					sync();
					// findSentence gave next index + 1; minus 1 makes it the 1-based number
					// setSentencePosition expects in portrait. E.g. time 3000 with syncs 0, 2000,
					// 5000: 3 → 2 → index 1, the sentence that was playing. A −1 result becomes −2
					// and the seek fails inside its catch.
					sentNum += -1;
					setSentencePosition(sentNum);
					onNextImageButtonOff();
				}
			}
        	show(DEFAULT_TIME_OUT);
        }
        updatePausePlay();
    }

    /**
     * Shows stop_on while playing and play_on otherwise; a missing player or drawable is ignored.
     */
    private void updatePausePlay() {
        if (mPauseButton == null)
            return;

		try {
			if (mPlayer.isPlaying()){
				mPauseButton.setImageResource(getResources().getIdentifier("stop_on", "drawable", mContext.getPackageName()));
			}else {
				mPauseButton.setImageResource(getResources().getIdentifier("play_on", "drawable", mContext.getPackageName()));
			}
		}catch(Exception e) {}
	}
       
    public int getVolume() {
        return mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

    /**
     * The info text shows the requested value before it is clamped to 0..mMaxVolume; flags 0 asks
     * for no system volume UI.
     */
    private void setVolume(int volume) {
        setInfoText(String.format("Volume\n%d / %d", volume, mMaxVolume));
        if (volume > mMaxVolume)
        	volume = mMaxVolume;
        else if (volume < 0)
        	volume = 0;
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        show();
    }

    public float getSpeed() {
    	return mSpeed;
    }
    
    /**
     * Clamps to 0.9..mMaxSpeed and stores the bound itself, so show() can compare exactly; e.g. a
     * right slide giving 1.13 is stored as 1.1f. The bar is then set to 0, 50 or 100; a
     * programmatic setProgress does not call onStopTrackingTouch, so mSpeedSeekListner is not
     * re-entered.
     */
    public void setSpeed(float s) {
        if (s > mMaxSpeed) {        	
            s = mMaxSpeed;
        }
        else if (s < 0.9f) {        	
            s = 0.9f;
        }
        mSpeed = s;
        Log.i("=====ㅁㅁ", mSpeed+"====setSpeed");
        mPlayer.setRate(mSpeed);
        
        if(mSpeed > 0.95 && mSpeed < 1.05){
        	mSpeedSeekbar.setProgress(50); 
		}else if(mSpeed < 0.95) {
			mSpeedSeekbar.setProgress(0); 
		}else if(mSpeed > 1.05){
			mSpeedSeekbar.setProgress(100); 
		}else {
			mSpeedSeekbar.setProgress(50); 
		}
        show();
    }



	/**
	 * Short toast placed 300 px above the bottom edge.
	 */
	private void msgToast(String text) {
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 300);
		toast.show();
	}

	// Gestures
	private CommonGestures mGestures;

 	/*
	 * Listeners
	 */
    public CommonGestures.TouchListener mTouchListener = new CommonGestures.TouchListener() {
		// Clamps the stored volume and speed before a slide builds on them.
		@Override
		public void onGestureBegin(MotionEvent e) {

			Log.i("onGestureBegin", "onGestureBegin");
			if (mVolume < 0)
				mVolume = 0;

			if (mSpeed < 0.9f)
				mSpeed = 0.9f;
			else if (mSpeed > mMaxSpeed)
				mSpeed = mMaxSpeed;
		}

		@Override
		public void onGestureEnd() {
            Log.i("onGestureEnd", "onGestureEnd");
		}
		
		@Override
	    public void onSingleTap() {
			Log.i("onSingleTap", "onSingleTap");

			if (mShowing) {
				hide();
			} else if (!mShowing) {
				show();
			}
	    }

		// A double tap acts as the screen ratio button.
		@Override
	    public void onDoubleTap() {
			mScreenRatio.performClick();
	    } 
		
		@Override
		public void onCenterSlide(float percent) {
			Log.i("=====나ㅑ?", "나인듯 ㅠㅠㅠㅠㅠㅠㅠㅠ");
			show();
		 	long t = mPlayer.getLength();
			// Seeks back by percent × 10 % of the length: with a length of 200000 ms, percent 0.5
			// moves back 10000 ms, and a negative percent moves forward. The result is kept within
			// 0..length and the bar is set to its percent.
			long newTime = mPlayer.getTime() - (int) (percent * t * 0.1f);
			if (newTime < 0)
				newTime = 0;
			else if (newTime > t)
				newTime = t;
			
			mPlayer.setTime(newTime);
			if (t > 0) mProgress.setProgress((int) (newTime * 100 / t));
		}

		@Override
		public void onLeftSlide(float percent) {
		}

		@Override
		public void onLongPress() {
		}

		@Override
		public void onRightSlide(float percent) {
			Log.i("onRightSlide", "onRightSlide");
			show();
			//저장된 속도값에서 조작한다.
			float x = percent * 0.1f + mSpeed;
			Log.i("onRightSlide", "onRightSlide~~~~~~~~~~~"+ x);
			// Speed changes by percent × 0.1, e.g. 1.0 with percent 0.5 gives 1.05; setSpeed
			// clamps the result.
			setSpeed(x);
		}
	};

	//Sound
	private View.OnClickListener mSoundToggleListener = new View.OnClickListener() {
		  // Volume before muting, restored on the next click; if it was never set it is 0, so
		  // unmuting a stream muted elsewhere sets 0 again.
		  int sound;

		  public void onClick(View v) {
			  ImageButton imgBtn = (ImageButton) v;
			  log.i("----소리버튼 리스너", "리스너래~~~~~~~~~~~");

			  AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			  if(am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
				sound = getVolume();
				am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				imgBtn.setImageResource(R.drawable.auto_play_off);
			} else {
				imgBtn.setImageResource(R.drawable.auto_play_on);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, sound, 0);
			}			
		}
	};

	/**
	 * Goes one page back and seeks to that page's first sentence.
	 */
	private View.OnClickListener mBackwardListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(AShared.getInstance().TAG, "mBackwardListener");
            int nextPageNum = 0;
			AShared.getInstance().getPref().getString("title", "");
			int currentItem = mViewPager.getCurrentItem() - 1;
			Log.i("===현재페이지",mViewPager.getCurrentItem()+"=====");
			Log.i("===이전페이지",currentItem+"=====");
            // Landscape turns item n − 2 into its first page, item × 2 + 4: from item 3 that is 1
            // × 2 + 4 = 6, the left page of item 2. From item 0 it gives −2 × 2 + 4 = 0, handled
            // below as a jump to the cover at time 0; in portrait item 0 gives −1 and nothing
            // happens.
            if (isTablet(activity) && Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
                currentItem = currentItem - 1;
                nextPageNum = currentItem * 2 + 4;
                Log.i("===타블렛:가로:이전페이지",""+ nextPageNum);
			}else{
                nextPageNum = currentItem;
			}
			if (nextPageNum == -1) {

			} else if(nextPageNum == 0) {
				mViewPager.setCurrentItem(0);
				mPlayer.setTime(0);
				mPlayer.setChapter((int) mPlayer.getTime());
				setScrollPosition();
			}else {
				if (isTablet(activity) && Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
					Log.i("===타블렛:가로:이전", (mViewPager.getCurrentItem() - 1) +"");
					Log.i("===현재페이지2",mViewPager.getCurrentItem()+"=====" + nextPageNum);
					// Order matters: an exact page match seeks to that sentence, a later page is
					// used when the target page has none, and only then does a target before page
					// 4 seek to 0. From item 1, nextPageNum is 2.
					for (int i = 0; i < sentences.size(); i++) {
						if(sentences.get(i).page_num == nextPageNum) {
							Log.i("====>첫문장", sentences.get(i).sent);
							if (nextPageNum == 0) {
								mPlayer.setTime(0);
							} else {
								mPlayer.setTime(sentences.get(i).sync);
							}
							mPlayer.setChapter((int) mPlayer.getTime());
							setScrollPosition();						
							break;
						}
						if(sentences.get(i).page_num > nextPageNum) {
							Log.i("====>" , "왼쪽 페이지에 싱크가 없어서 다음 페이지 문장 재생" + sentences.get(i).page_num);
							mPlayer.setTime(sentences.get(i).sync);
							mPlayer.setChapter((int) mPlayer.getTime());
							setScrollPosition();
							break;
						}
						if(nextPageNum < 4){
							Log.i("====>" , "스토리바이 X 맨처음부터 재생 / " + sentences.get(i).page_num);
							mPlayer.setTime(0);
							mPlayer.setChapter((int) mPlayer.getTime());
							setScrollPosition();
						break;
						}
					}
				}else{
					mViewPager.setCurrentItem(nextPageNum);
					Log.i("===현재페이지2",mViewPager.getCurrentItem()+"=====" + nextPageNum);
					// Portrait targets page nextPageNum + 1, shown by item nextPageNum. If the
					// first later sentence lies past that page, the audio is left as is, except
					// for page 2 (nextPageNum 1), which seeks to 0.
					for (int i = 0; i < sentences.size(); i++) {
						//각 배열마다 페이지번호와 현재 페이지번호가 일치하는지 확인
						if(sentences.get(i).page_num == nextPageNum + 1) {
							Log.i("====>첫문장", sentences.get(i).sent);
							if(nextPageNum == 0) {
							mPlayer.setTime(0);
							}else {
							mPlayer.setTime(sentences.get(i).sync);
							}
							mPlayer.setChapter((int) mPlayer.getTime());
							setScrollPosition();
							break;
						}
						if(sentences.get(i).page_num > nextPageNum) {
							Log.i("====싱크가 없다", "싱크가 없다");
							if(nextPageNum == 1){
								mPlayer.setTime(0);
								mPlayer.setChapter((int) mPlayer.getTime());
								setScrollPosition();
							}
							break;
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	};


	/**
	 * Goes one page forward when the target does not pass the last page number and seeks to its
	 * first sentence; on the last page nothing moves.
	 */
	private View.OnClickListener mForwardListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(AShared.getInstance().TAG, "mForwardListener");
			int nextPageNum = 0;
			AShared.getInstance().getPref().getString("title", "");
			int currentItem = mViewPager.getCurrentItem() + 1;
			Log.i("===현재페이지",mViewPager.getCurrentItem()+"=====");
			Log.i("===다음페이지",currentItem+"=====");
			// Landscape maps current item n to n × 2 + 4, the left page of item n + 1: item 0 → 4
			// (item 1 holds pages 4 and 5), item 1 → 6.
			if (isTablet(activity) && Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
				currentItem = currentItem - 1;
				nextPageNum = currentItem * 2 + 4;
				Log.i("===타블렛:가로:다음페이지",""+ nextPageNum);
			}else{
				nextPageNum = currentItem;
			}
			if(nextPageNum <= sentences.get(sentences.size()-2).page_num) {
				if (isTablet(activity) && Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					// The first sentence on either page of the spread is used; a spread with none
					// moves the pager but leaves the audio.
					for (int i = 0; i < sentences.size(); i++) {
						if(sentences.get(i).page_num == nextPageNum) {
							Log.i("====>첫문장", sentences.get(i).sent);

								mPlayer.setTime(sentences.get(i).sync);

								mPlayer.setChapter((int) mPlayer.getTime());
								setScrollPosition();
								break;
						}
						if(sentences.get(i).page_num == nextPageNum + 1){
								mPlayer.setTime(sentences.get(i).sync);
								mPlayer.setChapter((int) mPlayer.getTime());
								setScrollPosition();
								break;
						}
					}
				}else{
					// Portrait item nextPageNum shows page nextPageNum + 1, e.g. from item 2 to
					// item 3, page 4.
					mViewPager.setCurrentItem(nextPageNum);
					for (int i = 0; i < sentences.size(); i++) {
						//각 배열마다 페이지번호와 현재 페이지번호가 일치하는지 확인
						if(sentences.get(i).page_num == nextPageNum + 1) {
							Log.i("====>첫문장", sentences.get(i).sent);

								mPlayer.setTime(sentences.get(i).sync);
								mPlayer.setChapter((int) mPlayer.getTime());
								setScrollPosition();
								break;
						}
				  }
				}
			}
			adapter.notifyDataSetChanged();
		}
	}; 
    
    //Speed
	private View.OnClickListener mSpeedListener = new View.OnClickListener() {
		// Shows or hides the speed bar and its panel together.
		@Override
		public void onClick(View v) {
			Log.i(AShared.getInstance().TAG, "mSpeedListener");
			if(mSpeedSeekbar.getVisibility() == View.VISIBLE) {
				mSpeedSeekbar.setVisibility(View.INVISIBLE);
				speed_panel.setVisibility(View.INVISIBLE);
			}else {
				mSpeedSeekbar.setVisibility(View.VISIBLE);
				speed_panel.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	};

    /**
     * Steps of 0.1 go through setSpeed, so the result stays within 0.9..1.1.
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
        public void onClick(View v) {
            doPauseResume();
        }
    };
	
	/**
	 * Cycles between off and sentence repeat: 801 + 1 = 802 turns it on, and 802 + 1 = 803 is
	 * above SENTENCE and wraps to off. Both states use the same icon; only the toast tells them
	 * apart.
	 */
	private View.OnClickListener mRepeateListener = new View.OnClickListener() {
		public void onClick(View v) {
			ImageButton imgBtn = (ImageButton) v;
			repeatMode++;
			if (repeatMode > REPEAT_MODE_SENTENCE) {
				repeatMode = REPEAT_MODE_DEFAULT;
				imgBtn.setImageResource(R.drawable.icn_r_repeat);
				msgToast(activity.getResources().getString(R.string.sentence_stop));
			} else {
				imgBtn.setImageResource(R.drawable.icn_r_repeat);
				msgToast(activity.getResources().getString(R.string.sentence_start));
			}
			// The range is the sentence playing: currPosition 5 (next index 4) gives reStart 3 and
			// reEnd 4, so time past sentence 4's start jumps back to sentence 3's start.
			reStart = currPosition - 2;
			reEnd = currPosition - 1;
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Only flips the flag; the Stopped handler reads it to restart from the beginning.
	 */
	private View.OnClickListener allRepeateListener = new View.OnClickListener() {
		public void onClick(View v) {
			ImageButton imgBtn = (ImageButton) v;
			if(allRepeateCheck == false){
				allRepeateCheck = true;
				msgToast(activity.getResources().getString(R.string.sentence_all_start));
				imgBtn.setImageResource(R.drawable.ic_replay_all_on);
            }else{
                allRepeateCheck = false;
				msgToast(activity.getResources().getString(R.string.sentence_all_stop));
				imgBtn.setImageResource(R.drawable.ic_replay_all_off);
            }
		}
	};
	
	// AutoScrolling
	private View.OnClickListener mAutoScrollListener = new View.OnClickListener() {
		// Switches between book pages and the video layout. In video mode video_root is made as
		// tall as the screen is wide; back in book mode it is full screen and subtitle_kr is
		// shown. Every page is rebuilt afterwards because the adapters return POSITION_NONE.
		public void onClick(View v) {
			ImageButton imgBtn = (ImageButton) v;           
			if (mVideoView) {

				ViewGroup.LayoutParams vl = video_root.getLayoutParams();
				vl.width = ImageUtils.getScreenWidth(activity);
				vl.height = ImageUtils.getScreenHeight(activity);
				video_root.setLayoutParams(vl);

				video_view_parent.setVisibility(View.VISIBLE);
				mVideoView = false;

				mAutoScroll.setImageResource(R.drawable.text_on);

				subtitle_kr.setVisibility(View.VISIBLE);
			}
			else {

				ViewGroup.LayoutParams vl = video_root.getLayoutParams();
				vl.height = ImageUtils.getScreenWidth(activity);
				video_root.setLayoutParams(vl);

				video_view_parent.setVisibility(View.INVISIBLE);
				mVideoView = true;

				mAutoScroll.setImageResource(R.drawable.book_on);

				subtitle_kr.setVisibility(View.GONE);
			}

			pagerAdapter.notifyDataSetChanged();
		}
	};
    
	private View.OnClickListener mScreenRatioListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i("HighlightsView", "mScreenToggleListener");
            // 701 → 702 is not above STRETCH, so the else sets STRETCH; 702 → 703 wraps to ORIGIN.
            // The layout is then re-applied through screenMode(Configuration).
            screenMode++;
            if(screenMode > VIDEO_MODE_STRETCH) {
            	screenMode = VIDEO_MODE_ORIGIN;
            } else {
            	screenMode = VIDEO_MODE_STRETCH;
            }
            screenMode(getResources().getConfiguration());
        }
    };
    
	/**
	 * Three clicks per cycle: the first marks A at the current time and keeps the controller up
	 * for an hour, the second marks B and starts A–B repeat, the third (counter back to 0) turns
	 * it off. A sentence repeat in progress is turned off first.
	 */
	private View.OnClickListener mABListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mRepeate != null) {
				mRepeate.setImageResource(R.drawable.repeat_off);
				if (repeatMode < REPEAT_MODE_AB) {
					mRepeate.setImageResource(R.drawable.icn_r_repeat);
					repeatMode = REPEAT_MODE_DEFAULT;
				} 
			}
			repeatABCount++;
			if(repeatABCount > 2) repeatABCount = 0;
			
			ImageButton imgBtn = (ImageButton) v;
			switch(repeatABCount) {
				case 0:
					show();
					repeatMode = REPEAT_MODE_DEFAULT;
					imgBtn.setImageResource(R.drawable.repeat);
					msgToast(activity.getResources().getString(R.string.section_stop));
					break;
				case 1:
					show(DEFAULT_LONG_TIME_SHOW);
		            imgBtn.setImageResource(R.drawable.repeat_a);
		            reA = (int)mPlayer.getTime();
		            msgToast(activity.getResources().getString(R.string.section_start));
					break;
				case 2:
					show();
					imgBtn.setImageResource(R.drawable.repeat_ab);
		            reB = (int)mPlayer.getTime();
		            repeatMode = REPEAT_MODE_AB;
		            msgToast(activity.getResources().getString(R.string.section_end));
					break;
				default:
					break;
			}
		}
	};
	
	
	/**
	 * Status bar height in px from the platform dimension, or 0 when it is not defined.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	public boolean isTablet(Context context) {
		// Large and xlarge screens count as tablets.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	/**
	 * These setters skip a null button, so a layout without that id simply gets no handler.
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
	
	public void setAutoScrollClickListener(View.OnClickListener l) {
		if (mAutoScroll != null) {
	        	mAutoScroll.setOnClickListener(l);
	    }
	}
	
	public void setSoundClickListener(View.OnClickListener l) {
		if (mSound != null) {
        	mSound.setOnClickListener(l);
        }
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
	 * Rebuilds the pager for an orientation and keeps the page of the sentence playing. It runs
	 * only while screen_sensor is true and reads mPlayer.getTime(), so a player must exist.
	 */
	private void screenMode(Configuration config) {
        if(screen_sensor) {
            subtitle_en.setVisibility(View.GONE);
            subtitle_kr.setVisibility(View.GONE);
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int sentNum = findSentence(mPlayer.getTime());
				Log.i("HighlightsView","ORIENTATION_LANDSCAPE 가로 모드 =========>" + pageCheck +", "+ sentNum);
				
				// findSentence returns a 1-based "next sentence" number, and −1 past the end.
				// Clamping to 2 keeps sentNum−2 at index 0 or above.
				if (sentNum < 2) sentNum = 2;

				// E.g. a sentence on page 9 gives (9−4)/2+1 = 3, the spread of pages 8 and 9;
				// sentences on pages up to 3 show the cover item 0 below.
				int setPageNum = (sentences.get(sentNum - 2).page_num - 4)/2 + 1;

				ViewGroup.LayoutParams vl = video_root.getLayoutParams();
				vl.width = ImageUtils.getScreenWidth(activity);
				// Phones subtract the status bar from the height; tablets use the full screen
				// height.
				if(isTablet(activity)){
					vl.height =  ImageUtils.getScreenHeight(activity);
				}else{
					vl.height =  ImageUtils.getScreenHeight(activity) - getStatusBarHeight();
				}

				video_root.setLayoutParams(vl);
				Log.i("video_root1", vl.width +", "+vl.height );


				// A new adapter is needed because the item count and page layout differ from
				// portrait.
				pagerAdapter = new MyPagerAdapter(activity);
				mViewPager.setAdapter(pagerAdapter);
				if (sentences.get(sentNum - 2).page_num > 3) {
						mViewPager.setCurrentItem(setPageNum);
						Log.i("태블릿:가로:스코프1",setPageNum +", "+mViewPager.getCurrentItem());
				} else {
					mViewPager.setCurrentItem(0);
					Log.i("태블릿:가로:스코프2", "" + mViewPager.getCurrentItem());
				}
				pagerAdapter.notifyDataSetChanged();
			}
			else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				int sentNum = findSentence(mPlayer.getTime());
				Log.i("HighlightsView","ORIENTATION_PORTRAIT 세로 모드 |||||||||| > " + pageCheck +", "+ sentNum);

				if (sentNum < 2) sentNum = 2;
				
				ViewGroup.LayoutParams vl = video_root.getLayoutParams();
				vl.width = ImageUtils.getScreenWidth(activity);

				// Portrait height is a fixed 1920 px, not taken from the screen.
				vl.height =  1920;

				video_root.setLayoutParams(vl);
				Log.i("video_root2", vl.width +", "+vl.height );

				pagerAdapter = new MyPagerPorAdapter(activity);

				mViewPager.setAdapter(pagerAdapter);
				// Page 10 goes to item 9; pages up to 3 go to item 0.
				if (sentences.get(sentNum - 2).page_num > 3) {
					mViewPager.setCurrentItem(sentences.get(sentNum - 2).page_num - 1);
				} else {
					mViewPager.setCurrentItem(0);
				}
				Log.i("태블릿:세로:스코프1",sentences.get(sentNum - 2).page_num +", "+ mViewPager.getCurrentItem() );

				pagerAdapter.notifyDataSetChanged();
			}
        }else {
        	Log.i("HighlightsView","~~~~~~~~~");
        }
	}
	/**
	 * Set by the Stopped handler when playback ends without whole-book repeat and cleared by
	 * createPlayer; while it is set, doPauseResume rebuilds the player and onResume does not
	 * auto-play.
	 */
	boolean isStoped = false;
	 public void releasePlayer() {
				if(handlerSeekbar != null && runnableSeekbar != null) handlerSeekbar.removeCallbacks(runnableSeekbar);
				myHandler.removeMessages(0);

				if (mPlayer == null)
					return;
				// A playing player is paused and one that is not playing is stopped, so a player
				// replaced by createPlayer does not play on beside the new one. The mPause "release"
				// state lets later checks tell this apart from "destroy".
				if(mPlayer.isPlaying() == true) {
					Log.i("=====releasePlayer","1111=====");
					mPlayer.pause();
				}else {
					Log.i("=====releasePlayer","2222=====");
					mPlayer.stop();
				}
				mPause = "release";
				mVideoWidth = 0;
				mVideoHeight = 0;
				Log.i("=====releasePlayer", "releasePlayer=====>"+mPause);
	}

	/**
	 * Stops the player but keeps the native objects, which onDestroy and createPlayer release.
	 * mPause "destroy" keeps the Stopped handler from opening the assgin_has_quiz prompt, and the
	 * cleared holder makes setSize return early.
	 */
	public void destoryPlayer() {
		if(handlerSeekbar != null && runnableSeekbar != null) handlerSeekbar.removeCallbacks(runnableSeekbar);
		if(myHandler != null) myHandler.removeMessages(0);
		if(mPlayer == null)
			return;
		mPlayer.stop();
		holder = null;
		mPause = "destroy";
		mVideoWidth = 0;
		mVideoHeight = 0;
		allRepeateCheck = false;
		Log.i("=====destoryPlayer", "destoryPlayer=====>"+mPause);
		try {
			if (CCAlertTwoNoTitle != null) {
				if (CCAlertTwoNoTitle.isShowing()) CCAlertTwoNoTitle.dismiss();
			}
			if (ccAlertOne != null) {
				if (ccAlertOne.isShowing()) ccAlertOne.dismiss();
			}
		}catch(Exception e){
			e.getStackTrace();
		}
	}
	  
	/**
	 * Shows the text and keeps the controller up for 6 minutes (360000 ms); after 1 s the text is
	 * hidden, the pause button shown, and the controller falls back to the default 3 s timeout.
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
	
	/**
	 * Pauses or stops the current player through releasePlayer and shows a long toast.
	 */
	public void eventHardwareAccelerationError() {
        Log.e("AccelerationError", "Error with hardware acceleration");
        releasePlayer();
        Toast.makeText(activity, "Error with hardware acceleration", Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Returns 0 for a zero-sized request; otherwise applies the pixel format when hal is non-zero,
	 * fixes the surface buffer size and returns 1.
	 */
	public int configureSurface(Surface surface, int width, int height, int hal) {
		
		Log.d("configureSurface", "configureSurface: width = " + width + ", height = " + height);

        if (width * height == 0)
            return 0;

        if (hal != 0)
        	holder.setFormat(hal);
        holder.setFixedSize(width, height);
        return 1;
	}
	    @Override
	    public void setMenuVisibility(boolean isVisibleToUser) {
	        super.setMenuVisibility(isVisibleToUser);
    }

	/**
	 * The listener removes itself on the first layout pass, so setMediaController runs once, after
	 * the controller views have sizes.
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

	View.OnTouchListener gestureListener;

	GestureDetector gestureDetector;

	private boolean translateEn = true;
	private boolean translateKr = true;

	private CCAlertOne ccAlertOne;

	private float rootRatio = 1.25f;

	long totalTime;
    
	private int drmPrev = 0;
	private int drmPercent = 100;
   
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
 	String filePath = "";

	/**
	 * Portrait pager: one item per page, each a WebView loading a local SVG file named from the
	 * title and the 1-based page number.
	 */
	private class MyPagerPorAdapter extends PagerAdapter {
		private Context mContext;
		private String title = AShared.getInstance().getPref().getString("title", "");
		private LayoutInflater mInflater;

		public MyPagerPorAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// Item count is the page_num of the second-to-last sentence, the last being the end
			// marker.
			int sentSize = 0;
			sentSize = AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num;
			return sentSize;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Records the item most recently built, not necessarily the one on screen, because
			// neighbours are built ahead.
			pageCheck = position;

			RelativeLayout mainLayout = new RelativeLayout(mContext);
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mainParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			relativeLayout.setLayoutParams(relativeParams);
			mainLayout.setBackgroundColor(Color.BLACK);
			mainLayout.setLayoutParams(mainParams);

			webView = new WebView(mContext);
			View view = new View(mContext);
			String url = new File(String.format("file:///data/data/com.quavevik.highlightslibraryglobal/cache/Highlights/%s/%dsvg.svg", title, position + 1)).toString();
			Log.i("svgUrl", url);
			//페이지 카운팅 값 확인
			 Log.i("pageCheck", pageCheck+", "+ position+", "+ currentPageNum );


			webView.getSettings().setJavaScriptEnabled(true);
			// JavaScript is enabled for the SVG page; touches go to gestureListener, which
			// consumes them.
			webView.loadUrl(url);

			webView.setLayoutParams(mainParams);
			view.setLayoutParams(relativeParams);

			mainLayout.addView(webView);

			webView.setOnTouchListener(gestureListener);



			((ViewPager) container).addView(mainLayout, 0);

			return mainLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged rebuild every item, which orientation and mode
		 * switches rely on.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}


	/**
	 * Landscape tablet pager: item 0 shows the cover page alone and each later item shows two
	 * pages side by side.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private Context mContext;
		private String title = AShared.getInstance().getPref().getString("title", "");
		private LayoutInflater mInflater;

		public MyPagerAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			int sentSize = 0;
			sentSize = AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num;
			// Two pages per item by integer division: 9 pages → 4 items (cover, 4–5, 6–7, 8–9).
			return sentSize/2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			pageCheck = position;


			webView = new WebView(mContext);
			webView2 = new WebView(mContext);
			new View(mContext);

			File svgView;
			File svgView2;

			//페이지 번호 2pages
			if(pageCheck == 0){
				svgView = new File(String.format("file:///data/data/com.quavevik.highlightslibraryglobal/cache/Highlights/%s/%dsvg.svg", title, 1));
				svgView2 = new File(String.format("file:///data/data/com.quavevik.highlightslibraryglobal/cache/Highlights/%s/%dsvg.svg", title, 1));
			}else{
				// Item n shows pages (n−1) × 2 + 4 and the next one: item 1 → 4 and 5, item 3 → 8
				// and 9. Item 0 names page 1 for both views but adds only the first.
				int svgNum =  ((pageCheck - 1 )  *  2 ) + 4;
				Log.i("svgNum",""+svgNum);
				svgView = new File(String.format("file:///data/data/com.quavevik.highlightslibraryglobal/cache/Highlights/%s/%dsvg.svg", title, svgNum ));
				svgView2 = new File(String.format("file:///data/data/com.quavevik.highlightslibraryglobal/cache/Highlights/%s/%dsvg.svg", title, svgNum+1 ));
			}

			String url = svgView.toString();
			String url2 = svgView2.toString();
			Log.i("svgUrl11", url);
			Log.i("svgUrl22", url2);
			//페이지 카운팅 값 확인
			Log.i("pageCheck","현재 페이지 : "+ mViewPager.getCurrentItem()+ ", " + pageCheck+", "+ position+", "+ currentPageNum );

			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);

			webView2.getSettings().setJavaScriptEnabled(true);
			webView2.loadUrl(url2);

			webView.setOnTouchListener(gestureListener);
			webView2.setOnTouchListener(gestureListener);

			Resources resources = ReadingActivity.activity.getApplicationContext().getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			int navBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
			// vl is video_root's live layout params; its width and height are overwritten with the
			// screen size.
			ViewGroup.LayoutParams vl = video_root.getLayoutParams();
			vl.width = ImageUtils.getScreenWidth(activity);
			vl.height = ImageUtils.getScreenHeight(activity);

			int webViewWidth = 768;
			int webViewHeight = 1024;

			// Each page gets the usable height and a 3:4 width from the 768×1024 page size: a 1600
			// px screen with a 50 px status bar and an 80 px navigation bar gives 1470 high and
			// 1470 × 768 / 1024 = 1102 wide.
			int HEIGHT_RAT = (vl.height - getStatusBarHeight() - navBarHeight) ;
			int WIDTH_RAT = HEIGHT_RAT * webViewWidth /webViewHeight ;

			LinearLayout container2 = new LinearLayout(mContext);
			LinearLayout.LayoutParams container2Params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
			container2.setBackgroundColor(Color.WHITE);
			container2.setLayoutParams(container2Params);
			container2.setGravity(Gravity.CENTER);
			container2.setOrientation(LinearLayout.HORIZONTAL);



			// Spreads are laid out as divider, left page, right page, divider in a horizontal row
			// centered on white.
			if(pageCheck != 0){
				RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(WIDTH_RAT, HEIGHT_RAT);

				RelativeLayout.LayoutParams webView2Params = new RelativeLayout.LayoutParams(WIDTH_RAT, HEIGHT_RAT);


				webView.setLayoutParams(webViewParams);
				webView2.setLayoutParams(webView2Params);

				RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, HEIGHT_RAT
				);
				RelativeLayout divider = new RelativeLayout(mContext);
				divider.setLayoutParams(dividerParams);

				RelativeLayout divider2 = new RelativeLayout(mContext);
				divider2.setLayoutParams(dividerParams);

				container2.addView(divider);
				container2.addView(webView);
				container2.addView(webView2);
				container2.addView(divider2);

			}else{
				// the cover is shown alone
				RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				webView.setLayoutParams(webViewParams);
				container2.addView(webView);
			}

			((ViewPager) container).addView(container2, 0);

			return container2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler implements MediaPlayer.EventListener {
		/**
		 * Holds the owner weakly; handleMessage reads it for VideoSizeChanged, while onEvent uses
		 * the enclosing fragment's fields directly.
		 */
		private WeakReference<newReadingFragment> mOwner;

		public MyHandler(newReadingFragment owner) {
			mOwner = new WeakReference<newReadingFragment>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			newReadingFragment player = mOwner.get();
			Log.i("msg", msg.toString());
			if (msg.what == VideoSizeChanged) {
				player.setSize(msg.arg1, msg.arg2);
				return;
			}
		}

		@Override
		public void onEvent(MediaPlayer.Event event) {
			// playback stopped
			if (event.type == MediaPlayer.Event.Stopped) {
				// Everything below runs in one try, so a failure such as an unparsable time text
				// ends the handling with a printed trace.
				try {
					// Without whole-book repeat the reading ends, and isStoped makes a later play
					// press away from the end build a new player. With it, the book restarts from
					// page 0 on a fresh player at the same rate.
					if (!allRepeateCheck) {
						Log.i("===myHandler", "!allRepeateCheck=====" + allRepeateCheck);
						isStoped = true;
						mPlayer.pause();
						updatePausePlay();
					} else {
						mViewPager.setCurrentItem(0);
						mPlayer.pause();
						createPlayer(mFilePath);
						mPlayer.setRate(mSpeed);
						setupControls();
						mPlayer.setPosition(0.f);
						mPlayer.play();
						mPauseButton.setImageResource(getResources().getIdentifier("stop_on", "drawable", mContext.getPackageName()));
					}
					// Progress reports and end dialogs are skipped when the stored free flag
					// equals "free".
					if (!pref.getString("free", "").equals("free")) {
						Log.i("===free아님", "=====");
						float readRate;
						// A bar position of 0 is counted as nothing read (rate 0). Otherwise the
						// rate is the bar percent divided by 100, e.g. 45 gives 0.45.
						if (currentPageNum == 0) {
							readRate = 0f;
						} else {
							readRate = currentPageNum / 100f;
						}
						// Pages read from the bar percent: 45 % of a 20-page book gives 45 × 20 /
						// 100 = 9.
						int readPage = (int) ((float) currentPageNum * AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num / 100f);
						lastTime = System.currentTimeMillis();
						periodTime = lastTime - firtsTime;
						String endTimeText = (String) mEndTime.getText();
						String currentTimeText = (String) mCurrentTime.getText();
						// mm:ss texts become seconds, e.g. "03:05" → 185; a text that is not mm:ss
						// throws and ends the handling.
						int endSeconds = Integer.parseInt(endTimeText.split(":")[0]) * 60 + Integer.parseInt(endTimeText.split(":")[1]);
						int currentSeconds = Integer.parseInt(currentTimeText.split(":")[0]) * 60 + Integer.parseInt(currentTimeText.split(":")[1]);
						Log.i("--periodTime--3", endSeconds + ", " + currentSeconds);
						String quizPath = ReadingActivity.mContext.getCacheDir().getAbsolutePath() + "/Highlights/"
								+ AShared.getInstance().getPref().getString("title", "") + "/quiz";
						String quizData = AShared.getInstance().getPref().getString("quiz_" + HighlightsUtils.project_sn, "");
						File quizDir = new File(quizPath);
						log.i("---퀴즈가 있는가?", quizDir.isDirectory() + ", " + !quizData.equals(""));
						boolean hasQuiz;
						// A quiz counts as available only when its cache folder exists and quiz
						// data for this project is stored.
						if (quizDir.isDirectory() && !quizData.equals("")) {
							hasQuiz = true;
						} else {
							hasQuiz = false;
						}
						// When getNetWorkCheck() returns 0, only a reading at 90 % or more is
						// handled: the last-page report, sent once thanks to procType, then the
						// end dialogs.
						if (AShared.getInstance().getNetWorkCheck() == 0) {
							if (readRate >= 0.9f) {
								if (!procType.equals("last_page_proc")) {
									// The full length is reported, or the current time when the
									// length text reads 00:00.
									int playSeconds = endSeconds != 0 ? endSeconds : currentSeconds;
									new ReadSaveAsyncTask(activity).execute(new String[]{"" + (mViewPager.getCurrentItem() + 1),
											"" + AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num,
											"last_page_proc", HighlightsUtils.project_sn, HighlightsUtils.TrecommendCd,
											"" + playSeconds, "quiz_save"});
								}
								procType = "last_page_proc";
								// Dialog choice: quiz assigned and present with sQuizCommentYn "N"
								// → take it now or restart; present but not "N" → completion
								// notice that finishes the activity; assigned but missing →
								// quiz_not_exist notice; not assigned → restart-or-finish prompt
								// unless one is showing or the player was destroyed. Complete
								// suppresses these once the user has finished.
								if (HighlightsUtils.assignHasQuiz.equals("Y")) {
									if (hasQuiz) {
										if (!Complete) {
											if (HighlightsUtils.sQuizCommentYn.equals("N")) {
												CCAlertTwoNoTitle = new CCAlertTwoNoTitle(activity, activity.getResources().getString(R.string.quiz_now), new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Log.i("---퀴즈나우우", "나우나우~~~");
														CCAlertTwoNoTitle.dismiss();
														new Handler().postDelayed(new Runnable() {
															@Override
															public void run() {
																// Reset to the start 500 ms after the quiz opens;
																// setProgress(0) also zeroes currentPageNum through
																// mSeekListener.
																mViewPager.setCurrentItem(0);
																mCurrentTime.setText("00:00");
																mPlayer.setPosition(0.f);
																mPlayer.setTime(0);
																mPlayer.setChapter(0);
																currentPosition = 0;
																currentPageNum = 0;
																mProgress.setProgress(0);
																adapter.notifyDataSetChanged();
															}
														}, 500);
														Intent intent = new Intent(activity, QuizActivity.class);
														activity.startActivity(intent);
													}
												}, new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														mViewPager.setCurrentItem(0);
														mCurrentTime.setText("00:00");
														mPlayer.setPosition(0.f);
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
												Log.i("퀴즈를 풀지 말아야한다", "23412341234123412341234");
												ccAlertOne = new CCAlertOne(activity, getResources().getString(R.string.quiz_complete), new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Complete = true;
														ccAlertOne.dismiss();
														((ReadingActivity) getActivity()).finish();
													}
												});
												ccAlertOne.show();
											}
										}
									} else if (!Complete) {
										ccAlertOne = new CCAlertOne(activity, getResources().getString(R.string.quiz_not_exist), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												ccAlertOne.dismiss();
											}
										});
										ccAlertOne.show();
									}
								} else if (!Complete && (CCAlertTwoNoTitle == null || !CCAlertTwoNoTitle.isShowing())
										&& !mPause.equals("destroy")) {
									Log.i("퀴즈를 풀 수 없는 어싸인", "퀴즈를 풀 수 없는 어싸인 " + mPause);
									CCAlertTwoNoTitle = new CCAlertTwoNoTitle(activity, activity.getResources().getString(R.string.assgin_has_quiz), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CCAlertTwoNoTitle.dismiss();
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													mViewPager.setCurrentItem(0);
													mCurrentTime.setText("00:00");
													mPlayer.setPosition(0.f);
													mPlayer.setTime(0);
													mPlayer.setChapter(0);
													currentPosition = 0;
													currentPageNum = 0;
													mProgress.setProgress(0);
													adapter.notifyDataSetChanged();
												}
											}, 500);
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CCAlertTwoNoTitle.dismiss();
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													// Sends the stored reading record when
													// getNetWorkCheck() is non-zero and the record is
													// not empty, then finishes the activity.
													String jsonData = pref.getString("book_readRecode", "");
													if (AShared.getInstance().getNetWorkCheck() != 0 && !jsonData.equals("")) {
														new sendBookReadDataAsyncTask().execute(new String[]{jsonData});
													}
													((ReadingActivity) getActivity()).finish();
												}
											}, 500);
										}
									});
									CCAlertTwoNoTitle.show();
								}
							}
						} else {
							log.i("---myHandler", "" + readRate);
							// Below 90 % a middle-page report with readPage is sent unless the
							// last-page one already went out; at 90 % or more the last-page report
							// and the same end dialogs follow, with procType set after them.
							if (readRate < 0.9f) {
								log.i("---myHandler", "-------스틸스틸리딩리딩");
								if (!procType.equals("last_page_proc")) {
									procType = "middle_page_proc";
									new ReadSaveAsyncTask(activity).execute(new String[]{"" + readPage,
											"" + AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num,
											"middle_page_proc", HighlightsUtils.project_sn,
											HighlightsUtils.TrecommendCd, "" + currentSeconds, "quiz_no_online"});
									Log.i("=====middle_page_proc",
											AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num + ", "
											+ (mViewPager.getCurrentItem() + 1) + ", "
											+ AShared.getInstance().getSentList().size() + ", "
											+ (AShared.getInstance().getSentList().size() - 2) + ", ");
								}
							} else {
								if (!procType.equals("last_page_proc")) {
									int playSeconds = endSeconds != 0 ? endSeconds : currentSeconds;
									new ReadSaveAsyncTask(activity).execute(new String[]{"" + (mViewPager.getCurrentItem() + 1),
											"" + AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num,
											"last_page_proc", HighlightsUtils.project_sn, HighlightsUtils.TrecommendCd,
											"" + playSeconds, "quiz_save"});
								}
								if (!Complete) {
									if (HighlightsUtils.assignHasQuiz.equals("Y")) {
										if (hasQuiz) {
											if (HighlightsUtils.sQuizCommentYn.equals("N")) {
												CCAlertTwoNoTitle = new CCAlertTwoNoTitle(activity, activity.getResources().getString(R.string.quiz_now), new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Log.i("---퀴즈나우우", "나우나우~~~");
														CCAlertTwoNoTitle.dismiss();
														new Handler().postDelayed(new Runnable() {
															@Override
															public void run() {
																mViewPager.setCurrentItem(0);
																mCurrentTime.setText("00:00");
																mPlayer.setPosition(0.f);
																mPlayer.setTime(0);
																mPlayer.setChapter(0);
																currentPosition = 0;
																currentPageNum = 0;
																mProgress.setProgress(0);
																adapter.notifyDataSetChanged();
															}
														}, 500);
														Intent intent = new Intent(activity, QuizActivity.class);
														activity.startActivity(intent);
													}
												}, new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														mViewPager.setCurrentItem(0);
														mCurrentTime.setText("00:00");
														mPlayer.setPosition(0.f);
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
												Log.i("퀴즈를 풀지 말아야한다", "23412341234123412341234");
												ccAlertOne = new CCAlertOne(activity, getResources().getString(R.string.quiz_complete), new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Complete = true;
														ccAlertOne.dismiss();
														((ReadingActivity) getActivity()).finish();
													}
												});
												ccAlertOne.show();
											}
										} else {
											ccAlertOne = new CCAlertOne(activity, getResources().getString(R.string.quiz_not_exist), new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													ccAlertOne.dismiss();
												}
											});
											ccAlertOne.show();
										}
									} else if ((CCAlertTwoNoTitle == null || !CCAlertTwoNoTitle.isShowing())
											&& !mPause.equals("destroy")) {
										Log.i("퀴즈를 풀 수 없는 어싸인", "퀴즈를 풀 수 없는 어싸인 " + mPause);
										CCAlertTwoNoTitle = new CCAlertTwoNoTitle(activity, activity.getResources().getString(R.string.assgin_has_quiz), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												CCAlertTwoNoTitle.dismiss();
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														mViewPager.setCurrentItem(0);
														mCurrentTime.setText("00:00");
														mPlayer.setPosition(0.f);
														mPlayer.setTime(0);
														mPlayer.setChapter(0);
														currentPosition = 0;
														currentPageNum = 0;
														mProgress.setProgress(0);
														adapter.notifyDataSetChanged();
													}
												}, 500);
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												CCAlertTwoNoTitle.dismiss();
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														String jsonData = pref.getString("book_readRecode", "");
														if (AShared.getInstance().getNetWorkCheck() != 0 && !jsonData.equals("")) {
															new sendBookReadDataAsyncTask().execute(new String[]{jsonData});
														}
														((ReadingActivity) getActivity()).finish();
													}
												}, 500);
											}
										});
										CCAlertTwoNoTitle.show();
									}
								}
								procType = "last_page_proc";
								Log.i("=====last_page_proc", "" + AShared.getInstance().getSentList().get(AShared.getInstance().getSentList().size() - 2).page_num);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Index of the item most recently built by either pager adapter; MyPagerAdapter picks its SVG
	 * pages from it.
	 */
	int pageCheck = 0;

//	mate20
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * Last seek bar value, 0 to 100, written by mSeekListener for user and code changes alike; the
	 * Stopped handler turns it into readRate and readPage.
	 */
	int currentPageNum = 0;

	/**
	 * Screen width from DeviceUtils, taken in onCreateView.
	 */
	int deviceSize;
	
}
