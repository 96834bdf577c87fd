// Stand-in for libvlc's native player (org.videolan.libvlc): the native engine cannot run under
// Robolectric. Only the members the app calls.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    /**
     * No native library is loaded and no engine is created, unlike libvlc's constructor.
     */
    public LibVLC(Context context) {
    }

    public void release() {
    }
}
