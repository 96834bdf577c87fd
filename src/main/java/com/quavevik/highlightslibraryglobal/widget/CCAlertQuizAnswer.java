/*
 * Shows a dimmed, full-screen dialog that reviews the first five quiz questions from
 * Quiz_startFragment.quizTotalCon, listing each question with its lettered text choices and
 * colouring the correct one. The constructor only stores the title, content and close listener.
 * onCreate dims the window and inflates the layout, then setLayout binds the views and fills five
 * fixed question blocks, and only after that do setTitle and setClickListener use the views it
 * found. Pressing back is logged and does not close the dialog. Each block repeats the same steps
 * for list indexes 0 to 4.
 */
package com.quavevik.highlightslibraryglobal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quavevik.highlightslibraryglobal.QuizActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.fragments.Quiz_startFragment;
import com.quavevik.highlightslibraryglobal.util.log;

public class CCAlertQuizAnswer extends Dialog {
    /**
     * Must be a QuizActivity, because onCreate casts it to that type; setLayout also uses it to
     * load fonts.
     */
    Context context;
    private String mTitle;
    private String mSubtitle;
    private TextView mTitleView;
    private Button mCloseButton;
    /**
     * May be null, in which case setClickListener leaves the close button without a listener.
     */
    private View.OnClickListener mCloseClickListener;
    private RelativeLayout relativeLayout1;

