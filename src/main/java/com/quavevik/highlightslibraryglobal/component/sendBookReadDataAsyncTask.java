/*
 * Uploads a batch of book and quiz log records, passed as a JSON string, and reports whether the
 * server accepted them, then clears or replaces the pending "book_readRecode" preference to match.
 * doInBackground raises MainActivity.sendBookLogTF while the upload runs, encrypts the JSON and
 * posts it to "bookquizlog" through makeHttpRequestURLBook. That method form-encodes the payload,
 * reads the reply, decrypts it and parses it. The reply code sets the result string, and
 * onPostExecute lowers the flag and blanks the stored record only on "Y".
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sendBookReadDataAsyncTask extends AsyncTask<String, String, String> {
    private JSONParser jsonParser = new JSONParser();
    /**
     * pref and editor are obtained once, when the task object is constructed, and both the
     * background and the UI-thread methods use them.
     */
    SharedPreferences pref = AShared.getInstance().getPref();
    SharedPreferences.Editor editor =  pref.edit();

    protected String doInBackground(String... args) {
        log.i("--sendBookReadDataAsyncTask--", args[0]);
        // The flag stays true until onPostExecute runs or a failure inside makeHttpRequestURLBook
        // clears it.
        MainActivity.sendBookLogTF = true;

        // An empty string is returned when the reply is null or unparsable or carries an unmatched
        // code; onPostExecute then leaves the stored record as it is.
        String resultTF = "";
        JSONObject jObj;
        Map<String, String> params = new HashMap<String, String>();

        try {

            JSONObject jsonObj = new JSONObject(args[0]);
            params.put("highlights", Security.encrypt(jsonObj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
            jObj = makeHttpRequestURLBook(AShared.getInstance().baseUrl + "bookquizlog", "POST", params);

            if (jObj != null) {
                log.i("---오오", "결과 : " + jObj.toString());
                // If "code" is missing, getString throws a JSONException, which is caught, and the
                // result stays "".
                String code = jObj.getString("code");
                if(code.equals("0000")){
                    resultTF = "Y";
                }else if(code.equals("0001")){
                    resultTF = "N";

                    // On "0001" the stored record is replaced by the server's "info" array,
                    // wrapped in the same envelope fields used for book records.
                    JSONObject objRec_read = new JSONObject();
                    JSONArray array = jObj.getJSONArray("info");
                    objRec_read.put("recode_type", "book_readRecode");
                    objRec_read.put("id", pref.getString("ID", ""));
                    objRec_read.put("item", array);

                    editor.putString("book_readRecode", "" + objRec_read.toString());
                    editor.commit();

                }else if(code.equals("0002")){
                    resultTF = "Y";
                }

            }else{
                log.i("---오오", "결과가 null : ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTF;
    }

    protected void onPostExecute(String str) {
        Log.i("=======hahah", "sendBookReadDataAsyncTask 끝끝끝끝");

        MainActivity.sendBookLogTF = false;

        // Only "Y" blanks the record, so the record written on "N" survives.
        if(str.equals("Y")){ //다 저장 후 저장 한 내용 지우기

            editor.putString("book_readRecode", "");
            editor.commit();
        }

    }

    /**
     * Always sends a POST whatever method is passed, and only the "highlights" entry of params
     * goes into the body. The url must be the full endpoint.
     */
    public JSONObject makeHttpRequestURLBook(String url, String method,
                                             Map<String, String> params) {
        JSONObject jObj = null;
        String result = "";
        HttpURLConnection conn = null;

        // Making HTTP request
        try {
            URL httpUrl = new URL(url);
            conn  = (HttpURLConnection)  httpUrl.openConnection();

            // Set HTTP method to POST
            conn.setRequestProperty( "User-Agent", "my-rest-app-v0.1" );
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            StringBuilder sb = new StringBuilder();

            // The body has the form highlights=<URL-encoded ciphertext>; an empty map gives an
            // empty body.
            if(params.size() != 0){
                sb.append(URLEncoder.encode("highlights", "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(params.get("highlights"), "UTF-8"));
            }


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os,"UTF-8"));
            writer.write(sb.toString());
            writer.flush();
            writer.close();
            os.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.i("UnsupportedEncodingEx", e.toString());
            MainActivity.sendBookLogTF = false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("IOException", e.toString());
            MainActivity.sendBookLogTF = false;
        }

        try {

            // Reply lines are joined with "\n", including a trailing one, then decrypted with the
            // same key used to encrypt the request.
            InputStream instream = conn.getInputStream();

            StringBuilder builder = new StringBuilder();

            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
            for(String line = reader.readLine(); line != null; line = reader.readLine())
            {
                builder.append(line + "\n");
            }
            reader.close();

            result = Security.decrypt(builder.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey()));

        } catch (Exception e) {
            MainActivity.sendBookLogTF = false;
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        // try parse the string to a JSON object
        try {
            // If reading or decryption failed, result is still "", parsing fails and null is
            // returned.
            jObj = new JSONObject(result);
        } catch (JSONException e) {
            MainActivity.sendBookLogTF = false;
        }

        return jObj;
    }
}
