/*
 * Logs the user out in three steps. It shows a progress dialog and posts the stored ID and the
 * device ANDROID_ID, encrypted, to the logout endpoint. It then clears the saved login data and
 * opens LoginActivity, finishing MainActivity. The server's answer is only logged, so the local
 * clearing and the screen change happen even when the request fails or throws.
 * MainActivity.context and MainActivity.activity must refer to the live activity.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.quavevik.highlightslibraryglobal.LoginActivity;
import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogoutAsyncTask extends AsyncTask<String, String, String> {
    private ProgressDialog progressBar;
    private JSONParser jsonParser = new JSONParser();

    @Override
    protected void onPreExecute() {
        // ProgressDialog.show already displays the dialog. Passing cancelable true lets the back
        // key close it, while the next line stops outside touches from doing so.
        progressBar = ProgressDialog.show(MainActivity.context, null, null, false, true);
        progressBar.setMessage("Please Wait...");
        progressBar.setCanceledOnTouchOutside(false);
        if(!progressBar.isShowing()){
            progressBar.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... aurl) {
        SharedPreferences pref = AShared.getInstance().getPref();
        // "none" is sent when no ID has been stored.
        String id = pref.getString("ID", "none");
        String token = Settings.Secure.getString(MainActivity.context.getContentResolver(), Settings.Secure.ANDROID_ID);

        JSONObject object =  new JSONObject();
        try {
            object.put("id", id);
            object.put("token", token);

            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("highlights", Security.encrypt(object.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));

            JSONObject result = jsonParser.makeHttpRequestURL(AShared.getInstance().baseUrl+"logout", "POST", dataToSend);
            if(result!=null){
                Log.i("code", result.getString("code")+", "+result.getString("msg"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // 저장된 ID 삭제
        SharedPreferences sp = MainActivity.context.getSharedPreferences("Global_Highlights", Context.MODE_PRIVATE);
        // The ID is blanked in the Global_Highlights file here and again in AShared's preferences
        // below.
        SharedPreferences.Editor e = sp.edit();
        e.putString("ID", "");
        e.commit();

        // 저장된 정보들 초기화
        SharedPreferences pref = AShared.getInstance().getPref();
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("ID", "");
        editor.putString("PW", "");
        editor.putString("memberCode", "");
        editor.putString("memberClassCode", "");
        editor.putString("memberLevel", "");
        editor.putString("schoolCode", "");
        editor.putString("couponType", "");
        editor.putString("couponStart", "");
        editor.putString("couponEnd", "");
        // commit writes synchronously, so the cleared values are stored before LoginActivity
        // starts.
        editor.commit();

        // Posting with zero delay runs the Runnable on a later pass of the main looper, after
        // onPostExecute has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed only while the activity is not already finishing.
                if(!MainActivity.activity.isFinishing()) {
                    if(progressBar!=null) {
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                    }
                }

                // Finishing MainActivity right after starting LoginActivity removes it from the
                // back stack, so going back does not return to the logged-out screen.
                Intent intent = new Intent(MainActivity.activity, LoginActivity.class);
                MainActivity.activity.startActivity(intent);
                MainActivity.activity.finish();
            }
        }, 0);
    }
}
