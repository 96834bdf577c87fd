/*
 * Plays a cached video file through LibVLC on a SurfaceView and draws an overlay controller with
 * play/pause, a 0–100 seek bar, 9.8 s jumps, restart and an orientation toggle. onCreateView reads
 * the file key from per-user SharedPreferences, builds the path, and calls setupPopup, which binds
 * the controller, builds the player and starts two clocks: runnableSeekbar writes the time label
 * once a second, and the sync thread posts every 100 ms to handler, which moves the bar. When
 * playback ends, MyHandler turns the two mm:ss labels into seconds and reports "complete" or
 * "in_progress" through VideoSaveAsyncTask. onPause, onResume and onDestroy pause, resume or tear
 * down the player, and the flag isStoped decides which of these happens.
 */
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

public class newVideoFragment extends Fragment implements SurfaceHolder.Callback {
	public static final String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity.location";
	public static final String TAG = "LibVLCAndroidSample/VideoActivity";

	/**
	 * Cache path of the video, built in onCreateView from the stored index key; every createPlayer
	 * call in this class reopens this same path.
	 */
	private String mFilePath;

	// display surface
	public static SurfaceView mSurface;
	private SurfaceHolder holder;

	// media player
	private MediaPlayer mPlayer;

	private int mVideoWidth;
	private int mVideoHeight;
	private float mVideoAspectRatio = -1;
	/**
	 * Message code that carries a new video size to MyHandler, with the width in arg1 and the
	 * height in arg2.
	 */
	private static final int VideoSizeChanged = -1;
	
	/** Root Layout */
	public RelativeLayout media_Controller;
	private RelativeLayout video_header;
	private RelativeLayout video_linearlayout;
	CenterLayout video_root;

	// controller
	private CommonGestures mGestures;
	public ImageButton mFirstTime;
	public ImageButton mBackward;
	public ImageButton mForward;
	public ImageButton mScreenToggle;
	private ImageButton mScreenRatio;
	private ImageButton mPauseButton;
	public SeekBar mProgress;
	private TextView mFileName;
	private TextView mCurrentTime;  
	private TextView mEndTime;
	private Context mContext;
	private long mDuration;
	private float mSpeed;
	private float mMaxSpeed = 1.1f;
	private AudioManager mAM;
	private int mMaxVolume;
	private String mPause;

	private boolean mShowing;
	private boolean mDragging;
	private boolean mInstantSeeking = false;
	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;
	private static final int SHOW_PROGRESS = 2;
	private static final int FADE_OUT = 1;
	/**
	 * 3 s auto-hide delay used by show().
	 */
	private static final int DEFAULT_TIME_OUT = 3000;
	/**
	 * One hour in milliseconds (3,600,000), used so the controller stays up while playback is
	 * paused.
	 */
	private static final int DEFAULT_LONG_TIME_SHOW = 60*60*1000;

	/**
	 * When true, reaching the end rebuilds the player and plays again from 0 instead of stopping;
	 * onDestroy and destoryPlayer reset it to false.
	 */
	private boolean allRepeateCheck = false;

	private static final int VIDEO_MODE_ORIGIN = 701;
	private static final int VIDEO_MODE_STRETCH = 702;
	
	private static final int REPEAT_MODE_DEFAULT = 801;
	private static final int REPEAT_MODE_SENTENCE = 802;
	private static final int REPEAT_MODE_SENTENCES = 803;
	private static final int REPEAT_MODE_AB = 804;
	private static final int REPEAT_MODE_ALLSENTENCE = 805;

	private int screenMode = VIDEO_MODE_ORIGIN;
	private int repeatMode = REPEAT_MODE_DEFAULT;
	private int repeatABCount = 0;
	private boolean repeat = false;
	private int reStart = -1;
	private int reEnd = -1;
	private int reA = -1;
	private int reB = -1;

	private Handler handlerSeekbar;
	private Runnable runnableSeekbar;
	long firtsTime;
	long lastTime;
	long periodTime;
	String txtEndTime = "";
	/**
	 * Last progress state sent at the end of playback; "complete" stops a second "complete" report
	 * while this view lives, and onCreateView resets it to "".
	 */
	String procType = "";

	private static final int TOP_HEIGHT = 260;
	public TouchImageView image;
	public IVLCVout vout;
	private LibVLC libvlc;
	private Media media01;
	
	private DisplayImageOptions options;
	public boolean screen_sensor = true;
	
	private float rootRatio = 5f / 4f;
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private File webviewCacheDir;
	private String cacheDirPath;
	private newVideoFragment context;

	private PagerAdapter pagerAdapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Typeface type;
	public boolean autoScroll = true;
	private boolean paged = true;
	private SharedPreferences pref;
	private int currPosition = 1;
	private boolean mVideoView = false;
	int deviceSize;
	String filePath = "";

	private Activity activity;

	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Built once when the class loads, so getInstance returns the same fragment object on every
	 * call.
	 */
	private static final newVideoFragment instance = new newVideoFragment();
	public static newVideoFragment getInstance() {
	  return instance;
	}
	public void setInstantSeeking(boolean seeking) {
	  mInstantSeeking = seeking;
	}
	  
