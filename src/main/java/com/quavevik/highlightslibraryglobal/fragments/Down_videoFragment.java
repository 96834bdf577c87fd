/*
 * Shows the current user's downloaded videos as a searchable list, lets the user multi-select and
 * delete them, and opens one for playback. onCreateView reads the comma-separated "videoCode" list
 * and one "video_<code>" record per code from per-user SharedPreferences into AShared's
 * videoContents, copies them into the static contents list behind Down_videoAdapter, and wires
 * listeners onto DownloadFragment's shared delete toggle and search view. A tap shows a loading
 * dialog, then plays the video directly when the network check is 0, or first asks the server
 * through ContentsUpdateCheckAsyncTask. contentsDelete removes entries from preferences, both
 * lists and disk, and queues a delete log that DeleteLogAsyncTask sends when online. Most state is
 * static, so updateList and toggleCheckBox act on whatever view and adapter the last onCreateView
 * built.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.adapter.Down_videoAdapter;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.VideoContent;
import com.quavevik.highlightslibraryglobal.component.DeleteLogAsyncTask;
import com.quavevik.highlightslibraryglobal.component.SaveVideoInfoAsyncTask;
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

public class Down_videoFragment extends Fragment {
	private Activity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    private JSONParser jsonParser = new JSONParser();
	private CCAlertTwo ccAlertTwo;
	private CCAlertOne ccAlertOne;

	public static boolean mClick;

	/**
	 * Backing list of the adapter, rebuilt by onCreateView and updateList from AShared's
	 * videoContents; adapter positions refer to its order.
	 */
	public static ArrayList<VideoContent> contents;
	public static RelativeLayout layout_video;
	public static LinearLayout noContentLayout, noSearchLayout;
	public static TextView no_search_text;
	/**
	 * Set from the inflater; updateList casts it to MainActivity, so it has to be that activity's
	 * context.
	 */
	public static Context context;
	public static ListView listview;
	/**
	 * Static so updateList can replace it with a fresh adapter and toggleCheckBox can redraw it
	 * without an instance.
	 */
	static Down_videoAdapter adapter;
	
	public static SharedPreferences pref;
	/**
	 * Shared by the click handler, itemClicked, the update-check task and the 10-second timer;
	 * each dismisses it only if it is still showing.
	 */
	public static ProgressDialog mLoadingDialog;
	public static AppCompatCheckBox checkBox;
	/**
	 * Kept so a new length warning cancels the previous toast instead of queueing behind it.
	 */
	Toast searchToast;

	public static Down_videoFragment newInstance() {
        return new Down_videoFragment();
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity){
			this.activity = (Activity) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_download_video, container, false);

        final ImageButton contents_delete = v.findViewById(R.id.btn_contents_video_delete);
        // The delete toggle lives in DownloadFragment; resetting it makes a new view start outside
        // selection mode.
        DownloadFragment.btn_delete.setChecked(false);

		layout_video = v.findViewById(R.id.layout_video);
		noContentLayout = v.findViewById(R.id.no_video_layout);
		noSearchLayout = v.findViewById(R.id.no_search_video_layout);
		no_search_text = v.findViewById(R.id.no_search_video_text);

        if(AShared.getInstance().isTablet){
			TextView no_content_text = v.findViewById(R.id.no_video_text);
			no_content_text.setTextSize(25);
			no_search_text.setTextSize(25);
		}
	    
	    context = inflater.getContext();
	    mClick = false;
	    // The preferences file is named by the user id, so each user sees only their own
	    // downloads.
	    pref = activity.getSharedPreferences(AShared.getInstance().userId, activity.MODE_PRIVATE);
	    
	    try{
		    HashMap<String, String> map = null;
		    ArrayList< HashMap< String, String > >  list = new ArrayList< HashMap< String, String > >();
		    // Cleared first so rebuilding the view does not append duplicates to the shared list.
		    AShared.getInstance().videoContents.clear();
		    
		    String videoCode = pref.getString("videoCode", "");
		    if(!videoCode.equals("")) {
			    // Codes are separated by commas, e.g. "12,7," splits to ["12", "7"] because split
			    // drops trailing empty strings.
			    String[] codeArr = videoCode.split(",");
			    for(int i = 0;i<codeArr.length;i++){
			    	// A code with no stored record is skipped rather than shown as an empty row.
			    	String videoInfo = pref.getString("video_"+codeArr[i], "");
			    	if(videoInfo != null && !videoInfo.equals("")) {
				    	// Record fields are joined by ",/" in the order title, genre, category,
				    	// isBook, then regDate, update_date, indexKey, totalTime. A record with
				    	// fewer than four fields throws here and the outer catch stops reading the
				    	// remaining codes.
				    	String[] videoArr = videoInfo.split(",/");
				    	map = new HashMap< String, String >();
				    	map.put("code", codeArr[i]);
				    	map.put("title", videoArr[0]);
				    	map.put("genre", videoArr[1]);
				    	map.put("category", videoArr[2]);
				    	map.put("isBook", videoArr[3]);
						
						// The last four fields are read in their own try, so a record with four to
						// seven fields still becomes a row; fields past the end stay out of the
						// map and reach VideoContent as null.
						try{
							map.put("regDate", videoArr[4]);
						    map.put("update_date", videoArr[5]);
						    map.put("indexKey", videoArr[6]);
							map.put("totalTime", videoArr[7]);
						}catch(Exception e) {
							e.printStackTrace();
						}
						map.put("highlights", "");
				    	list.add(map);
						
						VideoContent content = new VideoContent(map.get("code"), map.get("title"), map.get("genre"), 
				    			map.get("category"), map.get("isBook"), map.get("regDate"), map.get("update_date"), map.get("indexKey"), map.get("totalTime"));
				    	AShared.getInstance().videoContents.add(content);
			    	}
			    }
		    }
		    else {
		    	log.i(AShared.getInstance().TAG, "====다운 받은 비디오 없음====");
		    	noContentLayout.setVisibility(View.VISIBLE);
		    	layout_video.setVisibility(View.GONE);
		    }
	    }	catch (Exception e) {
			e.printStackTrace();
		}

	    // contents is a separate copy from videoContents, and the adapter filters it. Deletes must
	    // remove the same item from both lists.
	    contents = new ArrayList<VideoContent>();
	    for(VideoContent data:AShared.getInstance().videoContents){
	    	contents.add(data);
	    }

		listview = v.findViewById(R.id.down_video_list);
        adapter = new Down_videoAdapter(context, R.layout.item_library, contents);
        listview.setAdapter(adapter);

        // Handles taps in both modes: in selection mode it updates the delete button, otherwise it
        // opens the video.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				log.i(AShared.getInstance().TAG, "======="+position+"번째책 Click==========");
				SparseBooleanArray cArray = listview.getCheckedItemPositions();
				int count = adapter.getCount();
				if(Down_videoAdapter.mClick) {
		            int buttonNum = 0;
		            // Each pass sets the button, so the value after the last pass decides: hidden
		            // only when no row is checked.
		            for(int i = count-1;i>=0;i--) {
		            	if(cArray.get(i) == true) {
		            		buttonNum++;
		            	}
		            	if(buttonNum == 0){
		    				contents_delete.setVisibility(View.INVISIBLE);
		    			}
		    			else {
		    				contents_delete.setVisibility(View.VISIBLE);
		    			}
		            }
				}
				log.i("---또 클릭?? ", DownloadFragment.listClick+"-----");
				// Opens a video only outside selection mode and when no tap is in flight. Setting
				// listClick blocks double taps until itemClicked's missing-file path, the
				// update-check task, the 10-second timer or onResume clears it.
				if(!DownloadFragment.btn_delete.isChecked() && !DownloadFragment.listClick) {
					DownloadFragment.listClick = true;
					mLoadingDialog = ProgressDialog.show(activity, null,
							activity.getResources().getString(R.string.alert_title_waiting), true, true);
					// Not cancelable, so the user cannot dismiss it while the check or playback
					// start is pending.
					mLoadingDialog.setCancelable(false);

					try {
						VideoContent data = adapter.getItem(position);

						// A check result of 0 (recorded as "offline" in contentsDelete) plays
						// without asking the server; otherwise the task gets data, view and
						// position as params[0..2].
						if(AShared.getInstance().getNetWorkCheck() == 0) {
							itemClicked(view, position);
						}
						else {
							new ContentsUpdateCheckAsyncTask().execute(data, view, position);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					//로딩창이 남아 있으면 10초 후 닫기
					Handler handler = new Handler();
					// After 10000 ms the dialog and tap guard are cleared whatever happened, so a
					// stalled request does not lock the list.
					handler.postDelayed(new Runnable() {
						public void run() {
							if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
							if(DownloadFragment.listClick) {
								DownloadFragment.listClick = false;
							}
							adapter.notifyDataSetChanged();
						}
					}, 10000);
			    }    
			}
		});

		// Checking the toggle enters selection mode with check boxes; unchecking leaves it,
		// unchecks every row and hides the delete button.
		DownloadFragment.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DownloadFragment.btn_delete.isChecked()){
					// Clears earlier choices so a new selection starts empty.
					listview.clearChoices();
					DownloadFragment.btn_delete.setTextOn("Cancel");

					toggleCheckBox(true);
				}
				else{
					DownloadFragment.btn_delete.setTextOff("");

					toggleCheckBox(false);
					int count = adapter.getCount();
					for(int i = 0;i<count;i++){
						listview.setItemChecked(i, false);
	        		}
					contents_delete.setVisibility(View.INVISIBLE);
				}
			}
		});

		contents_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation before deleting; only the first button deletes, the second
				// just closes the dialog.
				ccAlertTwo = new CCAlertTwo(context,
						getResources().getString(R.string.down_delete_title),
						getResources().getString(R.string.down_delete_sub_video),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SparseBooleanArray cArray = listview.getCheckedItemPositions();
								int count = adapter.getCount();
								ArrayList<Integer> deleteList = new ArrayList<Integer>();
								// Positions are gathered from last to first, e.g. checked rows 1
								// and 3 give [3, 1], so each deletion removes a row after the ones
								// still waiting.
								for(int i = count-1;i>=0;i--) {
					   				if(cArray.get(i) == true) {
					   					deleteList.add(i);
					   				}
				    			}
								contentsDelete(deleteList);
			        			
								listview.clearChoices();
	
								DownloadFragment.btn_delete.setTextOff("");
								DownloadFragment.btn_delete.setChecked(false);
	
			        			toggleCheckBox(false);
			        			
			        			contents_delete.setVisibility(View.INVISIBLE);
			        			adapter.notifyDataSetChanged();
			        			
			        			// Once the last entry is gone, the list is replaced by the
			        			// no-content layout.
			        			if(listview.getAdapter().getCount() == 0){
		        					noContentLayout.setVisibility(View.VISIBLE);
		        					layout_video.setVisibility(View.GONE);
		        				}
			        			ccAlertTwo.dismiss();
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ccAlertTwo.dismiss();
							}
						}
				);

				ccAlertTwo.show();
			}
		});

		DownloadFragment.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String text) {
				// Returning false leaves submit handling to the SearchView itself.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String text) {
				log.i(AShared.getInstance().TAG, "onQueryTextChange===>"+text);
				// Clearing the query restores the unfiltered list. If nothing is left, the
				// no-content layout replaces the no-search one. Filtering runs in the background,
				// so the layouts follow the count it publishes.
				if (TextUtils.isEmpty(text)) {
					adapter.getFilter().filter("", new Filter.FilterListener() {
						@Override
						public void onFilterComplete(int count) {
							if(count == 0) {
								noContentLayout.setVisibility(View.VISIBLE);
								layout_video.setVisibility(View.GONE);
								noSearchLayout.setVisibility(View.INVISIBLE);
							}
						}
					});
					log.i("Nomad", "onQueryTextChange Empty String");
					listview.clearTextFilter();
				} else {
					log.i("Nomad", "onQueryTextChange " + text.toString());
					// Queries over 50 characters are cut to 50 with a warning toast; setQuery with
					// false does not submit, and the shortened text comes back through this
					// listener, which then filters it.
					if(text.length() > 50) {
						DownloadFragment.searchView.setQuery(text.substring(0,50), false);
						if(searchToast != null) {
							searchToast.cancel();
						}
						searchToast = Toast.makeText(MainActivity.context, getResources().getString(R.string.down_search), Toast.LENGTH_SHORT);
						searchToast.show();
					}
					else {
						// A search with no match hides the list and shows the no-search layout
						// with its message.
						adapter.getFilter().filter(text.toString(), new Filter.FilterListener() {
							@Override
							public void onFilterComplete(int count) {
								if(count == 0) {
									noContentLayout.setVisibility(View.INVISIBLE);
									layout_video.setVisibility(View.GONE);
									noSearchLayout.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}

				// Returning true marks the text change as handled here.
				return true;
			}

		});


		return v;
	}
	
	/**
	 * Plays the entry at this adapter position from its download directory, or, if the directory
	 * is gone, offers to drop the entry.
	 */
	public void itemClicked(View view, int position) {
		VideoContent data = adapter.getItem(position);
		String title = data.getTitle();
		// The download directory is the external storage path plus "/Download/Highlights/video/"
		// and the entry's indexKey.
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/video/" + data.getIndexKey();
		
		// Concatenation with "" turns the code into a String for the shared field.
		HighlightsUtils.video_sn = "" + data.getCode();

		HighlightsUtils.TrecommendCd = "";
		HighlightsUtils.totalVideoTime = data.getTotalTime();
		
		File file = new File(filePath);
		// Only an existing directory counts as downloaded; a plain file or a missing path takes
		// the alert branch.
		if(file.isDirectory()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("video_title", title);
			editor.putString("video_filePath", filePath);
			editor.putString("video_indexKey", data.getIndexKey());
			// commit writes synchronously, so title, path and indexKey are stored before playback
			// starts.
			editor.commit();
			AShared.getInstance().setFileDir(filePath);
			
			// In this branch the dialog and listClick are left as they are; the 10-second timer or
			// onResume clears them.
			AShared.getInstance().onVideoPlaying();
		} else {
			// Clears the tap guard and loading dialog first so the alert is not covered and the
			// list can be tapped again.
			if(DownloadFragment.listClick) {
				DownloadFragment.listClick = false;
			}
			if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			ccAlertOne = new CCAlertOne(context, getResources().getString(R.string.down_not_found_file),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<Integer> deleteList = new ArrayList<Integer>();
							deleteList.add(position);
							// Confirming removes just this entry, the same way a multi-row delete
							// does.
							contentsDelete(deleteList);
							adapter.notifyDataSetChanged();

							ccAlertOne.dismiss();
						}
					}
			);
			ccAlertOne.show();
		}
	}
	
	
	/**
	 * Deletes each adapter position in deleteList: removes its code from "videoCode", drops its
	 * "video_<code>" record, removes it from both lists, deletes its directory and appends a
	 * delete entry to the JSON log under "book_deleteRecode".
	 */
	public void contentsDelete(ArrayList<Integer> deleteList){
		log.i("====contentsDelete====", deleteList +"======");
		SharedPreferences eachPref = context.getSharedPreferences(AShared.getInstance().userId, activity.MODE_PRIVATE);
	    SharedPreferences.Editor eachEditor = eachPref.edit();
	    String memberCode = eachPref.getString("memberCode", "");
	    // The device's ANDROID_ID is sent as the token in each log entry.
	    String token = Settings.Secure.getString(MainActivity.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	    String userid = eachPref.getString("ID", "");
	    String regDate = AShared.getInstance().getTodayDate();
	    
	    JSONObject dRecode = new JSONObject();
		JSONObject item = new JSONObject();
		JSONArray jArray = new JSONArray();

    	for(int i = 0;i<deleteList.size();i++) {
    		int listPosition = deleteList.get(i);
    		log.i("=====체크된 녀석====", i+", "+listPosition+", "+deleteList.size());
    		
			VideoContent data = adapter.getItem(listPosition);
    		// Read on every pass so each entry sees the log committed by the previous pass.
    		String del_recode = eachPref.getString("book_deleteRecode", "");
    		try {
	    		JSONObject prevRecode = null;
	    		if(!del_recode.equals("")) {
	    			prevRecode = new JSONObject(del_recode);
	    		}
    		
				// The code is removed from the list text together with its trailing comma, e.g.
				// "12,2," minus 2 gives "12,".
				eachEditor.putString("videoCode", StringUtils.removeCode(eachPref.getString("videoCode", ""), data.getCode()));
				eachEditor.commit();
				// Drops the record itself so a later rebuild cannot pick it up even if the code
				// stays in the list.
				eachEditor.remove("video_"+data.getCode());
	    		eachEditor.commit();
	    		AShared.getInstance().videoContents.remove(data);
	    		contents.remove(data);
	    		
	    		String indexKey = data.getIndexKey();
	    		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/video/" + indexKey;
	    		
	    		item.put("mu_cd", memberCode);
				item.put("token", token);
				item.put("animation_sn", data.getCode());
				item.put("content_type", "2");
				// Records whether the delete happened with a network check other than 0 ("online")
				// or equal to 0 ("offline").
				if(AShared.getInstance().getNetWorkCheck() != 0) {
					item.put("network_state", "online");
				}
				else {
					item.put("network_state", "offline");
				}
				item.put("reading_type", "1");
				item.put("action_type", "delete");
				item.put("reg_date", regDate);
	
		        // The first entry starts a new array; otherwise it is appended to the stored one,
		        // e.g. a log of 2 items becomes 3.
		        if(del_recode.equals("")) {
		        	jArray.put(item);
		        }
		        else {
		        	jArray = prevRecode.getJSONArray("item");
		        	jArray.put(item);
		        }
				// The whole log object is rewritten each time, with type "BookDownloadLog", the
				// user id and the full item array.
				dRecode.put("recode_type", "BookDownloadLog");
				dRecode.put("id", userid);
				dRecode.put("item", jArray);
				eachEditor.putString("book_deleteRecode", dRecode.toString());
				eachEditor.commit();
	    		
		    	// Any exception earlier in this try skips the directory deletion for that entry,
		    	// though the preference changes already committed stay.
		    	AShared.getInstance().DeleteDirectory(filePath);
    		}catch(Exception e) {
    			e.printStackTrace();
    		}
		}

	    // With a network check other than 0 the accumulated log is sent; at 0 it stays in
	    // preferences.
	    if(AShared.getInstance().getNetWorkCheck() != 0){
	    	String delRecode = eachPref.getString("book_deleteRecode", "");
    		if(!delRecode.equals("")) {
    			new DeleteLogAsyncTask().execute(delRecode);
    		}
	    }
	}
	
	/**
	 * Rebuilds the list and a new adapter from preferences on the UI thread. Being static, it
	 * depends on the context, pref and views stored by the last onCreateView.
	 */
	public static void updateList(){
		log.i("====Down_video====", "===updateList===");
		((MainActivity) context).runOnUiThread(new Runnable(){
			@Override
			public void run(){
				try
				{
			    	HashMap<String, String> map = null;
					ArrayList< HashMap< String, String > >	list = new ArrayList< HashMap< String, String > >();
					// Cleared before reading so the rebuild replaces the shared list instead of
					// extending it.
					AShared.getInstance().videoContents.clear();
					
					String videoCode = pref.getString("videoCode", "");
                    if(!videoCode.equals("")) {
                        // A list emptied earlier left the no-content layout in place of the list.
                        noContentLayout.setVisibility(View.GONE);
                        layout_video.setVisibility(View.VISIBLE);
                        String[] codeArr = videoCode.split(",");
                        for(int i = 0;i<codeArr.length;i++){
                        	String videoInfo = pref.getString("video_"+codeArr[i], "");
                        	if(videoInfo != null && !videoInfo.equals("")) {
                                String[] videoArr = videoInfo.split(",/");
                                map = new HashMap< String, String >();
                                map.put("code", codeArr[i]);
                                map.put("title", videoArr[0]);
                                map.put("genre", videoArr[1]);
                                map.put("category", videoArr[2]);
                                map.put("isBook", videoArr[3]);
                                
                                try{
                                	map.put("regDate", videoArr[4]);
                                    map.put("update_date", videoArr[5]);
                                    map.put("indexKey", videoArr[6]);
									map.put("totalTime", videoArr[7]);
                                }catch(Exception e) {
                                	e.printStackTrace();
                                }
                                map.put("highlights", "");
                                list.add(map);
                                
                                VideoContent content = new VideoContent(map.get("code"), map.get("title"), map.get("genre"), 
                                		map.get("category"), map.get("isBook"), map.get("regDate"), map.get("update_date"), map.get("indexKey"), map.get("totalTime"));
                                AShared.getInstance().videoContents.add(content);
                        	}
                        }
                    }
                    else {
                    	log.i(AShared.getInstance().TAG, "====다운 받은 비디오 없음====");
                    	noContentLayout.setVisibility(View.VISIBLE);
                    	layout_video.setVisibility(View.GONE);
                    }
				}	catch (Exception e) {
					e.printStackTrace();
				}

				// A new adapter over a new contents list drops any previous filter, selection and
				// check-box mode held by the old adapter.
				contents = new ArrayList<VideoContent>();
			    for(VideoContent data:AShared.getInstance().videoContents){
			    	contents.add(data);
			    }

				adapter = new Down_videoAdapter(context, R.layout.item_library, contents);
				listview.setAdapter(adapter);
			}
		});	
	}
	
	/**
	 * Sets the flag the adapter reads to draw check boxes, then redraws every visible row.
	 */
	public static void toggleCheckBox(boolean mode) {
		Down_videoAdapter.mClick = mode;
		adapter.notifyDataSetChanged();

	}

	/**
	 * Asks the server whether a downloaded video is current. params are the VideoContent, the
	 * tapped View and its Integer position; "Y" returns them so onPostExecute plays, "N" offers a
	 * re-download, "D" offers deletion, and anything else returns null.
	 */
	public class ContentsUpdateCheckAsyncTask extends AsyncTask<Object, Void, Object[]>{
		protected Object[] doInBackground(Object[] params){
			VideoContent data = (VideoContent) params[0];
			SharedPreferences eachPref = AShared.getInstance().getPref();
			// A missing stored ID is sent as "none".
			String id = eachPref.getString("ID", "none");
		    
			String info = null;
		
	    	Map<String, String> dataMap = new HashMap<String, String>(); 
	    	JSONObject jsonObj = new JSONObject();
	    	
			try {
				jsonObj.put("animation_sn", data.getCode());
				jsonObj.put("update_date", data.getUpdateDate());
				jsonObj.put("id", id);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			log.i("jsonObj", jsonObj.toString());
			 
			// The request body is the JSON text, encrypted with the key AShared provides, sent in
			// the "highlights" field.
			dataMap.put("highlights", Security.encrypt(jsonObj.toString(),AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
	        
			JSONObject json = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "animationupdatecheck", "POST", dataMap);
			
			try {
				// If the request gives no JSON, the exception is caught and info stays null, which
				// ends in the final return null.
				JSONObject jObject = new JSONObject(json.toString());
				log.i("=====결과결과", jObject+"===결과는 : "+jObject.getString("info"));
				info = jObject.getString("info");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}catch (Exception e1) {
				e1.printStackTrace();
			}
			if("Y".equals(info)) {
				return params;
			}
			else if("N".equals(info)) {
				
				// Clears the tap guard and loading dialog before showing an alert, so the list is
				// usable once the alert closes.
				if(DownloadFragment.listClick) {
					DownloadFragment.listClick = false;
				}
				if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// Alerts are posted to the main looper because they must be built on the UI
				// thread, not in doInBackground.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			        @Override
			        public void run() {
						final String videoCode = String.valueOf(data.getCode());
						ccAlertOne = new CCAlertOne(context,
								getResources().getString(R.string.down_updatecheck_re_down),
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										
										// Confirming starts SaveVideoInfoAsyncTask for this
										// video's code to fetch it again.
										new SaveVideoInfoAsyncTask(context).execute(videoCode);

										adapter.notifyDataSetChanged();

										ccAlertOne.dismiss();
									};
								}
						);
						ccAlertOne.show();
			       }
			  }, 0);
				return null;
			}
			else if("D".equals(info)) {
				if(DownloadFragment.listClick) {
					DownloadFragment.listClick = false;
				}
				if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						ccAlertOne = new CCAlertOne(context,
								getResources().getString(R.string.down_updatecheck_delete),
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Deletes the row the user tapped, taken from params[2].
										int position = (Integer)params[2];

										ArrayList<Integer> deleteList = new ArrayList<Integer>();
										deleteList.add(position);
										contentsDelete(deleteList);
										adapter.notifyDataSetChanged();

										ccAlertOne.dismiss();
									};
								}
						);
						ccAlertOne.show();
			       }
			  }, 0);
				return null;
			}
			// For an unknown or missing reply, onPostExecute only logs and redraws; the dialog and
			// tap guard wait for the 10-second timer.
			return null;
		}
		
		@Override
		protected void onPostExecute(Object[] objects){
			// Non-null only for "Y", so playback starts only after the server confirms the video
			// is current.
			if(objects != null) {
				View view = (View)objects[1];
				int position = (Integer) objects[2];
				itemClicked(view, position);
			}
			else {
				log.i("===null===", "=======objects = null");
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		Log.i("--또--video", "---->"+DownloadFragment.listClick);
		if(DownloadFragment.listClick) {
			DownloadFragment.listClick = false;
		}
		super.onResume();
	}
}
