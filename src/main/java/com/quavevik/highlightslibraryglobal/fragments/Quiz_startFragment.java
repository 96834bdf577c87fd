/*
 * Runs the quiz start screen. When the view is created, it dismisses ReadingFragment's
 * CCAlertTwoNoTitle dialog if one is showing. The start button loads the stored quiz strings for
 * HighlightsUtils.project_sn and parses the first five into Quiz objects in AShared's quizContent.
 * These are copied into the static quizTotalCon, which the result screen reads, and then
 * QuizActivity.quizTestStart() is called. If fewer than five parse, a toast is shown and the host
 * activity is finished instead.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quavevik.highlightslibraryglobal.QuizActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.Quiz;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Quiz_startFragment extends Fragment {
    public static Context context;

    public static Quiz_startFragment newInstance() {
        return new Quiz_startFragment();
    }

    private Activity activity;//각각의 Activity를 부르기 위해 만든것
    /**
     * Set only after all five questions parse. It is a new list holding the same Quiz objects as
     * quizContent, indexed 0 to 4 by question.
     */
    public static ArrayList<Quiz> quizTotalCon;

    public Quiz_startFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) { //context 가 activity일 경우만 setActivity를 해준다. 사용하려면 꼭 적용해야한다 !!!
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_quiz_start, container, false);

        //퀴즈 시작 화면을 시작하면 떠 있던 기존의 창을 닫는 부분
        try {
            // The catch-all means a dialog that was never created, or cannot be checked, does not
            // stop this screen from opening.
            log.i("---살아있어!---", "CCAlertTwoNoTitle : " + ReadingFragment.CCAlertTwoNoTitle.isShowing());
            if (ReadingFragment.CCAlertTwoNoTitle != null && ReadingFragment.CCAlertTwoNoTitle.isShowing()) {
                ReadingFragment.CCAlertTwoNoTitle.dismiss();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        /* 시작하기 버튼 기능 구현 */
        Button button = rootView.findViewById(R.id.quiz_btn_start);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.i("---깐깐", " 이녀석 퀴즈를 시작한다구~~~~! ");

                JSONObject jsonObject = null; //단일 Json 문자열

                // The key is "quiz_" followed by the project number; for project_sn 123 it is
                // "quiz_123". The five log calls read indexes 0 to 4, so a list with fewer than
                // five strings throws before parsing starts.
                ArrayList<String> jsonStringArray = AShared.getStringArrayPref(context, "quiz_" + HighlightsUtils.project_sn); //쉐어드 프리퍼런스에 있는 배열값 불러오기
                log.i("---퀴즈 1번문제", jsonStringArray.get(0));
                log.i("---퀴즈 2번문제", jsonStringArray.get(1));
                log.i("---퀴즈 3번문제", jsonStringArray.get(2));
                log.i("---퀴즈 4번문제", jsonStringArray.get(3));
                log.i("---퀴즈 5번문제", jsonStringArray.get(4));

                try { //기존의 quizContent를 clear 시키고 새로운 quizContent를 추가해야됨, 마지막에 QuizActivity로 쏴줄때 총 5개만 보내줌.
                    // Clearing first keeps questions from an earlier start out of the list. After
                    // the loop, its size counts only the questions parsed in this click.
                    AShared.getInstance().quizContent.clear();
                    for (int i = 0; i < 5; i++) {
                        // Each JSON object must contain every key listed. A missing key makes
                        // getString throw JSONException, which ends the loop and keeps only the
                        // questions added so far; a bad third question, for example, leaves two.
                        jsonObject = new JSONObject(jsonStringArray.get(i));
                        Quiz mQuiz = new Quiz(jsonObject.getString("project_sn"), jsonObject.getString("Quiz_code"),
                                jsonObject.getString("level"), jsonObject.getString("rr_level"),
                                jsonObject.getString("subject_org"), jsonObject.getString("quiz"), jsonObject.getString("quiz_img_yn"), jsonObject.getString("qimg"),
                                jsonObject.getString("choice1"), jsonObject.getString("choice_1_img_yn"), jsonObject.getString("cimg1"), jsonObject.getString("choice2"),
                                jsonObject.getString("choice_2_img_yn"), jsonObject.getString("cimg2"), jsonObject.getString("choice3"), jsonObject.getString("choice_3_img_yn"),
                                jsonObject.getString("cimg3"), jsonObject.getString("choice4"), jsonObject.getString("choice_4_img_yn"), jsonObject.getString("cimg4"),
                                jsonObject.getString("answer")
                        );
                        AShared.getInstance().quizContent.add(mQuiz);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
                // A question that cannot be read leaves fewer than the five that the quiz screens
                // index by tab, so the quiz does not start and its screen closes with a message.
                if (AShared.getInstance().quizContent.size() < 5) {
                    Toast.makeText(activity, getResources().getString(R.string.quiz_not_exist), Toast.LENGTH_SHORT).show();
                    activity.finish();
                    return;
                }
                quizTotalCon = new ArrayList<Quiz>();
                for (Quiz tmpQuiz : AShared.getInstance().quizContent) {
                    quizTotalCon.add(tmpQuiz);
                }

                //퀴즈 시작하는 함수의 소집 !!!
                ((QuizActivity) getActivity()).quizTestStart();
            }
        });
        return rootView;
    }
}
