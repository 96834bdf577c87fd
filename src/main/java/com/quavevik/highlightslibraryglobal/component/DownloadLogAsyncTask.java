/*
 * Builds one download or reading log record from stored member data and five string arguments. It
 * encrypts the record and posts it to the bookdownloadlog endpoint in the background, then reloads
 * MainActivity on the UI thread. The request result is only logged. onPostExecute calls
 * MainActivity.reload whatever happens, including when an exception was caught and printed.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadLogAsyncTask extends AsyncTask<String, String, String> {
    private JSONParser jsonParser = new JSONParser();

    @Override
    protected String doInBackground(String... args) {
        SharedPreferences pref = AShared.getInstance().getPref();
        String memberCode = pref.getString("memberCode", "");
        // The token is the device's ANDROID_ID, read through MainActivity.context, which must be
        // set before the task runs.
        String token = Settings.Secure.getString(MainActivity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = pref.getString("ID","");
        String todayDate  = AShared.getInstance().getTodayDate();

        JSONObject obj = new JSONObject();
        JSONObject item = new JSONObject();
        JSONArray items = new JSONArray();

        try {
            item.put("mu_cd",  memberCode);
            item.put("token", token);

            // downloadCheck picks the key for the content id: "video" stores args[0] as
            // animation_sn, and any other value stores it as project_sn. downloadCheck must be
            // non-null here.
            if(MainActivity.downloadCheck.equals("video")){
                item.put("animation_sn", args[0]);
            }else{
                item.put("project_sn", args[0]);
            }

            // The expected argument order is content id, content_type, network_state, reading_type
            // and action_type. Fewer than five arguments throws inside the try, and no request is
            // sent.
            item.put("content_type", args[1]);
            item.put("network_state", args[2]);
            item.put("reading_type", args[3]);

            // Only when reading_type is "2" is the recommendation code from HighlightsUtils added.
            if(args[3].equals("2")){
                item.put("t_recommend_cd", HighlightsUtils.TrecommendCd);
            }
            item.put("action_type",  args[4]);
            item.put("reg_date",  todayDate);

            items.put(item);

            // The single item is wrapped in an array under item, tagged with recode_type
            // BookDownloadLog and the stored ID.
            obj.put("recode_type", "BookDownloadLog");
            obj.put("id", id);
            obj.put("item", items);

            log.i("===다운로드 성공==obj==", obj.toString());

            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("highlights", Security.encrypt(obj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));

            JSONObject result = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl+"bookdownloadlog", "POST", dataToSend);

            if(result!=null){
                log.i("===다운로드 성공==result==", result.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        MainActivity.reload();
        super.onPostExecute(result);
    }
}
