/*
 * Requests sync information for one content code from the server in the background, caches the
 * JSON reply in shared preferences, then refreshes a download list on the UI thread.
 * doInBackground acts only when the title is "Read" or "ReadAloud" and nothing is stored yet under
 * the application key plus the code. It then encrypts a small JSON body with the shared key, posts
 * it to the "syncinfo" endpoint and saves the reply under titleSync plus "sync". onPostExecute
 * reads static navigation state from MainActivity and DownloadFragment to choose which list, if
 * any, to update.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.fragments.Down_assginmentFragment;
import com.quavevik.highlightslibraryglobal.fragments.Down_booksFragment;
import com.quavevik.highlightslibraryglobal.fragments.DownloadFragment;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncAsyncTask extends AsyncTask<Integer, String, JSONObject> {
    Context ctx;
    private ProgressDialog pDialog;
    private JSONParser jsonParser = new JSONParser();
    private String title;
    private String titleSync;
    /**
     * Set from the first execute argument in doInBackground and sent as the "code" field of the
     * request.
     */
    private int contentCode;

    /**
     * title decides whether any request is made; titleSync is the prefix of the preference key the
     * reply is saved under.
     */
    public SyncAsyncTask(Context ctx, String _title, String _titleSync) {
        this.ctx= ctx;
        this.title = _title;
        this.titleSync = _titleSync;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Integer... args) {
        // At least one argument is required; this read sits outside the try block, so execute()
        // with no arguments throws here.
        contentCode = args[0];
        JSONObject syncInfo = null;
        try{
            if(title.equals("Read") || title.equals("ReadAloud") ){
                SharedPreferences pref = AShared.getInstance().getPref();
                // The default is the literal text "null", so a missing key and a stored "null"
                // both count as not yet synced; for code 12 the key is ApplicationKey followed by
                // "12".
                String contentSync = pref.getString(AShared.getInstance().ApplicationKey + args[0].toString(), "null");
                if(contentSync.equals("null")){
                    Map<String, String> params = new HashMap<String, String>();
                    JSONObject obj = new JSONObject();

                    obj.put("code", contentCode);
                    obj.put("type", "new");

                    log.i("====content", obj.toString());
                    params.put("highlights", Security.encrypt(obj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));

                    // If the request returns null or any step throws, syncInfo stays null, nothing
                    // is stored and null is passed to onPostExecute.
                    syncInfo = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl + "syncinfo", "POST", params);

                    if(syncInfo != null){
                        log.i("====syncInfo json", syncInfo.toString());

                        SharedPreferences.Editor editor = pref.edit();
                        // For example, titleSync "Book" stores the reply under "Booksync".
                        editor.putString(titleSync+ "sync", syncInfo.toString());
                        editor.commit();
                    }
                }

            }

        }catch (JSONException e){
            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }

        return syncInfo;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        log.i("======Post", "syncInfo 포스트============");

        // The two flag checks are independent: "books" refreshes the book list, "assignment" the
        // assignment list, and any other value refreshes nothing.
        if(MainActivity.currentNavi.equals("download")){
            log.i("======syncInfo Post", "======다운로드함에서 다시 다운받음======" + DownloadFragment.flagCheck);
            if(DownloadFragment.flagCheck.equals("books")){
                log.i("======syncInfoPost", DownloadFragment.flagCheck);
                Down_booksFragment.updateList();

            }

            if(DownloadFragment.flagCheck.equals("assignment")){
                log.i("======syncInfoPost", DownloadFragment.flagCheck);
                Down_assginmentFragment.updateList();

            }

        }else{
            log.i("======syncInfo Post", "======그 외에서 다운받음======");
        }

    }

}
