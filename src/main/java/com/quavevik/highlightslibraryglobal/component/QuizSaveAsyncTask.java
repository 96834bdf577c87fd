/*
 * Fetches a project's quiz list from the server, creates a cache folder for the current book,
 * starts one image download for each quiz or choice image that is flagged, and then stores the
 * list in shared preferences and notifies the listener. doInBackground posts an encrypted request
 * built from the stored user ID and the project number passed as the first argument, and hands the
 * JSON text to onPostExecute on the main thread. The inner download task writes into the outer
 * task's dir field, and it records any failure in quizImgDown. onPostExecute closes the progress
 * dialog shown in onPreExecute on each of its paths.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizSaveAsyncTask extends AsyncTask<String, String, String> {

	/**
	 * Used for the progress dialog, the failure toasts and the preference write of the quiz list.
	 */
	Context context;
	private JSONParser jsonParser = new JSONParser();
	SharedPreferences pref = AShared.getInstance().getPref();
	private ProgressDialog progressBar;
    /**
     * Both fields are shared with the inner download tasks: dir is assigned before each download
     * is started, and each download sets file to its own target.
     */
    private File file;
    private File dir;
    /**
     * Null means no image download has reported a failure. It is reset in doInBackground, set to
     * "downloadFail" by a failed download, and checked before the list is saved.
     */
    private String quizImgDown;
    private OnSaveQuizListener onSaveQuizListener;
	
	/**
	 * The dialog is built here but only shown in onPreExecute, and a touch outside it does not
	 * dismiss it.
	 */
	public QuizSaveAsyncTask(Context context ,OnSaveQuizListener onSaveQuizListener) {
		this.onSaveQuizListener = onSaveQuizListener;
		this.context = context;
		this.progressBar = new ProgressDialog(context);
		this.progressBar.setMessage("Please Wait...");
		this.progressBar.setCanceledOnTouchOutside(false);
	}

	/**
	 * Called only after the quiz list has been written to preferences.
	 */
	public interface OnSaveQuizListener {
		void onSaveQuizComplete();
	}

	
	//================================================ 기능정의 0 
	@Override
	protected void onPreExecute() {
		// The isShowing check keeps a dialog that is already visible from being shown a second
		// time.
		if(!progressBar.isShowing()){
			progressBar.show();
		}
		super.onPreExecute();
	}
	
	//================================================ 기능정의  1
	@Override
	protected String doInBackground(String... strings) {
		Map<String, String> Request = new HashMap<String, String>();
		
		String strUrl = "";
		JSONObject userData = null;
        String user_id_key = "";
        
        // An empty string is sent as the id when no ID has been stored.
        user_id_key = pref.getString("ID", "");
        
        quizImgDown = null;
        
		JSONObject jsonObjRequest = new JSONObject();
		try {
			jsonObjRequest.put("id", user_id_key);
			jsonObjRequest.put("project_sn", strings[0]);
			// The request map carries a single "highlights" entry, which is the encrypted JSON
			// {"id": ..., "project_sn": ...} under the key that AShared decrypts.
			Request.put("highlights", Security.encrypt(jsonObjRequest.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
			strUrl = AShared.getInstance().baseUrl + "getquizcontent";
			
			userData = jsonParser.makeHttpRequestURL(strUrl, "POST", Request);
			
			if(userData != null){	
			    log.i(AShared.getInstance().TAG, "퀴즈정보 ==>" + userData.toString());
			} else{
				userData = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every failure, whether a network error, an exception or a null response, comes back as
		// null, so onPostExecute only closes the dialog.
		return userData != null ? userData.toString() : null;
	}
	
	/**
	 * Runs on the main thread with the JSON text, or with null when the request failed.
	 */
	@Override
	protected void onPostExecute(String result) {
		log.i("---퀴즈정보다불러옴", result);
		
		if(result != null){
			try {
				JSONObject jsonObj;
				JSONObject tempJsonData;
				JSONArray jsonObject;
				ArrayList<String> arrayQuiz;
					
				jsonObj = new JSONObject(result);

				// Any code other than "0003" only closes the dialog, and nothing is saved.
				if(jsonObj.getString("code").equals("0003")){ // 0003 : 유효한 데이터가 있을 경우
					
					// "info" is read as a string and parsed as an array. Each element is kept as
					// text in arrayQuiz and parsed again as an object where it is needed.
					jsonObject = new JSONArray(jsonObj.getString("info"));

					arrayQuiz = new ArrayList<String>();		 			
	 				for (int k=0; k<jsonObject.length(); k++){
			        	arrayQuiz.add(jsonObject.getString(k));
			        }
	 				log.i("---arrayQuiz1", arrayQuiz.toString());
	 				// The first entry supplies project_sn for the preference key. For example,
	 				// project_sn "57" gives the key "quiz_57".
	 				JSONObject firstQuizData = new JSONObject(arrayQuiz.get(0));
	 				
					// The loop reads exactly entries 0 to 4. With fewer than five entries, get(i)
					// throws, and the generic catch closes the dialog without saving.
					for (int i=0; i<5; i++){

						tempJsonData = new JSONObject(arrayQuiz.get(i));
						log.i("--Test11", MainActivity.context.getCacheDir().getAbsolutePath() + "/Highlights/" + HighlightsUtils.downBookTitle + "/quiz" );

						File fileHighlights = new File(MainActivity.context.getCacheDir().getAbsolutePath() + "/Highlights");
						File fileBookTitle = new File(MainActivity.context.getCacheDir().getAbsolutePath() + "/Highlights/" + HighlightsUtils.downBookTitle );
						File fileQuiz = new File(MainActivity.context.getCacheDir().getAbsolutePath() + "/Highlights/" + HighlightsUtils.downBookTitle + "/quiz");

						// mkdir creates only the last path element, so the three levels are
						// created from the outside in.
						if(!fileHighlights.exists()){
							fileHighlights.mkdir();
						}
						if(!fileBookTitle.exists()){
							fileBookTitle.mkdir();
						}
						if(!fileQuiz.exists()){
							fileQuiz.mkdir();
						}
						dir = new File(MainActivity.context.getCacheDir().getAbsolutePath() + "/Highlights/" + HighlightsUtils.downBookTitle + "/quiz");

						log.i("------->", tempJsonData.getString("qimg") + "<---->" + tempJsonData.getString("cimg1"));

						log.i("------->111", tempJsonData.getString("qimg").equals("null") +"!" );
						log.i("------->222", (tempJsonData.getString("qimg") != null) +"!" );

						// An image is fetched only when its flag is "Y" and its path is not the
						// text "null", which is what getString returns for a JSON null.
						if(tempJsonData.getString("quiz_img_yn").equals("Y") && !tempJsonData.getString("qimg").equals("null")  ){
							//다운로드를위한 IMG주소 만들기
							String downImgUrl = "https://content-cdn.example/Highlights_Content_Global/"+ HighlightsUtils.downBookTitle +"/checkup" + tempJsonData.getString("qimg");

							// Files are named from the loop index. For example, i = 2 gives q3.png
							// for the question and q3-1.png through q3-4.png for the choices.
							new DownloadPhotoFromURL().execute(downImgUrl, "q"+(i+1)+".png"); //quiz img 다운로드

						}
						if(tempJsonData.getString("choice_1_img_yn").equals("Y") && !tempJsonData.getString("cimg1").equals("null")  ){
							//다운로드를위한 IMG주소 만들기
							String downImgUrl = "https://content-cdn.example/Highlights_Content_Global/"+ HighlightsUtils.downBookTitle +"/checkup" + tempJsonData.getString("cimg1");

							new DownloadPhotoFromURL().execute(downImgUrl, "q"+(i+1)+"-1.png"); //quiz img 다운로드

						}
						if(tempJsonData.getString("choice_2_img_yn").equals("Y") && !tempJsonData.getString("cimg2").equals("null")  ){
							//다운로드를위한 IMG주소 만들기
							String downImgUrl = "https://content-cdn.example/Highlights_Content_Global/"+ HighlightsUtils.downBookTitle +"/checkup" + tempJsonData.getString("cimg2");

							new DownloadPhotoFromURL().execute(downImgUrl, "q"+(i+1)+"-2.png"); //quiz img 다운로드

						}
						if(tempJsonData.getString("choice_3_img_yn").equals("Y") && !tempJsonData.getString("cimg3").equals("null")  ){
							//다운로드를위한 IMG주소 만들기
							String downImgUrl = "https://content-cdn.example/Highlights_Content_Global/"+ HighlightsUtils.downBookTitle +"/checkup" + tempJsonData.getString("cimg3");

							new DownloadPhotoFromURL().execute(downImgUrl, "q"+(i+1)+"-3.png"); //quiz img 다운로드

						}
						if(tempJsonData.getString("choice_4_img_yn").equals("Y") && !tempJsonData.getString("cimg4").equals("null")  ){
							//다운로드를위한 IMG주소 만들기
							String downImgUrl = "https://content-cdn.example/Highlights_Content_Global/"+ HighlightsUtils.downBookTitle +"/checkup" + tempJsonData.getString("cimg4");

							new DownloadPhotoFromURL().execute(downImgUrl, "q"+(i+1)+"-4.png"); //quiz img 다운로드

						}
						
					}
					
					// The downloads run as separate tasks, so the dialog is closed without waiting
					// for them.
					if(progressBar.isShowing()){
						progressBar.cancel();
					}
					
					if(quizImgDown == null){
						// The whole arrayQuiz is stored, including any entries beyond the first
						// five.
						AShared.setStringArrayPref(context, "quiz_" + firstQuizData.getString("project_sn"), arrayQuiz);
						onSaveQuizListener.onSaveQuizComplete();
					}
				}else{
					if(progressBar.isShowing()){
						progressBar.cancel();
					}
				}
				
			} catch (JSONException e) {
				if(progressBar.isShowing()){
					progressBar.cancel();
				}
				e.printStackTrace();
			}catch(Exception e){
				if(progressBar.isShowing()){
					progressBar.cancel();
				}
				e.printStackTrace();
			}
		}else{
			if(progressBar.isShowing()){
				progressBar.cancel();
			}
		}
	}
	
	//=======================DOWNLLLOLD========================== 기능정의  6
	private class DownloadPhotoFromURL extends AsyncTask<String, Integer, String> {
		String tempFileName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... string_url) {
			// The second argument is the file name, and the file is placed in the dir that was
			// current when this task ran.
			tempFileName = string_url[1];
	        file = new File(dir, string_url[1]);

			int count;
			int lenghtOfFile = 0;
			String downResult = null;
			InputStream input = null;
			OutputStream output = null;
			
			try {
			  // Spaces in the path are encoded as %20 before the URL is built.
			  java.net.URL url = new URL(string_url[0].replace(" ", "%20"));
			  log.i("---url", url.toString());
			  
			  // This first connection is used only for the content length. The bytes are read
			  // through openStream, which opens its own connection.
			  URLConnection conection = url.openConnection();
			  conection.connect();
			  lenghtOfFile = conection.getContentLength();
			 			  
			  input = new BufferedInputStream(url.openStream());
			  output = new FileOutputStream(file);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {

					// When the task is cancelled, AsyncTask calls onCancelled instead of
					// onPostExecute, so the "-1" return does not reach the failure branch.
					if(isCancelled()){
						input.close();
						return String.valueOf(-1);						
					}
					total += count;
					// getContentLength is -1 when the length is unknown, and then no progress is
					// published. For example, 512 of 2048 bytes publishes 25.
					if(lenghtOfFile > 0){
						publishProgress((int) (total * 100 / lenghtOfFile));
					}
					output.write(data, 0, count);

				}

				output.flush();  
				
			}catch(Exception e){
				downResult = "downloadFail";
				e.printStackTrace();
			}finally{
				// A failure while closing either stream also marks the download as failed.
				if(input != null){
					try {
						input.close();
					} catch (IOException e) {
						downResult = "downloadFail";
					}
				}
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
						downResult = "downloadFail";
					}
				}
			}
			// Returns null on success and the failure marker when this download failed.
			return downResult;
		}

		protected void onProgressUpdate(String... progress) {
			
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-null result shows a toast and sets quizImgDown.
			if(result == null){
				log.i("--다운로드성공", "----성공----");				
			}else{
				log.i("--다운로드에러", "----ㅇㅔ러 ----");
				quizImgDown = "downloadFail";
				Toast.makeText(context, MainActivity.context.getResources().getString(R.string.bookdown_fail),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
