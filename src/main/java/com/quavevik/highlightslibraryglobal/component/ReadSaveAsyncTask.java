/*
 * Records one book-reading event in a history kept in shared preferences under "book_readRecode",
 * and can upload that whole history to the server. doInBackground builds the record from stored
 * member codes and the arguments, appends it to the saved history or starts a new one, and then
 * acts on the seventh argument. "quiz_save" only stores the history. "quiz_no_online" posts the
 * encrypted history and clears it when the server answers "0000" or "0002". onPostExecute does
 * nothing, so the result is not used within this class.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.fragments.DownloadFragment;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadSaveAsyncTask extends AsyncTask<String, String, JSONObject> {

	Context ctx;
	private JSONParser jsonParser = new JSONParser();
	/**
	 * Index 5 is the read time and index 6 is the save action. Both are read on every call, so at
	 * least seven arguments are needed.
	 */
	String[] strings;														// strings[0] => cp ,  strings[1] => totalpagecnt , strings[2] => mode, strings[3] => project_sn, strings[4] => sTRecommendedCd 
	
	
	public ReadSaveAsyncTask(Context ctx) {
		this.ctx = ctx;
	}
	
	//================================================ 기능정의  0
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	//================================================ 기능정의  1
	@Override
	protected JSONObject doInBackground(String... strings) {
		this.strings = strings;
		 SharedPreferences pref = AShared.getInstance().getPref();
	       
	       // The defaults are the texts "none" and "null", which are sent to the server as they
	       // are.
	       String user_id_key =  pref.getString("ID", "none");
	       String memberCode = pref.getString("memberCode", "null");
	       String schoolCode = pref.getString("schoolCode", "null");
	       String memberClassCode = pref.getString("memberClassCode", "");
	     

	       String strUrl = "";
	       String todayDate = AShared.getInstance().getTodayDate();

			// An empty class code or "0" is sent as "1".
			if(memberClassCode == null || memberClassCode.equals("0") || memberClassCode.equals("")){
				memberClassCode = "1";
			}
	 
	       Map<String, String> Request = new HashMap<String, String>();
	       
		JSONObject userData = null;
		JSONObject jsonObjRequest = new JSONObject();
		JSONObject jsonQuiz = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		SharedPreferences.Editor editor = pref.edit();
		
		
		try {
			// The three branches differ only in the page fields. "get_page_proc" sends 0 and 0,
			// and "middle_page_proc" sends arguments 0 and 1. Any other mode sends argument 1 for
			// both fields, so "40" total pages gives page_num "40" and totalPageNum "40".
			if(this.strings[2].equals("get_page_proc")){
				jsonQuiz.put("user_id", user_id_key);
				jsonQuiz.put("MU_CD", memberCode);
				jsonQuiz.put("MEM_CD", schoolCode);
				jsonQuiz.put("CLASS_CD", memberClassCode);
				jsonQuiz.put("studyType", HighlightsUtils.studyType);
				jsonQuiz.put("page_num", 0);
				jsonQuiz.put("totalPageNum", 0);
				jsonQuiz.put("mode", this.strings[2]);
				jsonQuiz.put("project_sn", this.strings[3]);
				jsonQuiz.put("read_time", this.strings[5]);
				jsonQuiz.put("reg_date", todayDate);
				// online_yn is "N" only when getNetWorkCheck returns 0.
				if( AShared.getInstance().getNetWorkCheck() == 0){
					jsonQuiz.put("online_yn", "N" );
				}else{
					jsonQuiz.put("online_yn", "Y" );
				}
				jsonQuiz.put("quiz_result", "");
				// The assignment fields come from argument 4 and are added only when the flag is
				// "assignment".
				if(DownloadFragment.flagCheck.equals("assignment")){
					jsonQuiz.put("sTRecommendedCd", this.strings[4] );
					jsonQuiz.put("sTRecommendedYn", "Y" );

				}
			}else if(this.strings[2].equals("middle_page_proc")){
				jsonQuiz.put("user_id", user_id_key);
				jsonQuiz.put("MU_CD", memberCode);
				jsonQuiz.put("MEM_CD", schoolCode);
				jsonQuiz.put("CLASS_CD", memberClassCode);
				jsonQuiz.put("studyType", HighlightsUtils.studyType);
				jsonQuiz.put("page_num", this.strings[0]);
				jsonQuiz.put("totalPageNum", this.strings[1]);
				jsonQuiz.put("mode", this.strings[2]);
				jsonQuiz.put("project_sn", this.strings[3]);
				jsonQuiz.put("read_time", this.strings[5]);
				jsonQuiz.put("reg_date", todayDate);
				if( AShared.getInstance().getNetWorkCheck() == 0){
					jsonQuiz.put("online_yn", "N" );
				}else{
					jsonQuiz.put("online_yn", "Y" );
				}
				jsonQuiz.put("quiz_result", "");
				if(DownloadFragment.flagCheck.equals("assignment")){
					jsonQuiz.put("sTRecommendedCd", this.strings[4] );
					jsonQuiz.put("sTRecommendedYn", "Y" );

				}
			}
			else{
				jsonQuiz.put("user_id", user_id_key);
				jsonQuiz.put("MU_CD", memberCode);
				jsonQuiz.put("MEM_CD", schoolCode);
				jsonQuiz.put("CLASS_CD", memberClassCode);
				jsonQuiz.put("studyType", HighlightsUtils.studyType);
				jsonQuiz.put("page_num", this.strings[1]);
				jsonQuiz.put("totalPageNum", this.strings[1]);
				jsonQuiz.put("mode", this.strings[2]);
				jsonQuiz.put("project_sn", this.strings[3]);
				jsonQuiz.put("read_time", this.strings[5]);
				jsonQuiz.put("reg_date", todayDate);
				if( AShared.getInstance().getNetWorkCheck() == 0){
					jsonQuiz.put("online_yn", "N" );
				}else{
					jsonQuiz.put("online_yn", "Y" );
				}
				jsonQuiz.put("quiz_result", "");
				if(DownloadFragment.flagCheck.equals("assignment")){
					jsonQuiz.put("sTRecommendedCd", this.strings[4] );
					jsonQuiz.put("sTRecommendedYn", "Y" );



				}

			}
			
			// This envelope is only logged, because both history branches below replace it.
			jsonArray.put(jsonQuiz);
        	jsonObjRequest.put("recode_type", "book_readRecode");
        	jsonObjRequest.put("id", pref.getString("ID", ""));
        	jsonObjRequest.put("item", jsonArray);
        
        	log.i("책 읽고 저장 (" +this.strings[2] +")", jsonObjRequest.toString());
        	
        	String getPrefReadRecode = pref.getString("book_readRecode", "");
        	
	        // With no stored history, a new envelope holding just this record is written.
	        // Otherwise, the stored envelope is parsed, the record is appended to "item", and the
	        // envelope is written back. For example, two stored items become three.
	        if(getPrefReadRecode.equals("")){
	        	//--------------------------------------------
	        	//저장된 이력 없음: 새 이력 생성
	        	//--------------------------------------------
	        	log.i("====네트워크X book 이력 ===>", "1111==="+getPrefReadRecode);
	        	jsonArray = new JSONArray();
				jsonArray.put(jsonQuiz);
	        	jsonObjRequest = new JSONObject();
	        	jsonObjRequest.put("recode_type", "book_readRecode");
	        	jsonObjRequest.put("id", pref.getString("ID", ""));
	        	jsonObjRequest.put("item", jsonArray);
	        	editor.putString("book_readRecode", jsonObjRequest.toString());
            	// commit writes synchronously, and this method runs off the main thread.
            	editor.commit();
	        }else{
	        	//--------------------------------------------
	        	//저장된 이력에 추가
	        	//--------------------------------------------
	        	log.i("====네트워크X book 이력 ===>", "2222==="+getPrefReadRecode);
	        	
	        		// If the stored text does not parse, the catch is reached, the history is left
	        		// unchanged and nothing is uploaded.
	        		jsonObjRequest = new JSONObject(getPrefReadRecode);
	        		jsonArray = jsonObjRequest.getJSONArray("item");
	        		jsonArray.put(jsonQuiz);
	        		jsonObjRequest.put("item", jsonArray);
	        		editor.putString("book_readRecode", jsonObjRequest.toString());
	            	editor.commit();
	        	 
	        }//----------------------------------------------
	        
	     
	        log.i("====결론===>", jsonObjRequest.toString());
        	
    	// Any action value other than these two stores the history and does nothing more.
    	if (strings[6].equals("quiz_save")) {
    		log.i("ReadSave===>", "~~~퀴즈 저장만 함~~~");
    	} else if (strings[6].equals("quiz_no_online")) {        	
        	// The whole stored envelope is encrypted, so every pending record is uploaded in one
        	// request.
        	Request.put("highlights", Security.encrypt(jsonObjRequest.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
    		strUrl = AShared.getInstance().baseUrl + "bookquizlog";
        	
        	userData = jsonParser.makeHttpRequestURL(strUrl, "POST", Request);
        	
        	if(userData != null){	
	    		log.i(AShared.getInstance().ApplicationKey, "==================" + userData.toString() + "=======================");
	    		String code = userData.getString("code");
			    // Any other code keeps the history, so the records are sent again with the next
			    // upload.
			    if(code.equals("0000") || code.equals("0002")){
			    	log.i("======성공쓰", "성공쓰");
			    	editor.putString("book_readRecode", "");
	            	editor.commit();
			    }
	    	}
		}
	     
	} catch (JSONException e) {
		
		e.printStackTrace();
	} catch(Exception e){
		
		e.printStackTrace();
	}
		// This is null unless an upload took place and the server returned a response.
		return userData;
	}
	
	//================================================ 기능정의  2
	@Override
	protected void onPostExecute(JSONObject result) {
		
		
		
	}
	
	
}
