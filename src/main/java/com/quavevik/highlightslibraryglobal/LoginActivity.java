/*
 * Runs the app's login screen. A login tap first asks the server for its latest version, and an
 * update alert stops the flow if the installed build is older. Otherwise the ID, password and
 * device details are posted, and the member profile from the reply is stored under a preferences
 * file named by the ID. After that, the login WebView posts the member code to the web side and
 * starts MainActivity once a home page has loaded. A second WebView hosts the password-setting
 * pages, and a logout URL seen in the login WebView clears cookies, calls the logout API and wipes
 * the stored profile. One ProgressDialog and the URL flags are shared by the listeners, both
 * WebView clients and the inner tasks, so every step checks isShowing before showing or dismissing
 * it.
 */
package com.quavevik.highlightslibraryglobal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.DialogDismisser;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.NetWorkReceiver;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.StringUtils;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CCAlertOne;
import com.quavevik.highlightslibraryglobal.widget.CCAlertTwoNoTitle;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner AsyncTask classes are non-static, so they read and write the fields below directly,
 * and their pre- and post-execute steps run on the main thread alongside the WebView callbacks.
 */
public class LoginActivity extends AppCompatActivity {

    Activity activity;

    EditText inputID, inputPass;
    Button loginBtn, loginFirstBtn;
    TextView findPassword;
    RelativeLayout loginSuccessLayout;


    NetWorkReceiver receiver;

    /**
     * Set to each new instance in onCreate; userLogoutAsyncTask uses it for its dialog, the
     * content resolver and the shared preferences.
     */
    static Context context;
    private WebView webView, other_webview;
    /**
     * Filled on each login tap with every space removed, then handed to LoginAsyncTask; after a
     * successful reply id also names the per-user preferences file.
     */
    String id = null;
    String password = null;
    String deviceID = null;
    /**
     * Shared by the version check, the login task and both WebView clients; checking isShowing
     * first keeps overlapping steps from showing it twice or dismissing a dialog that is not up.
     */
    private ProgressDialog progressBar;

    /**
     * Time of the last back press that showed the exit toast; onBackPressed finishes only when the
     * next press comes within 2000 ms of it.
     */
    private long lastTimeBackPressed;
    private boolean findPw = false;
    /**
     * shouldurl is set when a navigation to a URL containing "/home" is intercepted, and pageStart
     * when such a page starts loading; onPageFinished opens MainActivity only when both are true.
     */
    Boolean shouldurl = false;
    Boolean pageStart= false;

    /**
     * Read from the per-user preferences at startup; user_code is overwritten after a login reply
     * and passed to autoLoginWebView.
     */
    private String user_id, user_pass,  user_code;

    private String appVersion = "";
    /**
     * Raw version string from the server, written on the version task's background thread and sent
     * as the "version" field of the WebView login post; while it is empty that post is skipped.
     */
    public static String appLastVersion = "";
    /**
     * Both hold values from versionNumber; the update alert shows only when appApkVersion is
     * smaller. If the version reply fails, appServerVersion keeps its old value, which is 0 on the
     * first run, so login goes ahead.
     */
    private int appApkVersion, appServerVersion;
    private CCAlertOne ccAlertOne;
    private CCAlertTwoNoTitle ccAlertTwoNoTitle;

    String downloadUrl = "market://details?id=com.quavevik.highlightslibraryglobal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        shouldurl = false;
        context = this;
        activity = this;

        JodaTimeAndroid.init(this);

        // ANDROID_ID serves as the device token in the login request, the logout request and the
        // WebView login post.
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Please Wait...");
        progressBar.setCanceledOnTouchOutside(false);

        webView = (WebView) findViewById(R.id.WebView_login);
        other_webview = (WebView) findViewById(R.id.WebView_other);
        initWebViewSetting();

        // This file keeps only the last logged-in ID; that ID then names a second preferences file
        // that holds the user's stored fields. An empty ID skips loading them.
        SharedPreferences pref = getSharedPreferences("Global_Highlights", Activity.MODE_PRIVATE);
        String globalId = pref.getString("ID", "");
        AShared.getInstance().userId = globalId;
        if(!globalId.equals("")) {
            SharedPreferences pref2 = getSharedPreferences(AShared.getInstance().userId, Activity.MODE_PRIVATE);
            user_id = pref2.getString("ID", "");
            user_pass = pref2.getString("PW", "");
            user_code = pref2.getString("memberCode", "");
        }

