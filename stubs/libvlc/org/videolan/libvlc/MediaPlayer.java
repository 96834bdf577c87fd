// Stand-in for libvlc's native player (org.videolan.libvlc): the native engine cannot run under
// Robolectric. Plays nothing; keeps time with Android's uptime clock while playing (so
// Robolectric's looper clock drives it) and posts events to the listener on the main Looper.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

public class MediaPlayer {
    private static final long TICK_MS = 250;

    public static class Event {
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int TimeChanged = 267;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long length;
    private EventListener listener;
    private boolean playing;
    private boolean started; // playing or paused (not idle/stopped)
    private float rate = 1f;
    private long time;       // media time at clockBase
    private long clockBase;  // uptime when time was last fixed

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long now = getTime();
            if (now >= length) {
                fix();
                time = length;
                playing = false;
                started = false;
                post(Event.EndReached);
                post(Event.Stopped);
                return;
            }
            post(Event.TimeChanged);
            handler.postDelayed(this, Math.max(1, Math.min(TICK_MS, (long) Math.ceil((length - now) / rate))));
        }
    };

    /**
     * These calls do nothing here, whereas libvlc draws video into the attached surface.
     */
    private final IVLCVout vout = new IVLCVout() {
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        public void setWindowSize(int width, int height) {
        }

        public void attachViews() {
        }

        public void detachViews() {
        }
    };

    public MediaPlayer(Media media) {
        length = media.length;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    private void post(int type) {
        final Event event = new Event(type);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onEvent(event);
            }
        });
    }

    // Folds the time played so far into `time`.
    private void fix() {
        time = getTime();
        clockBase = SystemClock.uptimeMillis();
    }

    private void restartTick() {
        handler.removeCallbacks(tick);
        if (playing) handler.post(tick);
    }

    public void play() {
        if (playing) return;
        if (time >= length) time = 0; // after the end, play starts over
        clockBase = SystemClock.uptimeMillis();
        playing = true;
        started = true;
        post(Event.Playing);
        restartTick();
    }

    public void pause() {
        if (!playing) return;
        fix();
        playing = false;
        handler.removeCallbacks(tick);
        post(Event.Paused);
    }

    public void stop() {
        if (!started) return;
        handler.removeCallbacks(tick);
        playing = false;
        started = false;
        time = 0;
        post(Event.Stopped);
    }

    // Frees the player: it stops keeping time; events already posted still arrive, as in libvlc.
    public void release() {
        handler.removeCallbacks(tick);
        playing = false;
        started = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        if (!playing) return time;
        return Math.min(length, time + (long) ((SystemClock.uptimeMillis() - clockBase) * rate));
    }

    public void setTime(long t) {
        time = Math.max(0, Math.min(length, t));
        clockBase = SystemClock.uptimeMillis();
        restartTick();
    }

    public long getLength() {
        return length;
    }

    public float getPosition() {
        return length > 0 ? (float) getTime() / length : 0f;
    }

    public void setPosition(float pos) {
        setTime((long) (pos * length));
    }

    public void setRate(float rate) {
        fix();
        this.rate = rate;
        restartTick();
    }

    // The app's media has no chapters, so this changes nothing.
    public void setChapter(int chapter) {
    }
}
