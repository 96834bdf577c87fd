/*
 * Shows the books the current user has downloaded, rebuilt from that user's SharedPreferences
 * file. In that file "bookcode" lists the book codes separated by commas, and each code's own key
 * holds that book's fields joined by ",/". Tapping a row checks the network and the saved sync
 * data, then ContentsUpdateCheckAsyncTask asks the server whether the book is current before
 * itemClicked opens it. DownloadFragment owns a delete toggle that switches the rows into checkbox
 * mode, and contentsDelete removes the chosen books from the preferences, the lists and storage
 * and records a deletion log. Views, adapter and preferences are static so updateList can rebuild
 * the list from outside, which requires onCreateView to have run first.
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
import com.quavevik.highlightslibraryglobal.adapter.Down_booksAdapter;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.Content;
import com.quavevik.highlightslibraryglobal.component.DeleteLogAsyncTask;
import com.quavevik.highlightslibraryglobal.component.SaveContentInfoAsyncTask;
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

public class Down_booksFragment extends Fragment {
	/**
	 * Set from the inflater in onCreateView and shared with the static updateList, which casts it
	 * to MainActivity.
	 */
	public static Context context;

    /**
     * Copy of AShared's mainContents that backs the adapter; contentsDelete removes each deleted
     * book from both lists.
     */
    public static ArrayList<Content> contents;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public static Down_booksAdapter adapter;
    public static ListView listview;
    public static LinearLayout noContentLayout, noSearchLayout;
    public static RelativeLayout layout_book;
    public static SharedPreferences pref;
	/**
	 * Shown on each row tap; the update check, the missing-folder branch of itemClicked or the
	 * 10-second timer dismiss it, whichever comes first.
	 */
	public static ProgressDialog mLoadingDialog;
    public static TextView no_search_text;
    private CCAlertOne ccAlertOne;
    private CCAlertTwo ccAlertTwo;
	private JSONParser jsonParser=new JSONParser();
    /**
     * Set in onAttach only when the host is an Activity; onCreateView needs it to open the
     * preferences.
     */
    private Activity activity;
    /**
     * Kept so that a new "query too long" toast cancels the previous one instead of queueing
     * behind it.
     */
    Toast searchToast;

    public static Down_booksFragment newInstance() {
    	Down_booksFragment fragment=new Down_booksFragment();
    	return fragment;
    }
    @Override    //액티비티와 연결하기 위해 호출, 상위 액티비티
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if(context instanceof  Activity)
            activity=(Activity)context;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_books, container, false);
        final ImageButton contents_delete = (ImageButton)view.findViewById(R.id.btn_contents_delete);

        // A freshly created list starts outside checkbox mode, matching mClick being reset just
        // below.
        DownloadFragment.btn_delete.setChecked(false);
        layout_book = (RelativeLayout)view.findViewById(R.id.layout_book);
        noSearchLayout = (LinearLayout)view.findViewById(R.id.no_search_book_layout);
        noContentLayout = (LinearLayout) view.findViewById(R.id.no_book_layout);
        no_search_text = (TextView)view.findViewById(R.id.no_search_book_text);

        //Tablet 화면일 경우 글자 크기 변경
        if(AShared.getInstance().isTablet){
            TextView no_book_text = (TextView)view.findViewById(R.id.no_book_text);
            no_book_text.setTextSize(25f);
            no_search_text.setTextSize(25f);
        }

        context = inflater.getContext();

        Down_booksAdapter.mClick=false;
        // The preferences file is named after the user id, so each user has a separate download
        // list.
        pref = activity.getSharedPreferences(AShared.getInstance().userId, activity.MODE_PRIVATE);
        try{
        	// Cleared first so that creating the view again does not add duplicate books to the
        	// shared list.
        	AShared.getInstance().mainContents.clear();
			Log.i("bookcode", pref.getString("bookcode", "") + ", ================");
	        if(!pref.getString("bookcode", "").equals("")){
	        		// Java's split drops trailing empty strings, so "12,2," gives ["12","2"] with
	        		// no empty last code.
	        		String[] booklistarray = pref.getString("bookcode", "").split(",");
	        		for(int i=0; i<booklistarray.length; i++){
						Map<String, String> map = new HashMap<String, String>();
						String info = pref.getString(booklistarray[i], "");
						Log.i("info", info + ", ================");
						// A code with no stored record is skipped rather than producing an empty
						// row.
						if(info != null && !info.equals("")){
							// Index 7 is never read. A record too short for indexes 1, 11 or 12 is
							// caught locally, but a missing index elsewhere, such as 13, throws to
							// the outer catch, and no further codes are read.
							String[] content = info.split(",/");
							map.put("code", booklistarray[i]);
							map.put("title", content[0]);
							try {
								map.put("level", content[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							map.put("grl", content[2]);
	                        map.put("genre", content[3]);

							map.put("star_avg_count", content[4]);
							map.put("parent_thema", content[5]);
							map.put("img_path",content[6]);
							map.put("mp3", content[8]);
							map.put("mp4", content[9]);
							map.put("recxile", content[10]);
							try {
								map.put("regDate", content[11]);
								map.put("update_date", content[12]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							map.put("subsetCode", content[13]);
							map.put("highlights", "");
							// Level and title are each passed twice, and the constructor slots
							// with no stored value get empty strings.
							Content contentBook = new Content(map.get("code"), map.get("level"), map.get("level"), map.get("star_avg_count"), map.get("img_path"), map.get("title"),map.get("title"), map.get("grl"), map.get("recxile"), map.get("parent_thema"), map.get("genre"), map.get("mp3"), map.get("mp4"), map.get("regDate"), "", "", "", "", "", "", "", "", "", "", map.get("update_date"), map.get("subsetCode"));
							AShared.getInstance().mainContents.add(contentBook);
						}
					}
	        }else{
	        	Log.i(AShared.getInstance().TAG, "====다운 받은 책 없음====");
	        	noContentLayout.setVisibility(View.VISIBLE);
	        	layout_book.setVisibility(View.GONE);
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
		// Holds the same Content instances as mainContents, so remove(Object) in contentsDelete
		// finds them in both lists.
		contents = new ArrayList<>();
		for(Content content : AShared.getInstance().mainContents){
			contents.add(content);
		}
        listview = (ListView)view.findViewById(R.id.down_books_list);        
		adapter = new Down_booksAdapter(context, R.layout.item_library, contents);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View v,int position,long mLng)
            {
				log.i(AShared.getInstance().TAG, "=======" + position + "번째 Click==========");
				SparseBooleanArray checkedItems = listview.getCheckedItemPositions();
				int count = adapter.getCount();
		        // In selection mode the delete button is shown only while at least one row is
		        // checked; CheckCount only grows, so the state after the last pass reflects
		        // whether any row was checked.
		        if (Down_booksAdapter.mClick) {
		        	int CheckCount = 0;
		            for (int i = count-1; i >= 0; i--) {
		                if (checkedItems.get(i)) {
		                	CheckCount++;
		                }
		                if(CheckCount == 0){
		                	contents_delete.setVisibility(View.INVISIBLE);
		                }else{
		                	contents_delete.setVisibility(View.VISIBLE);
		                }
		            }
				}

				log.i("--또--클릭11 ",DownloadFragment.listClick + "-----");
				// listClick blocks a second tap while one is still being handled, and in delete
				// mode a tap only checks the row. The timer below, onResume and the failure
				// branches clear it.
				if(DownloadFragment.btn_delete.isChecked() || DownloadFragment.listClick) return;
				DownloadFragment.listClick = true;
				log.i("--또--클릭22 ",DownloadFragment.listClick + "-----");
				//Loading지정
				// 여기서 컨텐츠 업데이트(동기화&&컨텐츠) 체크 후 컨텐츠를 보여주자.
				mLoadingDialog = ProgressDialog.show(Down_booksFragment.this.activity,
						null,
						Down_booksFragment.this.activity.getResources().getString(R.string.alert_title_waiting),
						true,
						true);

				// This overrides the cancelable flag passed to show, so the back key cannot close
				// the dialog; only the code paths listed at the field do.
				mLoadingDialog.setCancelable(false);

				try {

                    Content content = adapter.getItem(position);

                    String title = content.getTitle();
                    // The "<title>sync" key holds the JSON whose "info" array itemClicked reads as
                    // subtitles; an empty value means the book was never synced.
                    String sync = pref.getString(title + "sync", "");

                    // A network check of 0 counts as offline, as in contentsDelete. Offline, only
                    // a synced book opens; otherwise a toast is shown and the dialog waits for the
                    // timer.
                    if(AShared.getInstance().getNetWorkCheck() == 0){

                        if(sync.equals("")){
                            Toast.makeText(context, getResources().getString(R.string.down_syncCheck_network), Toast.LENGTH_SHORT).show();
                        } else {
                            itemClicked(v, position);
                        }
                    } else {

                        // Online, a book with no sync data starts a sync and still goes through
                        // the update check.
                        if(sync.equals("")){
                            Toast.makeText(context, getResources().getString(R.string.down_syncCheck), Toast.LENGTH_SHORT).show();
                            new SyncAsyncTask(MainActivity.context, "Read", content.getTitle()).execute(Integer.valueOf(content.getCode()));
                        }

                        // 컨텐츠 버전 체크하고 No이면 컨텐츠 다시받고, Yes이면 계속 진행.
                        new ContentsUpdateCheckAsyncTask().execute(content, v, position);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 10초후 콘텐츠가 없는 것으로 판단하고 프로그레스 바를 종료한다.
			   new Handler().postDelayed(new Runnable() {

			        @Override
			        public void run() {

                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
			            if(DownloadFragment.listClick) { DownloadFragment.listClick = false; }
                        adapter.notifyDataSetChanged();
			        }
			    }, 10000);

            }
        });


        DownloadFragment.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Entering selection mode clears earlier choices, labels the toggle "Cancel" and
				// has the adapter redraw the rows with checkboxes.
				if(DownloadFragment.btn_delete.isChecked()){
					listview.clearChoices();					
					DownloadFragment.btn_delete.setTextOn("Cancel");			
					toggleCheckBox(true);
				}else{		
					// Leaving selection mode unchecks every row and hides the delete button.
					DownloadFragment.btn_delete.setTextOff("");
					toggleCheckBox(false);
                    int count = adapter.getCount();                    
					
					for(int i=0; i<count; i++){
						listview.setItemChecked(i, false);
					}                   
                    contents_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
        
        
		//선택된 개수 삭제
        contents_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				
				ccAlertTwo = new CCAlertTwo(context, getResources().getString(R.string.down_delete_title), getResources().getString(R.string.down_delete_sub), new View.OnClickListener(){
		            @Override
		            public void onClick(View v){		            	
		                SparseBooleanArray checkedItems = listview.getCheckedItemPositions();
		                int count = adapter.getCount();
		                ArrayList<Integer> values = new ArrayList<>();
		                // Positions are collected from highest to lowest because contentsDelete
		                // removes items one at a time. With rows 1 and 3 checked, removing 1 first
		                // would move the old row 3 to position 2.
		                for (int i = count-1; i >= 0; i--) {
		                    if (checkedItems.get(i)) {
		                        values.add(i);
		                    }
		                }
		                contentsDelete(values);
						listview.clearChoices();
						DownloadFragment.btn_delete.setTextOff("");
						DownloadFragment.btn_delete.setChecked(false);
						toggleCheckBox(false);
						contents_delete.setVisibility(View.INVISIBLE);
						adapter.notifyDataSetChanged();
						// Once the last book is deleted, the list area gives way to the "no books"
						// layout.
						if(listview.getAdapter().getCount() == 0){
			            	noContentLayout.setVisibility(View.VISIBLE);
			            	layout_book.setVisibility(View.GONE);
			            }
						ccAlertTwo.dismiss();
		            }
		        }, new View.OnClickListener(){
		            @Override
		            public void onClick(View v){
						ccAlertTwo.dismiss();
		            }
		        });	
				ccAlertTwo.show();
	        
				
			}
		});
        
        DownloadFragment.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to SearchView's default handling; all filtering
				// happens as the text changes.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// An empty query restores the full list. The "no books" layout is shown only if
				// nothing is downloaded at all. Filtering runs in the background, so the layouts
				// follow the count it publishes.
				if (TextUtils.isEmpty(newText)) {
					adapter.getFilter().filter("", new Filter.FilterListener() {
						@Override
						public void onFilterComplete(int count) {
							if(count == 0) { noContentLayout.setVisibility(View.VISIBLE); layout_book.setVisibility(View.GONE); noSearchLayout.setVisibility(View.INVISIBLE);}
						}
					});
					log.i("Nomad", "onQueryTextChange Empty String");
					listview.clearTextFilter();
				} else {
					log.i("Nomad", "onQueryTextChange " + newText.toString());
						// A query over 50 characters is cut to 50 without submitting. The text
						// change this causes calls back with the shortened query, and that call
						// does the filtering.
						if(newText.length() > 50){
							DownloadFragment.searchView.setQuery(newText.substring(0,50), false);
							if (searchToast != null) {
								searchToast.cancel();
							}
							searchToast = Toast.makeText(MainActivity.context, getResources().getString(R.string.down_search), Toast.LENGTH_SHORT);
							searchToast.show();
						}else{
							adapter.getFilter().filter(newText.toString(), new Filter.FilterListener() {
								@Override
								public void onFilterComplete(int count) {
									// A non-empty query that matches nothing shows the "no search
									// result" layout instead of the list.
									if(count == 0) { noContentLayout.setVisibility(View.INVISIBLE); layout_book.setVisibility(View.GONE);noSearchLayout.setVisibility(View.VISIBLE);}
								}
							});
						}
				}
				return true;
			}
		});
        return view;
    }

	/**
	 * Opens the book at the given adapter position if its folder under external storage
	 * Download/Highlights/<title> exists. Otherwise it offers to remove the entry. The
	 * HighlightsUtils static values are set from the book code before either branch runs.
	 */
	public void itemClicked(View v, int position) {
		
		log.i("---아이템클릭", "클릭클릭-------");
		Content content = adapter.getItem(position);
        String title = content.getTitle();
        String mp3 = content.getMp3();
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/" + title;
        HighlightsUtils.project_sn = "" + content.getCode();
    	HighlightsUtils.TrecommendCd = "";
    	HighlightsUtils.assignHasQuiz = "Y";
    	HighlightsUtils.sQuizCommentYn = "N";
        File files = new File(filePath);
		if(files.isDirectory()){
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("title", title);
			editor.putString("filePath", filePath);
			editor.putString("mp3", mp3);
			// commit writes synchronously, so these values are stored before onReading is called
			// below.
			editor.commit();			
	        
	        String sync = pref.getString(title+"sync", "");
	        JSONObject audioJson = null;
	        // If the sync string is empty or not JSON, audioJson stays null and null is passed to
	        // setSubtitles. If it parses but has no "info" array, the parsed object is still
	        // passed.
	        try {
	        	audioJson = new JSONObject(sync);
	        	audioJson.getJSONArray("info");
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        } catch(Exception e){
	        	e.printStackTrace();
	        }
	        AShared.getInstance().setSubtitles(audioJson);
	        AShared.getInstance().setFileDir(filePath);
	        AShared.getInstance().onReading();

        } else{

			// This branch releases the tap guard and the dialog itself, because no update check
			// follows it.
			if(DownloadFragment.listClick) DownloadFragment.listClick = false;
			//프로그레스 Dismiss
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
            ccAlertOne = new CCAlertOne(context,getResources().getString(R.string.bookdown_fail_new), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ArrayList<Integer> values = new ArrayList<>();
                        // The parameter is captured by the click listener, so the position is the
                        // one tapped when the alert was built.
                        values.add(position);
                        contentsDelete(values);
                        adapter.notifyDataSetChanged();
						ccAlertOne.dismiss();
					}catch(Exception e){
						if(ccAlertOne!=null && ccAlertOne.isShowing()){
							ccAlertOne.dismiss();
						}
					}
                }
            }); 
	        ccAlertOne.show();
		}

	}
	
	/**
	 * Each value is an adapter position read while items are removed from contents, the adapter's
	 * list, so callers pass positions highest first. Each book is removed from "bookcode", from
	 * its own key, from both lists and from storage, and a "delete" item is appended to the
	 * "book_deleteRecode" log.
	 */
	public void contentsDelete(ArrayList<Integer> values){
		
		log.i("====contentsDelete====", values+"======");
		SharedPreferences pref1 = context.getSharedPreferences(AShared.getInstance().userId, activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref1.edit();
        // The member code, the device's ANDROID_ID as token, the login ID and today's date go into
        // each log item.
        String mu_cd = pref1.getString("memberCode","");
		String token = Settings.Secure.getString(MainActivity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String id = pref1.getString("ID","");
        String now = AShared.getInstance().getTodayDate();
        
        JSONObject jsonRecode = new JSONObject();
        JSONObject jsonItem = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for(int i=0; i<values.size(); i++){
        	int position = values.get(i);
        	
        	Content content = adapter.getItem(position);
        	// Read again on every pass so that items logged by earlier passes or earlier calls are
        	// kept. With a stored "item" array [A], deleting B stores [A, B].
        	String deleteRecode = pref1.getString("book_deleteRecode", "");
    		String title;
    		String filePath;
    		JSONObject jsonBookInfo = null;
    		
        	try {
				if(!deleteRecode.equals("")) jsonBookInfo = new JSONObject(deleteRecode);
				String bookcode1 = pref1.getString("bookcode", "");
                log.i("bookcode1===>", bookcode1);
				// "bookcode" holds codes each followed by a comma, e.g. "12,2,". Removing 2 leaves "12,".
				String bookcode2 = StringUtils.removeCode(bookcode1, ""+content.getCode());
                log.i("bookcode2===>", bookcode2);
				editor.putString("bookcode", bookcode2);
				// Each change is committed at once, so a failure later in the pass leaves the
				// earlier removals stored.
				editor.commit();								
				editor.remove(""+ content.getCode());	//ID 삭제
				editor.commit();
				AShared.getInstance().mainContents.remove(content);
				contents.remove(content);
				title = content.getTitle();
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/" + title;
        		
        		jsonItem.put("mu_cd", mu_cd);
        		jsonItem.put("token", token);
		        jsonItem.put("project_sn", content.getCode());
		        jsonItem.put("content_type", "1");
				// Records whether the deletion happened online (non-zero network check) or
				// offline.
				if(AShared.getInstance().getNetWorkCheck() != 0){
					jsonItem.put("network_state", "online");
				}else{
					jsonItem.put("network_state", "offline");
				}
				jsonItem.put("reading_type", "1");
		        jsonItem.put("action_type", "delete");		        
		        jsonItem.put("reg_date", now);
        		if(deleteRecode.equals("")){
        			jsonArray.put(jsonItem);
        			
        		}else{
        			jsonArray = jsonBookInfo.getJSONArray("item");
	        		jsonArray.put(jsonItem);
        		}
	        	jsonRecode.put("recode_type", "BookDownloadLog");
	        	jsonRecode.put("id", id);
        		jsonRecode.put("item", jsonArray);        		        		
        		editor.putString("book_deleteRecode", jsonRecode.toString());
				editor.commit();
        		// The folder is deleted only after the log is stored. An exception anywhere in the
        		// pass skips the remaining steps for that book, and the loop goes on to the next
        		// one.
        		AShared.getInstance().DeleteDirectory(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        // 삭제후 로그 알림 저장
        if(AShared.getInstance().getNetWorkCheck() != 0){
        	final String book_deleteRecode = pref1.getString("book_deleteRecode", "");
    		if(!book_deleteRecode.equals("")){
    			new DeleteLogAsyncTask().execute(book_deleteRecode);
    		}
        }
		
	}
	
	/**
	 * Rebuilds the list from the preferences on the UI thread, the same way onCreateView does. It
	 * needs context to be a MainActivity and the static views and pref to have been set by
	 * onCreateView. It replaces the static adapter, so later calls use the new one.
	 */
	public static void updateList(){
		
		log.i("====Down_book====", "===updateList===");
		
   	 	((MainActivity) context).runOnUiThread(new Runnable(){
   	 		
   	 			@Override
   	 			public void run(){
		
		 		log.i("====Down_book====", "===하하하하===");		 		
				try{
		        	AShared.getInstance().mainContents.clear();
					log.i("bookcode", pref.getString("bookcode", "") + ", ================");
			        if(!pref.getString("bookcode", "").equals("")){
			        		// A list emptied earlier left the "no books" layout in place of the list.
			        		noContentLayout.setVisibility(View.GONE);
			        		layout_book.setVisibility(View.VISIBLE);
			        		String[] booklistarray = pref.getString("bookcode", "").split(",");
			        		for(int i=0; i<booklistarray.length; i++){
								Map<String, String> map = new HashMap<String, String>();
								String info = pref.getString(booklistarray[i], "");
								log.i("info", info+", ================");
								if(info != null && !info.equals("")){
									String[] content = info.split(",/");
									map.put("code", booklistarray[i]);
									map.put("title", content[0]);
									try {
										map.put("level", content[1]);
									} catch (Exception e) {
										e.printStackTrace();
									}
									map.put("grl", content[2]);
									map.put("genre", content[3]);
									map.put("star_avg_count", content[4]);	//별점.
									map.put("parent_thema", content[5]);
									map.put("img_path",content[6]);
									map.put("mp3", content[8]);
									map.put("mp4", content[9]);
									map.put("recxile", content[10]);
									try {
										map.put("regDate", content[11]);
										map.put("update_date", content[12]);
									} catch (Exception e) {
										e.printStackTrace();
									}
									map.put("subsetCode", content[13]);
									map.put("highlights", "");
									Content contentBook = new Content(map.get("code"), map.get("level"), map.get("level"), map.get("star_avg_count"), map.get("img_path"), map.get("title"),map.get("title"), map.get("grl"), map.get("recxile"), map.get("parent_thema"), map.get("genre"), map.get("mp3"), map.get("mp4"), map.get("regDate"), "", "", "", "", "", "", "", "", "", "", map.get("update_date"), map.get("subsetCode"));
									AShared.getInstance().mainContents.add(contentBook);
								}
							}
			        }else{
			        	log.i(AShared.getInstance().TAG, "====다운 받은 책 없음====");
			        	noContentLayout.setVisibility(View.VISIBLE);
			        	layout_book.setVisibility(View.GONE);
			        }
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		// A new list and adapter replace the old ones instead of changing them in place.
		contents = new ArrayList<Content>();//컨텐츠
		for(Content content : AShared.getInstance().mainContents){
			contents.add(content);
		}           
        adapter = new Down_booksAdapter(context, R.layout.item_library, contents);	//다운로드 어뎁터 재설정
        listview.setAdapter(adapter);
        
		}});
		
	}
    
    /**
     * Switches the adapter's shared selection flag and redraws the rows so the checkboxes appear
     * or disappear.
     */
    public static void toggleCheckBox(boolean bool) {
		Down_booksAdapter.mClick = bool;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
    	Log.i("--또--resume" , "---->" + DownloadFragment.listClick);
    	// Clears a tap guard left set before the fragment was paused, so rows respond again on
    	// return.
    	if(DownloadFragment.listClick) DownloadFragment.listClick = false;
    	super.onResume();
	}

	/**
	 * Posts the book code, its update_date and the user ID, encrypted, as the "highlights"
	 * parameter to "bookupdatecheck", then branches on the reply's "info". "Y" opens the book if
	 * its quiz folder and its "quiz_<code>" key both exist, and otherwise offers
	 * SaveContentInfoAsyncTask. "N" offers the same re-download, and "D" offers deletion.
	 */
	public class ContentsUpdateCheckAsyncTask extends AsyncTask<Object, Void, Object[]> {

		@Override
		protected Object[] doInBackground(Object[] objects) {

			Content content = (Content) objects[0];
			// The user ID comes from AShared's preferences, falling back to "none".
			SharedPreferences pref = AShared.getInstance().getPref();
			String id = pref.getString("ID", "none");

			Map<String, String> param = new HashMap<>();

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("project_sn", content.getCode());
				jsonObj.put("update_date", content.getUpdate_date());
				jsonObj.put("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) { e.printStackTrace();}
			log.i("jsonObj", jsonObj.toString());
			// The encryption key is obtained at run time from AShared and is not stored in this
			// class.
			param.put("highlights", Security.encrypt(jsonObj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
			JSONObject jsonres = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "bookupdatecheck", "POST", param);
			JSONObject json = null;
			String result = null;
			try {
				// A null or malformed reply leaves result null, so the final else returns null and
				// the loading dialog waits for the 10-second timer.
				json = new JSONObject(jsonres.toString());
				log.i("=====결과결과", json + "===결과는 : " + json.getString("info"));
				result = json.getString("info");
			}  catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){ e.printStackTrace();}

			if("Y".equals(result)){

				String filePath = MainActivity.context.getCacheDir().getAbsolutePath()+"/Highlights/"+content.getTitle()+"/quiz";
				String quiz_check = AShared.getInstance().getPref().getString("quiz_" + content.getCode(), "");
				File files = new File(filePath);
				log.i("---퀴즈가 있는가?", files.isDirectory() +", " + !quiz_check.equals(""));
				// "Y" still needs both the cached quiz folder and the "quiz_<code>" key; if either
				// is missing, the user is offered the download instead of the book.
				if(!files.isDirectory() || quiz_check.equals("")) {

					if(DownloadFragment.listClick) DownloadFragment.listClick = false;
					//프로그레스 Dismiss
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}

					final String bookCode = String.valueOf(content.getCode());
					final String level = content.getLevel();

					// doInBackground runs off the UI thread, so the alert is built and shown
					// through a main-looper Handler with no delay.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							ccAlertOne = new CCAlertOne(context,getResources().getString(R.string.quiz_not_exist), new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									new SaveContentInfoAsyncTask(context).execute(bookCode, level);
									adapter.notifyDataSetChanged();
									ccAlertOne.dismiss();
								}
							});
							ccAlertOne.show();
						}
					},0);

					return null;
				}else{
					log.i("---퀴즈가 있다", "퀴즈를 다운 받은 적이 있다.");
					return objects;
				}

			}else if("N".equals(result)){

				if(DownloadFragment.listClick) DownloadFragment.listClick = false;
				//프로그레스 Dismiss
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				final String bookCode = String.valueOf(content.getCode());
				final String level = content.getLevel();

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						ccAlertOne = new CCAlertOne(context,getResources().getString(R.string.down_updatecheck_re_down), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								new SaveContentInfoAsyncTask(context).execute(bookCode, level);
								adapter.notifyDataSetChanged();
								ccAlertOne.dismiss();
							}
						});
						ccAlertOne.show();
					}
				},0);
				return null;

			}else if("D".equals(result)){

				if(DownloadFragment.listClick) DownloadFragment.listClick = false;
				//프로그레스 Dismiss
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						ccAlertOne = new CCAlertOne(context,getResources().getString(R.string.down_updatecheck_delete), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// The position is the one captured when the row was tapped and is
								// passed to contentsDelete as a one-item list.
								int position = (int)objects[2];
								ArrayList<Integer> values = new ArrayList<>();
								values.add(position);
								contentsDelete(values);
								adapter.notifyDataSetChanged();
								ccAlertOne.dismiss();
							}
						});
						ccAlertOne.show();
					}
				},0);

				return null;
			} else {

				return null;
			}
		}

		@Override
		protected void onPostExecute(Object[] objects) {

			// Only the "Y" branch with quiz data present returns the arguments, which leads to
			// itemClicked opening the book.
			if(objects != null){

				View v = (View) objects[1];
				int position = (int)objects[2];

				itemClicked(v, position);
			} else {
				log.i("===null===", "=======objects = null");
				// Every other outcome only refreshes the rows; any alert was already posted from
				// doInBackground.
				adapter.notifyDataSetChanged();
			}
		}
	}
}
