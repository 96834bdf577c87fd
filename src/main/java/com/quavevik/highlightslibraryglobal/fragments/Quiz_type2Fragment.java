/*
 * Renders one image-choice quiz question and stores the chosen letter. When its view is created,
 * it reads the selected tab of Quiz_testFragment as the question index and takes that Quiz from
 * quizTotalCon. It then draws the question text and images from the per-title cache folder and
 * restores any letter already saved. Tapping a choice writes "a" to "d" into the shared
 * question_answer array at that index, highlights it and moves to the next tab, or ends the quiz
 * after the fifth question. The exit button asks for confirmation first.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavevik.highlightslibraryglobal.QuizActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.Quiz;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CCAlertTwoNoTitle;

import static com.quavevik.highlightslibraryglobal.fragments.Quiz_startFragment.quizTotalCon;
import static com.quavevik.highlightslibraryglobal.fragments.Quiz_testFragment.question_answer;

/**
 * Shows one image-choice question for the tab selected when its view is created, and records the
 * picked letter into Quiz_testFragment.question_answer.
 */
public class Quiz_type2Fragment extends Fragment implements View.OnClickListener {

    TextView question;
    ImageButton ib1, ib2, ib3, ib4;
    ImageView qImg;
    /**
     * This index drives quizTotalCon, question_answer and the next tab to select. It is fixed when
     * the view is created, so the view must be built while its own tab is the selected one.
     */
    int currentpage;
    public Context context;

    private CCAlertTwoNoTitle CCAlertTwoNoTitle;

    /**
     * The field is static, so every instance shares it, and each onCreateView replaces it with the
     * current user's preferences.
     */
    public static SharedPreferences pref;

    private Activity activity;

    public static Quiz_type2Fragment newInstance() {
        return new Quiz_type2Fragment();
    }



