package com.quavevik.highlightslibraryglobal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stub.keystore.AndroidKeyStoreProvider;
import stub.server.LibraryServer;

/** Starts the server replacement and the device keystore, and launches the app as the device does. */
public abstract class AppHarness {

    protected static final String HOME = "https://library.example/app/home";

    @Before
    public void startHost() {
        LibraryServer.start();
        LibraryServer.clearRequests();
        AndroidKeyStoreProvider.install();
        // the device's own id, as every device has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** LauncherActivity -> the activity it opens, created and resumed. */
    protected LoginActivity launch() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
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
        waitFor(() -> Shadows.shadowOf(web).getWebViewClient() != null);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, HOME);
        client.onPageStarted(web, HOME, null);
        client.onPageFinished(web, HOME);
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
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // ---------------------------------------------------------------- reader

    /** The library page's download link of a book. */
    protected static String bookLink(String projectSn, String level) {
        return "https://library.example/app/library/bookdetail?location=level&project_sn=" + projectSn
                + "&book_level=" + level;
    }

    /** The library page's download link of an assignment's book. */
    protected static String assignmentLink(String projectSn, String level, String tCd) {
        return bookLink(projectSn, level).replace("location=level", "location=assign") + "&tCd=" + tCd;
    }

    /**
     * Downloads through the books tab: the WebView's client is handed the link as the page's click
     * would (and "download again?" is answered yes); waits until the download log is sent (the book
     * and its sentences are saved by then).
     */
    protected void downloadThroughLink(MainActivity main, String link) {
        main.findViewById(R.id.navigation_books).performClick();
        ShadowLooper.idleMainLooper();
        WebView web = com.quavevik.highlightslibraryglobal.fragments.booksFragment.webView;
        int logs = LibraryServer.requests("bookdownloadlog").size();
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (again instanceof com.quavevik.highlightslibraryglobal.widget.CCAlertTwo && again.isShowing()) {
            again.findViewById(R.id.alert_yes).performClick();
        }
        waitFor(() -> LibraryServer.requests("bookdownloadlog").size() > logs);
    }

    /**
     * Opens row 0 of the download tab's book list (tab R.id.top_books) or assignment list
     * (R.id.top_Assignment): update check, decryption, then the reader, created and resumed.
     */
    protected ReadingActivity openFromDownloadTab(MainActivity main, int tab) {
        main.findViewById(R.id.navigation_Download).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(tab == R.id.top_Assignment
                ? com.quavevik.highlightslibraryglobal.fragments.Down_assginmentFragment.listview
                : com.quavevik.highlightslibraryglobal.fragments.Down_booksFragment.listview).performItemClick(0);
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        org.junit.Assert.assertEquals(ReadingActivity.class.getName(), intent.getComponent().getClassName());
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
        if (!reader.get().isFinishing()) reader.get().finish();
        androidx.lifecycle.Lifecycle.State state = reader.get().getLifecycle().getCurrentState();
        if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) reader.pause();
        if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) reader.stop();
        if (state != androidx.lifecycle.Lifecycle.State.DESTROYED) reader.destroy();
        ShadowLooper.idleMainLooper();
        reader = null;
        // the tasks started on leaving (reading log) end before the next step or test
        java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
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
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            realTime(150);
        }
    }

    /** Plays until the condition holds; fails after 20 s of clock. */
    protected static void playUntil(BooleanSupplier condition) {
        for (int t = 0; !condition.getAsBoolean(); t += 200) {
            if (t > 20000) fail("not reached while playing");
            play(200);
        }
    }

    /** Plays until a new dialog shows (the end of the book) and returns it. */
    protected static android.app.Dialog playToDialog() {
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        playUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Real time for the reader's sync thread to post a few times, then the posts run (the clock stands). */
    protected static void settle() {
        realTime(300);
    }

    private static void realTime(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }
}