        inputID = (EditText) findViewById(R.id.id);
        inputPass = (EditText) findViewById(R.id.password);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginFirstBtn = (Button) findViewById(R.id.login_first_btn);
        findPassword = (TextView) findViewById(R.id.findPassword);
        loginSuccessLayout = (RelativeLayout) findViewById(R.id.login_success);
        TextView copyright = (TextView) findViewById(R.id.tv_login_copyright);
        DateTime dt = new DateTime();
        // The end year comes from the current date formatted as "yyyy", so the range always ends
        // at the present year.
        copyright.setText("\u24d2" + " Copyright 2017-" + dt.toString("yyyy") + ". Storybook\u2122, storybook-publisher.example");

        // app 버전 가져오기
        appVersion = StringUtils.getVersionName(LoginActivity.this);
        // Strips every "v", so a version name such as "v1.0.15" becomes "1.0.15", which
        // versionNumber turns into 1000015.
        appVersion = appVersion.replace("v", "");
        appApkVersion = versionNumber(appVersion);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replaceAll removes every space, including inner ones, not just the ends: " ab c
                // " becomes "abc", and the same goes for the password.
                id = inputID.getText().toString();
                id = id.replaceAll(" ", "");
                password = inputPass.getText().toString();
                password = password.replaceAll(" ", "");

