/*
 * Fetches one video's details from the server and then starts saving its thumbnail and its MP4
 * file. doInBackground sends the animation serial and the stored user ID as an encrypted JSON
 * field. It passes the response on only when its "code" is "0001"; otherwise it returns "failed".
 * onPostExecute builds a VideoDownloadData from the "info" object and makes it the single entry of
 * the shared video list. It then starts the nested thumbnail task and at once starts the MP4
 * download, with no quiz step between them. The nested task returns its bitmaps through saveBm1
 * and saveBm2.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.VideoDownloadData;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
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

public class SaveVideoInfoAsyncTask extends AsyncTask<String, String, String> {
    private JSONParser jsonParser = new JSONParser();
    Context context;
    /**
     * OpenHttpConnection sets these in the background and its onPostExecute writes them to files.
     * A failed download or decode leaves the matching field null.
     */
    Bitmap saveBm1 = null,saveBm2 =null;

    SharedPreferences pref;

    public SaveVideoInfoAsyncTask(Context context){
        pref = AShared.getInstance().getPref();
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        Map<String, String> parameters = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        String id = pref.getString("ID", "");
        String result = null;
        try {
            // params[0] is sent as "animation_sn". If no params are given, the access throws
            // inside this try, and the task returns null.
            obj.put("animation_sn", params[0]);
            obj.put("id", id);
            // The JSON text is encrypted with the key that AShared decrypts from its stored value
            // and sent as the only form field, "highlights".
            parameters.put("highlights", Security.encrypt(obj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
            JSONObject json = jsonParser.makeHttpRequestURL(
                    AShared.getInstance().baseUrl + "animationcontentinfo", "POST", parameters);
            result = json.toString();
            if (result == null) return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // If the response can't be parsed here, the catches leave result as the raw response text,
        // which onPostExecute then parses again.
        try {
            log.i(AShared.getInstance().TAG, "비디오 정보 ==>" + result);
            JSONObject objet = new JSONObject(result);
            String state = objet.getString("code");
            if (state.equals("0001")) {
                return result;
            } else {
                Log.i(AShared.getInstance().TAG + "==Error==", objet.getString("msg"));
                // With "failed", onPostExecute does nothing at all, not even logging, because it
                // only acts on other results.
                result = "failed";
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
            if (!result.equals("failed")) {
                // Clearing keeps the shared list to the one video parsed below. videoDownData is
                // assigned before the add, so if the list is null the add throws, but both
                // downloads still start.
                if (AShared.getInstance().videoDownContents != null)
                    AShared.getInstance().videoDownContents.clear();
                VideoDownloadData videoDownData = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    String info = obj.getString("info");          // 비디오 정보, 책 정보
                    JSONObject jsonObject = new JSONObject(info);
                    pref.edit();
                    // Each getString throws when its key is missing. videoDownData then stays
                    // null, and the return below skips both downloads.
                    videoDownData = new VideoDownloadData(jsonObject.getString("code"), jsonObject.getString("title"), jsonObject.getString("gnere"),
                            jsonObject.getString("category"), jsonObject.getString("isBook"),
                            "", jsonObject.getString("update_date"), jsonObject.getString("path_id"), jsonObject.getString("length")
                    );
                    AShared.getInstance().videoDownContents.add(videoDownData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                if (videoDownData == null) return;
                // The "%s" in the thumbnail URL is filled with the index key. With a bookContain
                // of "B" and an index key of "K", the thumbnail comes from videoDownUrl +
                // "B/K/K_s.png" and is saved as "K.png" and "K1.png". The video code passed first
                // is not read by the nested task.
                new OpenHttpConnection().execute(
                        videoDownData.getCode(),
                        String.format(AShared.getInstance().videoDownUrl + videoDownData.getBookContain() + "/" + videoDownData.getIndexKey()+"/%s_s.png", videoDownData.getIndexKey()),
                        videoDownData.getIndexKey());
                HighlightsUtils.downVideoTitle = videoDownData.getTitle();
                // The MP4 download starts right away and doesn't wait for the thumbnail task. Its
                // URL follows the same layout, for example videoDownUrl + "B/K/K.mp4".
                new ProgressDlgDownloadVideo(context, videoDownData, videoDownData.getIndexKey()).execute(new String[]{
                        AShared.getInstance().videoDownUrl + videoDownData.getBookContain() + "/" + videoDownData.getIndexKey()+"/" + videoDownData.getIndexKey() + ".mp4"});
            }
        }
    }

    /**
     * Writes the given bitmap as fileName + ".png". Both bitmaps come from the same URL here, so
     * the two files end up the same unless a decode fails; a null bitmap writes no file.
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
     * Downloads the thumbnail image twice in the background and writes both bitmaps as PNG files
     * named after the index key.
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
            // The URL is used as given, with no "%20" replacement. If the first request throws,
            // the loop breaks and saveBm2 stays null.
            for(int i = 0 ; i < 2 ; i++) {
                InputStream in = null;
                try {
                    URL url = new URL(params[1].toString());
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.connect();
                    in = urlc.getInputStream();
                    if (i == 0) {
                        bitmap = BitmapFactory.decodeStream(in);
                        saveBm1 = bitmap;
                        in.close();
                    } else {
                        saveBm2 = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
            // The returned bitmap is ignored; onPostExecute reads saveBm1 and saveBm2 instead.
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
