/*
 * Shows the reward web page in a WebView, or a fallback image while AShared reports no network.
 * onCreateView finds the views and calls initWebVeiw, which configures the WebView and hooks up a
 * progress bar and a back-key handler. It then either loads the page or swaps in the image;
 * onResume only re-applies that visibility choice. The URL, WebView and image fields are static,
 * so each new view replaces the ones held before.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;

public class RewardFragment extends Fragment {
    /**
     * This is built once, when the class is first loaded, from baseUrl_App as it is at that
     * moment.
     */
    public static String url = AShared.getInstance().baseUrl_App + "reward/reward";
    public static WebView webView;
    public static ImageView rewardImg;
    private static final String TAG = "globalHLL";
    View rootView;

    private ContentLoadingProgressBar loadingProgressBar;

    public RewardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reward, container, false);

        webView = (WebView) rootView.findViewById(R.id.WebViewReward);
        rewardImg = (ImageView) rootView.findViewById(R.id.rewardImg);

        loadingProgressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.web_view_load_progress_bar_reward);

        initWebVeiw(url);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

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
        // The default user agent is kept and the tablet flag is appended, so on a phone it ends in
        // "/APP_HLL_ANDROID/Tablet_false".
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "/APP_HLL_ANDROID/Tablet_" + AShared.getInstance().isTablet);

        webView.setWebViewClient(new MainActivity.webViewClient());

        // Page navigation comes from MainActivity's webViewClient, and this chrome client subclass
        // only adds progress tracking on top of MainActivity's.
        webView.setWebChromeClient(new MainActivity.CustomWebChormeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadingProgressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again as soon as a new load reports less, for
                // example 35 while a link opens.
                if (newProgress >= 100) loadingProgressBar.setVisibility(View.GONE);
                else {
                    if (loadingProgressBar.getVisibility() != View.VISIBLE) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN acts. For other actions the back key is still reported as
                // handled, so its release is not passed on; other keys are left alone.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return keyCode == KeyEvent.KEYCODE_BACK;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // With no WebView history, the key goes to the activity's back handling.
                    if (webView.canGoBack()) {
                        // A full-screen page moves by videoCount - 1 history entries, where a
                        // negative count goes back. While checkupTF is set or a viewer page is
                        // open, sCookieUrl is loaded on the base URL instead of stepping back, and
                        // checkupTF is cleared. Otherwise the view goes back one step.
                        if (webView.getUrl().contains("?fullScreenYn")) {
                            Log.i("canGoBack", "count============>> " + (MainActivity.videoCount - 1));
                            webView.goBackOrForward(MainActivity.videoCount - 1);
                        } else if (MainActivity.checkupTF
                                || webView.getUrl().contains("/viewer-app-animation/animation.html")
                                || webView.getUrl().contains("/viewer-app-horizontal/index.html")
                                || webView.getUrl().contains("/viewer-app-1.0/index.html")) {
                            String getUrl = MainActivity.sCookieUrl;
                            webView.loadUrl(AShared.getInstance().no_slash_baseUrl + getUrl);
                            MainActivity.checkupTF = false;
                        } else
                            webView.goBack();
                    } else {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                    // Returning true consumes the back press so the view hierarchy does not handle
                    // it again.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // A network check of 0 means no connection, so the image replaces the page and nothing is
        // loaded.
        if (AShared.getInstance().getNetWorkCheck() == 0) {
            webView.setVisibility(View.GONE);
            rewardImg.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            rewardImg.setVisibility(View.GONE);
            webView.loadUrl(url);
        }
    }


    @Override
    public void onResume() {
        // Visibility is rechecked on every resume, but no page is loaded here; the only loadUrl
        // call is in initWebVeiw.
        if (AShared.getInstance().getNetWorkCheck() == 0) {
            webView.setVisibility(View.GONE);
            rewardImg.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            rewardImg.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
