/*
 * Robolectric tests that drive the app's video path against the stub library server: a video link
 * is downloaded, the downloaded file is opened in ReadingActivity, and the watch logs the player
 * sends are checked. Each test logs in and downloads video 501, or a copy of it added to the
 * server's data, and then runs the main looper forward with watchFor so the player's clock moves.
 * It then asserts on the time labels, the control drawables, the saved preferences and the
 * requests the server recorded. The server's data is shared state: some tests add or remove videos
 * in it, and one restores a removed video in a finally block so later steps can find it again.
 */
package com.quavevik.highlightslibraryglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.widget.CCAlertDownload;
import com.quavevik.highlightslibraryglobal.widget.CCAlertTwo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.List;


import stub.server.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppHarness {

    @Test
    public void linkDownloadsVideoWithProgressIntoList() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadVideo("501");

        // The download alert is still reachable after downloadVideo returns: its file name label
        // keeps the title, and the alert must no longer be showing once the file is stored.
        CCAlertDownload progress = latest(CCAlertDownload.class);
        assertEquals("Ocean Song", ((TextView) progress.findViewById(R.id.textview_fileName)).getText().toString());
        assertFalse(progress.isShowing());
        // stored encrypted with the app's content key; the preview kept twice in the app's files
        byte[] stored = Files.readAllBytes(external("Download/Highlights/video/OceanSong/OceanSong").toPath());
        // ISO-8859-1 maps each byte to exactly one char, so the substring checks and the offset 4,
        // length 4 slice line up with byte positions. The MP4 type box name must be absent from
        // the stored bytes and present at bytes 4 to 7 once they are decrypted.
        assertFalse(new String(stored, "ISO-8859-1").contains("ftyp"));
        assertEquals("ftyp", new String(decrypt(stored), 4, 4, "ISO-8859-1"));
        assertTrue(new File(main.getFilesDir(), "OceanSong.png").length() > 0);
        assertTrue(new File(main.getFilesDir(), "OceanSong1.png").length() > 0);

        // The downloaded video must appear exactly once in the main screen's video list.
        ListView list = videoList(main);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, so the row can be
        // checked without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ocean Song", ((TextView) row.findViewById(R.id.content_title)).getText().toString());
        assertEquals("Song | Animals", ((TextView) row.findViewById(R.id.content_bookInfo)).getText().toString());
        ImageView preview = row.findViewById(R.id.content_thumbnail);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(160, shown.getWidth());
        assertEquals(90, shown.getHeight());
    }

    // The time label is refreshed once a second from the moment playback starts; the tests look at it
    // half a second after such a refresh.

    @Test
    public void openedVideoPlaysAndLogsCompleteAtItsEnd() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadVideo("501");
        // openVideo returns an ActivityController; get gives the running ReadingActivity.
        ReadingActivity player = openVideo(main, 0).get();

        assertEquals("Ocean Song", text(player, R.id.custom_reading_title));
        // Opening while online sends an update check before playback; the first such request
        // carries an update_date field.
        assertEquals("2024-03-15 12:00:00", LibraryServer.requests("animationupdatecheck").get(0).getString("update_date"));
        // At 2.5 s the label shows whole seconds, so it reads 00:02 while the total reads 00:05.
        watchFor(2500);
        assertEquals("00:02", text(player, R.id.mediacontroller_time_current));
        assertEquals("00:05", text(player, R.id.mediacontroller_time_total));
        // No watch log is sent before the video's end.
        assertTrue(LibraryServer.requests("animationwatchinglog").isEmpty());

        // Another 3 s brings the clock to 5.5 s, past the 5 s end, which triggers the complete
        // log.
        watchFor(3000);
        JSONObject log = watchLog(0);
        assertEquals("animation_Recode", log.getString("recode_type"));
        JSONObject item = log.getJSONArray("item").getJSONObject(0);
        assertEquals("complete", item.getString("mode"));
        assertEquals("5", item.getString("video_time"));
        assertEquals("501", item.getString("animation_sn"));
        assertEquals("M1001", item.getString("mu_cd"));
        assertEquals("reader1", item.getString("id"));

        // watched again and left halfway: only the end of a video is logged
        leaveVideo();
        player = openVideo(main, 0).get();
        watchFor(1500);
        assertEquals("00:01", text(player, R.id.mediacontroller_time_current));
        leaveVideo();
        // Leaving halfway adds no request, so the count stays at the one complete log.
        assertEquals(1, LibraryServer.requests("animationwatchinglog").size());
    }

    @Test
    public void backToTheAppKeepsTheClockAndThePicture() {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadVideo("501");
        // The controller is kept so the test can drive the activity's lifecycle directly.
        ActivityController<ReadingActivity> screen = openVideo(main, 0);
        ReadingActivity player = screen.get();

        // sent to the background while playing: back again, it plays on after 2 s and its clock runs
        watchFor(2500);
        // Pause, stop, restart and resume together act as going to the background and coming back.
        screen.pause().stop().restart().resume();
        // 3500 ms covers the 2 s wait before play resumes and part of a second of playing, so the
        // clock has moved on to 00:03.
        watchFor(3500);
        assertEquals("00:03", text(player, R.id.mediacontroller_time_current));

        // paused, sent to the background and back: play shows the picture again
        ImageButton pause = player.findViewById(R.id.mediacontroller_play_pause);
        // Pausing before the background trip is what makes the next play click have to show the
        // surface again.
        pause.performClick();
        screen.pause().stop().restart().resume();
        watchFor(2500);
        pause.performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.surface).getVisibility());
        assertEquals(R.drawable.icn_v_pause_video, Shadows.shadowOf(pause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pauseSeekBackToStartAndRatioDoWhatTheControlsSay() {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadVideo("501");
        ReadingActivity player = openVideo(main, 0).get();
        ImageButton pause = player.findViewById(R.id.mediacontroller_play_pause);
        SeekBar seek = player.findViewById(R.id.mediacontroller_seekbar);

        watchFor(3500);
        pause.performClick();
        // While paused, the button shows the play drawable.
        assertEquals(R.drawable.icn_v_play_video_on, Shadows.shadowOf(pause.getDrawable()).getCreatedFromResId());
        watchFor(2000);
        // Paused at 3.5 s, the clock stays at 00:03 through two more seconds.
        assertEquals("00:03", text(player, R.id.mediacontroller_time_current));
        // dragged back to 20 % (1 s) while paused, play goes on from there
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 20, true);
        pause.performClick();
        assertEquals(R.drawable.icn_v_pause_video, Shadows.shadowOf(pause.getDrawable()).getCreatedFromResId());
        watchFor(1000);
        assertEquals("00:01", text(player, R.id.mediacontroller_time_current));

        // The first-video button jumps to the start and the label resets at once, before any timed
        // refresh.
        player.findViewById(R.id.mediacontroller_first_video).performClick();
        assertEquals("00:00", text(player, R.id.mediacontroller_time_current));
        watchFor(2000);
        assertEquals("00:01", text(player, R.id.mediacontroller_time_current));
        // A progress of 40 is 2 s of the 5 s video, so the seek bar follows the playback position.
        waitFor(() -> seek.getProgress() == 40);

        View surface = player.findViewById(R.id.surface);
        // The surface's sizes are captured before the ratio click so they can be compared after
        // it.
        int width = surface.getLayoutParams().width;
        int height = surface.getLayoutParams().height;
        ImageButton ratio = player.findViewById(R.id.mediacontroller_ratio);
        // The ratio click switches to landscape, hides the action bar and swaps the surface's
        // width and height.
        ratio.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertFalse(player.getSupportActionBar().isShowing());
        assertEquals(R.drawable.icn_v_reduce_on, Shadows.shadowOf(ratio.getDrawable()).getCreatedFromResId());
        assertEquals(height, surface.getLayoutParams().width);
        assertEquals(width, surface.getLayoutParams().height);
        // None of these controls sends a watch log.
        assertTrue(LibraryServer.requests("animationwatchinglog").isEmpty());
    }

    @Test
    public void skipToTheEndLogsInProgressThenPlayStartsOverAndCompletes() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadVideo("501");
        ReadingActivity player = openVideo(main, 0).get();

        watchFor(1500);
        // Forward jumps to the end. Because only 1.5 s were played, the log is in_progress with
        // video_time 1, whole seconds only.
        player.findViewById(R.id.mediacontroller_forward_video).performClick();
        JSONObject item = watchLog(0).getJSONArray("item").getJSONObject(0);
        assertEquals("in_progress", item.getString("mode"));
        assertEquals("1", item.getString("video_time"));

        // Play after the end starts the video over from 00:00.
        player.findViewById(R.id.mediacontroller_play_pause).performClick();
        watchFor(2500);
        assertEquals("00:02", text(player, R.id.mediacontroller_time_current));
        watchFor(3000);
        // The second request is the complete log for the replay.
        item = watchLog(1).getJSONArray("item").getJSONObject(0);
        assertEquals("complete", item.getString("mode"));
        assertEquals("5", item.getString("video_time"));
    }

    @Test
    public void failedOrRepeatedDownloadsKeepTheListRight() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        // a video the server does not know: nothing is fetched; the next link still works
        followVideoLink("999");
        downloadVideo("501");
        // Saved codes are kept as one string, each code followed by a comma.
        assertEquals("501,", AShared.getInstance().getPref().getString("videoCode", ""));
        // Only one download alert is shown across both links, so the unknown code opened none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CCAlertDownload).count());

        // a video whose file is missing on the CDN: "download failed", not listed
        JSONObject missing = new JSONObject(LibraryServer.data().getJSONArray("videos").getJSONObject(0).toString())
                .put("animation_sn", "502").put("path_id", "NoSuchFilm");
        LibraryServer.data().getJSONArray("videos").put(missing);
        followVideoLink("502");
        waitForToast(R.string.bookdown_fail);
        // The failed download does not add 502 to the saved codes.
        assertEquals("501,", AShared.getInstance().getPref().getString("videoCode", ""));

        // the same link again asks first; yes downloads it again and it stays listed once
        followVideoLink("501");
        // The newest two-button alert is the question about downloading again.
        CCAlertTwo ask = latest(CCAlertTwo.class);
        assertEquals(main.getString(R.string.bookdown_re_down), ((TextView) ask.findViewById(R.id.alert_subtitle_text)).getText().toString());
        ask.findViewById(R.id.alert_yes).performClick();
        // The wait ends when the server has logged a second download of 501.
        waitFor(() -> videoDownloadLogs("501") == 2);
        assertEquals("501,", AShared.getInstance().getPref().getString("videoCode", ""));
        assertEquals(1, videoList(main).getAdapter().getCount());
    }

    /** Codes are removed from the saved list whole: "501" again leaves "1501" in the list. */
    @Test
    public void downloadedAgainKeepsACodeThatEndsWithItsCode() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        JSONArray videos = LibraryServer.data().getJSONArray("videos");
        // 1501 is a copy of the first video whose code ends with 501.
        videos.put(new JSONObject(videos.getJSONObject(0).toString()).put("animation_sn", "1501"));
        downloadVideo("1501");
        downloadVideo("501");

        followVideoLink("501");
        latest(CCAlertTwo.class).findViewById(R.id.alert_yes).performClick();
        waitFor(() -> videoDownloadLogs("501") == 2);
        // Both codes remain, with 1501 first, and the list still has exactly two rows.
        assertEquals("1501,501,", AShared.getInstance().getPref().getString("videoCode", ""));
        assertEquals(2, videoList(main).getAdapter().getCount());
    }

    @Test
    public void watchedOfflineIsKeptUntilTheServerTakesIt() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadVideo("501");
        // With the network off, opening skips the update check and the end's log cannot be sent.
        network(false);
        openVideo(main, 0);                 // offline: opened without the update check
        watchFor(5500);
        // The complete record is kept in preferences as a JSON string until the server accepts it.
        waitFor(() -> !AShared.getInstance().getPref().getString("video_readRecode", "").isEmpty());
        JSONObject kept = new JSONObject(AShared.getInstance().getPref().getString("video_readRecode", ""));
        assertEquals("video_readRecode", kept.getString("recode_type"));
        assertEquals("complete", kept.getJSONArray("item").getJSONObject(0).getString("mode"));
        assertTrue(LibraryServer.requests("animationupdatecheck").isEmpty());
        assertTrue(LibraryServer.requests("animationwatchinglog").isEmpty());

        // back online while the server lacks the video: it answers the record back, so it is kept
        JSONArray videos = LibraryServer.data().getJSONArray("videos");
        // Removing the video makes the server send the record back; the finally block puts it back
        // even if the wait fails.
        Object video = videos.remove(0);
        try {
            network(true);
            // One send happens while the video is missing, and the record is still kept
            // afterwards.
            waitFor(() -> LibraryServer.requests("animationwatchinglog").size() == 1);
        } finally {
            videos.put(0, video);
        }
        // online again once the server has it: sent again, then cleared
        network(false);
        // Turning the network off and on again triggers another send, this time to a server that
        // has the video.
        network(true);
        waitFor(() -> AShared.getInstance().getPref().getString("video_readRecode", "").isEmpty());
        List<JSONObject> sent = LibraryServer.requests("animationwatchinglog");
        assertEquals(2, sent.size());
        assertEquals("video_readRecode", sent.get(1).getString("recode_type"));
        // The second request carries the same items that were kept offline.
        assertEquals(kept.getJSONArray("item").toString(), sent.get(1).getJSONArray("item").toString());
    }

    /** Lets the device's clock run on while the screen plays. */
    private static void watchFor(long millis) {
        // idleMainLooper moves the fake clock forward and runs every task that falls due on the
        // way.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static JSONObject watchLog(int index) {
        // The wait lasts until more than index requests have arrived, so the request at that index
        // exists.
        waitFor(() -> LibraryServer.requests("animationwatchinglog").size() > index);
        return LibraryServer.requests("animationwatchinglog").get(index);
    }

    private static String text(ReadingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The scan runs from newest to oldest and returns the first dialog of the requested type.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
        // Failing with AssertionError makes a missing dialog show up as a test failure.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
