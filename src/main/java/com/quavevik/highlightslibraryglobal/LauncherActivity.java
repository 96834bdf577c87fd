package com.quavevik.highlightslibraryglobal;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.DeCryptor;
import com.quavevik.highlightslibraryglobal.util.DeviceUtils;
import com.quavevik.highlightslibraryglobal.util.EnCryptor;
import com.quavevik.highlightslibraryglobal.util.NetworkUtil;
import com.quavevik.highlightslibraryglobal.util.log;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * First screen of the app, and the one MainActivity returns to when the session expires. It sets
 * up the shared state LoginActivity relies on, then hands over to LoginActivity.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read by RewardFragment, which appends it to the WebView user agent.
        AShared.getInstance().isTablet = DeviceUtils.isTablet(this);

        // LoginActivity refuses to log in while this is 0.
        AShared.getInstance().setNetWorkCheck(NetworkUtil.getConnectivityStatus(this));

        // The encryptor keeps the last encryption and IV that AShared.decryptText reads back for the
        // already derived enKey, so both are created once and reused on a session-expiry restart.
        if (AShared.getInstance().encryptor == null) {
            AShared.getInstance().encryptor = new EnCryptor();
        }
        // If the KeyStore cannot be opened, the error is only logged, decryptor stays null and the
        // launch still goes on to LoginActivity.
        if (AShared.getInstance().decryptor == null) {
            try {
                AShared.getInstance().decryptor = new DeCryptor();
            } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
                log.i(AShared.getInstance().TAG, "DeCryptor : " + e.getMessage());
            }
        }

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing here keeps this screen out of the back stack, so Back from LoginActivity does
        // not return to it.
        finish();
    }
}
