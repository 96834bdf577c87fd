/*
 * Exercises the main screen after a login through the stub server. It covers the bottom-navigation
 * tabs and their WebViews, and how a pressed link is routed: tab switches, downloads, logout,
 * external links, back-to-start reloads and session expiry. It also covers back-key history, cache
 * deletion, progress and offline pictures, microphone and confirm requests, and network changes.
 * Page events are simulated by calling each WebView's client or chrome client directly, then
 * idling the main looper so work posted by the app runs before the assertions. The helpers at the
 * end look up views and fragments by id and wrap those calls; MicRequest records whether a
 * permission request was granted or denied.
 */
package com.quavevik.highlightslibraryglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.fragments.DownloadFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stub.server.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHarness {

    /**
     * Base of the app's pages; each tab's start page is built from it, for example library/level
     * for the books tab.
     */
    private static final String APP = "https://library.example/app/";

    @Test
    public void tabsShowTheirPagesAndTheRewardLinkOpensTheRewardTab() {
        MainActivity main = loginToMain("reader1", "pass1234");
        // After login the home tab's WebView has loaded HOME.
        assertEquals(HOME, loadedUrl(main, R.id.WebViewHome));

        openTab(main, R.id.navigation_books);
        assertEquals(APP + "library/level", loadedUrl(main, R.id.WebViewBooks));
        openTab(main, R.id.navigation_myProfile);
        assertEquals(APP + "mypage/myprofile", loadedUrl(main, R.id.WebViewMyProfile));
        openTab(main, R.id.navigation_Download);
        // The download tab is a native fragment in the frame layout, not a WebView page.
        assertTrue(shown(main) instanceof DownloadFragment);

        openTab(main, R.id.navigation_home);
        // A reward link pressed on the home page switches the bottom navigation to the reward tab
        // and loads the link in that tab's WebView.
        click(main, R.id.WebViewHome, APP + "reward/reward");
        assertEquals(R.id.navigation_reward, nav(main).getSelectedItemId());
        assertEquals(APP + "reward/reward", loadedUrl(main, R.id.WebViewReward));
    }

    /** A tap on the tab shown makes its page again: a new WebView that loads the tab's URL. */
    @Test
    public void reTappingTheShownTabMakesItsPageAgain() {
        MainActivity main = loginToMain("reader1", "pass1234");
        // Kept to compare object identity after the tab is tapped again.
        WebView before = main.findViewById(R.id.WebViewHome);
        openTab(main, R.id.navigation_home);
        WebView after = main.findViewById(R.id.WebViewHome);
        // The tap replaces the WebView; the next check makes sure the new one is not the destroyed
        // one.
        assertNotSame(before, after);
        assertFalse(Shadows.shadowOf(after).wasDestroyCalled());
        assertEquals(HOME, loadedUrl(main, R.id.WebViewHome));
    }

    /** A web tab opened offline loads its page when the app comes back with the network on. */
    @Test
    public void webTabOpenedOfflineLoadsItsPageWhenTheAppComesBackOnline() {
        loginToMain("reader1", "pass1234");
        // A second MainActivity is built under a controller so its pause, stop, restart and resume
        // can be driven step by step.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        // Opening the books tab offline leaves its page unloaded; bringing the app back with the
        // network on must then load it.
        network(false);
        openTab(main, R.id.navigation_books);
        app.pause().stop();
        network(true);
        app.restart().resume();
        // Idling runs any work posted on resume before the WebView is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.WebViewBooks).getVisibility());
        assertEquals(APP + "library/level", loadedUrl(main, R.id.WebViewBooks));
    }

    @Test
    public void backKeyWalksBackThroughVisitedTabsThenDoubleBackLeaves() {
        MainActivity main = loginToMain("reader1", "pass1234");
        openTab(main, R.id.navigation_books);
        openTab(main, R.id.navigation_reward);
        openTab(main, R.id.navigation_myProfile);
        // History is home, books, reward, profile, reward; reopening reward does not add a second
        // entry, so the back presses below go profile, then books, then home.
        openTab(main, R.id.navigation_reward);

        back(main);
        assertEquals(R.id.navigation_myProfile, nav(main).getSelectedItemId());
        back(main);
        assertEquals(R.id.navigation_books, nav(main).getSelectedItemId());
        back(main);
        assertEquals(R.id.navigation_home, nav(main).getSelectedItemId());
        // Back on home, the home WebView shows HOME.
        assertEquals(HOME, loadedUrl(main, R.id.WebViewHome));

        // Three seconds pass first, so this press counts as a first press: it only shows the
        // back-button toast, and the immediate second press finishes the activity.
        pause();
        back(main);
        assertEquals(main.getString(R.string.back_btn), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadLinksStartTheirDownloads() {
        MainActivity main = loginToMain("reader1", "pass1234");
        openTab(main, R.id.navigation_books);
        // A book-detail link with location=level asks the server for content info, passing
        // project_sn and book_level from its query.
        click(main, R.id.WebViewBooks, APP + "library/bookdetail?location=level&project_sn=101&book_level=1");
        waitFor(() -> !LibraryServer.requests("getcontentsinfo").isEmpty());
        JSONObject book = LibraryServer.requests("getcontentsinfo").get(0);
        assertEquals("101", book.optString("project_sn"));
        assertEquals("1", book.optString("book_level"));

        // With location=assign the same page asks for assignment details instead, sending tCd as
        // sTRecommendedCd.
        click(main, R.id.WebViewBooks, APP + "library/bookdetail?location=assign&project_sn=101&book_level=1&tCd=55");
        waitFor(() -> !LibraryServer.requests("assignmentdetailinfo").isEmpty());
        JSONObject assignment = LibraryServer.requests("assignmentdetailinfo").get(0);
        assertEquals("101", assignment.optString("project_sn"));
        assertEquals("55", assignment.optString("sTRecommendedCd"));

        // An animation-detail link with down_yn=y requests the animation's content info by
        // animation_sn.
        click(main, R.id.WebViewBooks, APP + "library/animationdetail?down_yn=y&animation_sn=501");
        waitFor(() -> !LibraryServer.requests("animationcontentinfo").isEmpty());
        assertEquals("501", LibraryServer.requests("animationcontentinfo").get(0).optString("animation_sn"));
    }

    @Test
    public void logoutLinksLogOutAndAFreshMainScreenForgetsTheOldTabs() {
        // Both the settings page and the my-information page log out when their URL carries the
        // logout query; each gets a fresh login.
        for (String link : new String[]{APP + "mypage/settings?logout", APP + "mypage/myinformation?logout"}) {
            MainActivity main = loginToMain("reader1", "pass1234");
            openTab(main, R.id.navigation_books);
            openTab(main, R.id.navigation_myProfile);
            // Clearing the stub's log makes this round's logout the one at index 0.
            LibraryServer.clearRequests();
            click(main, R.id.WebViewMyProfile, link);
            // Polls for the started activity rather than checking it at once.
            waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(),
                    Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
            assertEquals("reader1", LibraryServer.requests("logout").get(0).optString("id"));
            // The x defaults would be returned for a removed key, so these checks prove that
            // logout sets the ID and member code to empty strings.
            assertEquals("", main.getSharedPreferences("Global_Highlights", Context.MODE_PRIVATE).getString("ID", "x"));
            assertEquals("", AShared.getInstance().getPref().getString("memberCode", "x"));
        }
        // logged in again, the back key on home leaves rather than returning to the old session's tabs
        MainActivity again = loginToMain("reader1", "pass1234");
        // Three seconds pass first, so this is a single back press. The new session's history
        // holds only home, so the app stays on home and shows the toast instead of returning to
        // the old session's tabs.
        pause();
        back(again);
        assertEquals(R.id.navigation_home, nav(again).getSelectedItemId());
        assertEquals(again.getString(R.string.back_btn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksThatOpenOrReloadPages() {
        MainActivity main = loginToMain("reader1", "pass1234");
        // external link
        click(main, R.id.WebViewHome, APP + "mypage/myinformation?sUrl=https://www.example.org/help");
        // An sUrl parameter opens its value outside the app in a view intent, and the bottom
        // navigation is hidden.
        Intent external = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://www.example.org/help", external.getDataString());
        assertEquals(View.GONE, nav(main).getVisibility());

        // "back to start" reloads the start page of the tab's current list, without loading the link
        openTab(main, R.id.navigation_books);
        WebView books = main.findViewById(R.id.WebViewBooks);
        // Finishing the assignment list page makes it the books tab's current list, which the
        // back-to-start link below reloads.
        client(books).onPageFinished(books, APP + "library/assignment");
        click(main, R.id.WebViewBooks, APP + "home?isApp=app");
        assertEquals(APP + "library/assignment", Shadows.shadowOf(books).getLastLoadedUrl());
        openTab(main, R.id.navigation_myProfile);
        // On the profile tab, back-to-start loads the history page, not the profile page the tab
        // opens with.
        click(main, R.id.WebViewMyProfile, APP + "home?isApp=app");
        assertEquals(APP + "mypage/myhistory", loadedUrl(main, R.id.WebViewMyProfile));
        openTab(main, R.id.navigation_home);
        WebView home = main.findViewById(R.id.WebViewHome);
        // Back-to-start pressed in the home WebView still reloads HOME after a library link was
        // pressed there.
        click(main, R.id.WebViewHome, APP + "library/level");
        click(main, R.id.WebViewHome, APP + "home?isApp=app");
        assertEquals(HOME, Shadows.shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void sessionExpiryUrlsLeadToTheLauncher() {
        // Either the member login page or the site's main page starting to load in a tab means the
        // session has ended: the launcher is started and the main screen finishes.
        for (String expired : new String[]{"https://library.example/member/login", "https://library.example/main"}) {
            MainActivity main = loginToMain("reader1", "pass1234");
            WebView home = main.findViewById(R.id.WebViewHome);
            client(home).onPageStarted(home, expired, null);
            assertEquals(LauncherActivity.class.getName(),
                    Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
        MainActivity main = loginToMain("reader1", "pass1234");
        WebView home = main.findViewById(R.id.WebViewHome);
        // A query on the login URL, or an ordinary app page, starts nothing and keeps the screen
        // open.
        client(home).onPageStarted(home, "https://library.example/member/login?next=home", null);
        client(home).onPageStarted(home, APP + "library/myfavorite", null);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void deleteCacheKeepsTheQuizFolders() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        // A downloaded book in the cache's Highlights folder, with a quiz subfolder and a page
        // file beside it.
        File book = new File(main.getCacheDir(), "Highlights/TheBigRace");
        File quiz = new File(book, "quiz/q1.png");
        File page = new File(book, "1svg.svg");
        quiz.getParentFile().mkdirs();
        Files.write(quiz.toPath(), new byte[]{1});
        Files.write(page.toPath(), new byte[]{1});

        openTab(main, R.id.navigation_myProfile);
        WebView my = main.findViewById(R.id.WebViewMyProfile);
        // A settings page finished with the deletecache query deletes cached book files but keeps
        // quiz folders, clears the WebView cache and shows a toast.
        client(my).onPageFinished(my, APP + "mypage/settings?deletecache");

        assertFalse(page.exists());
        assertTrue(quiz.exists());
        assertTrue(Shadows.shadowOf(my).wasClearCacheCalled());
        assertEquals(main.getString(R.string.main_toast_deletecache), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressBarAndOfflinePicture() {
        MainActivity main = loginToMain("reader1", "pass1234");
        WebView home = main.findViewById(R.id.WebViewHome);
        View progress = main.findViewById(R.id.web_view_load_progress_bar_home);
        WebChromeClient chrome = Shadows.shadowOf(home).getWebChromeClient();
        // Progress below 100 shows the bar at that value; 100 hides it.
        chrome.onProgressChanged(home, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, ((android.widget.ProgressBar) progress).getProgress());
        chrome.onProgressChanged(home, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // host not found
        openTab(main, R.id.navigation_books);
        WebView books = main.findViewById(R.id.WebViewBooks);
        // A host-lookup error hides the books WebView and shows that tab's offline picture
        // instead.
        client(books).onReceivedError(books, WebViewClient.ERROR_HOST_LOOKUP, "not found", APP + "library/level");
        assertEquals(View.GONE, books.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookImg).getVisibility());

        // no network: the tab shows the offline picture and loads nothing
        network(false);
        // With no network, opening the reward tab shows its picture and never loads the WebView,
        // so its last loaded URL stays null.
        openTab(main, R.id.navigation_reward);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rewardImg).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.WebViewReward).getVisibility());
        assertNull(Shadows.shadowOf((WebView) main.findViewById(R.id.WebViewReward)).getLastLoadedUrl());
    }

    /** The login page hides the shown tab's WebView; the next page finished in it shows it again. */
    @Test
    public void aPageFinishedAfterTheLoginPageShowsTheTabAgain() {
        MainActivity main = loginToMain("reader1", "pass1234");
        openTab(main, R.id.navigation_books);
        WebView books = main.findViewById(R.id.WebViewBooks);
        // The member login page finishing in the books tab hides that WebView; the next ordinary
        // page shows it again.
        client(books).onPageFinished(books, "https://library.example/member/login");
        assertEquals(View.GONE, books.getVisibility());
        client(books).onPageFinished(books, APP + "library/level");
        assertEquals(View.VISIBLE, books.getVisibility());
    }

    /** The microphone goes only to the library's pages, once the user allowed it; a page's confirm waits for the user. */
    @Test
    public void pagesGetTheMicrophoneAndConfirmationsOnlyFromTheUser() {
        MainActivity main = loginToMain("reader1", "pass1234");
        WebView home = main.findViewById(R.id.WebViewHome);
        WebChromeClient chrome = Shadows.shadowOf(home).getWebChromeClient();

        MicRequest library = new MicRequest("https://library.example/app/home");
        // Before the app holds RECORD_AUDIO, even the library's own origin is denied; idling lets
        // any posted grant happen before the check.
        chrome.onPermissionRequest(library);
        ShadowLooper.idleMainLooper();
        assertTrue("not before the user answers", library.denied);
        assertNull(library.granted);

        // Once the app holds RECORD_AUDIO, a request from the library's origin is granted audio
        // capture, while another origin is still denied.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MicRequest again = new MicRequest("https://library.example/app/home");
        chrome.onPermissionRequest(again);
        MicRequest other = new MicRequest("https://elsewhere.example/page");
        chrome.onPermissionRequest(other);
        ShadowLooper.idleMainLooper();
        assertEquals(PermissionRequest.RESOURCE_AUDIO_CAPTURE, again.granted[0]);
        assertTrue(other.denied);
        assertNull(other.granted);

        boolean[] answered = {false};
        // The receiver sets the flag if the app answers the confirm by itself.
        JsResult result = new JsResult(r -> answered[0] = true);
        // False means the chrome client leaves the confirm to the WebView, and the result stays
        // unanswered by the app.
        assertFalse(chrome.onJsConfirm(home, HOME, "Delete this book?", result));
        assertFalse("the page's confirm is answered by the user", answered[0]);
    }

    /** A page's request for the microphone. */
    private static class MicRequest extends PermissionRequest {
        private final Uri origin;
        /**
         * Set by grant to the resources granted; stays null if the request was never granted.
         */
        String[] granted;
        /**
         * Set when deny is called.
         */
        boolean denied;

        MicRequest(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            // Every MicRequest asks only for audio capture.
            return new String[]{RESOURCE_AUDIO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    @Test
    public void networkChangesKeepTheFlagAndSendOfflineLogsWhenOnlineAgain() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        // Losing the network sets the shared flag to 0; when it returns, read records saved
        // offline are sent to their log endpoints and emptied.
        network(false);
        assertEquals(0, AShared.getInstance().getNetWorkCheck());

        String item = "{\"id\":\"reader1\",\"mu_cd\":\"M1001\",\"mode\":\"complete\",\"animation_sn\":\"501\","
                + "\"reg_date\":\"2024-05-01 10:00:00\",\"video_time\":\"30\"}";
        String book = "{\"user_id\":\"reader1\",\"mode\":\"middle_page_proc\",\"project_sn\":\"101\",\"page_num\":\"2\","
                + "\"totalPageNum\":\"3\",\"read_time\":\"12\",\"reg_date\":\"2024-05-01 10:00:00\",\"online_yn\":\"N\"}";
        // Saves a video record and a book-page record, each wrapped with its record type and user
        // ID; commit writes them synchronously before the network comes back.
        AShared.getInstance().getPref().edit()
                .putString("video_readRecode", "{\"recode_type\":\"video_readRecode\",\"id\":\"reader1\",\"item\":[" + item + "]}")
                .putString("book_readRecode", "{\"recode_type\":\"book_readRecode\",\"id\":\"reader1\",\"item\":[" + book + "]}")
                .commit();

        network(true);
        assertNotEquals(0, AShared.getInstance().getNetWorkCheck());
        // A removed key would read as x and keep waiting, so the wait ends only when both records
        // are set to empty strings.
        waitFor(() -> AShared.getInstance().getPref().getString("video_readRecode", "x").isEmpty()
                && AShared.getInstance().getPref().getString("book_readRecode", "x").isEmpty());
        assertEquals("501", LibraryServer.requests("animationwatchinglog").get(0)
                .getJSONArray("item").getJSONObject(0).getString("animation_sn"));
        assertEquals("101", LibraryServer.requests("bookquizlog").get(0)
                .getJSONArray("item").getJSONObject(0).getString("project_sn"));

        // a main screen started while offline opens on the download tab
        network(false);
        // A main screen built while offline opens on the download tab and shows the download
        // fragment.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.navigation_Download, nav(offline).getSelectedItemId());
        assertTrue(shown(offline) instanceof DownloadFragment);
    }

    // ------------------------------------------------------------------ helpers

    private static BottomNavigationView nav(MainActivity main) {
        return main.findViewById(R.id.bottom_navigation_view);
    }

    private static void back(MainActivity main) {
        // Idles so the tab switch or toast caused by the back press is done before the caller
        // checks.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** The user waits a few seconds. */
    private static void pause() {
        // Three seconds of main-looper time pass, so the next back press counts as a first press.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static Fragment shown(MainActivity main) {
        // The fragment now in the frame layout, used to tell the download tab from the web tabs.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static String loadedUrl(MainActivity main, int webView) {
        // The last URL passed to load on that WebView, or null if none was loaded.
        return Shadows.shadowOf((WebView) main.findViewById(webView)).getLastLoadedUrl();
    }

    private static WebViewClient client(WebView web) {
        return Shadows.shadowOf(web).getWebViewClient();
    }

    /** The page in the given tab's WebView navigates to the URL (a link pressed). */
    private static void click(MainActivity main, int webView, String url) {
        WebView web = main.findViewById(webView);
        // Calls the client's override hook as the WebView would for a tapped link, then idles so
        // any resulting tab switch or request runs.
        client(web).shouldOverrideUrlLoading(web, url);
        ShadowLooper.idleMainLooper();
    }
}
