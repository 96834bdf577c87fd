/*
 * Runs the app's main screen: a bottom navigation bar that swaps five fragments into one frame,
 * plus the WebView clients that react to the pages those fragments load. onCreate fills the static
 * fields, wires the bar, and picks the download tab when AShared reports a network check of 0.
 * Each tab selection destroys the fragments' static WebViews, tries to upload stored reading
 * records, moves the tab's index to the end of visitedTabs and replaces the fragment;
 * onBackPressed walks that string backwards. The nested webViewClient reads each URL to start
 * downloads through DownloadContents, hide or show the bar, switch orientation and fullscreen
 * flags, and set the urlBook, urlVideo, urlMyFav and urlAssign flags that decide which page a
 * later reload opens. Most state is static so the nested static classes and other components can
 * reach it, which means onCreate must run before any of them.
 */
package com.quavevik.highlightslibraryglobal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.component.LogoutAsyncTask;
import com.quavevik.highlightslibraryglobal.component.SaveAssignContentInfoAsyncTask;
import com.quavevik.highlightslibraryglobal.component.SaveContentInfoAsyncTask;
import com.quavevik.highlightslibraryglobal.component.SaveVideoInfoAsyncTask;
import com.quavevik.highlightslibraryglobal.component.sendBookReadDataAsyncTask;
import com.quavevik.highlightslibraryglobal.fragments.DownloadFragment;
import com.quavevik.highlightslibraryglobal.fragments.RewardFragment;
import com.quavevik.highlightslibraryglobal.fragments.booksFragment;
import com.quavevik.highlightslibraryglobal.fragments.homeFragment;
import com.quavevik.highlightslibraryglobal.fragments.myProfileFragment;
import com.quavevik.highlightslibraryglobal.util.DeviceUtils;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.NetWorkReceiver;
import com.quavevik.highlightslibraryglobal.util.NetworkUtil;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.BottomNavigationViewHelper;
import com.quavevik.highlightslibraryglobal.widget.CCAlertOne;
import com.quavevik.highlightslibraryglobal.widget.CCAlertTwo;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * Nearly all state lives in static fields, so a new instance's onCreate overwrites context,
 * activity, the view references and the tab history that the static methods and nested clients
 * read.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept in a field so the click listener built in onRequestPermissionsResult can dismiss the
     * same dialog it was attached to.
     */
    private CCAlertOne ccAlertOne;

    /**
     * Set to this activity in onCreate; static helpers such as DownloadContents and goToViewer
     * start tasks, dialogs and activities through it, so they only work after onCreate has run.
     */
    public static Context context;
    /**
     * Set true when a page under /learning/newcheckup_mobile starts loading, and cleared when the
     * home, level or animation pages finish loading or when the video library is reloaded from
     * /home?isApp=app.
     */
    public static boolean checkupTF;
    /**
     * Guards navigationSendBookLog so that a second upload is not started while this is true;
     * onCreate sets it to false and so does the exception path in that method.
     */
    public static Boolean sendBookLogTF;
    //방문한 탭 순서 기록 (백버튼 이동용)
    static String visitedTabs = "";
    //현재 선택된 탭의 position값
    static int position;
    /**
     * Same object as context but typed as Activity, so the static nested clients can change
     * orientation and window flags, run code on the UI thread and finish the screen.
     */
    public static Activity activity;
    /**
     * Reset to 0 in onCreate and whenever a non-viewer page starts loading; each start of an
     * animation viewer page carrying a fullScreenYn parameter subtracts one.
     */
    public static int videoCount;
    public static ContentLoadingProgressBar loadingProgressBar;

    /**
     * Looked up once in onCreate; the nested webViewClient changes the visibility of the bar and
     * coordinator and the bottom margin of frame_layout through these references.
     */
    static BottomNavigationView bottomNavigationView;
    static FrameLayout frame_layout;
    static CoordinatorLayout coordinator;

    /**
     * Holds "download" when the download tab is the target and an empty string for every other
     * tab; each selection path writes it before the tab changes.
     */
    public static String currentNavi;
    /**
     * Registered in onCreate for connectivity-change broadcasts and unregistered in onDestroy; the
     * two calls must stay paired.
     */
    NetWorkReceiver receiver;

    /**
     * Holds "none" after onCreate and reload(), and "book", "assignment" or "video" once the
     * matching detail URL has been passed to DownloadContents.
     */
    public static String downloadCheck;
    /**
     * Refreshed from the CookieManager on every online onPageStarted; getCookie returns null when
     * the cookie is absent, so these can become null after their empty start value.
     */
    public static String sCookieUrl = "";
    public static String sCookieAnimationUrl = "";
    static String deviceID;
    /**
     * Set in onPageFinished: a library section page sets its own flag and clears the others, while
     * home and history pages clear all four; the /home?isApp=app branch reads them to choose which
     * library page to reload.
     */
    public static boolean urlBook;
    public static boolean urlVideo;
    public static boolean urlMyFav;
    public static boolean urlAssign;

    //fragment
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Created once per activity instance and reused on every tab switch, so replacing a tab and
     * FregRefresh's detach and attach always act on the same fragment objects.
     */
    private homeFragment menu1Fragment = new homeFragment();
    private booksFragment menu2Fragment = new booksFragment();
    private myProfileFragment menu3Fragment = new myProfileFragment();
    private RewardFragment menu4Fragment = new RewardFragment();
    private DownloadFragment menu5Fragment = new DownloadFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both static references must be set before AShared, the receiver and the fragments reach
        // the activity through them.
        context = this;
        activity = this;
        //시작 시 position값 HOME으로 설정
        this.position = 0 ;
        // Static fields outlive the activity within one process, so the back history, download
        // state, video counter and upload guard are reset here rather than inherited from an
        // earlier instance.
        visitedTabs = "";
        downloadCheck = "none";

        videoCount = 0;
        sendBookLogTF = false;
        // Joda-Time needs this initialisation of its time zone data before any of its date classes
        // are used elsewhere in the app.
        JodaTimeAndroid.init(this);

        // Reads the device-scoped ANDROID_ID from secure settings into the static deviceID field.
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The screen starts locked to portrait; onPageStarted later switches orientation for the
        // full-screen and horizontal viewer pages and back to portrait for every other page.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        //네트워크 없음 처리
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is given this activity and registered with a filter for the
        // connectivity-change action, so network changes reach it while the activity lives.
        receiver = new NetWorkReceiver(this);
        registerReceiver(receiver, filter);

        // Hands this instance to the AShared singleton so other components can reach the main
        // screen.
        AShared.getInstance().setMainActivity(MainActivity.this);


        // These lookups must follow setContentView, since the views only exist once the layout is
        // inflated.
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);



        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        // The first child of the navigation view is cast to its menu view, whose children are the
        // individual items; each item's R.id.icon view is then resized.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // applyDimension converts 28 dp to pixels for this screen and the cast truncates; at a
            // density of 3.0 both height and width become 84 px.
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // set your height here
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, displayMetrics);
            // set your width here
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }



        // A single transaction places the first fragment; which one depends on the network check
        // below.
        FragmentTransaction transaction = fragmentManager.beginTransaction();


        // A network check of 0 is the same value that makes the web handlers below skip all their
        // URL work; in that case the app opens on the download tab instead of home.
        if(AShared.getInstance().getNetWorkCheck()==0) {
            currentNavi = "download";
            // The selection listener is only attached further down, so this call just marks the
            // item as selected without running any tab logic; the fragment itself is placed by the
            // transaction on the next line.
            bottomNavigationView.setSelectedItemId(R.id.navigation_Download);

            // commitAllowingStateLoss lets the change go through even if the activity state has
            // already been saved, at the cost of the change not being restored with that state.
            transaction.replace(R.id.frame_layout, menu5Fragment).commitAllowingStateLoss();
        } else {
            // 어플 시작시 홈버튼이 잡히도록 하기 위해 빈값
            currentNavi = "";
            transaction.replace(R.id.frame_layout, menu1Fragment).commitAllowingStateLoss();
        }


        // Every branch follows the same order: destroy the WebViews, try the reading-record
        // upload, set currentNavi, refresh if the tab was already selected, move its index to the
        // end of visitedTabs, record the position and replace the fragment.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        //네비게이션 메뉴 아이템 클릭 이벤트 처리.
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                log.i("---home click---","");
                                // destroy() is called on every fragment's static WebView that
                                // exists, including the one of the tab being opened, before the
                                // new fragment is swapped in.
                                webviewDestroy();
                                navigationSendBookLog();
                                currentNavi = "";
                                // position still holds the previously selected tab at this point,
                                // so equality means the user tapped the tab already shown and
                                // FregRefresh rebuilds its view.
                                if(position == 0) FregRefresh(menu1Fragment);

                                // Removing the index before appending keeps each tab at most once
                                // and always at the end; "-0-1" becomes "-1-0" after tapping home,
                                // and tapping books on "-0-1" leaves "-0-1". Indices are single
                                // digits, so removing "-0" cannot cut into another entry.
                                visitedTabs = visitedTabs.replace("-0","") ;
                                visitedTabs = visitedTabs + "-0";
                                position = 0;

                                transaction.replace(R.id.frame_layout, menu1Fragment).commitAllowingStateLoss();
                                break;
                            case R.id.navigation_books:
                                log.i("---books click---","");
                                webviewDestroy();
                                navigationSendBookLog();
                                currentNavi = "";
                                if(position == 1) FregRefresh(menu2Fragment);

                                visitedTabs = visitedTabs.replace("-1","") ;
                                visitedTabs = visitedTabs + "-1";
                                position = 1;

                                transaction.replace(R.id.frame_layout, menu2Fragment).commitAllowingStateLoss();
                                break;
                            case R.id.navigation_myProfile:
                                log.i("---myprofile click---","");
                                webviewDestroy();
                                navigationSendBookLog();
                                currentNavi = "";
                                if(position == 2) FregRefresh(menu3Fragment);

                                visitedTabs = visitedTabs.replace("-2","") ;
                                visitedTabs = visitedTabs + "-2";
                                position = 2;

                                transaction.replace(R.id.frame_layout, menu3Fragment).commitAllowingStateLoss();
                                break;
                            case R.id.navigation_reward:
                                log.i("---reward click---","");
                                webviewDestroy();
                                navigationSendBookLog();
                                currentNavi = "";
                                if(position == 3) FregRefresh(menu4Fragment);

                                visitedTabs = visitedTabs.replace("-3","") ;
                                visitedTabs = visitedTabs + "-3";
                                position = 3;

                                transaction.replace(R.id.frame_layout, menu4Fragment).commitAllowingStateLoss();
                                break;
                            case R.id.navigation_Download:
                                log.i("---download click---","");
                                webviewDestroy();
                                navigationSendBookLog();
                                NetworkUtil.getConnectivityStatusString(getApplicationContext());
                                currentNavi = "download";
                                if(position == 4) FregRefresh(menu5Fragment);

                                visitedTabs = visitedTabs.replace("-4","") ;
                                visitedTabs = visitedTabs + "-4";
                                position = 4;

                                transaction.replace(R.id.frame_layout, menu5Fragment).commitAllowingStateLoss();
                                break;
                        }
                        // Returning true tells the navigation view to show the tapped item as
                        // selected.
                        return true;
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is the one used for RECORD_AUDIO in onPermissionRequest; only the first
        // result is checked, and a grant reloads the books WebView so its page can ask for the
        // microphone again.
        if(grantResults.length>0 && requestCode==1 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            //1. Permission이 성공적으로 부여되었으면 이 부분이 실행된다.
            log.i(AShared.getInstance().TAG, "Permission is granted_onRequestPermissionResult");
            booksFragment.webView.reload();
        } else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) { // 사용자가 거부한 걸로 간주
            for( String s : permissions) {
                // After a denial, shouldShowRequestPermissionRationale returning false means the
                // system will no longer show the permission prompt, so the user is sent to
                // settings instead.
                if(!shouldShowRequestPermissionRationale(s)) {
                    //2. 다시 묻지 않기를 체크하고 거부한 경우
                    Log.i("머야", s);
                    ccAlertOne = new CCAlertOne(this, getResources().getString(R.string.permission_deny), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //권한설정 페이지로 넘겨주는 부분
                            ccAlertOne.dismiss();
                            // A package: URI naming this app opens its details page in the system
                            // settings, and the activity finishes right after starting it.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            finish();
                        }
                    });
                    ccAlertOne.show();
                } else {
                    //3. 다시묻지 않기를 체크 x 거부한 경우
                    finish();
                }
            }
        }
    }

    // 프래그먼트 새로고침
    public void FregRefresh(Fragment fragment){
        // Two separate transactions, queued in order: detaching destroys the fragment's view and
        // attaching builds it again, which reloads the tab's content with the same fragment
        // instance.
        getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        getSupportFragmentManager().beginTransaction().attach(fragment).commit();
    }

    //선택된 탭의 웹뷰 새로고침
    public static void reload() {
        // Only the home and books tabs have a reload here; other tabs are left as they are, but
        // downloadCheck is reset in every case.
        switch (bottomNavigationView.getSelectedItemId()) {
            case R.id.navigation_home:
                homeFragment.webView.reload();
                break;
            case R.id.navigation_books:
                booksFragment.webView.reload();
                break;
        }
        downloadCheck = "none";
    }

    public static String getCookie(String url, String sKey)    {

        // The cookie header for the URL is split on ";" and the first entry containing sKey wins;
        // the match is a substring test, and entries after the first keep their leading space,
        // which contains still tolerates.
        String cookieString = CookieManager.getInstance().getCookie(url);
        if(cookieString != null)
        {
            String[] cookies = cookieString.split(";");
            for (String cookie : cookies)  {
                if(cookie.contains(sKey))  {
                    // The value is the element after the first "=", and a few percent escapes are
                    // then decoded by hand; "sCookieUrl=%2Fbook%3Fid%3D7" yields "/book?id=7",
                    // since %3D is decoded only after the split.
                    String[] value = cookie.split("=");
                    String sValue = value[1];
                    if(sValue != null) {
                        sValue = sValue.replace("%26", "&");
                        sValue = sValue.replace("%2F", "/");
                        sValue = sValue.replace("%3A", ":");
                        sValue = sValue.replace("%3F", "?");
                        sValue = sValue.replace("%3D", "=");
                    }
                    return sValue;
                }
            }
        }

        // Returned when there is no cookie header for the URL or no entry contains the key.
        return null;
    }

    /**
     * Static so the listeners created inside DownloadContents can dismiss the dialog that holds
     * them.
     */
    private static CCAlertTwo ccAlertTwo;
    /**
     * Checks the content against the comma-separated list of already downloaded codes kept in
     * preferences per type; a match shows a re-download prompt, and no match after the whole list
     * starts the save task for that type. Book and video compare the code, assignments compare the
     * key.
     */
    public static void DownloadContents(final String ContentsCode, final String ContentsKey, String downloadBtn) {
        log.i("=====DownloadContents","DownloadContents===========");
        // The book list is the default, so a downloadBtn other than the three known values still
        // scans the book codes but never starts a task.
        String[] codes = AShared.getInstance().getPref().getString("bookcode","").split(",");
        if(downloadBtn.equals("book")) {
            codes = AShared.getInstance().getPref().getString("bookcode","").split(",");
        } else if(downloadBtn.equals("video")) {
            codes = AShared.getInstance().getPref().getString("videoCode","").split(",");
        } else if(downloadBtn.equals("assignment")) {
            codes = AShared.getInstance().getPref().getString("AssignCode","").split(",");
        }

        // Splitting an empty preference string still yields one empty entry, so the loop runs
        // once; with a non-empty ContentsCode that single entry is also the last one and the
        // download starts.
        if (codes.length != 0) {
            for (int i = 0; i < codes.length; i++) {
                String find_Code;
                String find_Key = "";
                find_Code = codes[i];
                if(downloadBtn.equals("assignment")) {
                    // Assignment entries are stored as "code_key"; an entry whose code part is
                    // empty leaves find_Key empty, so it cannot match a non-empty ContentsKey.
                    find_Code = codes[i].split("_")[0];
                    if(!find_Code.equals("")) {
                        find_Key = codes[i].split("_")[1];
                    }
                }

                if (downloadBtn.equals("book") || downloadBtn.equals("video")) {
                    // On a match the method shows the prompt and returns at once, so nothing is
                    // downloaded unless the user taps the first button, which starts the same task
                    // as a fresh download.
                    if (find_Code.equals(ContentsCode)) {
                        ccAlertTwo = new CCAlertTwo(context, context.getResources().getString(R.string.menu_title_downloadfile), context.getResources().getString(R.string.bookdown_re_down), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(downloadBtn.equals("book")) {
                                    new SaveContentInfoAsyncTask(context).execute(new String[]{ContentsCode, ContentsKey});
                                } else if(downloadBtn.equals("video")) {
                                    new SaveVideoInfoAsyncTask(context).execute(new String[]{ContentsCode});
                                }
                                ccAlertTwo.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ccAlertTwo.dismiss();
                            }
                        });
                        ccAlertTwo.show();
                        return;
                    }

                    // A new download starts only after the last entry was checked without a match;
                    // with codes "A,B", code "C" starts the task at i = 1, while code "A" shows
                    // the prompt at i = 0 and returns.
                    if (i == codes.length - 1) {
                        if (downloadBtn.equals("book")) {
                            new SaveContentInfoAsyncTask(context).execute(new String[]{ContentsCode, ContentsKey});
                        } else if (downloadBtn.equals("video")) {
                            new SaveVideoInfoAsyncTask(context).execute(new String[]{ContentsCode});
                        }
                    }
                } else if (downloadBtn.equals("assignment")) {
                    // Assignments are matched on the key taken from the tCd URL parameter, not on
                    // the book code, so the same book under a different key counts as new.
                    if (find_Key.equals(ContentsKey)) {
                        ccAlertTwo = new CCAlertTwo(context, context.getResources().getString(R.string.menu_title_downloadfile), context.getResources().getString(R.string.bookdown_re_down), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new SaveAssignContentInfoAsyncTask(context).execute(new String[]{ContentsCode, ContentsKey});
                                ccAlertTwo.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ccAlertTwo.dismiss();
                            }
                        });
                        ccAlertTwo.show();
                        return;
                    }

                    if(i == codes.length-1){
                        new SaveAssignContentInfoAsyncTask(context).execute(new String[] {ContentsCode, ContentsKey});
                    }
                }
            }
        } else {
            if (downloadBtn.equals("book")) {
                new SaveContentInfoAsyncTask(context).execute(new String[]{ContentsCode, ContentsKey});
            } else if (downloadBtn.equals("video")) {
                new SaveVideoInfoAsyncTask(context).execute(new String[]{ContentsCode});
            } else if(downloadBtn.equals( "assignment" )) {
                new SaveAssignContentInfoAsyncTask(context).execute(new String[]{ContentsCode, ContentsKey});
            }
        }
    }



    /**
     * Time of the last back press that showed the exit toast on the home tab; a second press
     * within 2000 ms of it finishes the activity.
     */
    private long lastTimeBackPressed;

    //백버튼을 눌렀을때의 프래그먼트간의 이동과 앱 종료시키기
    @Override
    public void onBackPressed() {
        // The history string starts with "-", so splitting "-0-1-3" gives "", "0", "1", "3"; more
        // than two elements means at least two tabs were visited.
        String[] position_check = visitedTabs.split("-");
        if(position_check.length>2){

            // Drops the current tab from the history; with "-0-1-3" this leaves "-0-1", and since
            // each index appears once only the last entry is removed.
            visitedTabs = visitedTabs.replace("-"+position_check[position_check.length - 1],"");
            // check = 2 picks the entry before the removed one, the tab to return to; for "-0-1-3"
            // that is element 2, "1", so the books tab is selected.
            int check = 2;
            if(position!=position){
                check = 1;
            }

            // Selecting the item runs the navigation listener, which does the real switch and
            // re-appends the index, so "-0-1" stays "-0-1" after returning to books.
            switch (Integer.parseInt(position_check[position_check.length-check])) {
                case 0:
                    currentNavi = "";
                    bottomNavigationView.setSelectedItemId(R.id.navigation_home);
                    break;
                case 1:
                    currentNavi = "";
                    bottomNavigationView.setSelectedItemId(R.id.navigation_books);
                    break;
                case 2:
                    currentNavi = "";
                    bottomNavigationView.setSelectedItemId(R.id.navigation_myProfile);
                    break;
                case 3:
                    currentNavi = "";
                    bottomNavigationView.setSelectedItemId(R.id.navigation_reward);
                    break;
                case 4:
                    currentNavi = "download";
                    bottomNavigationView.setSelectedItemId(R.id.navigation_Download);
                    break;
            }

        }else{

            // With one tab or none recorded, back first returns to home and clears the history;
            // only on the home tab does it move on to the double-press exit.
            if (bottomNavigationView.getSelectedItemId() != R.id.navigation_home) {
                visitedTabs = "";
                currentNavi = "";
                bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            } else {
                // A press at 10,000 ms shows the toast and stores the time; a press at 11,500 ms
                // is 1,500 ms later and finishes, while one at 12,500 ms would show the toast
                // again.
                if (System.currentTimeMillis() - lastTimeBackPressed < 2000) {
                    finish();
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.back_btn), Toast.LENGTH_SHORT).show();
                lastTimeBackPressed = System.currentTimeMillis();
            }
        }
    }

    //deleteCache apk인 경우 예외처리
    public static void clearApplicationCache(Context ccContext, File dir) {
        // With no directory given, the app's cache directory is used; files are deleted
        // recursively, directories named "quiz" at any depth are skipped, and the directories
        // themselves are left in place.
        if (dir == null)
            dir = ccContext.getCacheDir();
        if (dir == null)
            return;
        File[] children = dir.listFiles();
        // Any exception ends this level quietly; a null listFiles result, as for an unreadable
        // directory, throws inside the try and stops the walk for that directory.
        try {
            for (int i = 0; i < children.length; i++)
                if (children[i].isDirectory()) {
                    // 퀴즈답변 삭제안하게 처리
                    if (!children[i].getName().equals("quiz"))
                        clearApplicationCache(ccContext, children[i]);
                } else children[i].delete();
        } catch (Exception e) {
        }
    }

    /**
     * Wraps an SslErrorHandler in a yes or no dialog: yes lets the load proceed, no cancels it.
     * The dialog is only built when both arguments are non-null, so show may only be called on an
     * instance created with both.
     */
    public static class SslAlertDialog {
        private SslErrorHandler handler = null;
        private AlertDialog dialog = null;

        public SslAlertDialog(SslErrorHandler handler, Activity activity) {
            if (handler == null || activity == null)
                return;

            this.handler = handler;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.main_alert_ssl);
            builder.setPositiveButton(R.string.main_alert_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });

            builder.setNegativeButton(R.string.main_alert_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            dialog = builder.create();
        }

        public void show() {
            dialog.show();
        }
    }

    /**
     * Uploads the stored reading records only when the network check is non-zero and preferences
     * are available; the stored string goes to the task as one argument, and sendBookLogTF stops
     * another task from starting meanwhile.
     */
    public static void navigationSendBookLog(){
        log.i("---책정보 보내기","---navigationSendBookLog---");
        try{
            if(AShared.getInstance().getNetWorkCheck()!=0) {
                if(AShared.getInstance().getPref()!=null){
                    String shared = AShared.getInstance().getPref().getString("book_readRecode", "");

                    if(!shared.equals("") && !sendBookLogTF) {
                        log.i("---책정보 보내기","---오프라인 책정보 보내기--OOOOOOOOOOOOO--");
                        sendBookLogTF = true;
                        new sendBookReadDataAsyncTask().execute(shared);
                    } else {
                        log.i("---책정보 보내기","---오프라인 책정보 보내기--XXXXXXXXXXXXX--");
                    }
                }
            }
        }catch (Exception e){
            sendBookLogTF = false;
            Log.w("---SendBookLog---", e);
        }
    }


    /**
     * Opens ReadingActivity through the static context, so it works from callers that only hold
     * the class.
     */
    public void goToViewer() {
        log.i("=======goToViewer","goToViewer=======");
        Intent intent = new Intent(context, ReadingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Chrome client for the fragments' WebViews; apart from microphone requests and the immediate
     * alert confirmation it logs and defers to the base class.
     */
    public static class CustomWebChormeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            log.i("11 마이크퍼미션", request.getOrigin().toString());
                // The decision runs on the UI thread through the static activity, since it may
                // start a runtime permission request.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // only the library's own pages get the microphone
                        if (!Uri.parse(AShared.getInstance().test_baseUrl).getHost().equals(request.getOrigin().getHost())) {
                            request.deny();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From API 23 the microphone is a runtime permission; when it is held,
                            // every resource the page asked for is granted, not just audio
                            // capture.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                request.grant(request.getResources());
                            } else {
                                // the page asks again when it is reloaded after the user's answer (onRequestPermissionsResult)
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                                request.deny();
                            }
                        } else {
                            log.i("11 마이크퍼미션","롤리팝 5.0");
                            // Below API 23 the permission comes with installation, so the request
                            // is granted without a check.
                            request.grant(request.getResources());
                        }
                    }
                });
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.i("onJsAlert", message + ", " + url);
            // The JsResult is confirmed immediately, before the base handler runs, so the page's
            // alert call is answered without waiting for the user.
            result.confirm();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.i("onJsConfirm", message + ", " + url);
            // Confirm and prompt calls are only logged and then left to the base behaviour.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.i("onJsPrompt", message + ", " + url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Log.i("onCreateWindow", isUserGesture+ ", "+resultMsg);
            // The base implementation returns false, so no new window is created for the request.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onShowCustomView(View paramView,  WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            super.onShowCustomView(paramView, paramCustomViewCallback);
        }

    }

    /**
     * Shared WebView client whose handlers act on MainActivity's static views, fragments and
     * flags; all URL handling is skipped while the network check is 0.
     */
    public static class webViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            log.i(AShared.getInstance().TAG, "shouldOverrideUrlLoading");
            log.i(AShared.getInstance().TAG, "url=" + url);
            if(AShared.getInstance().getNetWorkCheck()!=0) {
                if(url.contains("bookdetail?location=level")) {
                    String bookInfo[] = url.split("project_sn=");
                    // "project_sn=123&book_level=4" gives code "123" and key "4"; the key keeps
                    // everything after "&book_level=", so any later parameters stay part of it.
                    String bookCode = bookInfo[1].split("&book_level=")[0];
                    String bookKey = bookInfo[1].split("&book_level=")[1];

                    log.i(AShared.getInstance().TAG,"==url 북코드, 레벨 추출== bookCode=>"+ bookCode+", level=>"+ bookKey);

                    DownloadContents(bookCode, bookKey, "book");
                    downloadCheck = "book";
                }

                if(url.contains("bookdetail?location=assign")) {
                    String bookInfo[] = url.split("project_sn=");
                    // "project_sn=55&book_level=2&tCd=9" gives code "55" and key "9"; the code
                    // ends at "&book_level=" and the key is everything after "&tCd=".
                    String bookCode = bookInfo[1].split("&book_level=")[0];
                    String bookKey = bookInfo[1].split("&tCd=")[1];

                    log.i(AShared.getInstance().TAG,"==url 과제 북코드, 레벨 추출== bookCode=>"+ bookCode+", tCd=>"+ bookKey);

                    DownloadContents(bookCode, bookKey, "assignment");
                    downloadCheck = "assignment";
                }

                if(url.contains("/animationdetail?down_yn=y")){
                    String videoInfo[] = url.split("animation_sn=");
                    // The video code is everything after "animation_sn=", and the download is
                    // queued with an empty key.
                    String videoCode = videoInfo[1];

                    log.i(AShared.getInstance().TAG,"==url 비디오 코드 추출== video=>"+ videoCode + " ");

                    DownloadContents(videoCode, "", "video");
                    downloadCheck = "video";
                    // The title shared through HighlightsUtils is cleared so the video download
                    // does not reuse an earlier one.
                    HighlightsUtils.downVideoTitle = "";
                }

                if(url.contains("/mypage/settings?logout") || url.contains("/myinformation?logout")){
                    log.i("--로그아웃--",url);
                    // The logout task starts while the URL is still loaded below like any other
                    // address.
                    new LogoutAsyncTask().execute();
                }

                // Information pages hide the bar and coordinator and drop the frame's margins so
                // the page fills the screen.
                if(url.contains("/myinformation")){
                    //bottom navi 디스플레이
                    CoordinatorLayout.LayoutParams bottomLayoutParams = (CoordinatorLayout.LayoutParams) bottomNavigationView.getLayoutParams();
                    ConstraintLayout.LayoutParams webLayoutParams = (ConstraintLayout.LayoutParams) frame_layout.getLayoutParams();

                    webLayoutParams.setMargins(0, 0, 0, 0);
                    bottomNavigationView.setVisibility(View.GONE);
                    coordinator.setVisibility(View.GONE);

                    if(url.contains("/myinformation?sUrl")){
                        // Everything after "sUrl=" is opened in an external ACTION_VIEW activity,
                        // while the information page itself still loads in the WebView.
                        String intentURL = url.split("sUrl=")[1];
                        log.i("intentURL","주소 : "+intentURL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentURL));
                        activity.startActivity(intent);
                    }
                }

                // Login addresses and any URL containing "/main" hide the selected tab's WebView;
                // onPageFinished shows the WebViews again once a page that is not a login or main
                // page finishes.
                if(url.contains(AShared.getInstance().baseUrl_App_member+"login") || url.contains(AShared.getInstance().baseUrl_App_member+"login/loginActionFromApp") || url.contains("/main")) {
                    log.i("-----세션만료", "세션만료");
                    switch (bottomNavigationView.getSelectedItemId()) {
                        case R.id.navigation_home:
                            if(homeFragment.webView != null) {
                                homeFragment.webView.setVisibility(View.GONE);
                            }
                            break;
                        case R.id.navigation_books:
                            if(booksFragment.webView != null) {
                                booksFragment.webView.setVisibility(View.GONE);
                            }
                            break;
                        case R.id.navigation_myProfile:
                            if(myProfileFragment.webView != null) {
                                myProfileFragment.webView.setVisibility(View.GONE);
                            }
                            break;
                        case R.id.navigation_reward:
                            if(RewardFragment.webView != null) {
                                RewardFragment.webView.setVisibility(View.GONE);
                            }
                            break;

                    }
                } else {
                    log.i("-----안들어옴????", "2222222");
                }

                // This address is not loaded itself; the selected tab reloads its own page
                // instead, and the reward and download tabs do nothing here.
                if(url.contains("/home?isApp=app")){
                    log.i("앙-----","/home?isApp=app");
                    switch (bottomNavigationView.getSelectedItemId()) {
                        case R.id.navigation_home:
                            if(homeFragment.webView != null) {
                                homeFragment.webView.loadUrl(homeFragment.url);
                            }
                            break;
                        case R.id.navigation_books:
                            if(booksFragment.webView != null) {
                                // The flags are tested in the order assignment, favorites, level,
                                // animation, so if more than one were set the first one wins.
                                if(urlAssign) booksFragment.webView.loadUrl(AShared.getInstance().baseUrl_App+"library/assignment");
                                else if(urlMyFav) booksFragment.webView.loadUrl(AShared.getInstance().baseUrl_App+"library/myfavorite");
                                else if(urlBook) booksFragment.webView.loadUrl(booksFragment.url);
                                else if(urlVideo){
                                    booksFragment.webView.loadUrl(AShared.getInstance().baseUrl_App+"library/animation");
                                    checkupTF = false;
                                }
                            }
                            break;
                        case R.id.navigation_myProfile:
                            if(myProfileFragment.webView != null) {
                                myProfileFragment.webView.loadUrl(AShared.getInstance().baseUrl_App+"mypage/myhistory");
                            }
                            break;
                    }
                } else {
                    // Every URL other than /home?isApp=app is loaded in the same view, which
                    // replaces the WebView's default handling.
                    view.loadUrl(url);
                }

                if(url.contains("/reward/reward")) {
                    // Selecting the reward item runs the navigation listener, so a reward link
                    // from another tab switches the whole screen to that tab.
                    if(bottomNavigationView.getSelectedItemId()!=R.id.navigation_reward) {
                        log.i("not reward","리워드로 이동");
                        bottomNavigationView.setSelectedItemId(R.id.navigation_reward);
                    } else {
                        log.i("reward","navigation reward");
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Offline, only the base handler runs; online, cookies are refreshed, the layout mode
            // is chosen from the URL, and login or main pages end the session screen.
            if(AShared.getInstance().getNetWorkCheck()!=0) {
                log.i("=====onPageStarted", url);
                sCookieUrl = getCookie(AShared.getInstance().test_baseUrl, "sCookieUrl");
                sCookieAnimationUrl = getCookie(AShared.getInstance().test_baseUrl, "sCookieAnimationUrl");

                if(sCookieUrl != null && sCookieAnimationUrl != null) {
                    log.i("==>sCookieUrl", sCookieUrl);
                    log.i("==>sCookieAnimationUrl", sCookieAnimationUrl);
                }
                CoordinatorLayout.LayoutParams bottomLayoutParams = (CoordinatorLayout.LayoutParams) bottomNavigationView.getLayoutParams();
                ConstraintLayout.LayoutParams webLayoutParams = (ConstraintLayout.LayoutParams) frame_layout.getLayoutParams();

                // Viewer, email, level test and information pages run without the bar and with no
                // bottom margin; the branches below add orientation and window settings for some
                // of them.
                if (url.contains("/viewer-global-pc-new/index.html") || url.contains("/viewer-app-1.0/index.html") || url.contains("/viewer-app-horizontal/index.html") || url.contains("/viewer_animation/animation.html") || url.contains("/viewer-app-animation/animation.html") || url.contains("/mypage/emailus") || url.contains("/learning/leveltest") || url.contains("/mypage/myinformation")) {
                    webLayoutParams.setMargins(0, 0, 0, 0);
                    bottomNavigationView.setVisibility(View.GONE);
                    coordinator.setVisibility(View.GONE);

                    // fullScreenYn=Y turns to sensor landscape and fullscreen, N returns to
                    // portrait; each clears the opposite flag before setting its own so the two
                    // flags are never set together.
                    if (url.contains("/viewer_animation/animation.html?fullScreenYn=Y") || url.contains("/viewer-app-animation/animation.html?fullScreenYn=Y")) {
                        videoCount = videoCount - 1;

                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else if (url.contains("/viewer_animation/animation.html?fullScreenYn=N") || url.contains("/viewer-app-animation/animation.html?fullScreenYn=N")) {
                        videoCount = videoCount - 1;

                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    } else if (url.contains("/mypage/emailus")) {
                        // The email page resizes with the soft keyboard; every page outside this
                        // group goes back to panning below.
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    } else if (url.contains("/viewer-app-horizontal/index.html")) {
                        log.i("뷰어", "웹 뷰어가로모드");

                        // The horizontal viewer may rotate to any orientation the sensor reports.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }

                } else {
                    videoCount = 0;

                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The bottom margin equals the bar's height so page content is not hidden
                    // behind the bar once it is visible again.
                    webLayoutParams.setMargins(0, 0, 0, bottomLayoutParams.height);
                    bottomNavigationView.setVisibility(View.VISIBLE);
                    coordinator.setVisibility(View.VISIBLE);

                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }

                if (url.contains("/learning/newcheckup_mobile")) {
                    checkupTF = true;
                }

                // Unlike the other handlers, the login page is matched exactly here, while any URL
                // containing "/main" also matches; both start LauncherActivity and finish this
                // one.
                if (url.equals(AShared.getInstance().baseUrl_App_member + "login") || url.contains("/main")) {
                    log.i("-----세션만료", "세션만료");

                    try {
                        Intent intentLauncherAc = new Intent(context, LauncherActivity.class);
                        context.startActivity(intentLauncherAc);
                        activity.finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
            // The base handler runs whether or not the network check passed.
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            log.i("=====onPageFinished",url);

            // The same login and main test as in shouldOverrideUrlLoading; any other finished page
            // brings back every fragment WebView that was hidden, not only the selected one.
            if(url.contains(AShared.getInstance().baseUrl_App_member+"login") || url.contains("/main")) {
                log.i("----111", "------");
                switch (bottomNavigationView.getSelectedItemId()) {
                    case R.id.navigation_home:
                        if(homeFragment.webView != null) {
                            homeFragment.webView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.navigation_books:
                        if(booksFragment.webView != null) {
                            booksFragment.webView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.navigation_myProfile:
                        if(myProfileFragment.webView != null) {
                            myProfileFragment.webView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.navigation_reward:
                        if(RewardFragment.webView != null) {
                            RewardFragment.webView.setVisibility(View.GONE);
                        }
                        break;

                }
            } else {
                log.i("----222", "------");
                if(homeFragment.webView != null) {
                    if(homeFragment.webView.getVisibility() == View.GONE) {
                        homeFragment.webView.setVisibility(View.VISIBLE);
                    }
                }
                if(booksFragment.webView != null) {
                    if(booksFragment.webView.getVisibility() == View.GONE) {
                        booksFragment.webView.setVisibility(View.VISIBLE);
                    }
                }
                if(myProfileFragment.webView != null) {
                    if(myProfileFragment.webView.getVisibility() == View.GONE) {
                        myProfileFragment.webView.setVisibility(View.VISIBLE);
                    }
                }
                if(RewardFragment.webView != null) {
                    if(RewardFragment.webView.getVisibility() == View.GONE) {
                        RewardFragment.webView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The cache command clears the profile WebView's history and cache, including disk
            // files, then deletes the app's cached files except quiz directories.
            if(url.contains("/mypage/settings?deletecache")) {
                myProfileFragment.webView.clearHistory();
                myProfileFragment.webView.clearCache(true);
                clearApplicationCache(context, null);
                Toast.makeText(activity, R.string.main_toast_deletecache, Toast.LENGTH_SHORT).show();
            }

            // Section landing pages clear their WebView history so back navigation inside that
            // WebView cannot go past them, and record which library section is shown.
            if(url.contains("/home") && homeFragment.webView != null) {
                homeFragment.webView.clearHistory();
                checkupTF = false;
                urlBook = false;
                urlVideo = false;
                urlAssign = false;
                urlMyFav = false;
            }

            if(url.contains("/library/level") && booksFragment.webView != null) {
                booksFragment.webView.clearHistory();
                checkupTF = false;
                urlBook = true;
                urlVideo = false;
                urlAssign = false;
                urlMyFav = false;
            }

            // Video detail pages are excluded, so opening one leaves the section flags and history
            // as they were.
            if(url.contains("/library/animation") && !url.contains("/library/animationdetail") && booksFragment.webView != null) {
                booksFragment.webView.clearHistory();
                checkupTF = false;
                urlBook = false;
                urlVideo = true;
                urlAssign = false;
                urlMyFav = false;
            }

            // Genre-filtered animation lists count as the video section too.
            if(url.contains("/animation?sBookGenre=") && booksFragment.webView != null) {
                booksFragment.webView.clearHistory();
                checkupTF = false;
                urlBook = false;
                urlVideo = true;
                urlAssign = false;
                urlMyFav = false;
            }

            // Favorites and assignment pages change the section flags but leave checkupTF as it
            // is.
            if(url.contains("/library/myfavorite") && booksFragment.webView != null) {
                booksFragment.webView.clearHistory();
                urlBook = false;
                urlVideo = false;
                urlMyFav = true;
                urlAssign = false;
            }

            if(url.contains("/library/assignment") && booksFragment.webView != null) {
                booksFragment.webView.clearHistory();
                urlBook = false;
                urlVideo = false;
                urlMyFav = false;
                urlAssign = true;
            }

            // The history page keeps its back history when the getActivityInfo sub-page loads, and
            // all four section flags are cleared.
            if(url.contains("/mypage/myhistory") && myProfileFragment.webView != null) {
                if(!url.contains("/mypage/myhistory/getActivityInfo")) {
                    myProfileFragment.webView.clearHistory();
                }
                urlBook = false;
                urlVideo = false;
                urlMyFav = false;
                urlAssign = false;
            }
            super.onPageFinished(view,url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            log.i("=====>errorCode",errorCode +", " + description);
            // Only host lookup failures change the screen, swapping the selected tab's WebView for
            // its offline image; every other error code is just logged after the base handler.
            switch (errorCode) {
                case ERROR_HOST_LOOKUP: //서버 또는 프록시 호스트 이름 조회 실패
                    log.i("=====ERROR_HOST_LOOKUP",description);
                    //오프라인 이미지 표시
                    switch (bottomNavigationView.getSelectedItemId()) {
                        case R.id.navigation_home:
                            homeFragment.webView.setVisibility(View.GONE);
                            homeFragment.homeImg.setVisibility(View.VISIBLE);
                            break;
                        case R.id.navigation_books:
                            booksFragment.webView.setVisibility(View.GONE);
                            booksFragment.bookImg.setVisibility(View.VISIBLE);
                            break;
                        case R.id.navigation_myProfile:
                            myProfileFragment.webView.setVisibility(View.GONE);
                            myProfileFragment.myProfileImg.setVisibility(View.VISIBLE);
                            break;
                        case R.id.navigation_reward:
                            RewardFragment.webView.setVisibility(View.GONE);
                            RewardFragment.rewardImg.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the load, so pages with certificate errors do not
            // load.
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Destroys the WebView of every fragment that has one, not only the visible tab; the static
     * fields keep their references afterwards.
     */
    public void webviewDestroy() {
        if(homeFragment.webView != null) {
            log.i("webviewDestroy----url : ", "homeFragment");
            homeFragment.webView.destroy();
        }
        if(booksFragment.webView != null) {
            log.i("webviewDestroy----url : ", "booksFragment");
            booksFragment.webView.destroy();
        }
        if(myProfileFragment.webView != null) {
            log.i("webviewDestroy----url : ", "myProfileFragment");
            myProfileFragment.webView.destroy();
        }
        if(RewardFragment.webView != null) {
            log.i("webviewDestroy----url : ", "RewardFragment");
            RewardFragment.webView.destroy();
        }
    }


    @Override
    protected void onPause() {
        log.i("=======onPause","onPause ======= Main");

        // The tablet check is refreshed on every pause and resume; phones are held in portrait,
        // while tablets keep whatever orientation was last requested.
        AShared.getInstance().isTablet = DeviceUtils.isTablet(context);
        if (!(AShared.getInstance().isTablet)) {
            log.i("main 태블릿X", "태블릿X");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Only the selected tab's WebView is paused; WebViews of the other tabs are not touched
        // here.
        switch (bottomNavigationView.getSelectedItemId()) {
            case R.id.navigation_home:
                if(homeFragment.webView != null) {
                    log.i("----url : ", homeFragment.webView.getUrl());
                    homeFragment.webView.onPause();
                }
                break;
            case R.id.navigation_books:
                if(booksFragment.webView != null) {
                    log.i("----url : ", booksFragment.webView.getUrl());
                    booksFragment.webView.onPause();
                }
                break;
            case R.id.navigation_myProfile:
                if(myProfileFragment.webView != null) {
                    log.i("----url : ", myProfileFragment.webView.getUrl());
                    myProfileFragment.webView.onPause();
                }
                break;
            case R.id.navigation_reward:
                if(RewardFragment.webView != null) {
                    log.i("----url : ", RewardFragment.webView.getUrl());
                    RewardFragment.webView.onPause();
                }
                break;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AShared.getInstance().isTablet = DeviceUtils.isTablet(context);
        if (!(AShared.getInstance().isTablet)) {
            log.i("main 태블릿X", "태블릿X");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Resuming also reloads the selected tab's page, so returning from another activity shows
        // fresh content rather than the paused state.
        switch (bottomNavigationView.getSelectedItemId()) {
            case R.id.navigation_home:
                if(homeFragment.webView != null) {
                    log.i("----url : ", homeFragment.webView.getUrl());
                    homeFragment.webView.onResume();
                    homeFragment.webView.reload();
                }
                break;
            case R.id.navigation_books:
                if(booksFragment.webView != null) {
                    log.i("----url : ", booksFragment.webView.getUrl());
                    booksFragment.webView.onResume();
                    booksFragment.webView.reload();
                }
                break;
            case R.id.navigation_myProfile:
                if(myProfileFragment.webView != null) {
                    log.i("----url : ", myProfileFragment.webView.getUrl());
                    myProfileFragment.webView.onResume();
                    myProfileFragment.webView.reload();
                }
                break;
            case R.id.navigation_reward:
                if(RewardFragment.webView != null) {
                    log.i("----url : ", RewardFragment.webView.getUrl());
                    RewardFragment.webView.onResume();
                    RewardFragment.webView.reload();
                }
                break;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.i("=======onDestroy","onDestroy ======= Main");
        // Pairs with the registration in onCreate; leaving the receiver registered after
        // destruction makes the system report it as leaked.
        unregisterReceiver(receiver);
    }
}
