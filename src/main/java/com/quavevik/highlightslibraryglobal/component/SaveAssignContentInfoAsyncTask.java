/*
 * Fetches one assignment's content details from the server and then starts saving its cover
 * images, quiz data and book zip. doInBackground builds a JSON request from the two passed strings
 * and the member codes in the shared preferences, encrypts it into the "highlights" form field and
 * posts it. A response whose "code" is "0004" is passed on unchanged; any other code becomes
 * "failed". On the UI thread, onPostExecute turns the "info" object into an AssignDownloadData,
 * starts the nested image task, and runs the quiz save task whose callback starts the zip
 * download.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.AssignDownloadData;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveAssignContentInfoAsyncTask extends AsyncTask<String, String, String> {
    Context context;
    /**
     * OpenHttpConnection fills these in the background and reads them in its onPostExecute:
     * saveBm1 comes from the thumbnail URL and saveBm2 from the title-based URL. Each stays null
     * when its download or decode fails.
     */
    Bitmap saveBm1 = null,saveBm2 =null;

    SharedPreferences pref;

    public SaveAssignContentInfoAsyncTask(Context context){
        pref = AShared.getInstance().getPref();
        this.context = context;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        // params[0] is sent as "project_sn" and params[1] as "sTRecommendedCd". With fewer than
        // two params the access throws inside the try, and the task returns null, so onPostExecute
        // does nothing.
        Map<String, String> parameters = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        String id = pref.getString("ID", ""),
                code = pref.getString("memberCode", ""),
                memberClassCode = pref.getString("memberClassCode", "");

        String result = null;
        try {
            obj.put("project_sn", params[0]);
            obj.put("mu_cd", code);
            obj.put("mem_class_cd", memberClassCode);
            obj.put("sTRecommendedCd", params[1]);
            Log.i(AShared.getInstance().TAG, "obj ==> " + obj.toString());
            // The payload JSON is encrypted as text with the key that AShared decrypts from its
            // stored value, and the encrypted string is the only form field sent.
            parameters.put("highlights", Security.encrypt(obj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
            JSONObject json = AShared.getInstance().getJSONParser().makeHttpRequestURL(
                    AShared.getInstance().baseUrl+"assignmentdetailinfo", "POST", parameters);
            result = json.toString();
            if (result == null) return null;
            log.i("======assginment!!!!",result+"");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // If the response can't be parsed or has no "code", the catches below leave result holding
        // the raw response, which is returned and reaches onPostExecute as is.
        try {
            Log.i(AShared.getInstance().TAG, "책정보 ==>" + result);
            JSONObject objet = new JSONObject(result);
            String state = objet.getString("code");
            if (state.equals("0004")) {
                return result;
            } else {
                // This marker makes onPostExecute log and stop; the server's "msg" is only logged
                // here.
                result = "failed";
                Log.i(AShared.getInstance().TAG + "==Error==", objet.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            if(result.equals("failed")){
                Log.i("====책정보 불러오기 실패","실패!!!!!==========");
            } else {
                // Clearing first keeps the shared list to the one assignment parsed below. If the
                // list is null, the add further down throws and the catch ends the work before any
                // download starts.
                if (AShared.getInstance().assignmentSaveContents != null) AShared.getInstance().assignmentSaveContents.clear();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String info = 	jsonObject.getString("info"); 			 										//책 정보
                    JSONObject obj  = new JSONObject(info);
                    Log.i("~Info",info);
                    pref.edit();
                    // Each getString throws when its key is missing, which drops into the catch
                    // and skips the image, quiz and download steps. The last three flags use
                    // optString, so a missing flag becomes "N" instead.
                    final AssignDownloadData finalContent = new AssignDownloadData(obj.getString("project_sn"),obj.getString("level_nm"),obj.getString("level"),
                            "",obj.getString("img_path"),obj.getString("SUBJECT"),obj.getString("orig_subject"),
                            obj.getString("grl"),obj.getString("recxile"),obj.getString("parent_thema"),obj.getString("genre"),
                            obj.getString("mp3_new"),"","","",obj.getString("TrecommendCd"),
                            obj.getString("regDate"),obj.getString("TotalPage"),obj.getString("CheckUpScore"),
                            obj.getString("letsReadDate"),obj.getString("studyState"),obj.getString("UserPage"),obj.getString("Title"),""
                            ,obj.getString("update_date"),obj.getString("sl_cd"),obj.getString("folderName"),obj.getString("foldercode"),
                            obj.getString("startDate"),obj.getString("endDate"),
                            obj.optString("has_quiz", "N"),
                            obj.optString("has_activities", "N"),
                            obj.optString("sQuizCommentYn", "N"));

                    AShared.getInstance().assignmentSaveContents.add(finalContent);
                    // The nested task gets three arguments: the thumbnail URL, a second image URL
                    // built from the title with an "_s.jpg" suffix, and the title as the base file
                    // name. It runs on its own, without waiting for the quiz task or the download.
                    new OpenHttpConnection().execute(finalContent.getThumbnail(), String.format("https://content-cdn.example/goods/%s_s.jpg",finalContent.getTitle()),finalContent.getTitle());
                    HighlightsUtils.downBookTitle = finalContent.getTitle();

                    // 퀴즈/활동 정보 저장
                    QuizSaveAsyncTask quizTask = new QuizSaveAsyncTask(context, new QuizSaveAsyncTask.OnSaveQuizListener() {
                        @Override
                        public void onSaveQuizComplete() {
                            // 퀴즈 저장 완료 후 전자책 다운로드 시작
                            new ProgressDlgAssignDownloadBookZip(context, finalContent, finalContent.getTitle()).execute(new String[]{AShared.getInstance().downloadUrl + finalContent.getTitle() + "/" + finalContent.getMp3()});
                        }
                    });
                    // Concatenating with "" turns a null code into the string "null" rather than
                    // passing null.
                    quizTask.execute(new String[]{finalContent.getCode()+""});
                } catch (Exception e)  {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the given bitmap as fileName + ".png". A bitmap that was never decoded is null, and
     * then no file is written.
     */
    public void bitmapFile(String fileName, Bitmap bitmap){
        try{
            if(bitmap == null) return;
            FileOutputStream fos =    context.openFileOutput(fileName+".png", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Downloads up to two images one after another in the background, then writes them as PNG
     * files on the UI thread. For the title "ABC", the thumbnail becomes "ABC.png" and the second
     * image becomes "ABC1.png".
     */
    private class OpenHttpConnection extends AsyncTask<Object, Void, Bitmap> {
        String strTitle = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;
            strTitle = (String) params[2];
            // When i is 0 the loop uses params[0], and when i is 1 it uses params[1]; spaces are
            // replaced with "%20" first. An exception on the first URL breaks the loop, so the
            // second image is not tried and saveBm2 stays null.
            for(int i = 0 ; i < 2 ; i++) {
                InputStream in = null;
                try {
                    URL url = new URL(params[i].toString().replace(" ","%20"));
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.connect();
                    in = urlc.getInputStream();
                    if (i == 0) {
                        bitmap = BitmapFactory.decodeStream(in);
                        saveBm1 = bitmap;
                    } else {
                        saveBm2 = BitmapFactory.decodeStream(in);
                    }
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
            // Only the first image is returned; onPostExecute ignores this value and reads the
            // shared fields instead.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            for(int i =0 ; i < 2; i++) {
                if(i == 0) {
                    bitmapFile(strTitle, saveBm1);
                } else {
                    bitmapFile(strTitle+"1", saveBm2);
                }
            }
        }
    }
}
