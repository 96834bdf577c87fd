// Stand-in for libvlc's native player (org.videolan.libvlc): the native engine cannot run under
// Robolectric. Video output renders nothing; only the members the app calls.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
    void setVideoView(SurfaceView videoSurfaceView);

    void setWindowSize(int width, int height);

    void attachViews();

    void detachViews();
}
