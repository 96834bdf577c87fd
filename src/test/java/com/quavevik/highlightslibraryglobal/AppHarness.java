package com.quavevik.highlightslibraryglobal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavevik.highlightslibraryglobal.fragments.booksFragment;
import com.quavevik.highlightslibraryglobal.fragments.homeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stub.keystore.AndroidKeyStoreProvider;
import stub.server.LibraryServer;

/** Starts the server replacement and the device keystore, and launches the app as the device does. */
public abstract class AppHarness {

    /**
     * loginToMain plays the login WebView reaching this page, which is what makes the login screen
     * open the main screen.
     */
    protected static final String HOME = "https://library.example/app/home";

    /**
     * Kept as text, so later edits to the live data object cannot reach this copy.
     */
    private String serverData;

    @Before
    public void startHost() {
        LibraryServer.start();
        // Requests left by an earlier test would make counts like videoDownloadLogs start above
        // zero.
        LibraryServer.clearRequests();
        serverData = LibraryServer.data().toString();
        AndroidKeyStoreProvider.install();
        // the device's own id, as every device has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Tests may change the server's data, version or answers; the next test starts from the data set again. */
    @After
    public void restoreServer() throws Exception {
        // Only saved keys are put back; a key a test added stays in the data.
        JSONObject saved = new JSONObject(serverData);
        for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
            String key = keys.next();
            LibraryServer.data().put(key, saved.get(key));
        }
        // Set again from the data, so a test that changed the version leaves no trace.
        LibraryServer.appVersion = LibraryServer.data().optString("app_version");
        LibraryServer.unanswered.clear();
    }

    /** LauncherActivity -> the activity it opens, created and resumed. */
    protected LoginActivity launch() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // setup() runs create, start and resume, during which the launcher starts its next screen.
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** Types the ID and password and presses Login, running the background tasks to their end. */
    protected void typeAndLogin(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.id)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** A real login through the login screen; the test plays the login WebView reaching /home. */
    protected MainActivity loginToMain(String id, String password) {
        LoginActivity login = launch();
        typeAndLogin(login, id, password);
        WebView web = login.findViewById(R.id.WebView_login);
        // The client is set only after the login background tasks end.
        waitFor(() -> Shadows.shadowOf(web).getWebViewClient() != null);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // Same order as a real navigation: override, start, finish.
        client.shouldOverrideUrlLoading(web, HOME);
        client.onPageStarted(web, HOME, null);
        client.onPageFinished(web, HOME);
        // getNextStartedActivity consumes the intent, so a later call sees the next one.
        Intent main = Shadows.shadowOf(login).getNextStartedActivity();
        assertNotNull("login did not open the main screen", main);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper (and lets background tasks work) until the condition holds, or fails after 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idles before checking, so work posted by background threads has run when the
            // condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // Wall-clock sleep that gives background threads time to work between idles. The
                // 20 s limit is real time too.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // ---------------------------------------------------------------- video

    /**
     * The app names its own data folder by the device path "data/data/<package>/..." (relative, so it
     * starts from the device's working folder "/"). Here the JVM works in the project folder, so
     * data/data/<package> there is made a link to the app's data folder under Robolectric.
     */
    @Before
    public void linkDeviceDataDir() throws java.io.IOException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        java.nio.file.Path link = java.nio.file.Paths.get("data", "data", app.getPackageName());
        java.nio.file.Files.createDirectories(link.getParent());
        // createSymbolicLink throws if the path exists, so the link from an earlier test goes
        // first.
        java.nio.file.Files.deleteIfExists(link);
        // The link is absolute from the JVM's working folder, so the app's relative path lands in
        // Robolectric's data folder.
        java.nio.file.Files.createSymbolicLink(link.toAbsolutePath(), app.getDataDir().toPath());
    }

    protected static final String VIDEO_LINK = "https://library.example/app/library/animationdetail?down_yn=y&animation_sn=";

    /** Follows the library's download link of a video, as the home tab's WebView would. */
    protected static void followVideoLink(String sn) {
        WebView web = homeFragment.webView;
        // Called directly, as the WebView does when a link on the page is tapped.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, VIDEO_LINK + sn);
    }

