/*
 * Checks downloads started from links on the library page. Each test logs in, taps a book or
 * assignment link, and waits for the download log or a failure toast. It then inspects the
 * progress dialog, the encrypted files under the external Download/Highlights folders, the records
 * in the shared preferences and the requests the stub server received. Failures are caused by
 * editing the server's records, cutting a served zip in half through reflection, or leaving an
 * endpoint unanswered. A test that alters served files restores them in a finally block.
 */
package com.quavevik.highlightslibraryglobal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.Content;
import com.quavevik.highlightslibraryglobal.fragments.Down_assginmentFragment;
import com.quavevik.highlightslibraryglobal.fragments.Down_booksFragment;
import com.quavevik.highlightslibraryglobal.widget.CCAlertDownload;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


import stub.server.LibraryServer;

/** Downloading a book or an assignment from the library page's links. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppHarness {

    /**
     * A book link carries project_sn and book_level. The assignment link adds location=assign and
     * the tCd that ends up in the assignment's records.
     */
    private static final String BOOK_LINK = LIBRARY + "bookdetail?location=level&project_sn=101&book_level=1";
    private static final String ASSIGN_LINK = LIBRARY + "bookdetail?location=assign&project_sn=101&book_level=1&tCd=55";

    @Test
    public void bookLinkDownloadsBookIntoDownloadList() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");

        // This is the first download dialog ever shown. Once the download finishes it is
        // dismissed, with the bar at 1000 and the counter text reading "2/2".
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CCAlertDownload)
                .findFirst().get();
        assertFalse(progress.isShowing());
        assertEquals(1000, ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getProgress());
        assertEquals("2/2", ((TextView) progress.findViewById(R.id.textview_totalCount)).getText().toString());

        File book = external("Download/Highlights/TheBigRace");
        // The audio is stored under its name without the extension, and the pages are stored as
        // numbered svg files.
        assertTrue(new File(book, "bigrace").isFile());
        assertTrue(new File(book, "1svg.svg").isFile());
        SharedPreferences pref = AShared.getInstance().getPref();
        // The sync text is stored under the title followed by "sync", and the five quiz entries
        // are stored under quiz_ followed by the code.
        assertTrue(pref.getString("TheBigRacesync", "").contains("Ann wins the big race."));
        assertEquals(5, new JSONArray(pref.getString("quiz_101", "")).length());
        JSONObject log = lastLogItem();
        assertEquals("101", log.getString("project_sn"));
        assertEquals("download", log.getString("action_type"));

        openTab(main, R.id.navigation_Download);
        assertEquals("TheBigRace", ((Content) Down_booksFragment.listview.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void assignmentLinkDownloadsIntoAssignmentFolder() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadAssignment(main, "101", "1", "55");

        assertTrue(new File(external("Download/Highlights/Assignment/TheBigRace"), "bigrace").isFile());
        // An assignment is stored only in the Assignment folder, not in the book folder.
        assertFalse(external("Download/Highlights/TheBigRace").exists());
        // An AssignCode entry is the code and the tCd joined with "_", followed by a comma.
        assertEquals("101_55,", AShared.getInstance().getPref().getString("AssignCode", ""));
        JSONObject log = lastLogItem();
        assertEquals("2", log.getString("reading_type"));
        assertEquals("55", log.getString("t_recommend_cd"));

        openTab(main, R.id.navigation_Download);
        openTab(main, R.id.top_Assignment);
        ListView list = Down_assginmentFragment.listview;
        TextView folder = list.getAdapter().getView(0, null, list).findViewById(R.id.content_folderName);
        assertEquals("Folder name : Week One Reading", folder.getText().toString());
    }

    /** One encrypted page per svg entry of the zip, the audio encrypted under its name without ".mp3", no plain copies. */
    @Test
    public void storedFilesAreEncryptedCopiesOfTheServedOnes() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");

        File book = external("Download/Highlights/TheBigRace");
        // File.list gives no fixed order, so the names are sorted before they are compared.
        String[] names = book.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("1svg.svg", "2svg.svg", "3svg.svg", "bigrace"), Arrays.asList(names));
        String cdn = "https://content-cdn.example/Highlights_Content_Global/TheBigRace/";
        // The stored audio must decrypt to exactly the bytes the CDN serves.
        assertArrayEquals(fetch(cdn + "bigrace.mp3"), decrypt(Files.readAllBytes(new File(book, "bigrace").toPath())));
        // A page decrypts to UTF-8 svg text that contains the story sentence.
        assertTrue(new String(decrypt(Files.readAllBytes(new File(book, "3svg.svg").toPath())), UTF_8).contains(">Ann wins the big race.<"));
    }

    /** The list reads the record back from the positions it was written at, on opening and after a sync. */
    @Test
    public void storedRecordReadsBackIntoTheList() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        openTab(main, R.id.navigation_Download);
        // The expected values follow the order of the getters in fields(); mov is empty for this
        // book.
        List<String> expected = Arrays.asList("101", "TheBigRace", "1", "C", "Fiction", "4", "Friends", "bigrace.mp3", "",
                "210L", "2024-03-01 10:00:00", "S01");
        assertEquals(expected, fields((Content) Down_booksFragment.listview.getItemAtPosition(0)));

        // downloaded again from the download tab (the server has an update): the list is rebuilt when the sync ends
        LibraryServer.data().getJSONArray("books").getJSONObject(0).put("update_date", "2024-05-01 08:00:00");
        int logs = LibraryServer.requests("bookdownloadlog").size();
        ListView list = Down_booksFragment.listview;
        ListAdapter opened = list.getAdapter();
        list.performItemClick(opened.getView(0, null, list), 0, 0);
        waitForAlert(R.string.down_updatecheck_re_down).findViewById(R.id.alert_yes).performClick();
        waitForDownload(logs);
        // The list gets a new adapter when the sync ends, so the test waits for the reference to
        // change before reading the item again.
        waitFor(() -> list.getAdapter() != opened);
        // Index 10 is update_date in the order used by fields().
        expected.set(10, "2024-05-01 08:00:00");
        assertEquals(expected, fields((Content) Down_booksFragment.listview.getItemAtPosition(0)));
    }

    private static List<String> fields(Content c) {
        // The code and star grade are numbers, so String.valueOf turns them into strings that
        // compare against the expected list.
        return Arrays.asList(String.valueOf(c.getCode()), c.getTitle(), c.getLevel(), c.getGrl(), c.getGenre(),
                String.valueOf(c.getStarGrade()), c.getSubject(), c.getMp3(), c.getMov(), c.getLexile(),
                c.getUpdate_date(), c.getSubsetCode());
    }

    @Test
    public void secondLinkAsksToDownloadAgain() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, "101", "1");
        downloadAssignment(main, "101", "1", "55");
        SharedPreferences pref = AShared.getInstance().getPref();

        // "no" leaves the book as it is
        tapLibraryLink(main, BOOK_LINK);
        waitForAlert(R.string.bookdown_re_down).findViewById(R.id.alert_no).performClick();
        ShadowLooper.idleMainLooper();
        // The count stays at 1, so answering no sends no further contents request.
        assertEquals(1, LibraryServer.requests("getcontentsinfo").size());

        // "yes" downloads it again into the same single record
        LibraryServer.data().getJSONArray("books").getJSONObject(0).put("update_date", "2024-05-01 08:00:00");
        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapLibraryLink(main, BOOK_LINK);
        waitForAlert(R.string.bookdown_re_down).findViewById(R.id.alert_yes).performClick();
        waitForDownload(logs);
        // The re-download leaves a single entry, and the record ends with the new date followed by
        // the subset code.
        assertEquals("101,", pref.getString("bookcode", ""));
        assertTrue(pref.getString("101", "").endsWith(",/2024-05-01 08:00:00,/S01"));

        logs = LibraryServer.requests("bookdownloadlog").size();
        tapLibraryLink(main, ASSIGN_LINK);
        waitForAlert(R.string.bookdown_re_down).findViewById(R.id.alert_yes).performClick();
        waitForDownload(logs);
        assertEquals("101_55,", pref.getString("AssignCode", ""));
        assertTrue(pref.getString("assign_101_55", "").contains(",/2024-05-01 08:00:00,/"));
    }

    @Test
    public void failedDownloadShowsFailAndLeavesNothing() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        // the server's record names an audio file its CDN does not have
        LibraryServer.data().getJSONArray("books").getJSONObject(0).put("mp3_new", "missing.mp3");
        SharedPreferences pref = AShared.getInstance().getPref();

        tapLibraryLink(main, BOOK_LINK);
        waitForToast(R.string.bookdown_fail);
        assertFalse(external("Download/Highlights/TheBigRace").exists());
        assertEquals("", pref.getString("bookcode", ""));

        ShadowToast.reset();
        tapLibraryLink(main, ASSIGN_LINK);
        waitForToast(R.string.bookdown_fail);
        assertFalse(external("Download/Highlights/Assignment/TheBigRace").exists());
        assertEquals("", pref.getString("AssignCode", ""));
        // No download log is sent, because neither download completed.
        assertTrue(LibraryServer.requests("bookdownloadlog").isEmpty());
    }

    /** Codes are removed from the saved list whole: "101" again leaves "1101" in the list. */
    @Test
    public void downloadedAgainKeepsACodeThatEndsWithItsCode() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        JSONArray books = LibraryServer.data().getJSONArray("books");
        // The copy's code, 1101, ends with 101.
        books.put(new JSONObject(books.getJSONObject(0).toString()).put("project_sn", "1101"));
        downloadBook(main, "1101", "1");
        downloadBook(main, "101", "1");

        int logs = LibraryServer.requests("bookdownloadlog").size();
        tapLibraryLink(main, BOOK_LINK);
        waitForAlert(R.string.bookdown_re_down).findViewById(R.id.alert_yes).performClick();
        waitForDownload(logs);
        // Re-downloading 101 takes out only the whole entry "101," and adds it again, so 1101
        // stays first and the list keeps its order.
        assertEquals("1101,101,", AShared.getInstance().getPref().getString("bookcode", ""));
    }

    /** A title with the digit one keeps its main cover (the thumbnail) when the second cover is missing. */
    @Test
    public void titleWithTheDigitOneKeepsItsMainCover() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        JSONObject book = LibraryServer.data().getJSONArray("books").getJSONObject(0);
        book.put("orig_subject", "TheBigRace1");      // the CDN has no files under this title
        book.getJSONArray("quiz").getJSONObject(0).remove("qimage");
        File cover = new File(main.getFilesDir(), "TheBigRace1.png");

        tapLibraryLink(main, BOOK_LINK);
        waitForToast(R.string.bookdown_fail);
        // The cover file outlives the failed download and has the thumbnail's width.
        assertEquals(90, BitmapFactory.decodeFile(cover.getPath()).getWidth());

        // The file is deleted so that the assignment download has to write it again.
        assertTrue(cover.delete());
        ShadowToast.reset();
        tapLibraryLink(main, ASSIGN_LINK);
        waitForToast(R.string.bookdown_fail);
        assertEquals(90, BitmapFactory.decodeFile(cover.getPath()).getWidth());
    }

    /** A broken page archive fails the download: nothing is recorded or kept. */
    @Test
    public void brokenArchiveFailsTheDownload() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        String zip = "/Highlights_Content_Global/TheBigRace/svgForMobile.zip";
        byte[] whole = served().get(zip);
        // The zip is cut to half its bytes, which makes the archive unreadable. The map is static
        // and shared by all tests, which is why the finally block puts the whole file back.
        served().put(zip, Arrays.copyOf(whole, whole.length / 2));
        try {
            tapLibraryLink(main, BOOK_LINK);
            waitForToast(R.string.bookdown_fail);
            assertFalse(external("Download/Highlights/TheBigRace").exists());
            assertEquals("", AShared.getInstance().getPref().getString("bookcode", ""));

            ShadowToast.reset();
            tapLibraryLink(main, ASSIGN_LINK);
            waitForToast(R.string.bookdown_fail);
            assertFalse(external("Download/Highlights/Assignment/TheBigRace").exists());
            assertEquals("", AShared.getInstance().getPref().getString("AssignCode", ""));
            assertTrue(LibraryServer.requests("bookdownloadlog").isEmpty());
        } finally {
            served().put(zip, whole);
        }
    }

    /** The quiz fetch failing closes its wait dialog; the book is not downloaded. */
    @Test
    public void failedQuizFetchClosesItsWaitDialog() throws Exception {
        MainActivity main = loginToMain("reader1", "pass1234");
        // Listing getquizcontent here makes the stub server give no answer to that request.
        LibraryServer.unanswered.add("getquizcontent");
        int shown = ShadowDialog.getShownDialogs().size();

        tapLibraryLink(main, BOOK_LINK);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        // The first dialog shown after the tap is the quiz wait dialog.
        Dialog waiting = ShadowDialog.getShownDialogs().get(shown);
        assertTrue(waiting instanceof ProgressDialog);
        waitFor(() -> !waiting.isShowing());
        // No further dialog opens, so the download never reaches its progress dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("", AShared.getInstance().getPref().getString("bookcode", ""));
    }

    /** The server replacement's content files, by path. */
    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> served() throws Exception {
        // files is a private static field, so it is made accessible and read with get(null).
        java.lang.reflect.Field files = LibraryServer.class.getDeclaredField("files");
        files.setAccessible(true);
        return (Map<String, byte[]>) files.get(null);
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream once the bytes have been read.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
