/*
 * Shows the library level page in a WebView and maps the Back key onto the site's pages.
 * onCreateView binds the views and calls initWebVeiw, which sets up the WebView, its clients and
 * its key listener. It then loads the page, or shows a placeholder image instead when AShared
 * reports no network. The Back handler reads navigation flags and saved paths kept as statics on
 * MainActivity, and clears checkupTF after using it. onResume repeats the network check each time
 * the fragment returns.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.log;

public class booksFragment extends Fragment {
    /**
     * Built once, when the class is first loaded, so a later change to baseUrl_App does not reach
     * it.
     */
    public static String url = AShared.getInstance().baseUrl_App + "library/level";
    /**
     * Static, and replaced by every onCreateView; the key listener reads this field, so it always
     * acts on the most recent view.
     */
    public static WebView webView;
    public static ImageView bookImg;
    private static final String TAG = "globalHLL";
    View rootView;

    private ContentLoadingProgressBar loadingProgressBar;

    /**
     * Holds the last value passed to setUserVisibleHint, so it is true while the pager reports
     * this page visible.
     */
    public boolean visibleCheck = false;

    public booksFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.i("======onCreateView=====", "=====BOOKS=====" + getUserVisibleHint());
        log.i(AShared.getInstance().TAG, "네트워크 체크 : " + AShared.getInstance().getNetWorkCheck());
        rootView = inflater.inflate(R.layout.fragment_books, container, false);

        webView = (WebView) rootView.findViewById(R.id.WebViewBooks);
        bookImg = (ImageView) rootView.findViewById(R.id.bookImg);

        loadingProgressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.web_view_load_progress_bar_books);

        // Must follow the lookups above, since initWebVeiw uses webView and loadingProgressBar.
        initWebVeiw(url);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //보이는 상태
            visibleCheck = true;
        } else {
            //안보이는 상태
            visibleCheck = false;
        }
    }


    /**
     * The url parameter shadows the static field and is the value the key listener captures.
     * onCreateView passes the static value, so the two match.
     */
    public void initWebVeiw(final String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //자바스크립트 사용
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);

        //웹뷰 UI옵션
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);

        webSettings.setDomStorageEnabled(true);

        //웹뷰 파일액세스
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setBlockNetworkImage(false);

        //한줄 표시
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true); //메타태그 허용
        webSettings.setSupportMultipleWindows(true);//새창 띄울수 있음
        webSettings.setTextZoom(100); //폰트크기 고정

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Each request's user agent ends with the app marker and the isTablet value.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "/APP_HLL_ANDROID/Tablet_" + AShared.getInstance().isTablet);

        // Page loads go through the client class shared with MainActivity.
        webView.setWebViewClient(new MainActivity.webViewClient());

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                log.i("33 읭읭\uc089\uc089", request.getOrigin().toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    log.i("33 읭읭\uc089\uc089", "ㅋㅋㅋ");
                    request.grant(request.getResources());
                }
            }
        });

        webView.setWebChromeClient(new MainActivity.CustomWebChormeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadingProgressBar.setProgress(newProgress);
                // At 100 the bar is GONE; any lower value, say 35, sets the bar to 35 and makes it
                // VISIBLE if it was hidden.
                if (newProgress >= 100) loadingProgressBar.setVisibility(View.GONE);
                else {
                    if (loadingProgressBar.getVisibility() != View.VISIBLE) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                // Calling super keeps MainActivity's chrome client handling after the bar update.
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN acts. Other actions of Back return true so the activity does
                // not also handle them, and other keys return false.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return keyCode == KeyEvent.KEYCODE_BACK;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        // On a full-screen video page the step count comes from
                        // MainActivity.videoCount: a count of -1 gives -2 and moves two entries
                        // back.
                        if (webView.getUrl().contains("?fullScreenYn")) {
                            int count = MainActivity.videoCount;
                            webView.goBackOrForward(count - 1);
                        } else {
                            log.i("=====assign>???", "~~~~" + MainActivity.urlAssign);
                            // When checkupTF is set together with any of the book, video or
                            // favourite flags, the saved path sCookieUrl is loaded instead of
                            // history. checkupTF is then cleared so the next Back press falls
                            // through to the checks below.
                            if ((MainActivity.urlBook && MainActivity.checkupTF)
                                    || (MainActivity.urlVideo && MainActivity.checkupTF)
                                    || (MainActivity.urlMyFav && MainActivity.checkupTF)) {

                                String getUrl = MainActivity.sCookieUrl;

                                webView.loadUrl(AShared.getInstance().no_slash_baseUrl + getUrl);
                                Log.i("---goBack???", getUrl);

                                MainActivity.checkupTF = false;

                            } else if (webView.getUrl().contains("/library/bookdetail")) {
                                // Leaving a book detail goes to a list chosen by priority:
                                // assignment, then favourites, then the level page. With none of
                                // these flags set nothing loads, but the key is still consumed.
                                if (MainActivity.urlAssign) {
                                    webView.loadUrl(AShared.getInstance().baseUrl_App + "library/assignment");
                                } else if (MainActivity.urlMyFav) {
                                    webView.loadUrl(AShared.getInstance().baseUrl_App + "library/myfavorite");
                                } else if (MainActivity.urlBook) {
                                    webView.loadUrl(url);
                                }
                            } else if (webView.getUrl().contains("/library/animationdetail")) {
                                // From an animation detail, the favourites flag returns to the
                                // saved sCookieAnimationUrl path; otherwise Back goes to the
                                // animation list.
                                if (MainActivity.urlMyFav) {
                                    log.i("--읭읭---", "\uc089\uc089---");
                                    String getUrl = MainActivity.sCookieAnimationUrl;
                                    webView.loadUrl(AShared.getInstance().no_slash_baseUrl + getUrl);
                                } else {
                                    webView.loadUrl(AShared.getInstance().baseUrl_App + "library/animation");
                                }
                            } else if (webView.getUrl().contains("/viewer-app-1.0/index.html")
                                    || webView.getUrl().contains("/viewer-app-horizontal/index.html")) {
                                // The viewer pages go back to sCookieUrl without touching
                                // checkupTF.
                                String getUrl = MainActivity.sCookieUrl;

                                webView.loadUrl(AShared.getInstance().no_slash_baseUrl + getUrl);
                            } else if (MainActivity.urlVideo) {
                                // Reached with urlVideo set only while checkupTF is false, since
                                // the first branch took the true case; both flags are cleared
                                // after the load.
                                String getUrl = MainActivity.sCookieUrl;
                                webView.loadUrl(AShared.getInstance().no_slash_baseUrl + getUrl);
                                MainActivity.urlVideo = false;
                                MainActivity.checkupTF = false;
                            } else
                                webView.goBack();
                        }
                    } else {
                        // With no history, an animation detail still returns to its list, and any
                        // other page hands Back to the activity.
                        if (webView.getUrl().contains("/library/animationdetail")) {
                            webView.loadUrl(AShared.getInstance().baseUrl_App + "library/animation");
                        } else {
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    }
                    // Every Back down is consumed, whichever branch ran.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // A getNetWorkCheck of 0 is treated as offline: the image replaces the WebView and nothing
        // loads.
        if (AShared.getInstance().getNetWorkCheck() == 0) {
            webView.setVisibility(View.GONE);
            bookImg.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            bookImg.setVisibility(View.GONE);

            webView.loadUrl(url);
        }
    }


    @Override
    public void onResume() {
        // The network is checked again on each resume, so a change while away swaps the WebView
        // and the image.
        if (AShared.getInstance().getNetWorkCheck() == 0) {
            webView.setVisibility(View.GONE);
            bookImg.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            bookImg.setVisibility(View.GONE);
            // MainActivity reloads the page shown on resume; a view made offline has none yet.
            if (webView.getUrl() == null) {
                webView.loadUrl(url);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