    /** Downloads a video through its link and waits until the app has stored it and sent its download log. */
    protected static void downloadVideo(String sn) {
        // Counted first, so an earlier log for the same video cannot end the wait.
        int logs = videoDownloadLogs(sn);
        followVideoLink(sn);
        waitFor(() -> videoDownloadLogs(sn) > logs);
    }

    protected static int videoDownloadLogs(String sn) {
        int n = 0;
        for (JSONObject q : LibraryServer.requests("bookdownloadlog")) {
            JSONObject item = q.optJSONArray("item").optJSONObject(0);
            // Only "download" entries for this sn count; other action types sent for the video do
            // not.
            if (sn.equals(item.optString("animation_sn")) && "download".equals(item.optString("action_type"))) n++;
        }
        return n;
    }

    /** The Download tab's video list. */
    protected static ListView videoList(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_Download);
        ShadowLooper.idleMainLooper();
        openTab(main, R.id.top_video);
        return main.findViewById(R.id.down_video_list);
    }

    private ActivityController<ReadingActivity> openedVideo;

    /** Taps a row of the video list and starts the player screen the app opens for it. */
    protected ActivityController<ReadingActivity> openVideo(MainActivity main, int row) {
        ListView list = videoList(main);
        // A fresh row view stands for the tapped one; position and id are both the row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // peek leaves the intent for getNextStartedActivity below.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        openedVideo = Robolectric.buildActivity(ReadingActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        return openedVideo.setup();
    }

    /** Leaves the player screen by its back button (the player is one shared fragment, free only once it is left). */
    protected void leaveVideo() {
        if (openedVideo == null) return;
        // Back first, so the screen runs its own leaving code before the lifecycle is taken down.
        ReadingActivity.backbtn.performClick();
        openedVideo.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        openedVideo = null;
    }

    @After
    public void leaveOpenVideo() {
        leaveVideo();
    }

    /** Taps a tab or top button of the main screen and lets it show. */
    protected static void openTab(MainActivity main, int button) {
        main.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The device goes on or off line; the system tells the registered receivers. */
    protected static void network(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is no active network at all, which NetworkUtil reads as 0; online is wifi, read
        // as 1.
        Shadows.shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        // Sent after the network is set, so receivers such as NetWorkReceiver read the new state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    protected static void waitForToast(int text) {
        String expected = MainActivity.context.getString(text);
        // Only the latest toast counts; a matching one followed by another toast does not end the
        // wait.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** The item of the last bookdownloadlog the server received. */
    protected static JSONObject lastLogItem() {
        List<JSONObject> logs = LibraryServer.requests("bookdownloadlog");
        try {
            // No log received yet means index -1, which throws.
            return logs.get(logs.size() - 1).getJSONArray("item").getJSONObject(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- downloads

    protected static final String LIBRARY = "https://library.example/app/library/";

    /** Taps a book's download link on the library page (books tab) and waits until the book is downloaded. */
    protected void downloadBook(MainActivity main, String projectSn, String level) {
        // Counted first, so only a log sent for this tap ends the wait.
        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapLibraryLink(main, LIBRARY + "bookdetail?location=level&project_sn=" + projectSn + "&book_level=" + level);
        waitForDownload(logs);
    }

    /** Taps an assignment's download link on the library page and waits until it is downloaded. */
    protected void downloadAssignment(MainActivity main, String projectSn, String level, String tCd) {
        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapLibraryLink(main, LIBRARY + "bookdetail?location=assign&project_sn=" + projectSn + "&book_level=" + level
                + "&tCd=" + tCd);
        waitForDownload(logs);
    }

    /** Opens the books tab and lets its WebView follow the link, as a tap on the page does. */
    protected void tapLibraryLink(MainActivity main, String url) {
        // The tab is opened first, so the link goes through the books tab's WebView.
        openTab(main, R.id.navigation_books);
        WebView web = booksFragment.webView;
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** A download ends with its log sent and the page reloaded (which resets MainActivity.downloadCheck). */
    protected static void waitForDownload(int logsBefore) {
        waitFor(() -> LibraryServer.requests("bookdownloadlog").size() > logsBefore
                && "none".equals(MainActivity.downloadCheck));
    }

    /** Waits for the app's alert (CCAlertOne/CCAlertTwo) showing the given string as title or subtitle; returns it. */
    protected static Dialog waitForAlert(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Dialogs without the alert layout are skipped.
            if (d == null || !d.isShowing() || d.findViewById(R.id.alert_title_text) == null) return false;
            // contentEquals, since getText returns a CharSequence that need not be a String.
            return text.contentEquals(((TextView) d.findViewById(R.id.alert_title_text)).getText())
                    || text.contentEquals(((TextView) d.findViewById(R.id.alert_subtitle_text)).getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    // ---------------------------------------------------------------- reader

    /**
     * Opens row 0 of the download tab's book list (tab R.id.top_books) or assignment list
     * (R.id.top_Assignment): update check, decryption, then the reader, created and resumed.
     */
    protected ReadingActivity openFromDownloadTab(MainActivity main, int tab) {
        openTab(main, R.id.navigation_Download);
        openTab(main, tab);
        Shadows.shadowOf(tab == R.id.top_Assignment
                ? com.quavevik.highlightslibraryglobal.fragments.Down_assginmentFragment.listview
                : com.quavevik.highlightslibraryglobal.fragments.Down_booksFragment.listview).performItemClick(0);
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        // Fails at once if the tap opened any other screen.
        org.junit.Assert.assertEquals(ReadingActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in reader, so closeReader ends it after the test.
        reader = Robolectric.buildActivity(ReadingActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return reader.get();
    }

    /**
     * The reader opened last; after each test it is finished and taken through the rest of its life
     * (its fragment is one instance for every reader, which must not keep an unfinished one's state).
     */
    protected org.robolectric.android.controller.ActivityController<ReadingActivity> reader;

    @org.junit.After
    public void closeReader() {
        if (reader == null) return;
        // Finished first, so the activity is finishing when destroyed, as after a real back press.
        if (!reader.get().isFinishing()) reader.get().finish();
        androidx.lifecycle.Lifecycle.State state = reader.get().getLifecycle().getCurrentState();
        // Each step only from a state not yet passed. State is read once, and pause leaves the
        // activity STARTED, so stop still follows.
        if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) reader.pause();
        if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) reader.stop();
        if (state != androidx.lifecycle.Lifecycle.State.DESTROYED) reader.destroy();
        ShadowLooper.idleMainLooper();
        reader = null;
        // the tasks started on leaving (reading log) end before the next step or test
        java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
        // SERIAL_EXECUTOR, the one execute() uses, runs tasks in turn, so this marker runs only
        // after every task queued before it. Tasks on other executors are not waited for.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        waitFor(() -> queued.getCount() == 0);
    }

    /** The reader's back button; the system then ends the finishing activity. */
    protected void leaveReader() {
        ReadingActivity.backbtn.performClick();
        org.junit.Assert.assertTrue(reader.get().isFinishing());
        closeReader();
    }

    /**
     * Lets the clock run ms while the reader is open, in 200 ms steps, each followed by a moment of
     * real time in which the reader's sync thread (it ticks every 100 ms of real time) posts.
     */
    protected static void play(long ms) {
        for (long t = 0; t < ms; t += 200) {
            // 200 ms of clock, then 150 ms of real time, about one sync tick. Steps are whole:
            // play(250) runs 400 ms of clock.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            realTime(150);
        }
    }

    /** Plays until the condition holds; fails after 20 s of clock. */
    protected static void playUntil(BooleanSupplier condition) {
        // t counts clock ms. The condition is checked before each step, so one already true plays
        // nothing.
        for (int t = 0; !condition.getAsBoolean(); t += 200) {
            if (t > 20000) fail("not reached while playing");
            play(200);
        }
    }

    /** Plays until a new dialog shows (the end of the book) and returns it. */
    protected static android.app.Dialog playToDialog() {
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Compared by identity with the dialog shown before, so only a newly shown dialog ends the
        // wait.
        playUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Real time for the reader's sync thread to post a few times, then the posts run (the clock stands). */
    protected static void settle() {
        // 300 ms is about three of the sync thread's 100 ms ticks.
        realTime(300);
    }

    private static void realTime(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runs what the thread posted, without moving the clock.
        ShadowLooper.idleMainLooper();
    }

    /** The app's content encryption: AES/CBC/PKCS5Padding with its 32-byte key and a zero IV. */
    protected static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456".getBytes(UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        // Data not encrypted this way with this key throws, so a wrong or plain file fails the
        // test.
        return cipher.doFinal(data);
    }
}
