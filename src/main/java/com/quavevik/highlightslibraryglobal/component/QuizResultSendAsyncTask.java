package com.quavevik.highlightslibraryglobal.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.fragments.DownloadFragment;
import com.quavevik.highlightslibraryglobal.fragments.Quiz_testFragment;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Attaches the quiz answers to the locally stored reading log. When online, it posts the whole log
 * encrypted and clears it on code "0000".
 */
public class QuizResultSendAsyncTask extends AsyncTask<String, String, String> {

	private JSONParser jsonParser = new JSONParser();
	

	String[] strings;
	Context ctx;
	private ProgressDialog progressBar;

	public QuizResultSendAsyncTask(Context ctx){
		this.ctx = ctx;
		progressBar = new ProgressDialog(ctx);
	    progressBar.setMessage("Please Wait...");
	    progressBar.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onPreExecute() {
		if(!progressBar.isShowing()){
	     	progressBar.show();
	    }
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... strings) {
		this.strings = strings;
		
		String responseString = null;
		SharedPreferences pref = AShared.getInstance().getPref();
		SharedPreferences.Editor editor = pref.edit();
		String userId = pref.getString("ID", "none");
		String studentCode = pref.getString("memberCode", "null");	//학생 코드 (mu_cd)
		String memberCode = pref.getString("schoolCode", "null");	//회원가입 하는 기관 코드 (mem_cd)
		Map<String, String> map = new HashMap<String, String>();

		JSONObject jsonobj = new JSONObject();
		
		JSONObject innerObj = new JSONObject();
		
		JSONArray innerArray = new JSONArray();
		
		JSONObject readLogJsonObj = null;
		
		try {
			innerArray = new JSONArray();
			//사용자가 선택한 퀴즈의 정답 번호를 배열에 담는다. index 순서대로
			innerArray.put(Quiz_testFragment.question_answer[0]);
			innerArray.put(Quiz_testFragment.question_answer[1]);
			innerArray.put(Quiz_testFragment.question_answer[2]);
			innerArray.put(Quiz_testFragment.question_answer[3]);
			innerArray.put(Quiz_testFragment.question_answer[4]);
			
			
			log.i("---유저 정답 배열---", innerArray.toString());
			
			//로컬에 담을 때 쓰는 jsonObj
			innerObj.put("id", userId);	//아이디
			innerObj.put("mem_cd", memberCode);	//회원가입 하는 기관 코드
			
			if(AShared.getInstance().getNetWorkCheck() == 0){
				innerObj.put("online_yn", "N");	//네트워크 연결 안되면 N
			}else{
				innerObj.put("online_yn", "Y");	//네트워크 연결 되면 Y
			}
			
			if(DownloadFragment.flagCheck.equals("assignment")){
				innerObj.put("sTRecommendedCd", this.strings[1]);	//추천코드 --> strings[1]에 추천코드번호를 받는다.
				innerObj.put("sTRecommendedYn", "Y");	//추천 Y
			}else{
				innerObj.put("sTRecommendedCd", "");	//추천코드 없음
				innerObj.put("sTRecommendedYn", "N");	//추천 N
			}
			
			
			innerObj.put("sMode", "Learning");	//Learning으로 고정
			innerObj.put("sUserAnswer", innerArray);	//사용자 정답번호 배열
			innerObj.put("project_sn", this.strings[0]);	//컨텐츠 index
			innerObj.put("mu_cd", studentCode); //학생 코드 (mu_cd)
			innerObj.put("sUserScore", this.strings[2]);	//사용자 score
			
			log.i("퀴즈 결과 --> ", innerObj.toString());
			
				// 로그 파일을 가져온다.
			String readLogJson = pref.getString("book_readRecode", "");
			if(readLogJson.equals("")){
				log.i("----log가 널이래", "!!!");
				// with no stored reading log, a new log holding only the quiz result is started and stored
				readLogJsonObj = new JSONObject();
				readLogJsonObj.put("recode_type", "book_readRecode");
				readLogJsonObj.put("id", pref.getString("ID", ""));
				readLogJsonObj.put("item", new JSONArray().put(new JSONObject().put("project_sn", this.strings[0]).put("quiz_result", innerObj)));
				editor.putString("book_readRecode", readLogJsonObj.toString());
				editor.commit();
			}else{
				readLogJsonObj = new JSONObject(readLogJson);
				JSONArray readLogJsonArray = readLogJsonObj.getJSONArray("item");
				int arrayNum = readLogJsonArray.length()-1;
				// an empty item array gets an entry of its own for the quiz result
				if(arrayNum < 0){
					readLogJsonArray.put(new JSONObject().put("project_sn", this.strings[0]));
					arrayNum = 0;
				}
				log.i("arrayNum-->", arrayNum+"");
				log.i("jsonArray마지막??-->", readLogJsonArray.get(arrayNum).toString());
				//삽입한다.
				((JSONObject) readLogJsonArray.get(arrayNum)).put("quiz_result", innerObj);	//로그파일에 quiz_result를 추가한다.
				log.i("----그래서 잘 들어갔니?", readLogJsonObj.toString());
				
				
				//수정한 로그를 book_readRecode에 저장한다.
				editor.putString("book_readRecode", readLogJsonObj.toString());
				editor.commit();
			}
		} catch (Exception e) {
			log.i("--exception", e.toString());
		}
	 
		//네트워크 연결 상태와 분기
		try {
			//네트워크 연결이 안되어 있으면, 로컬에만 저장
			if(AShared.getInstance().getNetWorkCheck() == 0){
				log.i("QuizResultSend===>", "~~~퀴즈 저장만 함~~~");
			}else{
				//네트워크 연결이 되어 있으면, 서버로 전송 
				map.put("highlights" , Security.encrypt(readLogJsonObj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
				responseString = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "bookquizlog", "POST", map).toString();
			}

			if ( responseString != null ){
				// Only "0000" clears the stored log. Any other code keeps it so it can be sent
				// again.
				if(new JSONObject(responseString).getString("code").equals("0000")){
					if(progressBar.isShowing()){
						progressBar.cancel();
					}
					//로그파일을 썼으니까 기존의 book_readRecode는 초기화시켜준다.
					editor.putString("book_readRecode", "");
					editor.commit();
				}
			}
		} catch (Exception e) {
			if(progressBar.isShowing()){
				progressBar.cancel();
			}
			e.printStackTrace();
		}


		return responseString;
	}

	
	@Override
	protected void onPostExecute(String result) {
		// Closes the dialog on every outcome, including a null response.
		if(progressBar.isShowing()){
			progressBar.cancel();
		}
	}
}
