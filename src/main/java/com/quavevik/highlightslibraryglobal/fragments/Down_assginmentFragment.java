/*
 * Shows the logged-in user's downloaded assignment books, rebuilt from SharedPreferences: an
 * "AssignCode" comma list of "bookCode_recommendCd" keys, each pointing to an "assign_<key>"
 * string whose fields are separated by ",/". onCreateView and the static updateList parse these
 * entries into AssginContent objects in AShared's list and a copy bound to Down_assignAdapter. An
 * item click either opens the book through itemClicked or first runs ContentsUpdateCheckAsyncTask,
 * whose server answer leads to opening, a re-download prompt or a delete prompt.
 * DownloadFragment's static toggle, search view and listClick flag are shared with this class;
 * listClick blocks a second open until a ten-second timer, an error path or onResume clears it.
 * contentsDelete drops preference keys and list entries, appends a delete log record and sends the
 * log when online.
 */
package com.quavevik.highlightslibraryglobal.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.adapter.Down_assignAdapter;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.AssginContent;
import com.quavevik.highlightslibraryglobal.component.DeleteLogAsyncTask;
import com.quavevik.highlightslibraryglobal.component.SaveAssignContentInfoAsyncTask;
import com.quavevik.highlightslibraryglobal.component.SyncAsyncTask;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.StringUtils;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CCAlertOne;
import com.quavevik.highlightslibraryglobal.widget.CCAlertTwo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Down_assginmentFragment extends Fragment {

    /**
     * Host activity captured in onAttach; onCreateView reads preferences and shows the loading
     * dialog through it, so it must be set before the view is built.
     */
    private Activity activity;
    /**
     * Single-button alert shared by itemClicked and the update-check results; each new alert
     * replaces the reference, and its button handler dismisses through this field.
     */
    private CCAlertOne ccAlertOne;
    /**
     * Two-button confirmation shown before deleting the checked items.
     */
    private CCAlertTwo ccAlertTwo;
    /**
     * Last toast shown for an over-long search query, kept so the next one can cancel it instead
     * of stacking behind it.
     */
    Toast searchToast;

    /**
     * Static waiting dialog shown on an item click; it is dismissed by itemClicked's
     * missing-folder branch, by the update-check results, or by the ten-second timer, whichever
     * runs first.
     */
    public static ProgressDialog mLoadingDialog;

    /**
     * Static context taken from the inflater in onCreateView; updateList casts it to MainActivity
     * to reach the UI thread, so it must come from that activity.
     */
    public static Context context;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * These views are static so the static updateList and toggleCheckBox can reach them without an
     * instance; they point at whatever the most recent onCreateView created.
     */
    public static RelativeLayout layout_assign;
    public static ListView listview;
    /**
     * Replaced on every onCreateView and updateList; its mClick field is the delete-mode flag read
     * by the item click listener.
     */
    public static Down_assignAdapter adapter;

    public static ArrayList<AssginContent> contents; //리스트뷰에서 넘어온 컨텐츠뷰
    public static LinearLayout noContentLayout, noSearchLayout;
    /**
     * Per-user preferences, named after the user ID; they hold AssignCode, the assign_ entries,
     * sync data under title + "sync", and the pending delete log.
     */
    public static SharedPreferences pref;
    public static TextView no_search_text;
    /**
     * Used by ContentsUpdateCheckAsyncTask for the bookupdatecheck POST.
     */
    private JSONParser jsonParser = new JSONParser();

    /**
     * Takes no arguments; everything the fragment shows comes from preferences and the shared
     * singleton.
     */
    public static Down_assginmentFragment newInstance() {
        return new Down_assginmentFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A non-Activity context leaves activity unset, and onCreateView needs it for preferences
        // and the dialog.
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_assignment, container, false);

        final ImageButton contents_delete = (ImageButton)view.findViewById(R.id.btn_contents_assgin_delete);

        // Starts each new view outside delete mode; the adapter's mClick flag is cleared a few
        // lines below for the same reason.
        DownloadFragment.btn_delete.setChecked(false);

        layout_assign = (RelativeLayout)view.findViewById(R.id.layout_assgin);
        noSearchLayout = (LinearLayout)view.findViewById(R.id.no_search_assign_layout);
        noContentLayout = (LinearLayout)view.findViewById(R.id.no_assign_layout);
        no_search_text = (TextView) view.findViewById(R.id.no_search_assign_text);

        // Tablets get larger text on both empty-state messages.
        if (AShared.getInstance().isTablet) {
            TextView no_assign_text = (TextView) view.findViewById(R.id.no_assign_text);
            no_assign_text.setTextSize(25);
            no_search_text.setTextSize(25);
        }

        context = inflater.getContext();
        adapter.mClick = false;
        // Preferences are looked up per user: the file name is the current user ID from AShared.
        pref = activity.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        try {
            ArrayList<HashMap<String, String>> content = new ArrayList<HashMap<String, String>>();

            // The shared list is emptied before refilling so a recreated view does not add every
            // entry a second time.
            AShared.getInstance().assignmentContents.clear();

            //다운 받은 책들 가져오기
            if (!pref.getString("AssignCode", "").equals("")) {
                // Example: "101_55,202_7" gives the keys "101_55" and "202_7", read from
                // "assign_101_55" and "assign_202_7"; a trailing comma yields no empty key because
                // String.split drops trailing empty strings.
                String code_list = pref.getString("AssignCode", "");
                String codes[] = code_list.split(",");
                for (int i = 0; i < codes.length; i++) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    String assign_info = pref.getString("assign_" + codes[i], "");
                    log.i("info", assign_info + ", ================");

                    // Keys with no stored entry are skipped rather than shown as blank rows.
                    if (assign_info != null && !assign_info.equals("")) {
                        // Fields come in a fixed order: title, level, grl, genre, star count,
                        // theme, image path, mp3, recxile, registration date, update date, sl_cd,
                        // recommendation code, folder code, folder name, start date, end date,
                        // then optionally has_quiz, has_activities and sQuizCommentYn at 17 to 19.
                        String infos[] = assign_info.split(",/");

                        // The book code is the part of the key before the first underscore, e.g.
                        // "101" from "101_55"; the recommendation code is read from field 12
                        // instead of the key.
                        data.put("code", codes[i].split("_")[0]);
                        data.put("title", infos[0]);
                        try {
                            data.put("level", infos[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An exception from any unguarded index here reaches the outer catch,
                        // which ends the whole loading loop and keeps only the entries added
                        // before it.
                        data.put("grl", infos[2]);
                        data.put("genre", infos[3]);
                        data.put("star_avg_count", infos[4]);
                        data.put("parent_thema", infos[5]);
                        data.put("img_path", infos[6]);
                        data.put("mp3", infos[7]);
                        data.put("recxile", infos[8]);
                        try {
                            data.put("regDate", infos[9]);    //북등록날짜
                            data.put("update_date", infos[10]);    //북업뎃날짜
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        data.put("sl_cd", infos[11]);
                        data.put("TrecommendCd", infos[12]);
                        data.put("foldercode", infos[13]);
                        data.put("folderName", infos[14]);
                        data.put("startDate", infos[15]);
                        data.put("endDate", infos[16]);

                        // Exactly 17 fields means the entry was stored without quiz flags;
                        // defaults Y, N, N are used and appended to the stored string, so 17
                        // fields become 20 and the next load reads them from indices 17 to 19.
                        if (infos.length == 17) {
                            data.put("has_quiz", "Y");
                            data.put("has_activities", "N");
                            data.put("sQuizCommentYn", "N");
                            // The key is rebuilt from the book code and field 12, which matches
                            // "assign_" + codes[i] when both parts agree.
                            String quiz_data = pref.getString("assign_" + data.get("code") + "_" + data.get("TrecommendCd"), "");
                            editor.putString("assign_" + data.get("code") + "_" + data.get("TrecommendCd"), quiz_data + ",/" + data.get("has_quiz")
                                    + ",/" + data.get("has_activities") + ",/" + data.get("sQuizCommentYn"));
                            editor.commit();
                        } else if (infos.length > 17) {
                            data.put("has_quiz", infos[17]);
                            data.put("has_activities", infos[18]);
                            data.put("sQuizCommentYn", infos[19]);
                        }

                        Log.i("체크2", infos.length + ", " + data.get("has_quiz") + ", " + data.get("has_activities"));

                        data.put("highlights", "");
                        // Arguments are positional: level, parent_thema, regDate and title are
                        // each passed twice and empty strings fill the unused slots, so the order
                        // must match AssginContent's constructor exactly.
                        AssginContent assignContent = new AssginContent(data.get("code"), data.get("level"), data.get("level"), "", data.get("img_path"),
                                data.get("parent_thema"), data.get("title"), data.get("grl"), data.get("recxile"), data.get("parent_thema"),
                                data.get("genre"), data.get("mp3"), "", data.get("regDate"), "", data.get("TrecommendCd"), data.get("regDate"),
                                "", "", "", "", "", data.get("title"), "", data.get("update_date"), data.get("sl_cd"), data.get("folderName"),
                                data.get("foldercode"), data.get("startDate"), data.get("endDate"), data.get("has_quiz"),
                                data.get("has_activities"), data.get("sQuizCommentYn"));

                        AShared.getInstance().assignmentContents.add(assignContent);
                    }
                }
            } else {
                // No stored codes shows the no-content layout and hides the list; the adapter
                // below is still built, with an empty list.
                log.i(AShared.getInstance().TAG, "====다운 받은 책 없음====");
                noContentLayout.setVisibility(View.VISIBLE);
                layout_assign.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter holds its own copy of the shared list, so deletions must remove the same
        // item from both lists to keep them aligned.
        contents = new ArrayList<>();
        for (AssginContent assignContent : AShared.getInstance().assignmentContents) {
            contents.add(assignContent);
        }
        listview = (ListView) view.findViewById(R.id.down_assignment_list);
        // The adapter gets contents, not AShared's list, so contentsDelete removes each deleted
        // item from both.
        adapter = new Down_assignAdapter(context, R.layout.item_library_assignment, contents);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                log.i(AShared.getInstance().TAG, "=======" + position + "번쨰책 Click==========");

                // In delete mode, checked positions come from the ListView's own choice state, not
                // from the adapter.
                SparseBooleanArray mCheckedIds = listview.getCheckedItemPositions();
                int count = adapter.getCount();

                //삭제 모드에서는 체크된 항목이 있을 때만 삭제 버튼 표시
                if (adapter.mClick) {
                    // Visibility is reset on each pass, but the final pass at position 0 has seen
                    // every position, so the button ends visible exactly when at least one item is
                    // checked; an empty list leaves it unchanged.
                    int check = 0;
                    for (int i = count - 1; i >= 0; i--) {
                        if (mCheckedIds.get(i)) {
                            check++;
                        }
                        if (check == 0) {
                            contents_delete.setVisibility(View.INVISIBLE);
                        } else {
                            contents_delete.setVisibility(View.VISIBLE);
                        }
                    }
                }
                log.i("---또 클릭?? ", DownloadFragment.listClick + "-----");
                // Books open only outside delete mode, and listClick stops a second tap from
                // starting another open while one is running.
                if (!DownloadFragment.btn_delete.isChecked()) {
                    if (!DownloadFragment.listClick) {
                        DownloadFragment.listClick = true;
                        mLoadingDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.alert_title_waiting), true, true);
                        // The dialog cannot be cancelled by the user; only code paths in this
                        // class dismiss it.
                        mLoadingDialog.setCancelable(false);

                        try {
                            AssginContent assginContent = adapter.getItem(position);

                            log.i("===컨텐츠 업데이트 체크", "====" + assginContent.getUpdate_date());
                            // An empty sync string means subtitle sync data for this title was
                            // never saved.
                            String syncCheck = pref.getString(assginContent.getTitle() + "sync", "");

                            // A network check of 0 is treated as offline, as in contentsDelete:
                            // offline, the book opens only if sync data exists; online, missing
                            // sync data starts a fetch, and the update check runs either way.
                            if (AShared.getInstance().getNetWorkCheck() == 0) {
                                if (syncCheck.equals("")) {
                                    Toast.makeText(context, getResources().getString(R.string.down_syncCheck_network), Toast.LENGTH_SHORT).show();
                                } else {
                                    itemClicked(view, position);
                                }
                            } else {
                                if (syncCheck.equals("")) {
                                    Toast.makeText(context, getResources().getString(R.string.down_syncCheck), Toast.LENGTH_SHORT).show();
                                    // The code is parsed as an integer; a non-numeric code throws,
                                    // is caught below, and skips the update check as well.
                                    new SyncAsyncTask(MainActivity.context, "Read", assginContent.getTitle()).execute(Integer.parseInt(assginContent.getCode()));
                                }

                                // Passed as Object parameters in this order; the task casts index
                                // 0 to the content and onPostExecute reads the view and position
                                // from indices 1 and 2.
                                new ContentsUpdateCheckAsyncTask().execute(assginContent, view, position);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Fallback after 10000 ms: whatever the outcome, the dialog is dismissed,
                        // listClick cleared and the list refreshed; the Handler binds to the UI
                        // thread's looper because this listener runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }

                                if (DownloadFragment.listClick) {
                                    DownloadFragment.listClick = false;
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }, 10000);
                    }
                }
            }



        });

        // isChecked already holds the toggle's new state when this runs, so checked means delete
        // mode was just entered.
        DownloadFragment.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DownloadFragment.btn_delete.isChecked()) {
                    // Entering delete mode clears old selections; toggleCheckBox sets
                    // adapter.mClick, which the item listener reads to decide the delete button.
                    listview.clearChoices();
                    DownloadFragment.btn_delete.setTextOn("Cancel");
                    toggleCheckBox(true);
                } else {
                    DownloadFragment.btn_delete.setTextOff("");
                    toggleCheckBox(false);
                    // Leaving delete mode unchecks each position and hides the delete button, so
                    // stale checks cannot carry into the next delete.
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        listview.setItemChecked(i, false);
                    }
                    contents_delete.setVisibility(View.INVISIBLE);
                }
            }
        });

        contents_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first listener is the confirm action and the second only closes the dialog.
                ccAlertTwo = new CCAlertTwo(context, getResources().getString(R.string.down_delete_title),getResources().getString(R.string.down_delete_sub), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SparseBooleanArray mCheckedIds = listview.getCheckedItemPositions();
                        int count = adapter.getCount();
                        ArrayList<Integer> list = new ArrayList<Integer>();

                        // Positions are collected from highest to lowest, e.g. checked 1 and 3
                        // give [3, 1], so a removal from the list behind the adapter cannot shift
                        // a position still to be handled.
                        for (int i = count - 1; i >= 0; i--) {
                            if (mCheckedIds.get(i)) {
                                list.add(i);
                            }
                        }
                        contentsDelete(list);

                        // After deleting, the same exit from delete mode as the toggle's off
                        // branch is repeated, then the list is refreshed and the empty layout
                        // shown if nothing remains.
                        listview.clearChoices();
                        DownloadFragment.btn_delete.setTextOff("");
                        DownloadFragment.btn_delete.setChecked(false);
                        toggleCheckBox(false);
                        contents_delete.setVisibility(View.INVISIBLE);

                        adapter.notifyDataSetChanged();

                        if (listview.getAdapter().getCount() == 0) {
                            noContentLayout.setVisibility(View.VISIBLE);
                            layout_assign.setVisibility(View.GONE);
                        }

                        ccAlertTwo.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ccAlertTwo.dismiss();
                    }
                });
                ccAlertTwo.show();

            }
        });

        DownloadFragment.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                log.i(AShared.getInstance().TAG, "onQueryTextSubmit===>" + query);

                // Returning false lets the SearchView run its default submit action; filtering
                // happens on text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                log.i(AShared.getInstance().TAG, "onQueryTextChange===>" + newText);

                // Filtering runs in the background, so the layouts follow the count it publishes.
                if (TextUtils.isEmpty(newText)) {
                    // An empty query resets the filter to the full list; if that list is empty,
                    // the no-content layout is shown rather than the no-search layout.
                    adapter.getFilter().filter("", new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            if (count == 0) {
                                noContentLayout.setVisibility(View.VISIBLE);
                                layout_assign.setVisibility(View.GONE);
                                noSearchLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    log.i("Nomad", "onQueryTextChange Empty String");
                    listview.clearTextFilter();
                } else {
                    log.i("Nomad", "onQueryTextChange " + newText.toString());
                    // Queries longer than 50 characters are cut to their first 50 with
                    // setQuery(..., false), which does not submit; setQuery changes the text, so
                    // this listener runs again with the shorter query and filters then. Example: a
                    // 60-character query becomes 50 characters plus a toast.
                    if(newText.length() > 50) {
                        DownloadFragment.searchView.setQuery(newText.substring(0,50), false);
                        if(searchToast != null) {
                            searchToast.cancel();
                        }
                        searchToast = Toast.makeText(MainActivity.context, getResources().getString(R.string.down_search), Toast.LENGTH_SHORT);
                        searchToast.show();
                    } else {
                        adapter.getFilter().filter(newText.toString(), new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                // Only a zero count changes the layouts here; a non-zero count
                                // leaves them as they are.
                                if (count == 0) {
                                    noContentLayout.setVisibility(View.INVISIBLE);
                                    layout_assign.setVisibility(View.GONE);
                                    noSearchLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
                // Returning true tells the SearchView the change was handled here.
                return true;
            }
        });

        return view;
    }

    /**
     * Opens the book if its folder exists on external storage; first it publishes the book code,
     * recommendation code and quiz flags to HighlightsUtils' static fields. A missing folder
     * clears the click guard and dialog and shows an alert whose button deletes this entry through
     * contentsDelete.
     */
    public void itemClicked(View view, final int position) {
        AssginContent assginContent = adapter.getItem(position);

        String title = assginContent.getTitle();

        String mp3 = assginContent.getMp3();

        // The folder is named by title, so entries with the same title share one folder on disk.
        final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/Assignment/" + title;
        HighlightsUtils.project_sn = "" + assginContent.getCode();
        HighlightsUtils.TrecommendCd = assginContent.getTrecommendCd();
        HighlightsUtils.assignHasQuiz = assginContent.getHas_quiz();
        HighlightsUtils.sQuizCommentYn = assginContent.getSQuizCommentYn();

        File f = new File(filePath);
        if(f.isDirectory()){
            // Title, path and mp3 are stored in preferences before reading starts.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("title", title);
            editor.putString("filePath", filePath);
            editor.putString("mp3", mp3);
            editor.commit();
            String syncCheck = pref.getString("" + title + "sync", "");
            JSONObject syncs = null;
            try{
                // syncs is assigned before the "info" lookup, so an object without "info" is still
                // passed on; only unparsable text leaves it null, and null is then given to
                // setSubtitles.
                syncs = new JSONObject(syncCheck);
                JSONArray sync = syncs.getJSONArray("info");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AShared.getInstance().setSubtitles(syncs);
            AShared.getInstance().setFileDir(filePath);
            // Subtitles and the file directory are set on AShared first, then reading starts.
            AShared.getInstance().onReading();
        }else {
            if (DownloadFragment.listClick) {
                DownloadFragment.listClick = false;
            }
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            ccAlertOne = new CCAlertOne(context, getResources().getString(R.string.bookdown_fail_new),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The alert deletes only this position, using the same path as the multi-item
                    // delete.
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    list.add(position);
                    contentsDelete(list);
                    adapter.notifyDataSetChanged();
                    ccAlertOne.dismiss();
                }
            });
            ccAlertOne.show();
        }
    }

    /**
     * For each position, removes the key from AssignCode and the assign_ entry, drops the item
     * from both lists, appends a delete record to the stored log, and deletes the folder when no
     * remaining key has the same book code. After the loop the whole stored log is sent if the
     * device is online.
     */
    public void contentsDelete(ArrayList<Integer> list){

        // A local pref with the same user-named file as the field, read through the static
        // context.
        final SharedPreferences pref = context.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        final String user_memCD = pref.getString("memberCode", "");
        // The device's ANDROID_ID is sent as the token in each delete record.
        String token = Settings.Secure.getString(MainActivity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String user_id = pref.getString("ID", ""); //로그인한 유저의 id
        final String deleteDate = AShared.getInstance().getTodayDate();
        JSONObject recode_data = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray item_array = new JSONArray();

        final String type = "BookDownloadLog";

        for (int n = 0; n < list.size(); n++) {
            int i = list.get(n);
            AssginContent assginContent = adapter.getItem(i);
            try {
                // The stored log is read on each pass, so records still waiting from earlier
                // deletes are kept and the new one is appended.
                String j_data = pref.getString("book_deleteRecode", "");
                JSONObject recode = null;
                if (!j_data.equals("")) {
                    recode = new JSONObject(j_data);
                }
                // Only the whole key is removed: removing "1_55" from "101_55,1_55," leaves "101_55,".
                editor.putString("AssignCode", StringUtils.removeCode(pref.getString("AssignCode", ""), assginContent.getCode() + "_" + assginContent.getTrecommendCd()));
                editor.commit();
                // Each edit is committed at once, so the AssignCode re-read below already lacks
                // the deleted key.
                editor.remove("assign_" + assginContent.getCode() + "_" + assginContent.getTrecommendCd());
                editor.commit();

                // Removal is by object, so the item leaves both lists whatever its position.
                AShared.getInstance().assignmentContents.remove(assginContent);
                contents.remove(assginContent);

                final String file_title = assginContent.getTitle();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/Assignment/" + file_title;

                data.put("mu_cd", user_memCD);
                data.put("token", token);
                data.put("project_sn", assginContent.getCode());
                data.put("content_type", "1");
                if (AShared.getInstance().getNetWorkCheck() == 0) {
                    data.put("network_state", "offline");
                } else {
                    data.put("network_state", "online");
                }
                data.put("reading_type", "2");
                data.put("t_recommend_cd", assginContent.getTrecommendCd());
                data.put("action_type", "delete");
                data.put("reg_date", deleteDate);

                // With no stored log a new item array is started; otherwise the stored "item"
                // array is taken and extended. Both are saved under recode_type "BookDownloadLog"
                // with the user ID.
                if (j_data.equals("")) {
                    item_array.put(data);
                } else {
                    item_array = recode.getJSONArray("item");
                    item_array.put(data);
                }
                recode_data.put("recode_type", type);
                recode_data.put("id", user_id);
                recode_data.put("item", item_array);

                editor.putString("book_deleteRecode", recode_data.toString());
                editor.commit();

                // Read through AShared's preferences after the commits above.
                String codes = AShared.getInstance().getPref().getString("AssignCode", "");
                // 같은 책 코드의 다른 과제가 남아 있으면 파일은 지우지 않음
                String codeList[] = codes.split(",");
                // Example: deleting "101_55" from "101_55,101_60," leaves "101_60,"; its code 101
                // matches, so the folder is kept. With no keys left, split gives one empty string,
                // which does not match, so the last-index check deletes the folder.
                for (int j = 0; j < codeList.length; j++) {
                    String check_code = assginContent.getCode();
                    codeList[j] = codeList[j].split("_")[0];
                    log.i("====코드칭구들", "저장된 코드 : " + codeList[j] + ", 삭제할 코드 : " + check_code);
                    if (codeList[j].equals(check_code)) {
                        break;
                    } else {
                        if (j == codeList.length - 1) {
                            AShared.getInstance().DeleteDirectory(path);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing is sent offline; the log stays stored and the next online delete sends it
        // together with new records.
        if (AShared.getInstance().getNetWorkCheck() != 0) {
            String json = pref.getString("book_deleteRecode", "");
            if (!json.equals("")) {
                new DeleteLogAsyncTask().execute(json);
            }
        }
    }


    /**
     * Static rebuild of the list on the UI thread, used from outside this fragment; it relies on
     * context, pref, listview and the layouts left by the last onCreateView, and context must be a
     * MainActivity.
     */
    public static void updateList() {
        log.i("====Down_assgin====", "===updateList===");
        ((MainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<HashMap<String, String>> content = new ArrayList<HashMap<String, String>>();

                    // Cleared first so the rebuild does not duplicate entries already in the
                    // shared list.
                    AShared.getInstance().assignmentContents.clear();

                    //다운 받은 책들 가져오기
                    if (!pref.getString("AssignCode", "").equals("")) {
                        // A list emptied earlier left the no-content layout in place of the list.
                        noContentLayout.setVisibility(View.GONE);
                        layout_assign.setVisibility(View.VISIBLE);
                        String code_list = pref.getString("AssignCode", "");
                        String codes[] = code_list.split(",");
                        for (int i = 0; i < codes.length; i++) {
                            HashMap<String, String> data = new HashMap<String, String>();
                            String assign_info = pref.getString("assign_" + codes[i], "");
                            log.i("info", assign_info + ", ================");

                            if (assign_info != null && !assign_info.equals("")) {
                                String infos[] = assign_info.split(",/");

                                data.put("code", codes[i].split("_")[0]);
                                data.put("title", infos[0]);
                                try {
                                    data.put("level", infos[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                data.put("grl", infos[2]);
                                data.put("genre", infos[3]);
                                data.put("star_avg_count", infos[4]);
                                data.put("parent_thema", infos[5]);
                                data.put("img_path", infos[6]);
                                data.put("mp3", infos[7]);
                                data.put("recxile", infos[8]);
                                try {
                                    data.put("regDate", infos[9]);    //북등록날짜
                                    data.put("update_date", infos[10]);    //북업뎃날짜
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                data.put("sl_cd", infos[11]);
                                data.put("TrecommendCd", infos[12]);
                                data.put("foldercode", infos[13]);
                                data.put("folderName", infos[14]);
                                data.put("startDate", infos[15]);
                                data.put("endDate", infos[16]);

                                // Unlike onCreateView, 17-field entries get the default flags in
                                // memory only; the stored string is not extended here.
                                if (infos.length == 17) {
                                    data.put("has_quiz", "Y");
                                    data.put("has_activities", "N");
                                    data.put("sQuizCommentYn", "N");
                                } else if (infos.length > 17) {
                                    data.put("has_quiz", infos[17]);
                                    data.put("has_activities", infos[18]);
                                    data.put("sQuizCommentYn", infos[19]);
                                }

                                data.put("highlights", "");
                                AssginContent assignContent = new AssginContent(data.get("code"), data.get("level"), data.get("level"), "", data.get("img_path"),
                                        data.get("parent_thema"), data.get("title"), data.get("grl"), data.get("recxile"), data.get("parent_thema"),
                                        data.get("genre"), data.get("mp3"), "", data.get("regDate"), "", data.get("TrecommendCd"), data.get("regDate"),
                                        "", "", "", "", "", data.get("title"), "", data.get("update_date"), data.get("sl_cd"), data.get("folderName"),
                                        data.get("foldercode"), data.get("startDate"), data.get("endDate"), data.get("has_quiz"),
                                        data.get("has_activities"), data.get("sQuizCommentYn"));

                                AShared.getInstance().assignmentContents.add(assignContent);
                            }
                        }
                    } else {
                        log.i(AShared.getInstance().TAG, "====다운 받은 책 없음====");
                        noContentLayout.setVisibility(View.VISIBLE);
                        layout_assign.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is replaced rather than updated, so anything set on the old
                // instance, such as mClick, is not carried over.
                contents = new ArrayList<>();
                for (AssginContent assignContent : AShared.getInstance().assignmentContents) {
                    contents.add(assignContent);
                }

                adapter = new Down_assignAdapter(context, R.layout.item_library_assignment, contents);
                listview.setAdapter(adapter);
            }
        });
    }

    /**
     * Takes [content, view, position], POSTs the book's code, update date, user ID and
     * recommendation code to bookupdatecheck, and acts on the "info" reply: Y opens the book if
     * its quiz is cached, N prompts a re-download, D prompts deletion. Only the Y-with-quiz case
     * returns params, which onPostExecute turns into itemClicked; every other result returns null.
     */
    public class ContentsUpdateCheckAsyncTask extends AsyncTask<Object, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Object[] params) {
            final AssginContent assginContent = (AssginContent) params[0];

            // The user ID defaults to "none" when not stored; the member code is read but not
            // placed in the request.
            SharedPreferences pref = AShared.getInstance().getPref();
            String id = pref.getString("ID", "none");
            String user_cd = pref.getString("memberCode", "");

            Map<String, String> map = new HashMap<>();

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("project_sn", assginContent.getCode());
                jsonObj.put("update_date", assginContent.getUpdate_date());
                jsonObj.put("id", id);
                jsonObj.put("TrecommendCd", assginContent.getTrecommendCd());

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            log.i("jsonObj", jsonObj.toString());

            // The request JSON is encrypted with the key AShared decrypts and sent as the single
            // form field "highlights".
            map.put("highlights", Security.encrypt(jsonObj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
            JSONObject json = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "bookupdatecheck", "POST", map);

            try {
                // The reply is re-parsed from its string form; a null reply throws here and the
                // catch leads to a null result.
                JSONObject response_data = new JSONObject(json.toString());
                String resultCheck = response_data.getString("info");

                // A missing sQuizCommentYn counts as "N"; the value goes into both the object and
                // the stored entry.
                String sQuizCommentYn = response_data.optString("sQuizCommentYn", "N");
                assginContent.setSQuizCommentYn(sQuizCommentYn);

                SharedPreferences.Editor editor = pref.edit();
                String assign_str = pref.getString("assign_" + assginContent.getCode() + "_" + assginContent.getTrecommendCd(), "");
                // Fields 0 to 18 are copied and field 19 replaced, e.g. "...,/Y,/N,/N" becomes
                // "...,/Y,/N,/Y" when the server sends Y; an entry with fewer fields throws, skips
                // every dialog below and returns null.
                String[] assignInfos = assign_str.split(",/");

                editor.putString("assign_" + assginContent.getCode() + "_" + assginContent.getTrecommendCd(), assignInfos[0] + ",/" + assignInfos[1]
                        + ",/" + assignInfos[2] + ",/" + assignInfos[3] + ",/" + assignInfos[4] + ",/" + assignInfos[5] + ",/" + assignInfos[6]
                        + ",/" + assignInfos[7] + ",/" + assignInfos[8] + ",/" + assignInfos[9] + ",/" + assignInfos[10] + ",/" + assignInfos[11]
                        + ",/" + assignInfos[12] + ",/" + assignInfos[13] + ",/" + assignInfos[14] + ",/" + assignInfos[15] + ",/" + assignInfos[16]
                        + ",/" + assignInfos[17] + ",/" + assignInfos[18] + ",/" + sQuizCommentYn);
                editor.commit();

                // Y means the content is current; it opens only if the cache holds a quiz folder
                // for the title and a "quiz_<code>" preference is set.
                if (resultCheck.equals("Y")) {
                    String path = MainActivity.context.getCacheDir().getAbsolutePath() + "/Highlights/" + assginContent.getTitle() + "/quiz"; //caches에서 quiz 폴더가 있나 확인
                    String quiz_check = AShared.getInstance().getPref().getString("quiz_" + assginContent.getCode(), "");
                    File f = new File(path);
                    log.i("---퀴즈가 있는가?", f.isDirectory() + ", " + !quiz_check.equals("") + "");
                    if (f.isDirectory() && !quiz_check.equals("")) {
                        log.i("---퀴즈가 있다", "퀴즈를 다운 받은 적이 있다.");
                        return params;

                    } else {

                        // The click guard and dialog are cleared before the alert so the user can
                        // act on it.
                        if (DownloadFragment.listClick) {
                            DownloadFragment.listClick = false;
                        }

                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }

                        final String bookCode = String.valueOf(assginContent.getCode());
                        final String sTRecommendedCd = String.valueOf(assginContent.getTrecommendCd());

                        // Alerts are posted to the main looper because doInBackground runs on a
                        // worker thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ccAlertOne = new CCAlertOne(context, getResources().getString(R.string.quiz_not_exist), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The button fetches the assignment's info again with its
                                        // book and recommendation codes.
                                        new SaveAssignContentInfoAsyncTask(context).execute(bookCode, sTRecommendedCd);
                                        adapter.notifyDataSetChanged();
                                        ccAlertOne.dismiss();


                                    }
                                });
                                ccAlertOne.show();
                            }
                        }, 0);

                    }

                } else if (resultCheck.equals("N")) {

                    if (DownloadFragment.listClick) {
                        DownloadFragment.listClick = false;
                    }
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }

                    final String bookCode = String.valueOf(assginContent.getCode());
                    final String sTRecommendedCd = String.valueOf(assginContent.getTrecommendCd());

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ccAlertOne = new CCAlertOne(context, getResources().getString(R.string.down_updatecheck_re_down), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    new SaveAssignContentInfoAsyncTask(context).execute(bookCode, sTRecommendedCd);

                                    adapter.notifyDataSetChanged();
                                    ccAlertOne.dismiss();
                                }
                            });
                            ccAlertOne.show();
                        }
                    }, 0);

                } else if (resultCheck.equals("D")) {

                    if (DownloadFragment.listClick) {
                        DownloadFragment.listClick = false;
                    }
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ccAlertOne = new CCAlertOne(context, getResources().getString(R.string.down_updatecheck_delete), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArrayList<Integer> list = new ArrayList<Integer>();
                                    list.add((int)params[2]);
                                    contentsDelete(list);
                                    adapter.notifyDataSetChanged();
                                    ccAlertOne.dismiss();
                                }
                            });
                            ccAlertOne.show();
                        }
                    }, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached by the N and D replies, by Y without a cached quiz, and after any exception.
            return null;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            if(result != null) {
                View view = (View) result[1];
                int position = (int) result[2];
                itemClicked(view, position);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the delete-mode flag on the current adapter and redraws the rows; static so
     * DownloadFragment-driven code can call it without an instance.
     */
    public static void toggleCheckBox(boolean status) {
        adapter.mClick = status;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        Log.i("--또--assign", "---->" + DownloadFragment.listClick);

        // A guard left set while the fragment was away would block every tap, so it is cleared on
        // return.
        if (DownloadFragment.listClick) {
            DownloadFragment.listClick = false;
        }
        super.onResume();


    }
}
