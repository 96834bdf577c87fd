/*
 * Takes the quiz offered at the end of a downloaded book from start to end. A test logs in,
 * downloads and reads a book, accepts the quiz offer and answers through the choices, tabs and
 * arrows. It then checks the score, the marks, the answer dialog and the result sent to the stub's
 * bookquizlog endpoint. Book 101 uses text choices and book 102 uses image choices; the helpers
 * pick the id list of the layout shown by checking which question view exists. offered and quiz
 * keep the quiz intent and activity, so a test can start the same quiz again.
 */
package com.quavevik.highlightslibraryglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class QuizJobTest extends AppHarness {

    /**
     * Text choice ids by letter index: choose maps a to 0 and d to 3, on this list or on the image
     * list below.
     */
    private static final int[] TEXT_CHOICES = {R.id.quiz_choice1, R.id.quiz_choice2, R.id.quiz_choice3, R.id.quiz_choice4};
    private static final int[] IMAGE_CHOICES = {R.id.quiz_type2_choice1, R.id.quiz_type2_choice2,
            R.id.quiz_type2_choice3, R.id.quiz_type2_choice4};
    /**
     * Right or wrong mark images for the five questions, in order, read by assertMarks.
     */
    private static final int[] MARKS = {R.id.quiz_answer_img1, R.id.quiz_answer_img2, R.id.quiz_answer_img3,
            R.id.quiz_answer_img4, R.id.quiz_answer_img5};

    /**
     * The intent the reading screen started for the quiz, kept so the quiz can be taken again.
     */
    private Intent offered;
    private QuizActivity quiz;

    /** The job: the quiz offered at the end of a book, answered with the tabs and arrows, scored and sent. */
    @Test
    public void takeTheQuizOfABook() throws Exception {
        startQuizAtTheEndOf("101", "1");
        assertEquals("1. Who lines up with Tom?", text(R.id.quiz_type1_q));
        assertEquals(160, width(((ImageView) quiz.findViewById(R.id.quiz_type1_img)).getDrawable())); // q1.png
        assertEquals("a. Ann", text(R.id.quiz_choice1));
        assertEquals("c. Sam", text(R.id.quiz_choice3));
        // The first question has three choices, so the fourth is invisible but keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.quiz_choice4).getVisibility());
        // Answering moves to the next tab: after a, the quiz is at tab 1, which is question 2.
        choose("a");
        assertEquals(1, tab());
        click(R.id.quiz_btn_right); // not answered yet: it stays
        assertEquals(1, tab());
        choose("c");
        choose("b");
        choose("b");
        // After answering question 4 the quiz is on question 5; the left arrow returns to question
        // 4, whose answer b is still checked.
        click(R.id.quiz_btn_left);
        assertEquals("4. Who wins the race?", text(R.id.quiz_type1_q));
        assertTrue(((RadioButton) quiz.findViewById(R.id.quiz_choice2)).isChecked());
        // A tab jumps straight to its question: tab 1 is question 2, still showing c.
        selectTab(1);
        assertTrue(((RadioButton) quiz.findViewById(R.id.quiz_choice3)).isChecked());
        selectTab(4);
        // Answering the last question ends the quiz and shows the score.
        choose("c");

        // The right answers are a, a, b, b, c, so a, c, b, b, c misses only question 2: 4 × 20 =
        // 80.
        assertEquals("80", text(R.id.quiz_score));
        assertEquals("c", text(R.id.quiz_answer_2));
        assertMarks(true, false, true, true, true);
        // The result is sent once, inside the book log item, with the answers in question order.
        waitFor(() -> LibraryServer.requests("bookquizlog").size() == 1);
        JSONObject result = LibraryServer.requests("bookquizlog").get(0).getJSONArray("item").getJSONObject(0)
                .getJSONObject("quiz_result");
        assertEquals("[\"a\",\"c\",\"b\",\"b\",\"c\"]", result.getJSONArray("sUserAnswer").toString());
        assertEquals("80", result.getString("sUserScore"));
        assertEquals("101", result.getString("project_sn"));

        click(R.id.quiz_btn_answer);
        // The answer dialog colours each question's right choice: for question 2 that is choice 1
        // (a), not the c that was given.
        Dialog answers = ShadowDialog.getLatestDialog();
        assertEquals("TheBigRace", ((TextView) answers.findViewById(R.id.quiz_answer_book_title)).getText().toString());
        int marked = quiz.getResources().getColor(R.color.quiz_answer_t);
        assertEquals(marked, ((TextView) answers.findViewById(R.id.quiz_answer_q2_choice1)).getCurrentTextColor());
        assertTrue(marked != ((TextView) answers.findViewById(R.id.quiz_answer_q2_choice3)).getCurrentTextColor());
        assertEquals(marked, ((TextView) answers.findViewById(R.id.quiz_answer_q5_choice3)).getCurrentTextColor());
        answers.findViewById(R.id.quiz_answer_close).performClick();
        assertFalse(answers.isShowing());

        // Ending the quiz finishes it and the reading screen it came from.
        click(R.id.quiz_btn_end);
        assertTrue(quiz.isFinishing());
        assertTrue(reader.get().isFinishing());
    }

    /** 20 points per right answer, the last answer given counting; none right is 0. */
    @Test
    public void scoreCountsTheLastAnswerOfEachQuestion() {
        startQuizAtTheEndOf("101", "1");
        // Question 1 first gets b, then the left arrow goes back and a replaces it; the last
        // answers a, a, b, b, c give 5 × 20 = 100.
        choose("b");
        click(R.id.quiz_btn_left);
        choose("a"); // changed to the right one
        choose("a");
        choose("b");
        choose("b");
        choose("c");
        assertEquals("100", text(R.id.quiz_score));
        assertMarks(true, true, true, true, true);

        // The same offered intent builds a new quiz activity for a second attempt.
        quiz = Robolectric.buildActivity(QuizActivity.class, offered).setup().get(); // taken again
        click(R.id.quiz_btn_start);
        // Every answer misses the right answers a, a, b, b, c, so the score is 0.
        for (String wrong : new String[]{"b", "c", "a", "a", "a"}) choose(wrong);
        assertEquals("0", text(R.id.quiz_score));
        assertMarks(false, false, false, false, false);
        // the first result was sent with the reading log; the second, with no log left, is sent too
        waitFor(() -> LibraryServer.requests("bookquizlog").size() == 2);
        // The second result, at index 1, carries the score of 0.
        assertEquals("0", LibraryServer.requests("bookquizlog").get(1).optJSONArray("item").optJSONObject(0)
                .optJSONObject("quiz_result").optString("sUserScore"));
    }

    /** Image choices (book 102): the choice images, the kept choice, hidden empty choices, and exit asks first. */
    @Test
    public void imageChoicesOfABook() {
        startQuizAtTheEndOf("102", "2");
        // Book 102's first question uses the image layout, so the text question view is absent.
        assertNull(quiz.findViewById(R.id.quiz_type1_q));
        assertEquals("1. Which colour is the leaf?", text(R.id.quiz_type2_q));
        for (int id : IMAGE_CHOICES) {
            assertEquals(120, width(((ImageButton) quiz.findViewById(id)).getDrawable())); // q1-<k>.png
        }
        choose("b");
        click(R.id.quiz_btn_left);
        // The image layout shows the kept answer by selection state rather than a checked radio
        // button.
        assertTrue(quiz.findViewById(R.id.quiz_type2_choice2).isSelected());
        assertFalse(quiz.findViewById(R.id.quiz_type2_choice1).isSelected());
        choose("a");
        choose("b");
        choose("c");
        choose("d");
        assertEquals("5. Which colour is the sky?", text(R.id.quiz_type2_q));
        // Question 5 has only two choices, so choices 3 and 4 are invisible.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.quiz_type2_choice3).getVisibility());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.quiz_type2_choice4).getVisibility());

        // Exit asks first: no keeps the quiz open, and yes on a second exit finishes it.
        click(R.id.quiz_type2_exit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(quiz.getString(R.string.quiz_exist), ((TextView) ask.findViewById(R.id.alert_subtitle_text)).getText().toString());
        ask.findViewById(R.id.alert_no).performClick();
        assertFalse(quiz.isFinishing());
        click(R.id.quiz_type2_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_yes).performClick();
        assertTrue(quiz.isFinishing());
    }

    /** Each question gets its own layout: text choices unless its first choice has an image. */
    @Test
    public void eachQuestionGetsTheLayoutOfItsChoices() throws Exception {
        // Removing the images from question 1 of book 102 in the stub's data gives that question
        // text choices while the others keep image choices.
        pondQuestion(0).remove("images"); // question 1 of book 102 with text choices
        startQuizAtTheEndOf("102", "2");
        assertEquals("a. green", text(R.id.quiz_choice1));
        assertNull(quiz.findViewById(R.id.quiz_type2_q));
        choose("a");
        // Answering moves to question 2, which switches to the image layout.
        assertEquals("2. Which colour is the pond?", text(R.id.quiz_type2_q));
        assertNull(quiz.findViewById(R.id.quiz_type1_q));
        // Going back rebuilds the text layout with the earlier answer still checked.
        click(R.id.quiz_btn_left);
        assertEquals("1. Which colour is the leaf?", text(R.id.quiz_type1_q));
        assertTrue(((RadioButton) quiz.findViewById(R.id.quiz_choice1)).isChecked());
    }

    /** Downloads and reads the book, takes the offered quiz and presses start. */
    private void startQuizAtTheEndOf(String projectSn, String level) {
        MainActivity main = loginToMain("reader1", "pass1234");
        downloadBook(main, projectSn, level);
        ReadingActivity book = openFromDownloadTab(main, R.id.top_books);
        // Reading to the end brings up the quiz offer; yes makes the reading screen start the
        // quiz, whose intent Robolectric records.
        playToDialog().findViewById(R.id.alert_yes).performClick();
        offered = Shadows.shadowOf(book).getNextStartedActivity();
        assertNotNull(offered);
        quiz = Robolectric.buildActivity(QuizActivity.class, offered).setup().get();
        click(R.id.quiz_btn_start);
    }

    private static JSONObject pondQuestion(int n) throws JSONException {
        // The quiz question at index n of the second book in the stub's data.
        return LibraryServer.data().getJSONArray("books").getJSONObject(1).getJSONArray("quiz").getJSONObject(n);
    }

    /** Picks a choice on the question shown, in whichever layout it has. */
    private void choose(String letter) {
        // Letters map to indices, a to 0 through d to 3; whether the text question view exists
        // decides which id list is used.
        int k = letter.charAt(0) - 'a';
        click(quiz.findViewById(R.id.quiz_type1_q) != null ? TEXT_CHOICES[k] : IMAGE_CHOICES[k]);
    }

    private void selectTab(int n) {
        ((TabLayout) quiz.findViewById(R.id.tabs)).getTabAt(n).view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private int tab() {
        return ((TabLayout) quiz.findViewById(R.id.tabs)).getSelectedTabPosition();
    }

    private void click(int id) {
        quiz.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** The width of a picture decoded from the quiz folder of the download. */
    private static int width(Drawable picture) {
        // The widths the tests expect, 160 and 120, tell which downloaded picture was decoded.
        return ((BitmapDrawable) picture).getBitmap().getWidth();
    }

    private void assertMarks(boolean... right) {
        // Each of the five marks is checked against the drawable it was created from: quiz_check
        // for right and quiz_wrong for wrong.
        for (int i = 0; i < 5; i++) {
            int mark = Shadows.shadowOf(((ImageView) quiz.findViewById(MARKS[i])).getDrawable()).getCreatedFromResId();
            assertEquals("question " + (i + 1), right[i] ? R.drawable.quiz_check : R.drawable.quiz_wrong, mark);
        }
    }
}
