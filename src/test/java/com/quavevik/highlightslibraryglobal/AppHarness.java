package com.quavevik.highlightslibraryglobal;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stub.keystore.AndroidKeyStoreProvider;
import stub.server.LibraryServer;

/** Starts the server replacement and the device keystore, and launches the app as the device does. */
public abstract class AppHarness {

    @Before
    public void startHost() {
        LibraryServer.start();
        AndroidKeyStoreProvider.install();
    }

    /** LauncherActivity -> the activity it opens, created and resumed. */
    protected LoginActivity launch() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return login;
    }
}
