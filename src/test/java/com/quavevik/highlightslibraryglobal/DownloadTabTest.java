/*
 * Drives the app under Robolectric to check the download tab. Each test logs in, fills the device
 * through the harness's download helpers and the stub library server, then opens the tab and reads
 * its book, video and assignment lists. The fragments expose their list views, search view and
 * empty-state layouts as static fields, so every check reads whichever fragment is current. Server
 * records are changed mid-test through LibraryServer.data() to steer the update check that runs
 * when an item is opened. The private helpers at the end build rows straight from each list's
 * adapter and tap them the way a user would.
 */
package com.quavevik.highlightslibraryglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.fragments.Down_assginmentFragment;
import com.quavevik.highlightslibraryglobal.fragments.Down_booksFragment;
import com.quavevik.highlightslibraryglobal.fragments.Down_videoFragment;
import com.quavevik.highlightslibraryglobal.fragments.DownloadFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stub.server.LibraryServer;

/** The download tab: its three lists, search, delete mode and the update check on opening an item. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest extends AppHarness {

    @Test
    public void listsShowDownloadedBooksVideosAndAssignments() {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        downloadAssignment(main, "101", "1", "55");
        getVideo(main);
        openTab(main, R.id.navigation_Download);
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DATE, 7);
        // The expected validity date is seven days from today, formatted as year, day of month,
        // then the English month abbreviation, in that order.
        String until = "Valid until " + new SimpleDateFormat("yyyy-dd-MMM", Locale.ENGLISH).format(week.getTime());

        View book = row(Down_booksFragment.listview, 0);
        // texts joins the title, book-info and valid-date views with "|", so one assert covers all
        // three fields of the row.
        assertEquals("TheBigRace|Fiction | Friends | Lv1|" + until, texts(book));
        assertShowsCover(book, new File(main.getFilesDir(), "TheBigRace.png"));
        // With this login and this content, the video and assignment sub-tabs are shown; the next
        // test checks a login for which they are hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_video).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_Assignment).getVisibility());

        openTab(main, R.id.top_video);
        View video = row(Down_videoFragment.listview, 0);
        assertEquals("Ocean Song|Song | Animals|" + until, texts(video));
        assertShowsCover(video, new File(main.getFilesDir(), "OceanSong.png"));

        openTab(main, R.id.top_Assignment);
        View assignment = row(Down_assginmentFragment.listview, 0);
        assertEquals("TheBigRace|Fiction | Friends | Lv1|" + until, texts(assignment));
        assertEquals("Folder name : Week One Reading", text(assignment, R.id.content_folderName));
        assertShowsCover(assignment, new File(main.getFilesDir(), "TheBigRace.png"));
    }

    @Test
    public void videoAndAssignmentTabsFollowTheLogin() {
        MainActivity main = loginToMain("reader2", "pass5678");
        openTab(main, R.id.navigation_Download);
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_books).getVisibility());
        // Only the books sub-tab stays visible for this account, so the video and assignment lists
        // cannot be reached from here.
        assertEquals(View.GONE, main.findViewById(R.id.top_video).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.top_Assignment).getVisibility());
    }

    @Test
    public void searchNarrowsEachListAndShowsNoResults() {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        downloadBook(main, "102", "2");
        downloadAssignment(main, "101", "1", "55");
        getVideo(main);
        openTab(main, R.id.navigation_Download);

        // Matching ignores case: "pond" finds PondFriends and "RACE" finds TheBigRace.
        search("pond");
        assertEquals("[PondFriends]", titles(Down_booksFragment.listview));
        search("RACE");
        assertEquals("[TheBigRace]", titles(Down_booksFragment.listview));
        search("zzz");
        assertEquals("[]", titles(Down_booksFragment.listview));
        // An empty result shows the no-search layout, with the query quoted in its message.
        assertEquals(View.VISIBLE, Down_booksFragment.noSearchLayout.getVisibility());
        assertEquals("No results found for \"zzz\"", Down_booksFragment.no_search_text.getText().toString());
        // Clearing the query brings back both books and hides the layout with INVISIBLE rather
        // than GONE.
        search("");
        assertEquals(2, Down_booksFragment.listview.getCount());
        assertEquals(View.INVISIBLE, Down_booksFragment.noSearchLayout.getVisibility());
        // a query is cut to 50 characters, with a toast saying so
        search("the big race the big race the big race the big race!!");
        // The query here is 53 characters (four 12-character phrases, three spaces and "!!"), so
        // three characters are cut to reach the 50-character limit.
        assertEquals(50, DownloadFragment.searchView.getQuery().length());
        assertEquals(main.getString(R.string.down_search), ShadowToast.getTextOfLatestToast());

        openTab(main, R.id.top_video);
        search("ocean");
        assertEquals("[Ocean Song]", titles(Down_videoFragment.listview));
        search("zzz");
        assertEquals(View.VISIBLE, Down_videoFragment.noSearchLayout.getVisibility());
        assertEquals("No results found for \"zzz\"", Down_videoFragment.no_search_text.getText().toString());

        openTab(main, R.id.top_Assignment);
        search("race");
        assertEquals(1, Down_assginmentFragment.listview.getCount());
        search("zzz");
        assertEquals(View.VISIBLE, Down_assginmentFragment.noSearchLayout.getVisibility());
        assertEquals("No results found for \"zzz\"", Down_assginmentFragment.no_search_text.getText().toString());
    }

    @Test
    public void deleteModeDeletesCheckedBooksAndLogsIt() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        downloadBook(main, "102", "2");
        openTab(main, R.id.navigation_Download);
        // The trash button is looked up once and reused, because its visibility is checked both
        // before and after a row is ticked.
        View trash = main.findViewById(R.id.btn_contents_delete);

        // Entering delete mode shows a checkbox on each row but leaves the trash button hidden
        // until at least one row is ticked.
        DownloadFragment.btn_delete.performClick();
        assertEquals(View.VISIBLE, row(Down_booksFragment.listview, 0).findViewById(R.id.delete_checkbox).getVisibility());
        assertEquals(View.INVISIBLE, trash.getVisibility());
        // In delete mode, a tap ticks the row instead of opening it.
        tapRow(Down_booksFragment.listview, "TheBigRace");
        assertEquals(View.VISIBLE, trash.getVisibility());
        trash.performClick();
        waitForAlert(R.string.down_delete_sub).findViewById(R.id.alert_yes).performClick();
        // The deletion finishes after the confirm click returns, so the test waits until the
        // delete log reaches the server and the pending book_deleteRecode value has been cleared
        // before it asserts anything.
        waitFor(() -> "delete".equals(lastLogItem().optString("action_type"))
                && AShared.getInstance().getPref().getString("book_deleteRecode", "").isEmpty());

        assertEquals("[PondFriends]", titles(Down_booksFragment.listview));
        assertFalse(external("Download/Highlights/TheBigRace").exists());
        assertTrue(external("Download/Highlights/PondFriends").exists());
        SharedPreferences pref = AShared.getInstance().getPref();
        // bookcode is a list of codes, each ending in a comma; removing 101 from "101,102," leaves
        // "102,".
        assertEquals("102,", pref.getString("bookcode", ""));
        // The per-book record, which is keyed by the bare code, is removed together with the code.
        assertFalse(pref.contains("101"));
        // Delete mode ends once the deletion is done, so the checkboxes are hidden again.
        assertEquals(View.INVISIBLE, row(Down_booksFragment.listview, 0).findViewById(R.id.delete_checkbox).getVisibility());
        assertEquals("101", lastLogItem().getString("project_sn"));

        // a book found by a search is deleted, and the others stay listed
        downloadBook(main, "101", "1");
        openTab(main, R.id.navigation_Download);
        // The search runs before delete mode starts, so the list holds only the matching row;
        // clearing it afterwards shows that PondFriends was kept.
        search("race");
        DownloadFragment.btn_delete.performClick();
        tapRow(Down_booksFragment.listview, "TheBigRace");
        main.findViewById(R.id.btn_contents_delete).performClick();
        waitForAlert(R.string.down_delete_sub).findViewById(R.id.alert_yes).performClick();
        search("");
        assertEquals("[PondFriends]", titles(Down_booksFragment.listview));
    }

    /** Deleting a book or video whose code ends another one's (2 and 102, 1 and 501) keeps the other. */
    @Test
    public void deletingKeepsTheItemWhoseCodeEndsWithTheSameDigits() throws Exception {
        // Each copy is made through toString and a new JSONObject, so changing its code does not
        // change the original record. After the copies are added, book codes 2 and 102 both exist,
        // as do video codes 1 and 501.
        LibraryServer.data().getJSONArray("books").put(new JSONObject(LibraryServer.data().getJSONArray("books")
                .getJSONObject(0).toString()).put("project_sn", "2"));
        LibraryServer.data().getJSONArray("videos").put(new JSONObject(LibraryServer.data().getJSONArray("videos")
                .getJSONObject(0).toString()).put("animation_sn", "1").put("title", "Ocean Song Too"));
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "102", "2");
        downloadBook(main, "2", "1");
        // waitForDownload takes the log count from before the tap and waits until a new download
        // log has arrived.
        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapLibraryLink(main, LIBRARY + "animationdetail?down_yn=y&animation_sn=501");
        waitForDownload(logs);
        logs = LibraryServer.requests("bookdownloadlog").size();
        tapLibraryLink(main, LIBRARY + "animationdetail?down_yn=y&animation_sn=1");
        waitForDownload(logs);
        openTab(main, R.id.navigation_Download);

        DownloadFragment.btn_delete.performClick();
        // Only the copy with code 2 is titled TheBigRace here; code 102 is PondFriends.
        tapRow(Down_booksFragment.listview, "TheBigRace");
        main.findViewById(R.id.btn_contents_delete).performClick();
        waitForAlert(R.string.down_delete_sub).findViewById(R.id.alert_yes).performClick();
        // Code 2 is removed as a whole entry, so "102," survives even though it ends in the same
        // digit.
        assertEquals("102,", AShared.getInstance().getPref().getString("bookcode", ""));

        openTab(main, R.id.top_video);
        DownloadFragment.btn_delete.performClick();
        tapRow(Down_videoFragment.listview, "Ocean Song Too");
        main.findViewById(R.id.btn_contents_video_delete).performClick();
        waitForAlert(R.string.down_delete_sub_video).findViewById(R.id.alert_yes).performClick();
        // In the same way, deleting video 1 leaves "501," in videoCode.
        assertEquals("501,", AShared.getInstance().getPref().getString("videoCode", ""));

        openTab(main, R.id.top_books);
        assertEquals("[PondFriends]", titles(Down_booksFragment.listview));
        openTab(main, R.id.top_video);
        assertEquals("[Ocean Song]", titles(Down_videoFragment.listview));
    }

    @Test
    public void deleteModeDeletesAssignmentsAndVideosWithTheirLogs() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadAssignment(main, "101", "1", "55");
        getVideo(main);
        openTab(main, R.id.navigation_Download);

        openTab(main, R.id.top_Assignment);
        DownloadFragment.btn_delete.performClick();
        tapRow(Down_assginmentFragment.listview, "TheBigRace");
        main.findViewById(R.id.btn_contents_assgin_delete).performClick();
        waitForAlert(R.string.down_delete_sub).findViewById(R.id.alert_yes).performClick();
        // Three log requests: one each for the assignment and video downloads, plus this delete.
        waitFor(() -> LibraryServer.requests("bookdownloadlog").size() == 3);
        assertEquals(View.VISIBLE, Down_assginmentFragment.noContentLayout.getVisibility());
        assertFalse(external("Download/Highlights/Assignment/TheBigRace").exists());
        assertEquals("", AShared.getInstance().getPref().getString("AssignCode", ""));
        JSONObject log = lastLogItem();
        // The assignment's delete log carries reading_type 2 and the t_recommend_cd it was
        // downloaded with.
        assertEquals("delete|2|55", log.getString("action_type") + "|" + log.getString("reading_type") + "|"
                + log.getString("t_recommend_cd"));

        openTab(main, R.id.top_video);
        DownloadFragment.btn_delete.performClick();
        tapRow(Down_videoFragment.listview, "Ocean Song");
        main.findViewById(R.id.btn_contents_video_delete).performClick();
        waitForAlert(R.string.down_delete_sub_video).findViewById(R.id.alert_yes).performClick();
        // The fourth request is the log for the video delete.
        waitFor(() -> LibraryServer.requests("bookdownloadlog").size() == 4);
        assertEquals(View.VISIBLE, Down_videoFragment.noContentLayout.getVisibility());
        assertFalse(external("Download/Highlights/video/OceanSong").exists());
        assertEquals("", AShared.getInstance().getPref().getString("videoCode", ""));
        log = lastLogItem();
        // The video's delete log carries content_type 2 and its animation_sn.
        assertEquals("delete|2|501", log.getString("action_type") + "|" + log.getString("content_type") + "|"
                + log.getString("animation_sn"));
    }

    /** Opening a book asks the server: N downloads it again, D deletes it, Y opens the reader. */
    @Test
    public void openingBookRunsUpdateCheck() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        downloadBook(main, "102", "2");
        openTab(main, R.id.navigation_Download);

        // A newer update_date on the server makes the stored copy out of date, so the check
        // answers N and offers to download again.
        LibraryServer.data().getJSONArray("books").getJSONObject(0).put("update_date", "2024-05-01 08:00:00");
        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapRow(Down_booksFragment.listview, "TheBigRace");
        waitForAlert(R.string.down_updatecheck_re_down).findViewById(R.id.alert_yes).performClick();
        waitForDownload(logs);
        // Fields in the stored record are separated by ",/"; the rewritten record now holds the
        // server's new date.
        assertTrue(AShared.getInstance().getPref().getString("101", "").contains(",/2024-05-01 08:00:00,/"));

        // Removing the second book (PondFriends, code 102) from the server makes the check answer
        // D for it.
        LibraryServer.data().getJSONArray("books").remove(1);
        tapRow(Down_booksFragment.listview, "PondFriends");
        waitForAlert(R.string.down_updatecheck_delete).findViewById(R.id.alert_yes).performClick();
        waitFor(() -> "delete".equals(lastLogItem().optString("action_type")));
        assertEquals("[TheBigRace]", titles(Down_booksFragment.listview));
        assertFalse(external("Download/Highlights/PondFriends").exists());

        // TheBigRace now matches the server, so the check answers Y and the reader starts.
        tapRow(Down_booksFragment.listview, "TheBigRace");
        Intent reader = waitForStarted(main);
        assertEquals(ReadingActivity.class.getName(), reader.getComponent().getClassName());
        SharedPreferences pref = AShared.getInstance().getPref();
        // Before starting the reader, the app saves the book's folder and audio name in the shared
        // preferences.
        assertEquals(external("Download/Highlights/TheBigRace").getPath(), pref.getString("filePath", ""));
        assertEquals("bigrace.mp3", pref.getString("mp3", ""));
    }

    @Test
    public void openingAssignmentRunsUpdateCheck() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadAssignment(main, "101", "1", "55");
        openTab(main, R.id.navigation_Download);
        openTab(main, R.id.top_Assignment);

        LibraryServer.data().getJSONArray("books").getJSONObject(0).put("update_date", "2024-05-01 08:00:00");
        // Both the book date and the assignment's sQuizCommentYn change, so the re-download
        // rewrites the assignment record.
        LibraryServer.data().getJSONArray("assignments").getJSONObject(0).put("sQuizCommentYn", "Y");
        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapRow(Down_assginmentFragment.listview, "TheBigRace");
        waitForAlert(R.string.down_updatecheck_re_down).findViewById(R.id.alert_yes).performClick();
        waitForDownload(logs);
        // The rewritten record ends with the server's new date followed by the assignment's own
        // fields, and keeps the ",/" separators.
        assertTrue(AShared.getInstance().getPref().getString("assign_101_55", "").endsWith(",/2024-05-01 08:00:00,/S01,/55,/F01,/Week One Reading,/2024-03-04,/2099-12-31,/Y,/N,/Y"));

        tapRow(Down_assginmentFragment.listview, "TheBigRace");
        Intent reader = waitForStarted(main);
        assertEquals(ReadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(external("Download/Highlights/Assignment/TheBigRace").getPath(),
                AShared.getInstance().getPref().getString("filePath", ""));

        LibraryServer.data().getJSONArray("assignments").remove(0);
        // Without this wait, the next tap would fall inside the list's guard window.
        backFromPlayer();
        tapRow(Down_assginmentFragment.listview, "TheBigRace");
        waitForAlert(R.string.down_updatecheck_delete).findViewById(R.id.alert_yes).performClick();
        waitFor(() -> "delete".equals(lastLogItem().optString("action_type")));
        assertFalse(external("Download/Highlights/Assignment/TheBigRace").exists());
    }

    @Test
    public void openingVideoRunsUpdateCheck() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        getVideo(main);
        openTab(main, R.id.navigation_Download);
        openTab(main, R.id.top_video);

        LibraryServer.data().getJSONArray("videos").getJSONObject(0).put("update_date", "2024-05-01 08:00:00");
        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapRow(Down_videoFragment.listview, "Ocean Song");
        waitForAlert(R.string.down_updatecheck_re_down).findViewById(R.id.alert_yes).performClick();
        waitForDownload(logs);
        // The video's record is keyed as video_ followed by its code, and the download log names
        // that code.
        assertTrue(AShared.getInstance().getPref().getString("video_501", "").contains(",/2024-05-01 08:00:00,/"));
        assertEquals("501", lastLogItem().optString("animation_sn"));

        tapRow(Down_videoFragment.listview, "Ocean Song");
        Intent player = waitForStarted(main);
        assertEquals(ReadingActivity.class.getName(), player.getComponent().getClassName());
        // video_indexKey holds the video's folder name for the player.
        assertEquals("OceanSong", AShared.getInstance().getPref().getString("video_indexKey", ""));

        LibraryServer.data().getJSONArray("videos").remove(0);
        backFromPlayer();
        tapRow(Down_videoFragment.listview, "Ocean Song");
        waitForAlert(R.string.down_updatecheck_delete).findViewById(R.id.alert_yes).performClick();
        waitFor(() -> "delete".equals(lastLogItem().optString("action_type")));
        assertFalse(external("Download/Highlights/video/OceanSong").exists());
    }

    /** Time spent in the reader or player: the list's 10-second guard on taps has passed on return. */
    private static void backFromPlayer() {
        // Runs the main looper with its clock moved ahead by ten seconds, so any tasks that were
        // due run too.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /**
     * The link's down_yn=y starts the download, and the helper returns once a new download log has
     * reached the server.
     */
    private void getVideo(MainActivity main) {
        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapLibraryLink(main, LIBRARY + "animationdetail?down_yn=y&animation_sn=501");
        waitForDownload(logs);
    }

    private static void search(String query) {
        // Submit is false, so the search runs on the text change. Idling the looper lets the
        // posted list update run before the caller asserts.
        DownloadFragment.searchView.setQuery(query, false);
        ShadowLooper.idleMainLooper();
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row each time, so the row
        // reflects the adapter's current data and not a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // List.toString produces the "[a, b]" form that the asserts compare against.
        for (int i = 0; i < list.getCount(); i++) titles.add(text(row(list, i), R.id.content_title));
        return titles.toString();
    }

    /** Taps the row with this title, as the user does. */
    private static void tapRow(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text(row(list, i), R.id.content_title).equals(title)) {
                // Position and id are both passed as i, which goes through the list's item-click
                // listener the way a real tap does.
                list.performItemClick(row(list, i), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The test fails here if no row carries this title.
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String texts(View row) {
        return text(row, R.id.content_title) + "|" + text(row, R.id.content_bookInfo) + "|"
                + text(row, R.id.content_valid_date);
    }

    private static void assertShowsCover(View row, File cover) {
        // Only the sizes are compared, because the shown bitmap and the bitmap decoded from the
        // file are separate objects. The cast fails if the thumbnail is not a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.content_thumbnail)).getDrawable()).getBitmap();
        Bitmap stored = BitmapFactory.decodeFile(cover.getPath());
        assertEquals(stored.getWidth() + "x" + stored.getHeight(), shown.getWidth() + "x" + shown.getHeight());
    }

    private static Intent waitForStarted(MainActivity main) {
        // Peeking waits without taking the intent, and getNextStartedActivity then takes it, so a
        // later call sees the next activity started.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }
}
