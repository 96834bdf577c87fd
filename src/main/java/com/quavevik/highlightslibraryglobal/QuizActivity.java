/*
 * Hosts a three-step quiz in one container, frame_layout_quiz: onCreate shows the start fragment,
 * and quizTestStart and quizEndStart swap in the test and end fragments. The three fragments are
 * created once with the activity and reused on each swap. The activity also publishes itself
 * through static fields so other code can reach it.
 */
package com.quavevik.highlightslibraryglobal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavevik.highlightslibraryglobal.fragments.Quiz_endFragment;
import com.quavevik.highlightslibraryglobal.fragments.Quiz_startFragment;
import com.quavevik.highlightslibraryglobal.fragments.Quiz_testFragment;
import com.quavevik.highlightslibraryglobal.util.log;

import net.danlew.android.joda.JodaTimeAndroid;

public class QuizActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so they are null until then; afterwards they point at the most recently
     * created instance.
     */
    public static Context context;
    public static Activity activity;

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private Quiz_startFragment startFragment = new Quiz_startFragment();
    private Quiz_testFragment testFragment = new Quiz_testFragment();
    private Quiz_endFragment endFragment = new Quiz_endFragment();

    FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        context = this;
        activity = this;

        //calendar
        JodaTimeAndroid.init(this);

        log.i("---hi", "퀴즈입니다~~~~~~~~~");
        transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, but that change is then not restored.
        transaction.replace(R.id.frame_layout_quiz, startFragment).commitAllowingStateLoss();
    }

    public void quizTestStart () {
        log.i("----quizTestStart", "퀴즈다아ㅏㅏㅏㅏㅏㅏㅏㅏㅏ");
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_layout_quiz, testFragment).commitAllowingStateLoss();
    }

    public void quizEndStart () {
        log.i("----quizEndStart", "퀴즈 끝 ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡ");
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_layout_quiz, endFragment).commitAllowingStateLoss();
    }

    /**
     * Does not call super, so the back key leaves the quiz open and only logs.
     */
    @Override
    public void onBackPressed() {
        log.i("----quiz 뒤로가기", "onBackPressedㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡ");
    }
}
