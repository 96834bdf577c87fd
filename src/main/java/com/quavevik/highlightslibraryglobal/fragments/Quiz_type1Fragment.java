/*
 * Shows one text-choice question, the one at the tab currently selected in Quiz_testFragment, and
 * records the learner's pick. onCreateView builds the numbered question text, an optional picture
 * from the app cache, and up to four labelled choices from quizTotalCon, then restores an earlier
 * answer from the shared question_answer array. onCheckedChanged writes the chosen letter into
 * that array, and nextTab moves on. It either selects the next tab, which makes the host swap in
 * the next question, or calls QuizActivity.quizEndStart after the fifth. An exit button asks for
 * confirmation before closing the quiz.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavevik.highlightslibraryglobal.QuizActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CCAlertTwoNoTitle;

import static com.quavevik.highlightslibraryglobal.fragments.Quiz_startFragment.quizTotalCon;
import static com.quavevik.highlightslibraryglobal.fragments.Quiz_testFragment.question_answer;

public class Quiz_type1Fragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    TextView question;
    RadioGroup RG;
    RadioButton rb1,rb2,rb3,rb4;
    ImageView qImg;
    int currentpage;
    /**
     * Set to false while a restored answer is checked in code, so that one callback is ignored
     * rather than recorded again and jumping to the next tab.
     */
    boolean firstCheck;
    public Context context;

    private CCAlertTwoNoTitle CCAlertTwoNoTitle;

    /**
     * Preferences file named after the current user id; only its "title" value is read here, to
     * build the quiz image path.
     */
    public static SharedPreferences pref;

    private Activity activity;

    public static Quiz_type1Fragment newInstance() {
        return new Quiz_type1Fragment();
    }



    public Quiz_type1Fragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ( context instanceof Activity ) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Fragment로 사용할 레이아웃을 inflate합니다.
        View view = inflater.inflate(R.layout.fragment_quiz_type1,container,false);
        // Kept for the exit dialog and its callbacks.
        context = inflater.getContext();


        log.i("----Quiz",AShared.getInstance().userId);
        pref = activity.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);

        log.i("----Quiz","type111111");

        Button btn = (Button) view.findViewById(R.id.quiz_type1_exit);

        // In the exit dialog, Yes closes the quiz popup through newReadingFragment's instance,
        // dismisses the dialog and finishes the quiz activity; No only dismisses.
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

        // currentpage is read once from the host's static tabLayout, so this fragment must be
        // created after its tab is selected. Every later lookup in quizTotalCon and
        // question_answer uses this index.
        log.i("---pageNum",currentpage+"");

        question = (TextView)view.findViewById(R.id.quiz_type1_q);

        rb1 = (RadioButton)view.findViewById(R.id.quiz_choice1);
        rb2 = (RadioButton)view.findViewById(R.id.quiz_choice2);
        rb3 = (RadioButton)view.findViewById(R.id.quiz_choice3);
        rb4 = (RadioButton)view.findViewById(R.id.quiz_choice4);

        RG = (RadioGroup)view.findViewById(R.id.quiz_radio_group);

        // Registered before a restored answer is checked below, so that setChecked call reaches
        // onCheckedChanged, where firstCheck absorbs it.
        RG.setOnCheckedChangeListener(this);

        qImg = (ImageView)view.findViewById(R.id.quiz_type1_img);



        log.i("---문제",quizTotalCon.get(currentpage).getQuiz());
        log.i("---1번",quizTotalCon.get(currentpage).getChoice1());
        log.i("---2번",quizTotalCon.get(currentpage).getChoice2());




        //문제텍스트 + 빈칸있으면 빈칸imagespan처리
        String quest = (currentpage+1)+". "+quizTotalCon.get(currentpage).getQuiz();

        question.setText(quest);

        Spannable text = (Spannable) question.getText();

        // indexOf finds only the first "@", and that single character is drawn as the blank image.
        // Example: in "2. I @ apples" the "@" is at index 5, so the span covers 5 to 6.
        if (quest.contains("@")) { //"@" 문자가 있는 인덱스를 알려줍니다.
            int start=quest.indexOf("@");
            Drawable adminIcon = getResources().getDrawable(R.drawable.quiz_blank);
            adminIcon.setBounds(0,0, adminIcon.getIntrinsicWidth(), adminIcon.getIntrinsicHeight());
            text.setSpan(new ImageSpan(adminIcon), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        log.i("---최종문제텍스트 : ", quest);
        log.i("---최종문제텍스트길이 : ", quest);


        String titleString = pref.getString("title","");

        //퀴즈이미지 경로는?? 만약 이미지가 있는 경우~
        if (quizTotalCon.get(currentpage).getQuiz_img_yn().equals("Y") && !quizTotalCon.get(currentpage).getQimg().equals("null")){

            // The file name uses the 1-based question number, so tab 2 loads q3.png under
            // Highlights/<title>/quiz in the cache folder. It is used only when the image flag is
            // "Y" and the path is not the text "null".
            Bitmap quizImage = BitmapFactory.decodeFile(QuizActivity.context.getCacheDir().getAbsolutePath() +  "/Highlights/"+ titleString + "/quiz/q" + (currentpage+1) + ".png");
            qImg.setImageBitmap(quizImage);

        } else {
            qImg.setVisibility(View.GONE);
        }


        rb1.setText("a. "+quizTotalCon.get(currentpage).getChoice1());

        rb2.setText("b. "+quizTotalCon.get(currentpage).getChoice2());


        // An empty choice c hides both c and d, and d is hidden alone when only it is empty.
        // INVISIBLE keeps their space in the layout.
        if (!quizTotalCon.get(currentpage).getChoice3().equals("")){
            log.i("---3번",quizTotalCon.get(currentpage).getChoice3());
            rb3.setText("c. "+quizTotalCon.get(currentpage).getChoice3());
            if (!quizTotalCon.get(currentpage).getChoice4().equals("")){
                log.i("---4번",quizTotalCon.get(currentpage).getChoice4());
                rb4.setText("d. "+quizTotalCon.get(currentpage).getChoice4());
            } else {
                rb4.setVisibility(View.INVISIBLE);
            }
        }else {
            rb3.setVisibility(View.INVISIBLE);
            rb4.setVisibility(View.INVISIBLE);
        }


//확인용------------------------------------------------------------
        log.i("--haha->"+currentpage,question_answer[currentpage]);

        Drawable icon = null;
        icon = getContext().getResources().getDrawable(R.drawable.quiz_answer_selector_icon);

        // A stored letter is restored by checking its button and adding the answer icon.
        // firstCheck goes false first, so the callback caused by setChecked is skipped.
        if (question_answer[currentpage] != null){
            firstCheck = false;

            switch (question_answer[currentpage]){
                case "a":
                    rb1.setChecked(true);
                    rb1.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,icon,null);
                    break;
                case "b":
                    rb2.setChecked(true);
                    rb2.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,icon,null);
                    break;
                case "c":
                    rb3.setChecked(true);
                    rb3.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,icon,null);
                    break;
                case "d":
                    rb4.setChecked(true);
                    rb4.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,icon,null);
                    break;
            }




        } else {
            firstCheck = true;
        }

        return view;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        log.i("---->",currentpage+", "+question_answer[currentpage]);
        if (firstCheck){
            // Reads the checked id from the group. Each case stores this question's letter and
            // moves on at once, so a pick both records the answer and changes tab.
            switch (RG.getCheckedRadioButtonId()) {
                case R.id.quiz_choice1:
                    question_answer[currentpage] = "a";
                    log.i("----quiz_choice1??",currentpage+", "+question_answer[currentpage]);
                    nextTab();
                    break;
                case R.id.quiz_choice2:
                    question_answer[currentpage] = "b";
                    log.i("----quiz_choice2??", currentpage+", "+question_answer[currentpage]);
                    nextTab();

                    break;
                case R.id.quiz_choice3:
                    question_answer[currentpage] = "c";
                    log.i("----quiz_choice3??", currentpage+", "+question_answer[currentpage]);
                    nextTab();
                    break;
                case R.id.quiz_choice4:
                    question_answer[currentpage] = "d";
                    log.i("----quiz_choice4??", currentpage+", "+question_answer[currentpage]);
                    nextTab();
                    break;
            }
        } else {
            // Re-arms recording after the single skipped callback, so the user's next pick is
            // stored.
            firstCheck = true;
        }

    }



    //다음 탭으로 이동, 마지막 문제면 퀴즈 종료 화면 시작
    public void nextTab(){

        // Example: on the last tab currentpage is 4, so num is 5 and the end screen starts. On tab
        // 1, num is 2 and tab 2 is selected; the host's listener lets it open because this answer
        // was just stored.
        int num = currentpage + 1;

        if(num == 5) {


            ((QuizActivity)getActivity()).quizEndStart();


        } else {
            Quiz_testFragment.tabLayout.getTabAt(num).select();
        }
    }



}
