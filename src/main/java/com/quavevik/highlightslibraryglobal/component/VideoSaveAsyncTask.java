/*
 * Records one video-watching event, built from the stored user ID, the member code, today's date,
 * the static video serial and two execute arguments (mode and watched time). When the network
 * check reports 0, it appends the event to a JSON record kept under "video_readRecode" in
 * preferences. Otherwise it wraps the event in an "animation_Recode" envelope, encrypts it and
 * posts it to the "animationwatchinglog" endpoint. The result is the server reply, or null when
 * offline or after an error, and onPostExecute does nothing with it.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSaveAsyncTask extends AsyncTask<String, String, JSONObject> {
    Context ctx;
    String[] strings;

    public VideoSaveAsyncTask(Context ctx) {
        this.ctx= ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        // Two arguments are expected: args[0] is the mode and args[1] the watched time. With
        // fewer, the first read inside the try block throws, the exception is caught and null is
        // returned.
        strings = args;
        JSONObject jObj = null;
        SharedPreferences pref = AShared.getInstance().getPref();
        // The defaults "none" and "null" are sent as they are when no user data has been stored.
        String id = pref.getString("ID", "none");
        String memberCode = pref.getString("memberCode", "null");
        String today = AShared.getInstance().getTodayDate();

        Map<String, String> params = new HashMap<String, String>();

        JSONObject objVideo = new JSONObject();
        JSONObject obj = new JSONObject();
        JSONArray videoArr = new JSONArray();

        try{


            // Every branch writes the same six fields, so args[0] only changes the value of
            // "mode".
            if(args[0].equals("In_progress")){
                obj.put("id", id);
                obj.put("mu_cd",  memberCode);
                obj.put("mode",  args[0]);
                obj.put("animation_sn", HighlightsUtils.video_sn);
                obj.put("reg_date",  today);
                obj.put("video_time",  args[1]);

            }else if(args[0].equals("complete")){
                obj.put("id", id);
                obj.put("mu_cd",  memberCode);
                obj.put("mode",  args[0]);
                obj.put("animation_sn", HighlightsUtils.video_sn);
                obj.put("reg_date",  today);
                obj.put("video_time",  args[1]);

            }else {
                obj.put("id", id);
                obj.put("mu_cd",  memberCode);
                obj.put("mode",  args[0]);
                obj.put("animation_sn", HighlightsUtils.video_sn);
                obj.put("reg_date",  today);
                obj.put("video_time",  args[1]);
            }



            videoArr.put(obj);
            // The envelope's "id" falls back to an empty string, while the item's "id" above falls
            // back to "none".
            objVideo.put("recode_type", "animation_Recode");
            objVideo.put("id", pref.getString("ID", ""));
            objVideo.put("item", videoArr);



            log.i("비디오 보고 저장 ====> obj", objVideo.toString());

            // A network check of 0 selects offline storage; any other value sends the event right
            // away.
            if(AShared.getInstance().getNetWorkCheck() == 0){ // 오프라인모드

                SharedPreferences.Editor editor = pref.edit();
                String video_readRecode = pref.getString("video_readRecode", "");
                JSONObject objRec_read = null;
                JSONArray array= null;

                if (video_readRecode.equals("")) { //처음으로 만드는 경우
                    objRec_read = new JSONObject();
                    array= new JSONArray();
                    array.put(obj);

                } else {  //아래에 이어서 붙이는 경우
                    // If the stored text is not valid JSON or lacks an "item" array, a
                    // JSONException is caught and nothing is saved.
                    objRec_read = new JSONObject(video_readRecode);
                    array = objRec_read.getJSONArray("item");
                    array.put(obj);

                }

                // The envelope fields are rewritten on every save, so "id" always holds the ID
                // currently stored. After two offline events, "item" holds two entries.
                objRec_read.put("recode_type", "video_readRecode");
                objRec_read.put("id", pref.getString("ID", ""));
                objRec_read.put("item", array);

                editor.putString("video_readRecode", objRec_read.toString());
                editor.commit();

            }else{
                // The payload is encrypted with the key from decryptText(getEnKey()) and sent as
                // the single form field "highlights".
                params.put("highlights", Security.encrypt(objVideo.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));

                jObj = AShared.getInstance().getJSONParser().makeHttpRequestURL(AShared.getInstance().baseUrl + "animationwatchinglog", "POST", params);
            }



        }catch (JSONException e){
            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }

        return jObj;

    }

    @Override
    protected void onPostExecute(JSONObject result) {


    }
}