                // Input that is empty after removing spaces gets a toast and sends no request.
                if(id.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_check_idpw), Toast.LENGTH_SHORT).show();
                }
                else {

                    // A network check of 0 counts as offline; any other value starts the chain of
                    // version check, then login, then WebView login.
                    if(AShared.getInstance().getNetWorkCheck() != 0) {
                        new checkAppVersionAsyncTask().execute();
                    }else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_check_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        loginFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.i("loginFirstBtn", "loginFirstBtn!!!!");
                // The page loads in the second WebView, and otherWebview then installs the client
                // that controls its visibility while the pages change.
                other_webview.loadUrl(AShared.getInstance().baseUrl_App + "member/setpassword");
                otherWebview();
            }
        });

        findPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPw = true;
                log.i("findPassword", "password!!!!");
                other_webview.loadUrl(AShared.getInstance().baseUrl_App + "/member/setpassword?sType=forgot");
                otherWebview();
            }
        });

        // The hint colour switches on focus and back when focus leaves; the password field below
        // does the same.
        inputID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputID.setHintTextColor(getResources().getColor(R.color.hll_hint_focus_t));
                } else {
                    inputID.setHintTextColor(getResources().getColor(R.color.hll_hint_focus_f));
                }
            }
        });

        inputPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputPass.setHintTextColor(getResources().getColor(R.color.hll_hint_focus_t));
                } else {
                    inputPass.setHintTextColor(getResources().getColor(R.color.hll_hint_focus_f));
                }
            }
        });

    }

    /**
     * Both WebViews get the same settings: JavaScript and DOM storage on, caching off, and a user
     * agent with the app marker and the tablet flag appended. The second WebView also gets a key
     * listener for back navigation.
     */
    private void initWebViewSetting() {
        // login WebView
        // 웹뷰 설정
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "/APP_HLL_ANDROID/Tablet_" + AShared.getInstance().isTablet);

        // other WebView
        // 웹뷰 설정
        other_webview.getSettings().setJavaScriptEnabled(true);
        other_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        other_webview.getSettings().setLoadsImagesAutomatically(true);
        other_webview.getSettings().setUseWideViewPort(true);
        other_webview.getSettings().setSupportZoom(true);
        other_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        other_webview.getSettings().setAppCacheEnabled(false);
        other_webview.getSettings().setDomStorageEnabled(true);
        other_webview.getSettings().setAllowFileAccess(true);
        other_webview.setWebChromeClient(new WebChromeClient());
        other_webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        other_webview.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "/APP_HLL_ANDROID/Tablet_" + AShared.getInstance().isTablet);

        // Returning true for every event that is not ACTION_DOWN consumes all key-up events. Back
        // steps through the page history and hides the view when no history is left, while other
        // keys return false for default handling.
        other_webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // 웹뷰에서 뒤로가기 버튼을 누르면 뒤로가짐
                    if(other_webview.canGoBack())
                    {
                        log.i("뒤로가기", "웹뷰 히스토리 백");
                        other_webview.goBack();
                    }
                    else
                    {
                        log.i("뒤로가기", "웹뷰 창 닫기");
                        other_webview.setVisibility(View.GONE);
                    }
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Each call installs a new client that replaces the previous one. The view stays INVISIBLE
     * while a page loads and turns VISIBLE when it finishes, except for a URL containing
     * "setpassword?procEnd=Y", which sets it GONE at every stage and so closes the password
     * screen.
     */
    private void otherWebview() {
        // 비밀번호 변경 웹뷰
        other_webview.setWebViewClient(new WebViewClient() {
            // The client loads every URL itself and returns true, so all links stay inside this
            // WebView instead of opening another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log.i("other_shouldOverzrideUrl", url);
                // 비밀번호 변경 성공시 웹뷰창 자동 종료
                if(url.contains("setpassword?procEnd=Y")){
                    other_webview.setVisibility(View.GONE);
                }else {
                    other_webview.setVisibility(View.INVISIBLE);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                log.i("other_onPageStarted", url);
                // The isFinishing check avoids showing a dialog over an activity that is going
                // away.
                if(!progressBar.isShowing() && !isFinishing()){
                    progressBar.show();
                }

                // 비밀번호 변경 성공시 웹뷰창 안보여주기
                if(url.contains("setpassword?procEnd=Y")){
                    other_webview.setVisibility(View.GONE);
                }else {
                    other_webview.setVisibility(View.INVISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                log.i("other_onPageFinished", url);
                if(progressBar.isShowing()){
                    progressBar.dismiss();
                }

                // 비밀번호 변경 성공시 웹뷰창 안보여주기
                if(url.contains("setpassword?procEnd=Y")){
                    other_webview.setVisibility(View.GONE);
                }else {
                    // The page is shown only once fully loaded, so the user never sees a
                    // half-drawn page.
                    other_webview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // On a load error only the dialog is dismissed; the view keeps whatever visibility
                // it had.
                if(progressBar.isShowing()&& !isFinishing()){
                    progressBar.dismiss();
                }
            }
        });
    }

    /**
     * Installs a client on the login WebView that routes each URL by its path, then posts the
     * member code, device ID and server version as a form to the app-login address. The post
     * happens only when all three values are non-empty.
     */
    private void autoLoginWebView(String user_code, Boolean firstLoginCheck) {
        String postData = null;

        // 로그인 WebView
        webView.setWebViewClient(new WebViewClient() {
            // The checks run in order: "/home" first, then "/member/login", then everything else.
            // A URL containing both "/home" and "/member/login" therefore takes the home branch.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log.i("Login_shouldOverzrideUrl", url);
                if(url.contains("/home")){
                    shouldurl = true;
                    webView.setVisibility(View.INVISIBLE);
                }
                else {
                    shouldurl = false;
                    if (url.contains("/member/login")) {
                        findPw = false;
                        webView.setVisibility(View.GONE);
                    } else {

                        webView.setVisibility(View.VISIBLE);

                        // sUrl 뒤의 주소는 외부 브라우저로 연다
                        if (url.contains("/myinformation?sUrl")) {
                            String newUrl = url.split("sUrl=")[1];

                            log.i("intentURL", "주소 : " + newUrl);
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                            startActivity(mIntent);
                        }
                    }
                }


                // Loading the URL here and returning true keeps the login flow inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                log.i("Login_onPageStarted", url);

                // ProgressDialog 보여주기
                if(!progressBar.isShowing()){
                    progressBar.show();
                }

                // While a home page loads, the WebView stays hidden behind the success layout
                // until onPageFinished moves on to MainActivity.
                if(url.contains("/home")) {
                    pageStart = true;
                    webView.setVisibility(View.INVISIBLE);
                    loginSuccessLayout.setVisibility(View.VISIBLE);
                } else {
                    pageStart = false;
                    if(url.contains("/member/login")){
                        findPw = false;
                        loginSuccessLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    } else {
                        // 로그아웃시 url 제외 + 로그아웃 API 실행
                        if (url.contains("/myinformation?logout")) {
                            // On a logout URL, session cookies are cleared, and the logout API
                            // task starts only in the callback after removal completes. That step
                            // runs only on API 21 and above; on older versions neither the cookie
                            // removal nor the API call happens.
                            loginSuccessLayout.setVisibility(View.GONE);
                            CookieManager co = CookieManager.getInstance();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                co.removeSessionCookies(new ValueCallback<Boolean>() {
                                    @Override
                                    public void onReceiveValue(Boolean value) {
                                        new userLogoutAsyncTask().execute();
                                    }
                                });
                            }
                        } else {
                            loginSuccessLayout.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                log.i("Login_onPageFinished", url);

                // ProgressDialog 안보여주기
                DialogDismisser.dismiss(progressBar);

                // 홈 화면까지 로드되면 메인 화면으로 이동
                if (shouldurl && pageStart) {
                    // This point is reached only after both a "/home" navigation and a "/home"
                    // page start. LoginActivity is not finished here, so it stays on the back
                    // stack under MainActivity.
                    webView.setVisibility(View.INVISIBLE);
                    loginSuccessLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }

            // The getErrorCode and getDescription methods of WebResourceError need API 23, hence
            // the annotation on this override.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                log.i("Login_onReceivedError", error.getErrorCode()+", "+error.getDescription());
                // ProgressDialog 안보여주기
                DialogDismisser.dismiss(progressBar);
            }
        });

        try {
            // URLEncoder escapes each value, so an "&" or "=" inside the member code, token or
            // version cannot split the form fields.
            postData = "mu_cd=" + URLEncoder.encode(user_code, "UTF-8")+"&token="+ URLEncoder.encode(deviceID, "UTF-8")+"&version="+ URLEncoder.encode(appLastVersion, "UTF-8");
            log.i("=====LoginActivity=====", postData);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // The version is filled in by checkAppVersionAsyncTask, so this check skips the post when
        // the version reply gave nothing.
        if (!user_code.equals("") && !deviceID.equals("") && !appLastVersion.equals("")) {
            webView.setVisibility(View.VISIBLE);
            // postUrl sends the bytes as a form-encoded POST; after URL encoding the body is plain
            // ASCII, so the default charset of getBytes does not change it.
            webView.postUrl(AShared.getInstance().baseUrl_App_member + "login/loginActionFromApp?", postData.getBytes());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog's window from outliving the screen, for example when
        // MainActivity starts on top of it.
        if(progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Device의 정보를 가져옴
    public String getDeviceModel() {
        // Each of these getters reads one Build field and falls back to "none" if reading it
        // throws; LoginAsyncTask sends their values as the model and OS version fields.
        String deviceModel = "";
        try {
            deviceModel = android.os.Build.MODEL;
        } catch (Exception e) {
            deviceModel = "none";
            e.printStackTrace();
        }
        return deviceModel;
    }
    public String getDeviceManufacturer() {
        String deviceBrand = "";
        try {
            deviceBrand = android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            deviceBrand = "none";
            e.printStackTrace();
        }
        return deviceBrand;
    }
    public String getVesrionRelease() {
        String deviceOsVersion = "";
        try {
            deviceOsVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            deviceOsVersion = "none";
            e.printStackTrace();
        }
        return deviceOsVersion;
    }
    /**
     * Returns a fixed string; together with getAppVersionCode the login request carries it as
     * "1.0.15(36)". It does not come from the package version that appVersion holds.
     */
    public String getAppVersion() {
        String appVersion = "";
        try {
            appVersion = "1.0.15";
        } catch (Exception e) {
            appVersion = "none";
            e.printStackTrace();
        }
        return appVersion;
    }
    public String getAppVersionCode() {
        String versionCode = "";
        try {
            versionCode = "36";
        } catch (Exception e) {
            versionCode = "none";
            e.printStackTrace();
        }
        return versionCode;
    }

    // "1.0.15" -> 1000015: three digits for each of major, minor and patch, so that 1.1 (1001000)
    // compares newer than 1.0.15
    private static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return number;
    }

    @Override
    public void onBackPressed() {
        // The login WebView is checked first, then the password WebView, and only with neither
        // visible does the double-press exit apply. Presses at 0 ms and 1500 ms finish the
        // activity; presses at 0 ms and 2500 ms just show the toast again.
        if(webView.getVisibility() == View.VISIBLE) {
            findPw = false;
            webView.setVisibility(View.GONE);
        } else if (other_webview.getVisibility() == View.VISIBLE) {
            log.i("onBackPressed", "onBackPressed other_webview");
            if(other_webview.canGoBack()) {
                other_webview.goBack();
            } else {
                other_webview.setVisibility(View.GONE);
            }
        }
        else {
            if (System.currentTimeMillis() - lastTimeBackPressed < 2000) {
                finish();
                return;
            }
            Toast.makeText(this, getResources().getString(R.string.back_btn), Toast.LENGTH_SHORT).show();
            lastTimeBackPressed = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity goes away keeps the dialog from leaking its window.
        if(progressBar.isShowing()){
            progressBar.dismiss();
        }
        log.i("==login", "destory~~~~~~~");
        finish();
        super.onDestroy();
    }

    // 로그아웃 API
    public class userLogoutAsyncTask extends AsyncTask<String, String, String> {
        /**
         * This dialog shadows the activity's progressBar, so the logout flow shows and dismisses
         * its own dialog without touching the shared one.
         */
        private ProgressDialog progressBar;
        private JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            // ProgressDialog.show already displays the dialog, so the isShowing check below finds
            // it up. The fifth argument makes it cancelable with back, while touches outside it
            // are ignored.
            progressBar = ProgressDialog.show(context, null, null, false, true);
            progressBar.setMessage("Please Wait...");
            progressBar.setCanceledOnTouchOutside(false);

            if(!progressBar.isShowing()) {
                progressBar.show();
            }
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            // Reads from whichever preferences file AShared currently points at, which is the
            // per-user file after a login in this process; "none" is used if no ID is stored.
            String id = AShared.getInstance().getPref().getString("ID", "none");
            String token = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            JSONObject idToken = new JSONObject();
            try {
                idToken.put("id", id);
                idToken.put("token", token);

                Map<String, String> params = new HashMap<>();
                // The JSON is encrypted with the key that AShared decrypts and sent as the single
                // "highlights" form field; the version check and the login request use the same
                // pattern.
                params.put("highlights", Security.encrypt(idToken.toString(),
                        AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));

                // The reply is only logged, and the method returns null either way, so
                // onPostExecute wipes the stored data whether or not the server accepted the
                // logout.
                JSONObject json = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "logout", "POST", params);

                if(json != null) {
                    Log.i("code",json.getString("code")+", "+json.getString("msg"));
                }


            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Clearing the global ID means the next onCreate loads no saved user; commit writes it
            // synchronously before the per-user fields are cleared.
            SharedPreferences pref = context.getSharedPreferences("Global_Highlights", Activity.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            ed.putString("ID","");
            ed.commit();

            SharedPreferences.Editor editor = AShared.getInstance().getPref().edit();
            editor.putString("ID","");
            editor.putString("PW","");
            editor.putString("memberCode", "");
            editor.putString("memberClassCode", "");
            editor.putString("memberLevel", "");
            editor.putString("schoolCode", "");
            editor.putString("couponType", "");
            editor.putString("couponStart", "");
            editor.putString("couponEnd", "");
            editor.commit();


            // A delay of 0 queues the UI reset behind the current main-thread message instead of
            // running it inline.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log.i("--로그아웃--", "로그인 화면 창 보여주기!");
                    if(!activity.isFinishing()) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                    }
                    webView.setVisibility(View.GONE);
                    inputID.setText("");
                    inputPass.setText("");
                }
            }, 0);
        }
    }

    // 최신버전 확인
    public class checkAppVersionAsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * The request carries {"VersionInfo":true}. The reply is unwrapped in layers: the "info"
         * string is parsed to JSON, its "result" string is parsed again, and "VersionInfo" is read
         * from that.
         */
        String versionText = "";
        private JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            // The dialog stays up through the version check and into LoginAsyncTask, whose own
            // check then skips showing it again.
            if(!progressBar.isShowing() && !isFinishing()) {
                progressBar.show();
            }
        }

        @Override
        protected Void doInBackground(String... args) {

            JSONObject urlParames = new JSONObject();
            Map<String, String> params = new HashMap<>();
            try {
                urlParames.put("VersionInfo", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.put("highlights", Security.encrypt(urlParames.toString(),
                    AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));

            JSONObject json = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "versioncheckapp", "POST", params);

            if(json != null){
                String info = null;
                try {
                    info = json.getString("info");
                    String result = new JSONObject(info).getString("result");
                    JSONObject newResult = new JSONObject(result);
                    appLastVersion = newResult.getString("VersionInfo");

                    // 버전 문자열에서 숫자와 점만 추출
                    String onlyVersion = "";
                    // Only digits and dots are kept, so "v1.2.0" becomes "1.2.0", which gives
                    // 1002000; that is greater than 1000015 for an installed "1.0.15", so the
                    // update alert appears.
                    for(char v : appLastVersion.toCharArray()){
                        if(Character.isDigit(v) || v == '.'){
                            onlyVersion += v;
                        }
                    }

                    // Any failure in parsing or conversion is caught below, leaving
                    // appServerVersion at its previous value.
                    appServerVersion = versionNumber(onlyVersion);
                    log.i("appLastVersion", appVersion + ", " + appLastVersion + ", " + downloadUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(progressBar != null && progressBar.isShowing()){
                progressBar.dismiss();
            }
            // A newer server version stops the login: the alert's button opens downloadUrl and
            // finishes this activity. An equal or older version goes straight on to LoginAsyncTask
            // with the values captured at the tap.
            if(appApkVersion < appServerVersion) {
                ccAlertOne = new CCAlertOne(LoginActivity.this, getResources().getString(R.string.alert_app_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ccAlertOne.dismiss();
                        Intent callGooglePlay = new Intent(Intent.ACTION_VIEW);
                        callGooglePlay.setData(Uri.parse(downloadUrl));
                        startActivity(callGooglePlay);
                        finish();
                    }
                });
                ccAlertOne.show();
            } else {
                // 로그인 API
                new LoginAsyncTask().execute(id, password, deviceID);
            }
        }
    }

    // 로그인 API
    public class LoginAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Arguments are id, password and device ID in that order. The method returns the raw JSON
         * text of the reply, or "" when no reply came, and leaves all decisions to onPostExecute.
         */
        private JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            if(!progressBar.isShowing() && !isFinishing()) {
                progressBar.show();
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) { // id, password, deviceID
            // The request bundles the ID, password, today's date from AShared, the app version
            // with its code, manufacturer and model joined by "|", and the OS release.
            String today = AShared.getInstance().getTodayDate();
            String responseText = "";

            JSONObject idToken = new JSONObject();
            try {
                idToken.put("id", args[0]);
                idToken.put("pw", args[1]);
                idToken.put("login_date", today);
                idToken.put("app_version", getAppVersion()+"("+getAppVersionCode()+")");
                idToken.put("model", getDeviceManufacturer()+"|"+getDeviceModel());
                idToken.put("os_version", getVesrionRelease());

                // ANDROID_ID can come back null, in which case a fixed literal is sent as the
                // token.
                if (args[2] != null) {
                    idToken.put("token", args[2]);
                } else {
                    idToken.put("token", "1234");
                }

            } catch (JSONException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>();
            params.put("highlights", Security.encrypt(idToken.toString(),
                    AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));

            // The encrypted payload goes to the "loginhybrid" endpoint as the single "highlights"
            // form field.
            JSONObject json = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "loginhybrid", "POST", params);

            try {
                if(json != null) {
                    responseText = json.toString();
                }

                log.i("---jsonLogin--", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {

            // With no reply, the alert's button dismisses the alert and finishes the activity, so
            // a retry means opening the screen again.
            if(result == null || result.equals("")) {
                ccAlertOne = new CCAlertOne(LoginActivity.this, getResources().getString(R.string.alert_title_server_check), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ccAlertOne.dismiss();
                        finish();
                    }
                });
                ccAlertOne.show();
            } else {
                try {

                    JSONObject json = new JSONObject(result.toString());

                    String code = json.getString("code");
                    String msg =  json.getString("msg");

                    // Only code "0004" takes the path that stores the profile and continues to the
                    // WebView login; any other non-empty code shows the server's message; an empty
                    // code does nothing.
                    if(code.equals("0004")) {

                        log.i(AShared.getInstance().TAG, "=====로그인==LoginAsyncTask=====");

                        // From here on, AShared's preferences point at the file named by this ID;
                        // the logout task later reads and clears that same file.
                        AShared.getInstance().setPref(getSharedPreferences(id, Activity.MODE_PRIVATE));

                        SharedPreferences pref = getSharedPreferences("Global_Highlights", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor ed = pref.edit();
                        ed.putString("ID",id);
                        ed.commit();

                        AShared.getInstance().userId = id;
                        AShared.getInstance().setPref(getSharedPreferences(AShared.getInstance().userId, Activity.MODE_PRIVATE));

                        SharedPreferences pref2 = getSharedPreferences(id, Activity.MODE_PRIVATE);
                        SharedPreferences.Editor ed2 = pref2.edit();

                        String info = json.getString("info");
                        JSONObject jsonInfo = new JSONObject(info);

                        ed2.putString("ID",id);
                        // The password is removed rather than stored. Every getString below throws
                        // JSONException if its key is missing from the reply; that exception is
                        // caught at the end, so ed2 is never committed and the WebView login never
                        // starts.
                        ed2.remove("PW");
                        ed2.putString("memberCode", jsonInfo.getString("memberCode"));
                        ed2.putString("memberClassCode", jsonInfo.getString("memberClassCode"));
                        ed2.putString("memberLevel", jsonInfo.getString("memberLevel"));
                        ed2.putString("schoolCode", jsonInfo.getString("schoolCode"));
                        ed2.putString("schoolId", jsonInfo.getString("schoolId"));
                        ed2.putString("LevelType", jsonInfo.getString("LevelType"));
                        ed2.putString("USE_KIND", jsonInfo.getString("USE_KIND"));
                        ed2.putString("LEVELTEST_CHECK", jsonInfo.getString("LEVELTEST_CHECK"));
                        ed2.putString("PW_CHECK", jsonInfo.getString("PW_CHECK"));
                        ed2.putString("INTERESTS_ACT", jsonInfo.getString("INTERESTS_ACT"));
                        // personType is not written here; if an earlier value in this user's file
                        // is "B2B", couponType is forced to "B" instead of taking the server's
                        // value.
                        if(pref2.getString("personType", "").equals("B2B")){
                            ed2.putString("couponType", "B");
                        }else {
                            ed2.putString("couponType", jsonInfo.getString("couponType"));
                        }

                        ed2.putString("couponStart", jsonInfo.getString("couponStart"));
                        ed2.putString("couponEnd", jsonInfo.getString("couponEnd"));
                        ed2.putString("video_yn", jsonInfo.getString("video_yn"));
                        ed2.putString("assignmentYn", jsonInfo.getString("assignmentYn"));
                        ed2.commit();

                        if(progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }

                        // app최초 로그인 여부 체크
                        if(jsonInfo.getString("login_first_app_yn").equals("Y")) {
                            // Both branches pass the stored member code to autoLoginWebView and
                            // differ only in the flag passed; this one also resets shouldurl so an
                            // old "/home" mark cannot start MainActivity early.
                            try {
                                shouldurl = false;
                                user_code = pref2.getString("memberCode", "");
                                autoLoginWebView(user_code, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            user_code = pref2.getString("memberCode", "");
                            autoLoginWebView(user_code, false);
                        }
                    } else if(!code.equals("")) {

                        // For a failure code, the dialog is cleared and the server's message is
                        // shown; dismissing the alert leaves the form as it is for another try.
                        if(progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }

                        ccAlertOne = new CCAlertOne(LoginActivity.this, msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ccAlertOne.dismiss();
                            }
                        });
                        ccAlertOne.show();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
