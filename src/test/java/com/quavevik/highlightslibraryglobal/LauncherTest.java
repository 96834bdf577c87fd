/*
 * Launches the app through the harness and checks that it reaches a ready login screen. Both the
 * ID and password fields are visible, the shared network flag is non-zero, and the stored
 * encrypted key decrypts back to its expected text.
 */
package com.quavevik.highlightslibraryglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppHarness {

    @Test
    public void startReachesLoginScreenReady() {
        LoginActivity login = launch();
        EditText id = login.findViewById(R.id.id);
        EditText password = login.findViewById(R.id.password);
        assertEquals(View.VISIBLE, id.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertTrue(AShared.getInstance().getNetWorkCheck() != 0);
        assertEquals("YOUR_16_CHAR_KEY", AShared.getInstance().decryptText(AShared.getInstance().getEnKey()));
    }
}
