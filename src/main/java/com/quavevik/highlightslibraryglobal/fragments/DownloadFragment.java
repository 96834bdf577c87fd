/*
 * Shows a download screen with three tabs (books, video, assignment), and each tab button swaps a
 * child fragment inside the download_fragment container. The static flagCheck records which tab is
 * active. onCreateView picks a tablet or phone layout, styles the search field and shows the books
 * child. It also hides the video or assignment tab when the user's preferences mark it "N".
 * onClick hides the keyboard and clears the search query, then sets the selection and text colour
 * of all three buttons before replacing the child. The delete toggle, search view and flags are
 * static, so they hold the values from whichever instance last ran onCreateView.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;

public class DownloadFragment extends Fragment implements View.OnClickListener {
    Button btn_books, btn_video, btn_assignment;
    View rootView;
    public static ToggleButton btn_delete;
    public static SearchView searchView;
    public static boolean listClick;
    /**
     * Holds "books", "video" or "assignment" to name the tab whose child fragment is currently
     * shown.
     */
    public static String flagCheck = "books";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (AShared.getInstance().isTablet) {
            rootView = inflater.inflate(R.layout.fragment_download_pad, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_download, container, false);
        }
        // These statics keep their values from any earlier view, so they are reset here to match
        // the books child installed below.
        flagCheck = "books";
        listClick = false;
        btn_books = (Button) rootView.findViewById(R.id.top_books);
        btn_video = (Button) rootView.findViewById(R.id.top_video);
        btn_assignment = (Button) rootView.findViewById(R.id.top_Assignment);
        btn_delete = (ToggleButton) rootView.findViewById(R.id.btn_delete);
        searchView = (SearchView) rootView.findViewById(R.id.search);
        // The font is loaded through MainActivity.context rather than this fragment's context, so
        // that static must already be set when this view is built.
        Typeface typeface = ResourcesCompat.getFont(MainActivity.context, R.font.montserrat_medium);
        // search_src_text is the EditText inside the appcompat SearchView, and the size and font
        // are set on it directly: 20dp on tablets, 12dp on phones.
        TextView et = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (AShared.getInstance().isTablet) {
            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        et.setTypeface(typeface);

        setChildFragment(Down_booksFragment.newInstance());

        btn_books.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        btn_assignment.setOnClickListener(this);

        // getPref() can be null when the per-user preferences are not loaded yet. The
        // NullPointerException branch reopens them from the file named by the ID stored under
        // Global_Highlights, then checks both tabs again.
        try {

            if (AShared.getInstance().getPref().getString("video_yn", "").equals("N")) {
                btn_video.setVisibility(View.GONE);
            }
            if (AShared.getInstance().getPref().getString("assignmentYn", "").equals("N")) {
                btn_assignment.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            Log.w("Null ERROR : ", e);
            String id = MainActivity.context.getSharedPreferences("Global_Highlights", Context.MODE_PRIVATE).getString("ID", "");
            AShared.getInstance().userId = id;
            AShared.getInstance().setPref(MainActivity.context.getSharedPreferences(AShared.getInstance().userId, MainActivity.context.MODE_PRIVATE));
            // the tabs are checked again against the reloaded preferences
            if (AShared.getInstance().getPref().getString("video_yn", "").equals("N")) btn_video.setVisibility(View.GONE);
            if (AShared.getInstance().getPref().getString("assignmentYn", "").equals("N")) btn_assignment.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.w("ERROR : ", e);
            String id = MainActivity.context.getSharedPreferences("Global_Highlights", Context.MODE_PRIVATE).getString("ID", "");
            AShared.getInstance().userId = id;
            AShared.getInstance().setPref(MainActivity.context.getSharedPreferences(AShared.getInstance().userId, MainActivity.context.MODE_PRIVATE));
        }

        // The books button is marked selected because the books child was installed above. From
        // here on, onClick keeps the selected button white and the other two in text_cc.
        btn_books.setSelected(true);
        btn_books.setTextColor(Color.WHITE);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int cl_black = getResources().getColor( R.color.text_cc );
        InputMethodManager imm = (InputMethodManager) MainActivity.context.getSystemService(MainActivity.context.INPUT_METHOD_SERVICE);
        // The keyboard and search state are cleared before the switch, so this also runs for an
        // unknown id. A query typed under one tab does not carry into the next.
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        searchView.setQuery("", false);// 검색어를 지워준다.
        searchView.clearFocus();//search view 의 focus를 없애서 editText focus도 제거해준다.
        switch (view.getId()) {
            case R.id.top_books:
                Log.i(AShared.getInstance().TAG,"=====BOOKS======");
                btn_books.setSelected(true);
                btn_video.setSelected(false);
                btn_assignment.setSelected(false);
                btn_books.setTextColor(Color.WHITE);
                btn_video.setTextColor(cl_black);
                btn_assignment.setTextColor(cl_black);
                flagCheck = "books";
                setChildFragment(Down_booksFragment.newInstance());
                break;
            case R.id.top_video:
                Log.i(AShared.getInstance().TAG,"=====VIDEO======");
                btn_video.setSelected(true);
                btn_assignment.setSelected(false);
                btn_books.setSelected(false);
                btn_video.setTextColor(Color.WHITE);
                btn_books.setTextColor(cl_black);
                btn_assignment.setTextColor(cl_black);
                flagCheck = "video";
                setChildFragment(Down_videoFragment.newInstance());
                break;
            case R.id.top_Assignment:
                Log.i(AShared.getInstance().TAG,"=====ASSIGNMENT======");
                btn_assignment.setSelected(true);
                btn_video.setSelected(false);
                btn_books.setSelected(false);
                btn_assignment.setTextColor(Color.WHITE);
                btn_books.setTextColor(cl_black);
                btn_video.setTextColor(cl_black);
                flagCheck = "assignment";
                setChildFragment(Down_assginmentFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * The transaction is committed only when the child is not already added; otherwise nothing
     * changes. Each switch is pushed onto this fragment's child back stack with no name.
     */
    private void setChildFragment(Fragment child) {
        FragmentTransaction childFt = getChildFragmentManager().beginTransaction();

        if (!child.isAdded()) {
            childFt.replace(R.id.download_fragment, child);
            childFt.addToBackStack(null);
            childFt.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
