/*
 * Hosts a five-question quiz made of a TabLayout with one tab per question, left and right arrow
 * buttons, and a child container that shows Quiz_type1Fragment or Quiz_type2Fragment for the
 * selected question. Answers live in the static question_answer array, which the children write
 * and this fragment reads to decide whether a tab may open. tabLayout is static too, so children
 * can read the current position and select the next tab. Tab selection drives every change: the
 * buttons and children only select tabs, and the listener calls changeFragment, which sets arrow
 * visibility and then swaps the child through quizTypeSetting.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.util.log;
import com.google.android.material.tabs.TabLayout;

import static com.quavevik.highlightslibraryglobal.fragments.Quiz_startFragment.quizTotalCon;

public class Quiz_testFragment extends Fragment {


    public static Context context;

    private static final Quiz_testFragment instance = new Quiz_testFragment();

    public static Quiz_testFragment newInstance() {
        return new Quiz_testFragment();
    }

    public static Quiz_testFragment getInstance(){
        return instance;
    }


    /**
     * One slot per question holding the chosen letter, or null while unanswered. A fresh array
     * replaces it each time the view is created, so earlier answers are dropped then.
     */
    public static String[] question_answer;

    ImageButton btn_left, btn_right;

    public static TabLayout tabLayout;
    private Activity activity;

    public Quiz_testFragment() { }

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

    // 뷰를 생성할때 호출하는 메소드입니다.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.i("---퀴즈시작?","문제풀어버려~~~~~₩");

        // Fragment로 사용할 레이아웃 리소스를 inflate합니다.
        View view = inflater.inflate(R.layout.fragment_quiz_test,container,false);

        btn_left = (ImageButton)view.findViewById(R.id.quiz_btn_left);
        btn_right = (ImageButton)view.findViewById(R.id.quiz_btn_right);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);


        //제출답안 담기용 String 배열 문제수 5개
        question_answer = new String[5];


        // The picture-choice layout is used only when the first choice's image flag is "Y" and its
        // path is not the text "null". The left arrow starts hidden in both branches because
        // question 0 has no predecessor.
        if (quizTotalCon.get(0).getChoice_1_img_yn().equals("Y") && !quizTotalCon.get(0).getCimg1().equals("null")){
            setChildFragment(Quiz_type2Fragment.newInstance());
            btn_left.setVisibility(View.INVISIBLE);
        } else {
            setChildFragment(Quiz_type1Fragment.newInstance());
            // 처음은 left 버튼 안보이게
            btn_left.setVisibility(View.INVISIBLE);
        }

        // Selected before the listener is attached, so changeFragment does not run here; the first
        // child was already set just above.
        tabLayout.getTabAt(0).select();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                log.i("onTabSelected","onTabSelected------>"+tab.getPosition());
                int position = tab.getPosition();


                // A tab opens if its own question or the one before it is answered. Otherwise the
                // previous tab is selected, which re-enters this method, so the selection walks
                // back to the furthest reachable tab. Example: with only answer 0 set, tapping tab
                // 3 selects 2, then 1, and tab 1 opens because answer 0 is set.
                if (question_answer[position] != null){
                    changeFragment(position);
                } else {
                    log.i("onTabSelected","123123123");

                    if (position > 0 && question_answer[position-1] != null){
                        changeFragment(position);
                    } else {

                        //이전 문제를 풀지 않았으면 이전 탭으로 되돌림
                        switch (position) {
                            // For an unanswered position 0, tab 0 is already selected, so this
                            // only reaches onTabReselected and changes nothing.
                            case 0: tabLayout.getTabAt(0).select(); break;
                            case 1: tabLayout.getTabAt(0).select(); break;
                            case 2: tabLayout.getTabAt(1).select(); break;
                            case 3: tabLayout.getTabAt(2).select(); break;
                            case 4: tabLayout.getTabAt(3).select(); break;
                        }
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                log.i("onTabUnselected","onTabUnselected------>"+tab.getPosition());
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                log.i("onTabReselected","onTabReselected------>"+tab.getPosition());
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.i("왼쪽 현재탭 ---> ",""+tabLayout.getSelectedTabPosition());
                // Relies on changeFragment hiding the left arrow on tab 0, which keeps num from
                // reaching -1.
                int num = tabLayout.getSelectedTabPosition()-1;
                tabLayout.getTabAt(num).select();
            }
        });


        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.i("오른쪽 현재탭 ---> ",""+tabLayout.getSelectedTabPosition());
                // Relies on changeFragment hiding the right arrow on tab 4, which keeps num from
                // reaching 5.
                int num = tabLayout.getSelectedTabPosition()+1;
                tabLayout.getTabAt(num).select();

            }
        });

        return view;
    }



    /*
     * change Fragment - 탭 선택시 버튼 표시 설정 후 Fragment 교체
     */
    public void changeFragment(int position) {
        log.i("----Tab포지션",""+position);

        // The first tab hides the left arrow and the last hides the right, so the arrows only move
        // within the five tabs.
        switch (position){
            case 0:
                btn_left.setVisibility(View.INVISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                quizTypeSetting(position);
                break;

            case 1:
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                quizTypeSetting(position);
                break;

            case 2:
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                quizTypeSetting(position);
                break;

            case 3:
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                quizTypeSetting(position);
                break;

            case 4:
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.INVISIBLE);
                quizTypeSetting(position);
                break;

        }

    }

    public void quizTypeSetting(int position){

        // Yields "2" when the question's first choice has image flag "Y" and a path other than the
        // text "null", else "1". quizTotalCon is indexed by tab position, so it needs at least
        // five entries.
        switch (quizTotalCon.get(position).getChoice_1_img_yn().equals("Y") && !quizTotalCon.get(position).getCimg1().equals("null") ? "2" : "1"){
            case "1":
                setChildFragment(Quiz_type1Fragment.newInstance());
                break;
            case "2":
                setChildFragment(Quiz_type2Fragment.newInstance());
                break;

        }
    }

    private void setChildFragment(Fragment child) {
        FragmentTransaction childFt = getChildFragmentManager().beginTransaction();

        // Callers pass a new instance each time, so this check passes and every switch replaces
        // the container contents, also recording the replace on the child back stack.
        if (!child.isAdded()) {
            childFt.replace(R.id.quiz_fragment, child);

            childFt.addToBackStack(null);

            childFt.commit();

        }
    }

}