	@Override
	  public void onAttach(Context context) {
	    super.onAttach(context);

	    if (context instanceof Activity) {
	      this.activity = (Activity) context;
	    }
	  }
	
	
		  
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {

		// The activity comes from ReadingActivity's static field and replaces the one stored by
		// onAttach.
		activity = ReadingActivity.activity;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    super.onCreate(savedInstanceState);
	    setHasOptionsMenu(true);
	    procType = "";
	    video_linearlayout = (RelativeLayout) inflater.inflate(R.layout.fragment_video_viewer, container, false);

	    firtsTime = System.currentTimeMillis();
		lastTime = 0;
		periodTime = 0;
		
		mVideoView = false;

		gestureDetector = new GestureDetector(activity, new newSwipeGestureDetectorVideo(activity));
	
		// Each touch feeds the swipe detector, marks the view as paged, and schedules paged to go
		// back to false 2 s later; it returns true so the parent view consumes the touch.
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
	
		// paged stays true for the first 2 s after the view is built, until the delayed task below
		// clears it.
		paged = true;

		// On phones, which are screens below the large size class, the button flag is set and the
		// activity is held in portrait at the start.
		if ( !isTablet(activity) ) {
			Log.i("HighlightsView", "초기는 세로 |||||||| ");
			screenBtnClick = true;
			ReadingActivity.activity.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		}

		video_view_parent = (RelativeLayout) video_linearlayout.findViewById(R.id.video_view_parent);
		video_view_parent.setOnTouchListener(gestureListener);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				paged = false;
			}
		}, 2000);
	
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.menu_side_logo_thumnail)
				.showImageForEmptyUri(R.drawable.menu_side_logo_thumnail)
				.showImageOnFail(R.drawable.error).cacheInMemory(true)
				.delayBeforeLoading(0).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	
		mContext = activity;
		deviceSize = DeviceUtils.getScreenWidth(mContext);

		// Preferences are kept per user: the file is named by the current user id.
		pref = activity.getSharedPreferences( AShared.getInstance().userId , Context.MODE_PRIVATE);

		filePath = pref.getString("video_filePath", "");
		// The name keeps its leading slash; a stored path "/a/b c.mp4" gives "/b c.mp4", which is
		// logged with the space turned into "_".
		int slash = filePath.lastIndexOf("/");
		String name = filePath.substring(slash, filePath.length());

		Log.i("======!!!aaaa", name + ", " + name.replace(" ", "_"));

		final String fileName = HighlightsUtils.video_sn;

		final String indexKey = pref.getString("video_indexKey", "");
		// The file sits in a folder named by the index key and has the same name; key "k1" gives
		// ".../Highlights/k1/k1".
		mFilePath = new File("data/data/com.quavevik.highlightslibraryglobal/cache/Highlights/" + indexKey + "/" + indexKey).toString(); 
		Log.i("======!!!!asdf", mFilePath);

		// Playback state is reset before setupPopup, which seeks to currentPosition, which is 0
		// here.
		mSpeed = 1;
		currentPosition = 0;
		autoScroll = true;
		currPosition = 1;
		repeatMode = REPEAT_MODE_DEFAULT;

		mSurface = (SurfaceView) video_linearlayout.findViewById(R.id.surface);
		holder = mSurface.getHolder();
		// The surface callbacks in this class only log; video output is attached to the surface by
		// LibVLC through vout in createPlayer.
		holder.addCallback(this);

		int color = activity.getResources().getColor(R.color.highlights_gray_title);

		media_Controller = (RelativeLayout) video_linearlayout.findViewById(R.id.mediacontroller);
		
		// Back button on the host activity closes the whole activity, not just this fragment.
		ReadingActivity.backbtn.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				log.i("backbtn", "backbtn~!~!~!");

				ReadingActivity activity = (ReadingActivity)getActivity();
				activity.finish();    
			}
		});
	   		   
		try{
			new Handler().postDelayed(new Runnable() {
	
				@Override
				public void run() {
					// mVideoView is only ever false in this class, so the controller always goes
					// invisible 5 s after the view is built.
					if (!mVideoView) {
						media_Controller.setVisibility(View.INVISIBLE);
					}
				}
			}, 5000);
		}catch(Exception e){
			e.printStackTrace();
		}
	
		// mAM must be set before setupPopup, because initControllerView reads the maximum music
		// volume from it.
		mAM = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		try {
			setupPopup();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return video_linearlayout;
	};

	/**
	 * Controller views are looked up by resource name at run time in the app package; a name that
	 * resolves to no view gives null, which the pause button, seek bar and file name checks allow
	 * for.
	 */
	private void initControllerView(View v) {
		mGestures = new CommonGestures(v);
		// how many steps to take the volume to max.
		mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		mPauseButton = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_play_pause", "id", mContext.getPackageName()));
	
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}
		mFirstTime = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_first_video", "id", mContext.getPackageName()));
		mScreenRatio = (ImageButton) v.findViewById(getResources().getIdentifier("mediacontroller_ratio", "id", mContext.getPackageName()));

		mProgress = (SeekBar) v.findViewById(getResources().getIdentifier("mediacontroller_seekbar", "id", mContext.getPackageName()));

		// instanceof is false for null, so this also skips a missing seek bar.
		if (mProgress instanceof SeekBar) {
			mProgress.setOnSeekBarChangeListener(mSeekListener);
		}
		mEndTime = (TextView) v.findViewById(getResources().getIdentifier(
				"mediacontroller_time_total", "id", mContext.getPackageName()));
		mEndTime.setText(HighlightsUtils.totalVideoTime);
		mCurrentTime = (TextView) v.findViewById(getResources().getIdentifier(
				"mediacontroller_time_current", "id", mContext.getPackageName()));
		mFileName = (TextView) v.findViewById(getResources().getIdentifier(
				"mediacontroller_file_name", "id", mContext.getPackageName()));

		if (mFileName != null)
			mFileName.setText("");
		mBackward = (ImageButton) v.findViewById(getResources()
				.getIdentifier("mediacontroller_backward_video", "id", mContext.getPackageName()));
		mForward = (ImageButton) v.findViewById(getResources()
				.getIdentifier("mediacontroller_forward_video", "id", mContext.getPackageName()));

	}

	/**
	 * The order matters: views and listeners are bound first, then the player is built, then the
	 * clocks start; any exception thrown by the later steps is printed and the rest of the setup
	 * is skipped.
	 */
	private void setupPopup() {
		try {
			try {
				initControllerView(media_Controller);
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			try {
				setMediaControlListener();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			createPlayer(mFilePath);
			setupControls();
	
			try {
				mPauseButton
						.setImageResource(getResources().getIdentifier("icn_v_pause_video", "drawable", mContext.getPackageName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// isPlaying must be true before sync() runs, because the sync loop exits at once when
			// it is false.
			isPlaying = true;
			mShowing = true;
			
			mHandler.removeMessages(FADE_OUT);	
			// The controller is first marked as hidden 1 s after the start.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 1000);
			sync();	
			
			// Seeks to currentPosition, which onCreateView sets to 0.
			mPlayer.setTime(currentPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the controller messages on the main thread: FADE_OUT hides it, and SHOW_PROGRESS
	 * refreshes the bar and reschedules itself while the controller shows.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				long pos = setProgress();
				if (!mDragging && mShowing) {
					// setProgress returns the LibVLC position (a fraction from 0 to 1) cast to
					// long, so pos is 0 before the end and the next refresh comes 1000 ms later.
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			}
		}
	};
	
	/**
	 * A timeout of 0 leaves no FADE_OUT pending, so the controller stays until hide is called; any
	 * other value replaces a pending fade.
	 */
	public void show(int timeout) {

		// The shown listener runs only on a change from hidden to shown, not on repeated calls.
		if (!mShowing) {
			Log.i("==linearlayout",video_linearlayout + "");
			Log.i("==media_Controller",media_Controller + "");
			media_Controller.setVisibility(View.VISIBLE);
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}

			mShowing = true;
			if (mShownListener != null) {
				mShownListener.onShown();
			}
		}

		updatePausePlay();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);

		if (timeout != 0) {	
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT),
					timeout);
		}
	}
	
	public void show() {
		show(DEFAULT_TIME_OUT);
	}

	/**
	 * Leaves the controller's visibility as it is; it only ends the SHOW_PROGRESS loop, clears
	 * mShowing and calls the hidden listener.
	 */
	public void hide() {
		if (mShowing) {
			try {
				mHandler.removeMessages(SHOW_PROGRESS);

			} catch (IllegalArgumentException ex) {
			}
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
	}

	public static interface OnShownListener {
		public void onShown();
	}

	public static interface OnHiddenListener {
		public void onHidden();
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	/**
	 * Set when playback reaches its end or destoryPlayer stops the player, and cleared by
	 * createPlayer; while it is set, onResume and the play button do not resume the current
	 * player.
	 */
	boolean isStoped = false;
	int currentPageNum = 0;
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		private long startTime;

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// The bar runs from 0 to 100 and maps onto LibVLC's 0–1 position, so progress 37 seeks to
		// 0.37; changes made by setProgress are recorded but do not seek.
		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
				Log.i("===progress", progress+"");
			currentPageNum = progress;

			if (!fromuser) {
				return;
			} else {
				if (mPlayer.isPlaying() == true) {
					// While playing, a drag to 0 is ignored; the restart button seeks to the start
					// instead.
					if (progress != 0) {
						mPlayer.setPosition(progress / 100f);
					}
				} else {

					// When paused, it seeks only if the player has not reached the end position
					// 1.0.
					if (mPlayer.getPosition() < 1.0) {
						mPlayer.setPosition(progress / 100f);
					}
				}
			}

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};
	
	Thread syncThread = null;
	private int drmPrev = 0;
	private int drmPercent = 100;

	/**
	 * Starts the poller only when none is alive, so repeated calls do not start a second thread.
	 */
	public void sync() {
		if(syncThread == null || !syncThread.isAlive()) {
			syncThread = new Thread(new Runnable() {
				public void run() {
					drmPrev = drmPercent;
					// Polls ten times a second and posts to handler, which updates the bar on the
					// thread that owns handler. onDestroy clears isPlaying, which ends the loop.
					while (isPlaying) {
						try {
							Thread.sleep(100);
							Message msg = Message.obtain();
							msg.what = DRM_SYNC_TIMER;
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
	
	private static final int DRM_SYNC_TIMER = 1004;
	private boolean isPlaying = false;
	private long currentPosition = 0;
	
	/**
	 * Runs on the thread that made the fragment; it ignores msg.what and moves the bar only while
	 * the player plays, and a failing call is printed instead of thrown.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			try {
				if (mPlayer.isPlaying() == true) {
					setProgress();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});
	
	/**
	 * Returns the on-screen row view when pos is visible, otherwise a new view built by the
	 * adapter that is not attached to the list; with the first visible row 10 and 5 children, pos
	 * 12 gives child 2 and pos 20 an adapter view. A negative pos or any exception gives null.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		View view = null;
		if(pos > -1) {
			try {
				final int firstListItemPosition = listView
					.getFirstVisiblePosition();
				final int lastListItemPosition = firstListItemPosition
					+ listView.getChildCount() - 1;

 
				if (pos < firstListItemPosition
					|| pos > lastListItemPosition) {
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

	private float densitiy;

	/**
	 * Moves the bar to the position times 100, so 0.425 shows as 42; a length of 0 or less leaves
	 * the bar as it is, but mDuration is still updated.
	 */
	private long setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}

		// Casting the 0–1 fraction to long gives 0 until the end and 1 at the end.
		long time = (long) mPlayer.getPosition();

		long duration = mPlayer.getLength();
		if (mProgress != null && duration > 0) {
			mProgress.setProgress((int) (mPlayer.getPosition() * 100));

		}
		mDuration = duration;
		
		return time;
	}

	public void saveCurrentPosition() {
		SharedPreferences pref = AShared.getInstance().getPref();
		SharedPreferences.Editor editor = pref.edit();
	
		// Stored under the current file name from AShared; commit writes synchronously, so the
		// value is saved before onPause goes on to stop the player.
		editor.putLong(AShared.getInstance().getFileName(), currPosition);
		editor.commit();
	}

	private boolean screenNextBtn;
	boolean screenBtnClick = false;
	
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

					if( !mPlayer.isPlaying() ){
						
						// Playback is resumed only when it has not reached its end or been stopped
						// by destoryPlayer, since isStoped is set at EndReached and there.
						if( !isStoped ){
							mPlayer.play();
								Log.i("===vi=onResume", "onResume====!isStoped==");
						}
					}
				}
			}
			
		}, 2000);  
	}

	@Override
	public void onPause() {
	  Log.i("===vi=onPause", "onPause======");
	  super.onPause();
	    
	  // The position is saved before the player is paused or stopped.
	  saveCurrentPosition();
	
	  // A player that is not playing is stopped and its surface hidden, until play builds a new
	  // one. A playing one is only paused, so onResume can play it again after 2 s.
	  if(mPlayer != null) {  
		  if(!mPlayer.isPlaying()){
			  destoryPlayer();    
			  Log.i("===vi=onPause", "onPause====!mPlayer.isPlaying()==");
		  }else{  
			  releasePlayer();  
			  Log.i("===vi=onPause", "onPause====mPlayer.isPlaying()==");
		  }
	  }
	}
	
	@Override
	  public void onDestroy() {
	    Log.i("===vi=onDestroy", "onDestroy======");
	    super.onDestroy();
	    allRepeateCheck = false;
	    // Clearing isPlaying ends the sync thread's loop at its next check.
	    isPlaying = false;
	    destoryPlayer();
	    // The output views are detached before the player, media and LibVLC are released, and
	    // mPlayer is set to null so the null checks elsewhere skip the released player.
	    if (mPlayer != null) {
	    	vout.detachViews();
	    	mPlayer.release();
	    	media01.release();
	    	libvlc.release();
	    	mPlayer = null;
	    }
	}
	   
	@Override
	  public void onDestroyView () {
	    Log.i("===vi=onDestroyView", "onDestroyView======");
		super.onDestroyView();
	}
	
	@Override
	  public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	    Log.i("========surface", "=========surfaceChanged========="+j+", "+k);
	  }

	@Override
	  public void surfaceCreated(SurfaceHolder surfaceholder) {
	    Log.i("========surface", "=========surfaceCreated=========");
	  }

	@Override
	  public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	    Log.i("========surface", "=========surfaceDestroyed=========");
	  }

	/**
	 * Fits the video into the window and keeps its aspect ratio; a 1280×720 video on a 1080×1920
	 * portrait screen gives a video ratio of 1.78 against 0.56, so the height becomes 1080 / 1.78
	 * = 607 and the width stays 1080.
	 */
	private void setSize(int width, int height) {
		Log.i("========setSize", "=========hihihihihihi=========");
	    mVideoWidth = width;
	    mVideoHeight = height;
	    Log.i("========setSize", mVideoWidth + ", " + mVideoHeight);
	    // Sizes of 0 (for example after releasePlayer or destoryPlayer) stop here.
	    if (mVideoWidth * mVideoHeight <= 1)
	      return;
	
	    if (holder == null || mSurface == null)
	      return;
	
	    // get screen size
	    int w = activity.getWindow().getDecorView().getWidth();
	    int h = activity.getWindow().getDecorView().getHeight();
	
	    boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	    // Swaps width and height when the decor view has not yet taken the new orientation's
	    // shape.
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
	 * Receives LibVLC player events and size messages; it holds the fragment only through a weak
	 * reference.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler implements MediaPlayer.EventListener {

	    private WeakReference<newVideoFragment> mOwner; 

	    public MyHandler(newVideoFragment owner) {
	        mOwner = new WeakReference<newVideoFragment>(owner);
	    }

	    @Override
	    public void handleMessage(Message msg) {

	        newVideoFragment player = mOwner.get();
	        Log.i("===>msg", msg+"");
	        
	        switch (msg.what) {
	            // Only size messages are handled; setSurfaceLayout is the only sender in this
	            // class.
	            case VideoSizeChanged:
	                player.setSize(msg.arg1, msg.arg2);
	                break;
	        }
	    }

	    @Override
	    public void onEvent(MediaPlayer.Event event) {

	    	// Only the end-of-media event is acted on; every other event type is ignored.
	    	if(event.type == MediaPlayer.Event.EndReached) {
				try{
				
						if(!allRepeateCheck){
							Log.i("===영상 다 봤나?", "!allRepeateCheck====="+allRepeateCheck);
							if(isStoped != true) {
								mPlayer.stop();
								updatePausePlay();
							}
						}else{
							Log.i("===영상 보다 말았나?", "allRepeateCheck====="+allRepeateCheck);
							
							mPlayer.stop();
							// In repeat mode a new player is built; createPlayer clears isStoped,
							// so the progress report below runs again for each pass.
							createPlayer(mFilePath);
						mPlayer.setRate(mSpeed);
						setupControls();
							mPlayer.setPosition(0);

							mPauseButton
								.setImageResource(getResources().getIdentifier("icn_v_pause_video", "drawable", mContext.getPackageName()));
						}					
						
					lastTime = System.currentTimeMillis();
					periodTime = lastTime - firtsTime;
					
					
					String endTime = HighlightsUtils.totalVideoTime;
					String currentTime = (String) mCurrentTime.getText();
					
					// Both labels are "mm:ss" and are turned into seconds, so "03:25" gives 205; a
					// label in any other form throws here, the catch below skips the report, and
					// isStoped is left unchanged.
					int totalEndTime = Integer.parseInt(endTime.split(":")[0])*60 + Integer.parseInt(endTime.split(":")[1]);
					int totalCurrentTime = Integer.parseInt(currentTime.split(":")[0])*60 + Integer.parseInt(currentTime.split(":")[1]);

					// report the viewing progress once per playback
					if(!isStoped){
							
						Log.i("=====영상 다봤니?11",endTime+", "+currentTime+", "+endTime.equals(currentTime));
						Log.i("=====영상 다봤니?22", Integer.parseInt(endTime.split(":")[0]) + " == " + Integer.parseInt(currentTime.split(":")[0])+", "+(Integer.parseInt(endTime.split(":")[0]) == Integer.parseInt(currentTime.split(":")[0])));
						Log.i("=====영상 다봤니?33", Integer.parseInt(endTime.split(":")[1]) + " == " + Integer.parseInt(currentTime.split(":")[1])+", "+(Integer.parseInt(endTime.split(":")[1]) == Integer.parseInt(currentTime.split(":")[1])));
						Log.i("=====영상 다봤니?44", "endTime : "+Integer.parseInt(endTime.split(":")[0])+" : "+Integer.parseInt(endTime.split(":")[1])+", currentTime : "+totalCurrentTime);
							
							// Viewing counts as complete when the shown time is within 2 seconds of
							// the total, since the once-a-second label can trail the real end, also
							// across a minute. A total of 03:25 with 03:23 showing, or 01:00 with
							// 00:59, reports "complete" with the total.
							if(Integer.parseInt(endTime.split(":")[0]) - Integer.parseInt(currentTime.split(":")[0]) <= 1){
								if(totalEndTime-2 <= totalCurrentTime){
									
									if(!procType.equals("complete")){
										Log.i("=====비디오를 다 봤다", (Integer.parseInt(endTime.split(":")[1])-2)+" / "+ Integer.parseInt(currentTime.split(":")[1]));
										new VideoSaveAsyncTask(activity).execute("complete", totalEndTime+"");
									}
									procType = "complete";
								
								}else{
									procType = "in_progress";
									Log.i("=====비디오를 다 안봤다", (Integer.parseInt(endTime.split(":")[1])-2)+" / "+ Integer.parseInt(currentTime.split(":")[1]));
									
									new VideoSaveAsyncTask(activity).execute("in_progress", totalCurrentTime+"");
								}
							}else{
								procType = "in_progress";
								Log.i("=====비디오를 다 안봤다", Integer.parseInt(endTime.split(":")[0]) + " / " +Integer.parseInt(currentTime.split(":")[0]));
								
								new VideoSaveAsyncTask(activity).execute("in_progress", totalCurrentTime+"");
							}
					
						// Marks this playback as reported and stopped, so a later end event
						// without a new createPlayer sends nothing.
						isStoped = true;
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	    		    	
	    }
	}	
	RelativeLayout video_view_parent = null;

	private int mVolume;

    /**
     * Posts the size to myHandler so setSize runs on that handler's thread; the visible sizes and
     * sample aspect values are not used.
     */
    public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
    
        Message msg = Message.obtain(myHandler, VideoSizeChanged, width, height);
        msg.sendToTarget();
    }
    
	private MyHandler myHandler;

	private void createPlayer(String media) {
		isStoped = false;
		// myHandler must be assigned before releasePlayer, which calls it without a null check.
		myHandler = new MyHandler(context);
		// Pauses the old player, then releases it with its media and LibVLC before they are
		// replaced.
		releasePlayer();
		if (mPlayer != null) {
			vout.detachViews();
			mPlayer.release();
			media01.release();
			libvlc.release();
		}
		try {
			// Calling length() on a null path throws, which ends in the catch below with the error
			// toast and no new player.
			media.length();
			Log.i("=======하하하하", media);
	
			libvlc = new LibVLC(mContext);
			 media01 = new Media(libvlc, media);
	      mPlayer = new MediaPlayer(media01);
	      
	      mPlayer.setEventListener(new MyHandler(context));
			
			DisplayMetrics metrics = new DisplayMetrics();
			((ReadingActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The surface's layout params are set to the full display size before the landscape
			// branch shrinks them.
			ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
			lp.width = metrics.widthPixels;
			lp.height = metrics.heightPixels;

		      vout = mPlayer.getVLCVout();
		      vout.setVideoView(mSurface);
		      

				if ( activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
				      log.i("앗", "아아아아아아");
					Resources resources = ReadingActivity.activity.getApplicationContext().getResources();
					int navBarHeightResId = resources.getIdentifier( "navigation_bar_height", "dimen", "android" );
					int navBarHeight;
					if ( navBarHeightResId > 0 ) {
						navBarHeight = resources.getDimensionPixelSize( navBarHeightResId );
					} else {
						navBarHeight = 0;
					}
					
					int width = lp.width;
					int height = lp.height;
					// In landscape the status bar, the navigation bar and 5 more pixels are taken
					// off the height; 1080 with a 63 px status bar and a 126 px navigation bar
					// gives 886.
					height = height - (getStatusBarHeight()+navBarHeight+5);
					
					log.i("111 : ", width + ", " + height + ", " + navBarHeight);
					
					lp.width = width;
					lp.height = height;

					mSurface.setLayoutParams(lp);

					// The window size is given to the output before attachViews so LibVLC renders
					// at this size from the first frame.
					vout.setWindowSize(lp.width, lp.height);
				} else {
					vout.setWindowSize(lp.width, lp.height);
				}

	      
		      vout.attachViews();
		      mPlayer.play();
	    	  
		    	  
		      MediaList list = new MediaList(libvlc);
		      list.release();
		      
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.viewer_video_error_player, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Must follow createPlayer, since it sets the rate on mPlayer and builds the label clock for
	 * it; createPlayer's releasePlayer call has already removed the previous clock.
	 */
	private void setupControls() {
		mPlayer.setRate(mSpeed);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mPlayer != null) {
					// The length in milliseconds is shown as mm:ss with minutes not wrapped at 60,
					// so 205000 ms shows "03:25" and 3725 s shows "62:05"; the 1 s delay gives the
					// player time to report a length.
					int allSecond = (int) (mPlayer.getLength() / 1000);
					int minute = allSecond / 60;
					int second = allSecond % 60;

					txtEndTime = String.format("%02d:%02d", minute, second);

					mEndTime.setText(txtEndTime);
				}
			}
		}, 1000);

		// A range of 0–100 matches the seek mapping in mSeekListener and setProgress.
		mProgress.setMax(100);
		handlerSeekbar = new Handler();
		
		runnableSeekbar = new Runnable() {
			@Override
			public void run() {
			
				if (mPlayer != null) {
					long time = mPlayer.getTime();
					int second = (int) (time / 1000 % 60);
					int minute = (int) (time / 1000 / 60);

					String timer = String.format("%02d:%02d", minute, second);
					mCurrentTime.setText(timer);


				}
				// The runnable posts itself again every second until releasePlayer or
				// destoryPlayer removes it.
				handlerSeekbar.postDelayed(runnableSeekbar, 1000);
			}
		};

		// The first run is direct, so the label is set at once instead of 1 s later.
		runnableSeekbar.run();
	}
	
	/** Media Control */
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
			if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
				screenNextBtn = true;
			}else{
				screenNextBtn = false;
			}
		}
        
		if (mFirstTime != null) {
			mFirstTime.setImageResource(R.drawable.icn_v_forward_on);
		}
	}

	public void setFirstTimeClickListener(View.OnClickListener l) {
		if (mFirstTime != null) {
			mFirstTime.setOnClickListener(l);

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

	public void setScreenRatioClickListener(View.OnClickListener l) {
		if (mScreenRatio != null) {
			mScreenRatio.setOnClickListener(l);

		}
	}

	private View.OnClickListener mFristTimeListener = new View.OnClickListener() {
			public void onClick(View v) {
				 Log.i("Highlights", "mFristTimeListener");
				 
				 // The label is set at once rather than waiting up to 1 s for the label clock.
				 mCurrentTime.setText("00:00");
				 mPlayer.setPosition(0);
			}
		};
		
	private View.OnClickListener mBackwardListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Jumps back 9.8 s, so 30000 ms becomes 20200 ms; a time below 1 ms goes to 0.
	    	long time = mPlayer.getTime();
	      Log.i(AShared.getInstance().TAG, "mBackwardListener=======>"+time);
	      if( time < 1 ){
	    	  mCurrentTime.setText("00:00");
	      mPlayer.setTime(0);
	      }else{
	    	  mPlayer.setTime( time - 9800 );
	      }
	    }
	  };

	private View.OnClickListener mForwardListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	long time = mPlayer.getTime();
	      Log.i(AShared.getInstance().TAG, "mForwardListener=======>"+time);
	      
	      // Jumps 9.8 s only when more than 10 s remain, otherwise it goes to the length; with a
	      // length of 60000, 40000 becomes 49800 and 52000 becomes 60000.
	      if( time < ( mPlayer.getLength() - 10000 ) ){
	      
			mPlayer.setTime( time + 9800 );
	
	      }else{
	    	  mPlayer.setTime( mPlayer.getLength() );
	      }
	    }
	  };

	  private View.OnClickListener mScreenRatioListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Toggles between the two modes: 701 + 1 = 702 selects stretch, and 702 + 1 = 703 goes
			// past it and falls back to 701.
			screenMode = screenMode + 1;
			 Log.i("Highlights", "mScreenToggleListener111======>"+screenMode);
			
			if(screenMode <= VIDEO_MODE_STRETCH) {
				screenMode = VIDEO_MODE_STRETCH;
				screenBtnClick = true;
				mScreenRatio.setImageResource(R.drawable.icn_v_reduce_on);
			
			}else{
				screenMode = VIDEO_MODE_ORIGIN;
				screenBtnClick = true;
				mScreenRatio.setImageResource(R.drawable.icn_v_expand_on);
			}
			
			// Each press also flips the screen orientation through screenMode, based on the
			// current orientation.
			screenMode(getResources().getConfiguration());
			Log.i("Highlights", "mScreenToggleListener222======>"+getResources().getConfiguration().orientation);
		}
	};
	
	public void hideMediaController() {
	}

	/**
	 * When paused within 3 s of the end, or after a stop, a new player is built and starts from
	 * the beginning; otherwise the current player just resumes. With a length of 60000 and the
	 * time at 57500, 57500 ≥ 57000 rebuilds it.
	 */
	private void doPauseResume() {
		System.out.println("0");
		if (mPlayer.isPlaying() == true) {
			System.out.println("1");
			mPlayer.pause();
			// While paused, the controller stays for one hour instead of fading after 3 s.
			show(DEFAULT_LONG_TIME_SHOW);
		} else {
			// restart from the beginning when playback is at (or near) the end
			if (mPlayer.getTime() >= mPlayer.getLength() - 3000) {
				System.out.println("2");

				createPlayer(mFilePath);
				setupControls();

			} else if (isStoped != true) {
				System.out.println("3");
				mPlayer.play();

			} else {
				System.out.println("4");
				createPlayer(mFilePath);
				setupControls();
			}	
			System.out.println("5");
			show();
		}
		System.out.println("6");
		updatePausePlay();
	}

	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
		}
	};

	
	private void updatePausePlay() {
		if (mPauseButton == null)
			return;

		// Any failure, such as a player set to null by onDestroy, leaves the icon as it is.
		try {
			if (mPlayer.isPlaying() == true){
				mPauseButton
						.setImageResource(getResources().getIdentifier("icn_v_pause_video", "drawable", mContext.getPackageName()));

			}
			else{
				mPauseButton
					.setImageResource(getResources().getIdentifier("icn_v_play_video_on", "drawable", mContext.getPackageName()));
			}
		} catch (Exception e) {
		}
	}

	private void msgToast(String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT );
		toast.setGravity(Gravity.BOTTOM, 0, 300);
		toast.show();
	}
	
	/**
	 * Reads the platform's status bar dimension, and gives 0 when the platform does not define it.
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
		// Large and xlarge screens both count as tablets.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
	
	/**
	 * Flips from the current orientation to the other one, moves in or out of fullscreen and the
	 * action bar, and swaps the surface's width and height; on tablets the navigation bar height
	 * is taken into account.
	 */
	private void screenMode(Configuration newConfig) {
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
			
			((ReadingActivity) getActivity()).getSupportActionBar().show();
			((ReadingActivity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((ReadingActivity) activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		    ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
		    
			if ( AShared.getInstance().isTablet ) {
				Resources resources = ReadingActivity.activity.getApplicationContext().getResources();
				int navBarHeightResId = resources.getIdentifier( "navigation_bar_height", "dimen", "android" );
				int navBarHeight;
				if ( navBarHeightResId > 0 ) {
					navBarHeight = resources.getDimensionPixelSize( navBarHeightResId );
				} else {
					navBarHeight = 0;
				}

				// A tablet in landscape drops the navigation bar from the width before the swap;
				// 1920×1080 with a 126 px bar becomes 1080×1794.
				int width = lp.width - navBarHeight;
				int height = lp.height;

				lp.width = lp.height;
				lp.height = width;

				mSurface.setLayoutParams(lp);

				vout.setWindowSize(lp.width, lp.height);

			} else {
				int width = lp.width;
				int height = lp.height;

				lp.width = lp.height;
				lp.height = width;
				mSurface.setLayoutParams(lp);

				vout.setWindowSize(lp.width, lp.height);
			}

			Log.i("====세로 결과1", lp.width + ", " + lp.height);
			Log.i("====세로 결과2", mSurface.getLayoutParams().width + ", " + mSurface.getLayoutParams().height);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
			 ((ReadingActivity) getActivity()).getSupportActionBar().hide();
			((ReadingActivity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((ReadingActivity) activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		    ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

			if ( AShared.getInstance().isTablet ) {
				Resources resources = ReadingActivity.activity.getApplicationContext().getResources();
				int navBarHeightResId = resources.getIdentifier( "navigation_bar_height", "dimen", "android" );
				int navBarHeight;
				if ( navBarHeightResId > 0 ) {
					navBarHeight = resources.getDimensionPixelSize( navBarHeightResId );
				} else {
					navBarHeight = 0;
				}

				int width = lp.width;
				int height = lp.height;

				// Going to landscape on a tablet adds the bar back to the width; 1080×1794 with a
				// 126 px bar gives a surface of 1920×1080 and an output window of 2046×1030.
				lp.width = lp.height + navBarHeight;
				lp.height = width;

				mSurface.setLayoutParams(lp);

				vout.setWindowSize(lp.width+navBarHeight, lp.height - 50);
				Log.i("====?????", resources.getDimensionPixelSize(navBarHeightResId) + ", ");
			} else {
				int width = lp.width;
				int height = lp.height;

				lp.width = lp.height;
				lp.height = width;
				mSurface.setLayoutParams(lp);

				vout.setWindowSize(lp.width, lp.height);
			}

			Log.i("====가로 결과1", lp.width + ", " + lp.height);
			Log.i("====가로 결과2", mSurface.getLayoutParams().width + ", " + mSurface.getLayoutParams().height);
		}
	}
	
	/**
	 * Pauses without freeing anything, so the same player can play again; it also removes the
	 * label clock and myHandler's what-0 messages, and keeps the surface visible.
	 */
	public void releasePlayer() {
		
		if (handlerSeekbar != null && runnableSeekbar != null) {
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
	 * Stops the player and hides the surface but keeps the LibVLC objects; onDestroy or the next
	 * createPlayer releases them.
	 */
	public  void destoryPlayer() {
		 
		if (handlerSeekbar != null && runnableSeekbar != null) {
			handlerSeekbar.removeCallbacks(runnableSeekbar);
		}
		
		if (myHandler != null) {
			myHandler.removeMessages(0);
		}	
			
		if (mPlayer == null)
			return;

		mPlayer.stop();
		// With holder null, later setSize calls return early.
		holder = null;                  		
		mPause = "destroy";                         
		// A stopped player is not played again by onResume; play builds a new one, which shows
		// the surface again.
		isStoped = true;
		mVideoWidth = 0;    
		mVideoHeight = 0;      
		allRepeateCheck = false;
		mSurface.setVisibility(View.GONE);
 		
 		Log.i("=====destoryPlayer", "destoryPlayer=====");
	}

	/**
	 * Handle libvlc asynchronous events
	 */
	public void eventHardwareAccelerationError() {
		// Handle errors with hardware acceleration
		Log.e("AccelerationError", "Error with hardware acceleration");
		// Responds by pausing the player and telling the user; the player is not rebuilt.
		this.releasePlayer();
		Toast.makeText(activity, "Error with hardware acceleration", Toast.LENGTH_LONG).show();
	}

	/* changing the video surface size */
	public int configureSurface(Surface surface, int width, int height, int hal) {
		Log.d("configureSurface", "configureSurface: width = " + width + ", height = " + height);
		// Returns 0 when either side is 0; otherwise it applies the pixel format when hal is not
		// 0, sets the buffer size and returns 1.
		if (width * height == 0)
			return 0;

		if(hal != 0) holder.setFormat(hal);

		holder.setFixedSize(width, height);
		return 1;
	}

	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
		
	}

	public void setMediaControlListener() {
		setMediaController();
	}
}
