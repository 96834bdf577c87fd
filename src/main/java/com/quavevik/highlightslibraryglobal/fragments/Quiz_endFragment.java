/*
 * Shows the result of a five-question quiz. Each answer in Quiz_testFragment.question_answer is
 * compared with the answer at the same index in Quiz_startFragment.quizTotalCon and marked with a
 * check or wrong image. The score is sent through QuizResultSendAsyncTask together with
 * HighlightsUtils.project_sn and TrecommendCd. The end button finishes both the reading and quiz
 * activities. The answer button opens a full-screen CCAlertQuizAnswer with the book title read
 * from the user's preferences. Both static collections must be filled, with at least five entries
 * each, before this view is created.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.QuizActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ReadingActivity;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.component.QuizResultSendAsyncTask;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CCAlertQuizAnswer;

import java.util.Arrays;

public class Quiz_endFragment extends Fragment {
    public static Context context;

    public static Quiz_endFragment newInstance() {
        return new Quiz_endFragment();
    }

    private Activity activity; //각각의 Activity를 부르기 위해 만든것
    private CCAlertQuizAnswer CCAlertQuizAnswer; // 정답 Pop-up창

    /**
     * There is one answer text view and one result image per question, numbered 1 to 5 to match
     * indexes 0 to 4 of the answer arrays.
     */
    TextView quizScore;
    TextView quizAnswer1;
    TextView quizAnswer2;
    TextView quizAnswer3;
    TextView quizAnswer4;
    TextView quizAnswer5;
    ImageView quizResultImg1;
    ImageView quizResultImg2;
    ImageView quizResultImg3;
    ImageView quizResultImg4;
    ImageView quizResultImg5;

    public Quiz_endFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) { //context 가 activity일 경우만 setActivity를 해준다. 사용하려면 꼭 적용해야한다 !!!
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_quiz_end, container, false);

        quizScore = rootView.findViewById(R.id.quiz_score);
        quizAnswer1 = rootView.findViewById(R.id.quiz_answer_1);
        quizAnswer2 = rootView.findViewById(R.id.quiz_answer_2);
        quizAnswer3 = rootView.findViewById(R.id.quiz_answer_3);
        quizAnswer4 = rootView.findViewById(R.id.quiz_answer_4);
        quizAnswer5 = rootView.findViewById(R.id.quiz_answer_5);
        quizResultImg1 = rootView.findViewById(R.id.quiz_answer_img1);
        quizResultImg2 = rootView.findViewById(R.id.quiz_answer_img2);
        quizResultImg3 = rootView.findViewById(R.id.quiz_answer_img3);
        quizResultImg4 = rootView.findViewById(R.id.quiz_answer_img4);
        quizResultImg5 = rootView.findViewById(R.id.quiz_answer_img5);

        log.i("--정답체크--", Arrays.toString(Quiz_testFragment.question_answer));
        // Indexes 0 to 4 are read directly, so question_answer needs at least five entries or this
        // throws. Each entry must also be non-null for the equals calls below.
        quizAnswer1.setText(Quiz_testFragment.question_answer[0]);
        quizAnswer2.setText(Quiz_testFragment.question_answer[1]);
        quizAnswer3.setText(Quiz_testFragment.question_answer[2]);
        quizAnswer4.setText(Quiz_testFragment.question_answer[3]);
        quizAnswer5.setText(Quiz_testFragment.question_answer[4]);

        // Each correct question adds 20, so the score runs from 0 to 100 in steps of 20; for
        // example, three matches give 60. Answers are compared by exact String equality, so any
        // difference in case or spacing counts as wrong.
        int score = 0;
        if (Quiz_testFragment.question_answer[0].equals(Quiz_startFragment.quizTotalCon.get(0).getAnswer())) {
            quizResultImg1.setImageDrawable(getResources().getDrawable(R.drawable.quiz_check));
            score = score + 20;
        } else {
            quizResultImg1.setImageDrawable(getResources().getDrawable(R.drawable.quiz_wrong));
            score = score + 0;
        }
        if (Quiz_testFragment.question_answer[1].equals(Quiz_startFragment.quizTotalCon.get(1).getAnswer())) {
            quizResultImg2.setImageDrawable(getResources().getDrawable(R.drawable.quiz_check));
            score = score + 20;
        } else {
            quizResultImg2.setImageDrawable(getResources().getDrawable(R.drawable.quiz_wrong));
            score = score + 0;
        }
        if (Quiz_testFragment.question_answer[2].equals(Quiz_startFragment.quizTotalCon.get(2).getAnswer())) {
            quizResultImg3.setImageDrawable(getResources().getDrawable(R.drawable.quiz_check));
            score = score + 20;
        } else {
            quizResultImg3.setImageDrawable(getResources().getDrawable(R.drawable.quiz_wrong));
            score = score + 0;
        }
        if (Quiz_testFragment.question_answer[3].equals(Quiz_startFragment.quizTotalCon.get(3).getAnswer())) {
            quizResultImg4.setImageDrawable(getResources().getDrawable(R.drawable.quiz_check));
            score = score + 20;
        } else {
            quizResultImg4.setImageDrawable(getResources().getDrawable(R.drawable.quiz_wrong));
            score = score + 0;
        }
        if (Quiz_testFragment.question_answer[4].equals(Quiz_startFragment.quizTotalCon.get(4).getAnswer())) {
            quizResultImg5.setImageDrawable(getResources().getDrawable(R.drawable.quiz_check));
            score = score + 20;
        } else {
            quizResultImg5.setImageDrawable(getResources().getDrawable(R.drawable.quiz_wrong));
            score = score + 0;
        }

        String databaseScore = "" + score; //서버로 보낼 점수

        // The same text, for example "60", goes to the score label and to the send task.
        quizScore.setText(databaseScore);
        // The task gets the activity captured in onAttach, which stays null if the host was not an
        // Activity. project_sn and TrecommendCd are read from the HighlightsUtils statics at this
        // moment.
        new QuizResultSendAsyncTask(activity).execute(HighlightsUtils.project_sn, HighlightsUtils.TrecommendCd, databaseScore);

        /* 종료하기 버튼 기능 구현 */
        Button button = rootView.findViewById(R.id.quiz_btn_end);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.i("---깐깐", " 이녀석 퀴즈를 끝냈다구~~~~! ");
                // ReadingActivity is finished first, and only if it is not already finishing; then
                // the quiz activity closes. Both are reached through their static activity fields,
                // which must be set.
                if (!(ReadingActivity.activity.isFinishing())) {
                    ReadingActivity.activity.finish();
                }
                QuizActivity.activity.finish();
            }
        });

        SharedPreferences prefs = AShared.getInstance().getPref();
        // When the preferences are not loaded, they are reopened from the file named by the user
        // ID stored under Global_Highlights, the same recovery that DownloadFragment uses.
        if (prefs == null) {
            String id = MainActivity.context.getSharedPreferences("Global_Highlights", Context.MODE_PRIVATE).getString("ID", "");
            AShared.getInstance().userId = id;
            AShared.getInstance().setPref(MainActivity.context.getSharedPreferences(AShared.getInstance().userId, MainActivity.context.MODE_PRIVATE));
            prefs = AShared.getInstance().getPref();
        }
        // The title is read once, when the view is built, and captured by the answer button's
        // listener. A missing title gives an empty string.
        String bookTitle = prefs.getString("title", "");

        /* 정답보기 버튼 기능 구현 */
        final Button AnswerButton = rootView.findViewById(R.id.quiz_btn_answer);
        AnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.i("퀴즈 정답 팝업", "퀴즈 정답 팝업");
                // A new dialog is built on each click and stored in the field, so the inner
                // dismiss listener can reach it. Its window is set to full screen only after
                // show().
                CCAlertQuizAnswer = new CCAlertQuizAnswer(QuizActivity.activity, bookTitle, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CCAlertQuizAnswer.dismiss();
                    }
                });
                CCAlertQuizAnswer.show();
                CCAlertQuizAnswer.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });

        return rootView;
    }

}
