// Stand-in for libvlc's native player (org.videolan.libvlc): the native engine cannot run under
// Robolectric. The app builds a MediaList and never uses it.
package org.videolan.libvlc;

public class MediaList {
    public MediaList(LibVLC libVLC) {
    }

    public void release() {
    }
}
