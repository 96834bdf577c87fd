/*
 * Drives the login screen against the stub library server and checks each outcome of a login
 * attempt. A success stores the member and opens the main screen; blank input or no network stops
 * before any request; a server-reported error, an unanswered request and a newer app version each
 * end in an alert; and the set-password pages open in a second WebView. Tests read the stub's
 * recorded requests by endpoint name to prove which calls were or were not made. The alertText
 * helper polls for the alert before reading it, because the alert appears only once the server's
 * answer has been handled.
 */
package com.quavevik.highlightslibraryglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

    @Test
    public void loginReachesMainScreenWithMemberStored() {
        // The assertions below rely on the stub's login answer carrying member code M1001.
        MainActivity main = loginToMain("reader1", "pass1234");

        JSONObject sent = LibraryServer.requests("loginhybrid").get(0);
        assertEquals("reader1", sent.optString("id"));
        assertEquals("pass1234", sent.optString("pw"));
        // A successful login sends exactly one version check.
        assertEquals(1, LibraryServer.requests("versioncheckapp").size());
        assertEquals("M1001", AShared.getInstance().getPref().getString("memberCode", ""));
        assertFalse("the password is not kept on the device", AShared.getInstance().getPref().contains("PW"));
        // The login ID is kept in the preference file named Global_Highlights, read here through
        // the main activity.
        assertEquals("reader1", main.getSharedPreferences("Global_Highlights", Context.MODE_PRIVATE).getString("ID", ""));
        WebView home = main.findViewById(R.id.WebViewHome);
        assertEquals(HOME, Shadows.shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void emptyFieldOrNoNetworkStopsBeforeTheServer() {
        LoginActivity login = launch();
        // A single space gets the same toast as an empty field, so whitespace-only input fails the
        // same check.
        typeAndLogin(login, "reader1", " ");
        assertEquals(login.getString(R.string.login_check_idpw), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "", "pass1234");
        assertEquals(login.getString(R.string.login_check_idpw), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next launch must show the network message instead of
        // contacting the server.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        login = launch();
        typeAndLogin(login, "reader1", "pass1234");
        assertEquals(login.getString(R.string.login_check_network), ShadowToast.getTextOfLatestToast());

        // None of the three attempts sent a version check or a login, so both input checks run
        // before the first request.
        assertTrue(LibraryServer.requests("versioncheckapp").isEmpty());
        assertTrue(LibraryServer.requests("loginhybrid").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = launch();
        typeAndLogin(login, "reader1", "wrong");
        String message = alertText();
        assertEquals("The password is incorrect.", message);
        // no web login is started
        assertNull(Shadows.shadowOf((WebView) login.findViewById(R.id.WebView_login)).getWebViewClient());
    }

    @Test
    public void noAnswerFromTheServerShowsServerCheck() {
        // Putting loginhybrid on the stub's unanswered list gives the login no reply, which must
        // end in the server-check alert.
        LibraryServer.unanswered.add("loginhybrid");
        LoginActivity login = launch();
        typeAndLogin(login, "reader1", "pass1234");
        assertEquals(login.getString(R.string.alert_title_server_check), alertText());
        // Confirming the server-check alert finishes the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_yes).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void newerVersionOnServerAsksToUpdateInsteadOfLoggingIn() {
        // the app is 1.0.15; 1.1.0 is newer though its digits (110) make a smaller number
        for (String newer : new String[]{"1.0.16", "1.1.0"}) {
            // The server's version is set before each launch, so the loop covers both a last-digit
            // bump and a middle-digit bump.
            LibraryServer.appVersion = newer;
            LoginActivity login = launch();
            typeAndLogin(login, "reader1", "pass1234");
            assertEquals(login.getString(R.string.alert_app_update), alertText());
            // The update alert replaces the login, so no login request is made.
            assertTrue(LibraryServer.requests("loginhybrid").isEmpty());
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_yes).performClick();
            // Confirming the update starts a view intent and finishes the login screen.
            Intent store = Shadows.shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(login.isFinishing());
        }
    }

    @Test
    public void setPasswordPagesOpenInTheSecondWebViewAndCloseWhenDone() {
        LoginActivity login = launch();
        WebView other = login.findViewById(R.id.WebView_other);

        // The first-login button loads the set-password page into the second WebView, not the
        // login one.
        login.findViewById(R.id.login_first_btn).performClick();
        assertEquals("https://library.example/app/member/setpassword", Shadows.shadowOf(other).getLastLoadedUrl());
        WebViewClient client = Shadows.shadowOf(other).getWebViewClient();
        // Page events are fed to the client by hand because Robolectric's WebView loads nothing;
        // starting and finishing the page shows the WebView.
        client.onPageStarted(other, "https://library.example/app/member/setpassword", null);
        client.onPageFinished(other, "https://library.example/app/member/setpassword");
        assertEquals(View.VISIBLE, other.getVisibility());
        // The procEnd=Y query marks the finished form; overriding, starting and finishing that URL
        // hides the WebView again.
        String done = "https://library.example/app/member/setpassword?procEnd=Y";
        client.shouldOverrideUrlLoading(other, done);
        client.onPageStarted(other, done, null);
        client.onPageFinished(other, done);
        assertEquals(View.GONE, other.getVisibility());

        // The find-password button reuses the same WebView with the forgot variant of the page.
        login.findViewById(R.id.findPassword).performClick();
        assertEquals("https://library.example/app//member/setpassword?sType=forgot",
                Shadows.shadowOf(other).getLastLoadedUrl());
    }

    /** Waits for the login screen's one-button alert and returns its text. */
    private static String alertText() {
        // Polls until the latest dialog exists and has the title view, so a dialog without it is
        // not read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_title_text) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(R.id.alert_title_text)).getText().toString();
    }
}