    public Quiz_type2Fragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the host is not an Activity, yet onCreateView reads preferences
        // through it.
        if ( context instanceof Activity ) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quiz_type2,container,false);
        context = inflater.getContext();


        log.i("----Quiz",AShared.getInstance().userId);
        // The "title" kept in the per-user preferences names the cache folder of the quiz images.
        pref = activity.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);

        log.i("----Quiz","type222222");

        Button btn = (Button) view.findViewById(R.id.quiz_type2_exit);

        // On "yes", this closes the quiz popup on the reading screen, dismisses the dialog and
        // finishes QuizActivity. On "no", it only dismisses the dialog.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //종료버튼 클릭시
                CCAlertTwoNoTitle = new CCAlertTwoNoTitle(context, getResources().getString(R.string.quiz_exist), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //네 버튼 클릭시 퀴즈창닫기
                        newReadingFragment.getInstance().quizPopupOff();

                        CCAlertTwoNoTitle.dismiss();

                        //activity gone
                        QuizActivity.activity.finish();


                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //아니오 버튼 클릭시
                        CCAlertTwoNoTitle.dismiss();
                    }
                });

                CCAlertTwoNoTitle.show();
            }
        });

        //현재페이지 확인
        currentpage = Quiz_testFragment.tabLayout.getSelectedTabPosition();

        log.i("---pageNum",currentpage+"");

        question = (TextView)view.findViewById(R.id.quiz_type2_q);

        ib1 = (ImageButton)view.findViewById(R.id.quiz_type2_choice1);
        ib2 = (ImageButton)view.findViewById(R.id.quiz_type2_choice2);
        ib3 = (ImageButton)view.findViewById(R.id.quiz_type2_choice3);
        ib4 = (ImageButton)view.findViewById(R.id.quiz_type2_choice4);

        ib1.setOnClickListener(this);
        ib2.setOnClickListener(this);
        ib3.setOnClickListener(this);
        ib4.setOnClickListener(this);

        qImg = (ImageView)view.findViewById(R.id.quiz_type2_img);

        // get throws if quizTotalCon has fewer entries than the selected tab position.
        Quiz quiz = quizTotalCon.get(currentpage);

        log.i("---문제",quiz.getQuiz());


        //문제텍스트 + 빈칸있으면 빈칸imagespan처리
        String quest = (currentpage+1)+". "+quiz.getQuiz();

        // The prefix numbers questions from 1, so index 2 shows "3. " before the quiz text.
        question.setText(quest);

        // Only the first "@" is drawn as the blank image, as in Quiz_type1Fragment.
        Spannable text = (Spannable) question.getText();

        // The span is set on the text the view already holds, changing it in place, which is why
        // the view's text is cast to Spannable instead of building a new string.
        if (quest.contains("@")) {
            int start=quest.indexOf("@");
            Drawable adminIcon = getResources().getDrawable(R.drawable.quiz_blank);
            // ImageSpan draws the drawable within its bounds, so without the intrinsic size set
            // here the blank would have no size.
            adminIcon.setBounds(0,0, adminIcon.getIntrinsicWidth(), adminIcon.getIntrinsicHeight());
            // The span covers exactly the one "@" character: in "1. Pick @ now" it runs from index
            // 8 to 9.
            text.setSpan(new ImageSpan(adminIcon), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        log.i("---최종문제텍스트 : ", quest);


        // Images are numbered from 1: q<n>.png for the question and q<n>-<k>.png for choice k,
        // in cacheDir/Highlights/<title>/quiz/ (written by QuizSaveAsyncTask).
        String quizDir = QuizActivity.context.getCacheDir().getAbsolutePath() + "/Highlights/" + pref.getString("title","") + "/quiz/q" + (currentpage+1);

        // For example, with title "Cats" and index 2 the files are .../Highlights/Cats/quiz/q3.png
        // and q3-1.png to q3-4.png. The question image is used only when the flag is "Y" and qimg
        // is not the text "null"; otherwise GONE removes the view from the layout.
        if (quiz.getQuiz_img_yn().equals("Y") && !quiz.getQimg().equals("null")){
            Bitmap quizImage = BitmapFactory.decodeFile(quizDir + ".png");
            qImg.setImageBitmap(quizImage);
        } else {
            qImg.setVisibility(View.GONE);
        }

        // The first two choices are always loaded. decodeFile returns null for a missing file,
        // which leaves the button without an image.
        ib1.setImageBitmap(BitmapFactory.decodeFile(quizDir + "-1.png"));
        ib2.setImageBitmap(BitmapFactory.decodeFile(quizDir + "-2.png"));

        // Choice c is hidden, with d, when its text is empty and it has no usable image; d is then
        // checked by the same rule (as in CCAlertQuizAnswer).
        if (quiz.getChoice3().equals("") && (!quiz.getChoice_3_img_yn().equals("Y") || quiz.getCimg3().equals("null"))) {
            // INVISIBLE rather than GONE keeps the space of the hidden choices, so the remaining
            // buttons stay where they are.
            ib3.setVisibility(View.INVISIBLE);
            ib4.setVisibility(View.INVISIBLE);
        } else {
            ib3.setImageBitmap(BitmapFactory.decodeFile(quizDir + "-3.png"));
            if (quiz.getChoice4().equals("") && (!quiz.getChoice_4_img_yn().equals("Y") || quiz.getCimg4().equals("null"))) {
                ib4.setVisibility(View.INVISIBLE);
            } else {
                ib4.setImageBitmap(BitmapFactory.decodeFile(quizDir + "-4.png"));
            }
        }


        log.i("--haha->"+currentpage,question_answer[currentpage]);

        // Restores the saved letter as the selected choice; other values select nothing.
        if (question_answer[currentpage] != null){
            // The letters a to d match ib1 to ib4, as set in onClick; a null entry means the
            // question is unanswered and skips this.
            switch (question_answer[currentpage]){
                case "a":
                    setChoiceSelected(ib1);
                    break;
                case "b":
                    setChoiceSelected(ib2);
                    break;
                case "c":
                    setChoiceSelected(ib3);
                    break;
                case "d":
                    setChoiceSelected(ib4);
                    break;
            }
        }

        return view;
    }


    @Override
    public void onClick(View v) {
        // Button ids map to letters in order, from choice1 "a" to choice4 "d". Any other view
        // returns before anything is stored, highlighted or advanced.
        switch (v.getId()) {
            case R.id.quiz_type2_choice1:
                question_answer[currentpage] = "a";
                break;
            case R.id.quiz_type2_choice2:
                question_answer[currentpage] = "b";
                break;
            case R.id.quiz_type2_choice3:
                question_answer[currentpage] = "c";
                break;
            case R.id.quiz_type2_choice4:
                question_answer[currentpage] = "d";
                break;
            default:
                return;
        }
        log.i("----quiz_type2_choice??", currentpage+", "+question_answer[currentpage]);
        // The answer is stored first, so it is already in question_answer when the last question
        // triggers quizEndStart.
        setChoiceSelected((ImageButton) v);
        nextTab();
    }

    // The selected choice gets a coloured background; the others keep the transparent one.
    private void setChoiceSelected(ImageButton selected) {
        ImageButton[] choices = {ib1, ib2, ib3, ib4};
        for (ImageButton choice : choices) {
            // Clearing every other button here keeps at most one choice selected and coloured at a
            // time.
            choice.setSelected(choice == selected);
            choice.setBackgroundColor(choice == selected
                    ? getResources().getColor(android.R.color.holo_blue_light)
                    : getResources().getColor(android.R.color.transparent));
        }
    }


    //다음 탭으로 이동, 마지막 문제면 퀴즈 종료 화면 시작
    public void nextTab(){

        // For example, on index 1 this selects tab 2, which shows question 3; on index 4, num
        // reaches 5 and the quiz ends instead.
        int num = currentpage + 1;

        // Five questions, as in Quiz_type1Fragment.
        if(num == 5) {

            ((QuizActivity)getActivity()).quizEndStart();

        } else {
            Quiz_testFragment.tabLayout.getTabAt(num).select();
        }
    }

}
