/*
 * Sends a deletion log record, passed in as a JSON string, to the server's bookdownloadlog
 * endpoint on a background thread. Once the server answers with code 0000, it clears the stored
 * pending record. The JSON is encrypted with Security.encrypt under the key that AShared supplies,
 * and is posted as the highlights form field.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteLogAsyncTask extends AsyncTask<String, String, String> {
    private JSONParser jsonParser = new JSONParser();
    /**
     * The preferences and editor are taken when the task object is built, so AShared must already
     * hold its preferences at construction.
     */
    SharedPreferences pref = AShared.getInstance().getPref();
    SharedPreferences.Editor editor = pref.edit();
    @Override
    protected String doInBackground(String... str) {

        JSONObject postData = null;
        try{
            postData = new JSONObject(str[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Input that cannot be parsed ends the task without sending a request.
        if (postData == null) {
            return null;
        }
        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("highlights", Security.encrypt(postData.toString(),AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
        JSONObject result = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl+"bookdownloadlog", "POST", dataToSend);
        if(result!=null){
            try {
                // Any other code, or no result at all, leaves book_deleteRecode unchanged.
                if (result.getString("code").equals("0000")) {
                    editor.putString("book_deleteRecode", "");
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String a) {

    }

}