    /**
     * Only stores its arguments. No view exists until onCreate inflates the layout, so nothing
     * here may touch views.
     */
    public CCAlertQuizAnswer(Context context, String title, String content, View.OnClickListener closeClickListener){
        super(context, R.style.Theme_Highlights_NotitleBar);

        //제목과 부제목, 닫기버튼을 눌렀을 때의 클릭이벤트를 받아 저장한다.
        this.context = context;
        mTitle = title;
        mSubtitle = content;
        mCloseClickListener = closeClickListener;

    }
    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);

        //다이얼로그 창의 윈도우를 가져와 화면 어둡게 처리(background)
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND darkens whatever lies behind the dialog, and dimAmount sets how strongly
        // on a 0 to 1 scale, so 0.8 leaves the content behind it at about a fifth of its
        // brightness.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);


        DisplayMetrics displayMetrics = new DisplayMetrics();

        ((QuizActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        log.i("hihihi", ""+width +", "+height);



        // findViewById on a Dialog searches this content view, so every lookup in setLayout
        // depends on this call coming first.
        setContentView(R.layout.ccalert_quiz_answer); //ccalert 레이아웃 불러오기

        // Assigns mTitleView and mCloseButton. Calling setTitle or setClickListener before this
        // line would throw NullPointerException on those fields.
        setLayout();
        setTitle(mTitle); //타이틀을 세팅하는 메소드
        setClickListener(mCloseClickListener);  //닫기버튼을 클릭했을 때의 Click Event를 부여하는 메소드.
    }
    @Override
    public void onBackPressed() {
        log.i("----ccAlertTwo","-----선택하기전엔 뒤로가기를 할 수 없다------");
    }


    /**
     * Takes a String, so calls with a String argument resolve to this private overload and not to
     * Dialog.setTitle(CharSequence). The text goes into the layout's title view, not the window
     * title.
     */
    private void setTitle(String title){
        mTitleView.setText(title);
    }


    private void setClickListener(View.OnClickListener closeClickListener){
        // With a null listener the button keeps whatever click behaviour the layout gives it.
        if(closeClickListener != null){
            mCloseButton.setOnClickListener(closeClickListener);
        }
    }

    private void setLayout() {
        log.i("hahahaha","머야머야");
        //뷰 객체 찾기
        relativeLayout1 = findViewById(R.id.relativeLayout_quiz);
        mTitleView = findViewById(R.id.quiz_answer_book_title);
        mCloseButton = findViewById(R.id.quiz_answer_close);

        // Bold is used only for the title. Medium is applied to the five question lines, and the
        // choice views keep the font from the layout.
        Typeface bold = ResourcesCompat.getFont(context, R.font.montserrat_bold);
        Typeface medium = ResourcesCompat.getFont(context, R.font.montserrat_medium);
        mTitleView.setTypeface(bold);

        // Read once from QuizActivity.activity and reused by all five answer switches below.
        int answerColor = QuizActivity.activity.getResources().getColor(R.color.quiz_answer_t);
        // Reused by every block, and reassigned before each question is shown.
        String question;

        //-----------------------문제1-------------------------------
        TextView q1_t = findViewById(R.id.quiz_answer_type1_q);
        LinearLayout q1_tl = findViewById(R.id.quiz_answer_q1_text);
        TableLayout q1_tbll =  findViewById(R.id.quiz_answer_q1_img);

        q1_t.setTypeface(medium);

        // Index 0 is the first of five fixed reads (0 to 4), so quizTotalCon must hold at least
        // five entries or a get call throws IndexOutOfBoundsException.
        question = 1 + ". " +Quiz_startFragment.quizTotalCon.get(0).getQuiz();
        q1_t.setText(question);
        // The cast assumes the TextView keeps its text as a Spannable. setSpan then changes what
        // is drawn in place, without another setText.
        Spannable ss1 = (Spannable)q1_t.getText();

        //문제의 '@'를 빈칸 이미지로 바꾼다.
        if(question.contains("@")){
            // indexOf is taken on the full string, including the "1. " prefix, so the index
            // already matches the text that was just set.
            int idx = question.indexOf("@");
            Drawable drawable = QuizActivity.context.getResources().getDrawable( R.drawable.quiz_answer_blank );
            // ImageSpan sizes and draws the drawable by its bounds. Without this call the bounds
            // stay empty and the blank would take no space.
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
            ImageSpan span = new ImageSpan( drawable);
            // The span covers exactly one character, so only the first '@' becomes the blank
            // image; any later '@' stays as text. For "1. I @ a book", idx is 5 and the span is 5..6.
            ss1.setSpan(span, idx, idx+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        //문제 이미지는 숨기고 텍스트 보기만 표시한다.
        ImageView q1_ti = findViewById(R.id.quiz_answer_type1_img);
        // Only the text layout is shown. The question image and the image-choice table stay hidden
        // even if the question has images.
        q1_ti.setVisibility(View.GONE);
        q1_tl.setVisibility(View.VISIBLE);
        q1_tbll.setVisibility(View.GONE);

        log.i("텍스트만","텍스트만");
        TextView q1_tc1 = findViewById(R.id.quiz_answer_q1_choice1);
        TextView q1_tc2 = findViewById(R.id.quiz_answer_q1_choice2);
        TextView q1_tc3 = findViewById(R.id.quiz_answer_q1_choice3);
        TextView q1_tc4 = findViewById(R.id.quiz_answer_q1_choice4);

        // Choices a and b are always shown with their labels, even when their text is empty.
        q1_tc1.setText("a. "+Quiz_startFragment.quizTotalCon.get(0).getChoice1());
        q1_tc2.setText("b. "+Quiz_startFragment.quizTotalCon.get(0).getChoice2());

        // Choice c is hidden only when its text is empty and it has no usable image, meaning the
        // flag is not "Y" or cimg3 is the literal string "null". For example, empty text with flag
        // "Y" and cimg3 "pic.png" keeps c visible as just "c. ", because images are not drawn
        // here.
        if (Quiz_startFragment.quizTotalCon.get(0).getChoice3().equals("") && (!Quiz_startFragment.quizTotalCon.get(0).getChoice_3_img_yn().equals("Y") || Quiz_startFragment.quizTotalCon.get(0).getCimg3().equals("null"))) {
            //보기c의 텍스트가 비어 있고 이미지도 없으면 보기c, d를 숨긴다.
            q1_tc3.setVisibility(View.GONE);
            q1_tc4.setVisibility(View.GONE);
        } else {
            log.i("---3번", Quiz_startFragment.quizTotalCon.get(0).getChoice3());

            q1_tc3.setText("c. "+Quiz_startFragment.quizTotalCon.get(0).getChoice3());
            // Checked only when c is shown, so hiding c always hides d too, whatever d's own data
            // says.
            if (Quiz_startFragment.quizTotalCon.get(0).getChoice4().equals("") && (!Quiz_startFragment.quizTotalCon.get(0).getChoice_4_img_yn().equals("Y") || Quiz_startFragment.quizTotalCon.get(0).getCimg4().equals("null"))) {
                //보기d의 텍스트가 비어 있고 이미지도 없으면 보기d를 숨긴다.
                q1_tc4.setVisibility(View.GONE);
            } else {
                log.i("---4번", Quiz_startFragment.quizTotalCon.get(0).getChoice4());

                q1_tc4.setText("d. "+Quiz_startFragment.quizTotalCon.get(0).getChoice4());
            }
        }
        //정답 보기에 색을 입힌다.
        String answer =  Quiz_startFragment.quizTotalCon.get(0).getAnswer();
        // Only the exact lowercase strings "a" to "d" colour a choice, and any other value leaves
        // all four in their layout colour. Switching on a null String throws NullPointerException.
        // If the answer is "c" or "d" but that row was hidden above, the colour goes on an
        // invisible view.
        switch (answer) {
            case "a":
            {
                q1_tc1.setTextColor(answerColor);
                break;
            }
            case "b":
            {
                q1_tc2.setTextColor(answerColor);
                break;
            }
            case "c":
            {
                q1_tc3.setTextColor(answerColor);
                break;
            }
            case "d":
            {
                q1_tc4.setTextColor(answerColor);
                break;
            }
        }
//-------------------------------------문제2-----------------------------------------------
        TextView q2_t = findViewById(R.id.quiz_answer_type2_q);
        LinearLayout q2_tl = findViewById(R.id.quiz_answer_q2_text);
        TableLayout q2_tbll =  findViewById(R.id.quiz_answer_q2_img);

        q2_t.setTypeface(medium);

        // Index 1, with the prefix "2. " being three characters long. A quiz text with '@' at
        // position 4 puts it at index 7 of question, and that is where the span is placed.
        question = 2 + ". " +Quiz_startFragment.quizTotalCon.get(1).getQuiz();
        q2_t.setText(question);
        Spannable ss2 = (Spannable)q2_t.getText();

        if(question.contains("@")){
            int idx = question.indexOf("@");
            Drawable drawable = QuizActivity.context.getResources().getDrawable( R.drawable.quiz_answer_blank );
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
            ImageSpan span = new ImageSpan( drawable);
            ss2.setSpan(span, idx, idx+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ImageView q2_ti = findViewById(R.id.quiz_answer_type2_img);
        q2_ti.setVisibility(View.GONE);
        q2_tl.setVisibility(View.VISIBLE);
        // Same visibility choice as the first block: text choices only.
        q2_tbll.setVisibility(View.GONE);

        log.i("텍스트만","텍스트만");
        TextView q2_tc1 = findViewById(R.id.quiz_answer_q2_choice1);
        TextView q2_tc2 = findViewById(R.id.quiz_answer_q2_choice2);
        TextView q2_tc3 = findViewById(R.id.quiz_answer_q2_choice3);
        TextView q2_tc4 = findViewById(R.id.quiz_answer_q2_choice4);

        q2_tc1.setText("a. "+Quiz_startFragment.quizTotalCon.get(1).getChoice1());
        q2_tc2.setText("b. "+Quiz_startFragment.quizTotalCon.get(1).getChoice2());


        // Same rule as the first block, applied to the second entry. Note that getChoice3() is
        // called on the value itself, so its text must not be null.
        if (Quiz_startFragment.quizTotalCon.get(1).getChoice3().equals("") && (!Quiz_startFragment.quizTotalCon.get(1).getChoice_3_img_yn().equals("Y") || Quiz_startFragment.quizTotalCon.get(1).getCimg3().equals("null"))) {
            q2_tc3.setVisibility(View.GONE);
            q2_tc4.setVisibility(View.GONE);
        } else {
            q2_tc3.setText("c. "+Quiz_startFragment.quizTotalCon.get(1).getChoice3());
            if (Quiz_startFragment.quizTotalCon.get(1).getChoice4().equals("") && (!Quiz_startFragment.quizTotalCon.get(1).getChoice_4_img_yn().equals("Y") || Quiz_startFragment.quizTotalCon.get(1).getCimg4().equals("null"))) {
                q2_tc4.setVisibility(View.GONE);
            } else {
                q2_tc4.setText("d. "+Quiz_startFragment.quizTotalCon.get(1).getChoice4());
            }
        }
        // The answer string is reassigned for each block. A case that does not match only leaves
        // this block's choices uncoloured and does not affect the other blocks.
        answer =  Quiz_startFragment.quizTotalCon.get(1).getAnswer();
        switch (answer) {
            case "a":
            {
                q2_tc1.setTextColor(answerColor);
                break;
            }
            case "b":
            {
                q2_tc2.setTextColor(answerColor);
                break;
            }
            case "c":
            {
                q2_tc3.setTextColor(answerColor);
                break;
            }
            case "d":
            {
                q2_tc4.setTextColor(answerColor);
                break;
            }
        }
//-------------------------------------문제3-----------------------------------------------
        TextView q3_t = findViewById(R.id.quiz_answer_type3_q);
        LinearLayout q3_tl = findViewById(R.id.quiz_answer_q3_text);
        TableLayout q3_tbll =  findViewById(R.id.quiz_answer_q3_img);

        q3_t.setTypeface(medium);

        // Third entry, index 2.
        question = 3 + ". " +Quiz_startFragment.quizTotalCon.get(2).getQuiz();
        q3_t.setText(question);
        Spannable ss3 = (Spannable)q3_t.getText();

        if(question.contains("@")){
            int idx = question.indexOf("@");
            Drawable drawable = QuizActivity.context.getResources().getDrawable( R.drawable.quiz_answer_blank );
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
            ImageSpan span = new ImageSpan( drawable);
            ss3.setSpan(span, idx, idx+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        ImageView q3_ti = findViewById(R.id.quiz_answer_type3_img);
        q3_ti.setVisibility(View.GONE);
        q3_tl.setVisibility(View.VISIBLE);
        q3_tbll.setVisibility(View.GONE);

        log.i("텍스트만","텍스트만");
        TextView q3_tc1 = findViewById(R.id.quiz_answer_q3_choice1);
        TextView q3_tc2 = findViewById(R.id.quiz_answer_q3_choice2);
        TextView q3_tc3 = findViewById(R.id.quiz_answer_q3_choice3);
        TextView q3_tc4 = findViewById(R.id.quiz_answer_q3_choice4);

        q3_tc1.setText("a. "+Quiz_startFragment.quizTotalCon.get(2).getChoice1());
        q3_tc2.setText("b. "+Quiz_startFragment.quizTotalCon.get(2).getChoice2());


        if (Quiz_startFragment.quizTotalCon.get(2).getChoice3().equals("") && (!Quiz_startFragment.quizTotalCon.get(2).getChoice_3_img_yn().equals("Y") || Quiz_startFragment.quizTotalCon.get(2).getCimg3().equals("null"))) {
            q3_tc3.setVisibility(View.GONE);
            q3_tc4.setVisibility(View.GONE);
        } else {
            q3_tc3.setText("c. "+Quiz_startFragment.quizTotalCon.get(2).getChoice3());
            // Here the literal comes first in "null".equals(...), so a null cimg4 counts as not
            // "null" instead of throwing. Together with a flag other than "Y" and empty text,
            // choice d is still hidden.
            if (Quiz_startFragment.quizTotalCon.get(2).getChoice4().equals("") && (!Quiz_startFragment.quizTotalCon.get(2).getChoice_4_img_yn().equals("Y") || "null".equals(Quiz_startFragment.quizTotalCon.get(2).getCimg4()))) {
                q3_tc4.setVisibility(View.GONE);
            } else {
                q3_tc4.setText("d. "+Quiz_startFragment.quizTotalCon.get(2).getChoice4());
            }
        }
        answer =  Quiz_startFragment.quizTotalCon.get(2).getAnswer();
        // Colours at most one of the four q3 choice views, using the same colour value read once
        // above.
        switch (answer) {
            case "a":
            {
                q3_tc1.setTextColor(answerColor);
                break;
            }
            case "b":
            {
                q3_tc2.setTextColor(answerColor);
                break;
            }
            case "c":
            {
                q3_tc3.setTextColor(answerColor);
                break;
            }
            case "d":
            {
                q3_tc4.setTextColor(answerColor);
                break;
            }
        }
//-------------------------------------문제4-----------------------------------------------
        TextView q4_t = findViewById(R.id.quiz_answer_type4_q);
        LinearLayout q4_tl = findViewById(R.id.quiz_answer_q4_text);
        TableLayout q4_tbll =  findViewById(R.id.quiz_answer_q4_img);

        q4_t.setTypeface(medium);

        // Fourth entry, index 3, with the prefix "4. ".
        question = 4 + ". " +Quiz_startFragment.quizTotalCon.get(3).getQuiz();
        q4_t.setText(question);
        Spannable ss4 = (Spannable)q4_t.getText();

        if(question.contains("@")){
            int idx = question.indexOf("@");
            Drawable drawable = QuizActivity.context.getResources().getDrawable( R.drawable.quiz_answer_blank );
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
            ImageSpan span = new ImageSpan( drawable);
            ss4.setSpan(span, idx, idx+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        ImageView q4_ti = findViewById(R.id.quiz_answer_type4_img);
        q4_ti.setVisibility(View.GONE);
        q4_tl.setVisibility(View.VISIBLE);
        q4_tbll.setVisibility(View.GONE);

        log.i("텍스트만","텍스트만");
        TextView q4_tc1 = findViewById(R.id.quiz_answer_q4_choice1);
        TextView q4_tc2 = findViewById(R.id.quiz_answer_q4_choice2);
        TextView q4_tc3 = findViewById(R.id.quiz_answer_q4_choice3);
        TextView q4_tc4 = findViewById(R.id.quiz_answer_q4_choice4);

        q4_tc1.setText("a. "+Quiz_startFragment.quizTotalCon.get(3).getChoice1());
        q4_tc2.setText("b. "+Quiz_startFragment.quizTotalCon.get(3).getChoice2());


        if (Quiz_startFragment.quizTotalCon.get(3).getChoice3().equals("") && (!Quiz_startFragment.quizTotalCon.get(3).getChoice_3_img_yn().equals("Y") || Quiz_startFragment.quizTotalCon.get(3).getCimg3().equals("null"))) {
            q4_tc3.setVisibility(View.GONE);
            q4_tc4.setVisibility(View.GONE);
        } else {
            q4_tc3.setText("c. "+Quiz_startFragment.quizTotalCon.get(3).getChoice3());
            // Uses the same literal-first comparison for cimg4 as the third block.
            if (Quiz_startFragment.quizTotalCon.get(3).getChoice4().equals("") && (!Quiz_startFragment.quizTotalCon.get(3).getChoice_4_img_yn().equals("Y") || "null".equals(Quiz_startFragment.quizTotalCon.get(3).getCimg4()))) {
                q4_tc4.setVisibility(View.GONE);
            } else {
                q4_tc4.setText("d. "+Quiz_startFragment.quizTotalCon.get(3).getChoice4());
            }
        }
        answer =  Quiz_startFragment.quizTotalCon.get(3).getAnswer();
        switch (answer) {
            case "a":
            {
                q4_tc1.setTextColor(answerColor);
                break;
            }
            case "b":
            {
                q4_tc2.setTextColor(answerColor);
                break;
            }
            case "c":
            {
                q4_tc3.setTextColor(answerColor);
                break;
            }
            case "d":
            {
                q4_tc4.setTextColor(answerColor);
                break;
            }
        }
//-------------------------------------문제5-----------------------------------------------
        TextView q5_t = findViewById(R.id.quiz_answer_type5_q);
        LinearLayout q5_tl = findViewById(R.id.quiz_answer_q5_text);
        TableLayout q5_tbll =  findViewById(R.id.quiz_answer_q5_img);

        q5_t.setTypeface(medium);

        // Index 4 is the last one read, which is why at least five entries are required. Any
        // entries past index 4 are never shown.
        question = 5 + ". " +Quiz_startFragment.quizTotalCon.get(4).getQuiz();
        q5_t.setText(question);
        Spannable ss5 = (Spannable)q5_t.getText();

        if(question.contains("@")){
            int idx = question.indexOf("@");
            Drawable drawable = QuizActivity.context.getResources().getDrawable( R.drawable.quiz_answer_blank );
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
            ImageSpan span = new ImageSpan( drawable);
            // Only the first '@' gets the blank image, as in the earlier blocks.
            ss5.setSpan(span, idx, idx+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        ImageView q5_ti = findViewById(R.id.quiz_answer_type5_img);
        q5_ti.setVisibility(View.GONE);
        q5_tl.setVisibility(View.VISIBLE);
        q5_tbll.setVisibility(View.GONE);

        log.i("텍스트만","텍스트만");
        TextView q5_tc1 = findViewById(R.id.quiz_answer_q5_choice1);
        TextView q5_tc2 = findViewById(R.id.quiz_answer_q5_choice2);
        TextView q5_tc3 = findViewById(R.id.quiz_answer_q5_choice3);
        TextView q5_tc4 = findViewById(R.id.quiz_answer_q5_choice4);

        q5_tc1.setText("a. "+Quiz_startFragment.quizTotalCon.get(4).getChoice1());
        q5_tc2.setText("b. "+Quiz_startFragment.quizTotalCon.get(4).getChoice2());


        if (Quiz_startFragment.quizTotalCon.get(4).getChoice3().equals("") && (!Quiz_startFragment.quizTotalCon.get(4).getChoice_3_img_yn().equals("Y") || Quiz_startFragment.quizTotalCon.get(4).getCimg3().equals("null"))) {
            q5_tc3.setVisibility(View.GONE);
            q5_tc4.setVisibility(View.GONE);
        } else {
            q5_tc3.setText("c. "+Quiz_startFragment.quizTotalCon.get(4).getChoice3());
            // For choice d to be hidden, choice c must have been shown and d must have empty text
            // plus a missing image flag or a "null" cimg4.
            if (Quiz_startFragment.quizTotalCon.get(4).getChoice4().equals("") && (!Quiz_startFragment.quizTotalCon.get(4).getChoice_4_img_yn().equals("Y") || Quiz_startFragment.quizTotalCon.get(4).getCimg4().equals("null"))) {
                q5_tc4.setVisibility(View.GONE);
            } else {
                q5_tc4.setText("d. "+Quiz_startFragment.quizTotalCon.get(4).getChoice4());
            }
        }
        answer =  Quiz_startFragment.quizTotalCon.get(4).getAnswer();
        // This is the last switch. After it, setLayout returns and onCreate goes on to set the
        // title and the close listener.
        switch (answer) {
            case "a":
            {
                q5_tc1.setTextColor(answerColor);
                break;
            }
            case "b":
            {
                q5_tc2.setTextColor(answerColor);
                break;
            }
            case "c":
            {
                q5_tc3.setTextColor(answerColor);
                break;
            }
            case "d":
            {
                q5_tc4.setTextColor(answerColor);
                break;
            }
        }

    }

}
