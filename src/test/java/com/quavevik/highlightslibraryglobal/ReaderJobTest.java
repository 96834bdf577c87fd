package com.quavevik.highlightslibraryglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import stub.server.LibraryServer;

/**
 * The test book runs 6 s over three pages: page 1 from 0 s, page 2 with "Ready, set, go!" at 2.0 s
 * and "They run very fast." at 3.0 s, and page 3 with "Ann wins the big race." at 4.0 s. So
 * seekbar percent p is p × 0.06 s.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobTest extends AppHarness {

    /**
     * Each test sets this before calling the helpers below, which all look up their views in it.
     */
    private ReadingActivity book;

    /** The job: a book downloaded through the app plays with its pages, offers the quiz, and logs the reading. */
    @Test
    public void readADownloadedBookToTheEnd() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        book = openFromDownloadTab(main, R.id.top_books);
        assertEquals("TheBigRace", text(R.id.custom_reading_title));
        assertEquals(0, page());

        playUntil(() -> page() == 1); // "Ready, set, go!", the first sentence of page 2, at 2.0 s
        // 2.0 s of 6 s is 33.3 %, so the bar shows at least 33.
        assertTrue(progress() >= 33);
        assertEquals("00:06", text(R.id.mediacontroller_time_total));
        Dialog offer = playToDialog();
        assertEquals(book.getString(R.string.quiz_now), message(offer));
        assertEquals(2, page());
        offer.findViewById(R.id.alert_no).performClick(); // not now: back to the first page
        assertEquals(0, page());

        leaveReader();
        waitFor(() -> LibraryServer.requests("bookquizlog").size() == 1);
        JSONObject read = LibraryServer.requests("bookquizlog").get(0).getJSONArray("item").getJSONObject(0);
        assertEquals("101", read.getString("project_sn"));
        assertEquals("last_page_proc", read.getString("mode"));
        // Read to the end: page_num is the page count, 3, and read_time is the book's full 6 s.
        assertEquals("3", read.getString("page_num"));
        assertEquals("6", read.getString("read_time"));
        // The record kept in the user's preferences is cleared once the server has taken it.
        waitFor(() -> book.getSharedPreferences("reader1", 0).getString("book_readRecode", "").isEmpty());
    }

    /**
     * The page shown is the page of the sentence at the player's time (on both sides of a sentence's
     * start), sentence repeat holds the sentence, and the page buttons move to a page's first
     * sentence; the pages are the last sentence's page count, each its decrypted SVG.
     */
    @Test
    public void pageFollowsTheSentenceAtThePlayersTime() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        book = openFromDownloadTab(main, R.id.top_books);
        ViewPager pager = book.findViewById(R.id.view_pager);
        // The page count comes from the last sentence's page, 3.
        assertEquals(3, pager.getAdapter().getCount());
        // Sorted, so the check below does not depend on the order of the pager's children.
        Set<String> pages = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            String url = Shadows.shadowOf((WebView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getLastLoadedUrl();
            assertTrue(url, url.contains("/cache/Highlights/TheBigRace/"));
            pages.add(url.substring(url.lastIndexOf('/') + 1));
        }
        assertEquals("[1svg.svg, 2svg.svg, 3svg.svg]", pages.toString());
        for (String page : pages) { // decrypted into the cache
            File svg = new File(book.getCacheDir(), "Highlights/TheBigRace/" + page);
            assertTrue(new String(Files.readAllBytes(svg.toPath()), "UTF-8").contains("<svg"));
        }
        playUntil(() -> progress() > 0);

        seek(34); // 2.04 s: "Ready, set, go!" (2.0 s), page 2
        assertEquals(1, page());
        seek(33); // 1.98 s: "The big race starts soon.", page 1
        assertEquals(0, page());
        seek(67); // 4.03 s: "Ann wins the big race." (4.0 s), page 3
        assertEquals(2, page());
        seek(66); // 3.97 s: "They run very fast.", page 2
        assertEquals(1, page());

        click(R.id.mediacontroller_repeate); // repeats "They run very fast." (3.0 s to 4.0 s)
        play(1600);
        assertEquals(1, page());
        // Repeat starts at 3.97 s, and 1.6 s of play would pass 4.0 s. Staying between 3.0 s (50
        // %, 49 allowing for rounding) and 4.0 s (67 %) shows the sentence looped.
        assertTrue(progress() >= 49 && progress() < 67);
        click(R.id.mediacontroller_repeate);
        play(1600);
        // With repeat off, the same 1.6 s passes 4.0 s and moves to page 3.
        assertEquals(2, page());

        // 20 % is 1.2 s, which is on page 1.
        seek(20);
        click(R.id.mediacontroller_forward);
        assertEquals(1, page());
        assertEquals(33, progress()); // its first sentence at 2.0 s
        click(R.id.mediacontroller_backward);
        assertEquals(0, page());
        assertEquals(0, progress());
        click(R.id.mediacontroller_forward);
        click(R.id.mediacontroller_forward);
        assertEquals(2, page());
        // Page 3's first sentence is at 4.0 s, which is 66.7 % and shows as 66.
        assertEquals(66, progress());
        click(R.id.mediacontroller_forward); // the last page
        assertEquals(2, page());
        assertTrue(progress() >= 66);
        click(R.id.mediacontroller_backward); // from page 3 to page 2's first sentence
        assertEquals(1, page());
        assertEquals(33, progress());
    }

    /** Play/pause, speed, sound and auto scroll, as the controller's code sets them. */
    @Test
    public void controlsChangeThePlayer() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Set to a known volume, so turning the sound back on must restore exactly 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        book = openFromDownloadTab(main, R.id.top_books);
        playUntil(() -> progress() > 0); // it starts 2 s after the reader shows

        click(R.id.mediacontroller_play_pause);
        int paused = progress();
        play(1000);
        assertEquals(paused, progress());
        click(R.id.mediacontroller_play_pause);
        play(1000);
        settle();
        // One second of the 6 s book is 16.7 %, so at least 16 more.
        assertTrue(progress() >= paused + 16);

        click(R.id.mediacontroller_speed_onoff);
        assertEquals(View.VISIBLE, book.findViewById(R.id.speed_seek_panel).getVisibility());
        SeekBar speed = book.findViewById(R.id.speed_seek);
        speed.setProgress(80);
        Shadows.shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals(100, speed.getProgress()); // snapped to 1.1 x
        seek(1);
        // seek(1) starts the player at 0.06 s; 4 s of play at 1.1 x then adds 4.4 s.
        play(4000);
        settle();
        assertTrue(progress() >= 72); // 4.46 s of the book's 6 (4.06 s at 1 x: 67 %)

        assertEquals(R.drawable.auto_play_on, image(R.id.mediacontroller_sound));
        click(R.id.mediacontroller_sound);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.auto_play_off, image(R.id.mediacontroller_sound));
        click(R.id.mediacontroller_sound);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(R.id.mediacontroller_auto_scroll);
        assertEquals(View.INVISIBLE, book.findViewById(R.id.video_view_parent).getVisibility());
        assertEquals(R.drawable.book_on, image(R.id.mediacontroller_auto_scroll));
        click(R.id.mediacontroller_auto_scroll);
        assertEquals(View.VISIBLE, book.findViewById(R.id.video_view_parent).getVisibility());
    }

    /** Repeat all starts the book over at its end; played again after the end, it offers the quiz once more. */
    @Test
    public void afterTheEndTheBookStartsOver() {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        book = openFromDownloadTab(main, R.id.top_books);
        click(R.id.mediacontroller_allrepeate);
        assertEquals(book.getString(R.string.sentence_all_start), ShadowToast.getTextOfLatestToast());
        playToDialog();
        assertEquals(0, page());
        playUntil(() -> page() == 1); // playing again, the pages follow
        click(R.id.mediacontroller_allrepeate);
        assertEquals(book.getString(R.string.sentence_all_stop), ShadowToast.getTextOfLatestToast());
        playToDialog().findViewById(R.id.alert_no).performClick();
        assertEquals(0, page());

        // Count the dialogs shown so far, so the next end can be checked to add exactly one.
        int offers = ShadowDialog.getShownDialogs().size();
        click(R.id.mediacontroller_play_pause);
        playUntil(() -> page() == 1);
        playToDialog();
        play(1000);
        assertEquals(offers + 1, ShadowDialog.getShownDialogs().size()); // one player, one end
    }

    /**
     * The end of an assignment's book: the quiz offer (the log carries the assignment), "quiz
     * already done" when the server says so, and "no quiz" for an assignment without one.
     */
    @Test
    public void endOfAnAssignmentsBook() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadAssignment(main, "101", "1", "55");
        book = openFromDownloadTab(main, R.id.top_Assignment);
        assertEquals("TheBigRace", text(R.id.custom_reading_title));
        Dialog end = playToDialog();
        assertEquals(book.getString(R.string.quiz_now), message(end));
        end.findViewById(R.id.alert_no).performClick();
        leaveReader();
        waitFor(() -> LibraryServer.requests("bookquizlog").size() == 1);
        JSONObject read = LibraryServer.requests("bookquizlog").get(0).getJSONArray("item").getJSONObject(0);
        assertEquals("55", read.getString("sTRecommendedCd"));
        assertEquals("Y", read.getString("sTRecommendedYn"));

        JSONObject assignment = LibraryServer.data().getJSONArray("assignments").getJSONObject(0);
        assignment.put("sQuizCommentYn", "Y");
        // Opened again without a new download, yet the changed sQuizCommentYn already shows at the
        // end.
        book = openFromDownloadTab(main, R.id.top_Assignment);
        end = playToDialog();
        assertEquals(book.getString(R.string.quiz_complete), message(end));
        end.findViewById(R.id.alert_yes).performClick();
        assertTrue(book.isFinishing());
        closeReader();

        assignment.put("has_quiz", "N").put("sQuizCommentYn", "N"); // known at download
        int logs = LibraryServer.requests("bookdownloadlog").size();
        // has_quiz is taken at download, so the book is fetched again through the assignment's
        // link. The book is already downloaded, which brings up the re-download prompt.
        tapLibraryLink(main, LIBRARY + "bookdetail?location=assign&project_sn=101&book_level=1&tCd=55");
        waitForAlert(R.string.bookdown_re_down).findViewById(R.id.alert_yes).performClick();
        // Waits for a bookdownloadlog beyond the count taken before the link.
        waitForDownload(logs);
        book = openFromDownloadTab(main, R.id.top_Assignment);
        end = playToDialog();
        assertEquals(book.getString(R.string.assgin_has_quiz), message(end));
        int sent = LibraryServer.requests("bookquizlog").size();
        end.findViewById(R.id.alert_no).performClick(); // leave: the log is sent
        // Lets the leave run before checking that the activity is finishing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(book.isFinishing());
        waitFor(() -> LibraryServer.requests("bookquizlog").size() > sent);
    }

    /** Leaving before the end sends the reading so far (middle_page_proc) at once. */
    @Test
    public void leavingEarlySendsTheReadingSoFar() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        book = openFromDownloadTab(main, R.id.top_books);
        playUntil(() -> page() == 1);
        leaveReader();
        waitFor(() -> LibraryServer.requests("bookquizlog").size() == 1);
        JSONObject read = LibraryServer.requests("bookquizlog").get(0).getJSONArray("item").getJSONObject(0);
        assertEquals("middle_page_proc", read.getString("mode"));
        assertEquals("1", read.getString("page_num")); // 33 % to 66 % of 3 pages
        assertEquals("3", read.getString("totalPageNum"));
        // Left just after 2.0 s; the read time comes as whole seconds, so it is 1 or 2.
        assertTrue(read.getString("read_time").matches("[12]"));
    }

    /** Leaving while paused at the start sends the reading so far, not a finished book. */
    @Test
    public void leavingPausedAtTheStartSendsNoFinishedReading() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        book = openFromDownloadTab(main, R.id.top_books);
        playUntil(() -> progress() > 0);
        click(R.id.mediacontroller_play_pause);
        // Back at 0 % with the player paused, so the reading must not be logged as finished.
        seek(0);
        leaveReader();
        waitFor(() -> LibraryServer.requests("bookquizlog").size() == 1);
        JSONObject read = LibraryServer.requests("bookquizlog").get(0).getJSONArray("item").getJSONObject(0);
        assertEquals("middle_page_proc", read.getString("mode"));
        assertEquals("0", read.getString("page_num"));
    }

    private void seek(int percent) {
        SeekBar bar = book.findViewById(R.id.mediacontroller_seekbar);
        bar.setProgress(percent);
        // setProgress alone reports fromUser as false; calling the listener with true acts like a
        // drag.
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, percent, true);
        settle();
    }

    private void click(int id) {
        book.findViewById(id).performClick();
        // Runs what the click posted before the next check reads the views.
        settle();
    }

    private int page() {
        return ((ViewPager) book.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private int progress() {
        return ((SeekBar) book.findViewById(R.id.mediacontroller_seekbar)).getProgress();
    }

    private String text(int id) {
        return ((TextView) book.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return Shadows.shadowOf(((ImageButton) book.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The text of the app's alerts (a one-button alert shows it as its title). */
    private static String message(Dialog dialog) {
        TextView title = dialog.findViewById(R.id.alert_title_text);
        // The "" turns the + into String concatenation of the two CharSequences. With no title
        // view, only the subtitle counts.
        return (title != null ? title.getText() : "") + "" + ((TextView) dialog.findViewById(R.id.alert_subtitle_text)).getText();
    }
}
