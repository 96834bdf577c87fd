/*
 * Sends a JSON batch of video-watching records, given as args[0], encrypted to
 * "animationwatchinglog" through the JSONParser and maps the reply code to a result string. Code
 * "0000" or "0002" gives "Y", which makes onPostExecute blank the "video_readRecode" preference.
 * Code "0001" gives "N" and replaces that preference with the server's "info" array in a
 * video_readRecode envelope. A null reply, an unmatched code or any exception returns "" and
 * leaves the preference unchanged.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class sendVideoReadDataAsyncTask extends AsyncTask<String, String, String> {
    private JSONParser jsonParser = new JSONParser();
    /**
     * The preferences and editor are taken once at construction and shared by doInBackground and
     * onPostExecute.
     */
    SharedPreferences pref = AShared.getInstance().getPref();
    SharedPreferences.Editor editor =  pref.edit();

    protected String doInBackground(String... args) {
        Log.i("=======hahah", "sendVideoReadDataAsyncTask doInBackground");

        String resultTF = "";
        JSONObject jObj;
        Map<String, String> params = new HashMap<String, String>();

        try {

            // args[0] must be a JSON object string; otherwise the exception is caught and "" is
            // returned.
            JSONObject jsonObj = new JSONObject(args[0]);
            params.put("highlights", Security.encrypt(jsonObj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
            jObj = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "animationwatchinglog", "POST", params);

            if (jObj != null) {
                String code = jObj.getString("code");
                if(code.equals("0000")){
                    resultTF = "Y";
                }else if(code.equals("0001")){
                    resultTF = "N";

                    JSONObject objRec_read = new JSONObject();
                    JSONArray array = jObj.getJSONArray("info");
                    objRec_read.put("recode_type", "video_readRecode");
                    objRec_read.put("id", pref.getString("ID", ""));
                    objRec_read.put("item", array);

                    editor.putString("video_readRecode", "" + objRec_read.toString());
                    editor.commit();

                }else if(code.equals("0002")){
                    resultTF = "Y";
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTF;
    }

    protected void onPostExecute(String str) {
        Log.i("=======hahah", "sendVideoReadDataAsyncTask 끝끝끝끝");

        if(str.equals("Y")){ //다 저장 후 저장 한 내용 지우기

            editor.putString("video_readRecode", "");
            editor.commit();
        }

    }
}
