/*
 * Sends a form POST to a server address and turns the encrypted reply into a JSON object.
 * makeHttpRequestURL builds the body, writes it, reads every reply line, decrypts the whole text
 * through Security.decrypt and only then parses it. The connection is closed in finally whether or
 * not a step threw.
 */
package com.quavevik.highlightslibraryglobal.util;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    public JSONParser() {
    }

    /**
     * Posts the params as a URL-encoded form body, decrypts the reply with the shared key and
     * parses it as JSON. The request is always a POST. Returns null when any step fails.
     */
    public JSONObject makeHttpRequestURL(String url, String method, Map<String, String> params) {
        // Stays null unless reading and decryption both finish; Security.decrypt itself returns
        // null on failure, which also leads to the null return below.
        String result = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", "my-rest-app-v0.1");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first, so {a=1, b=x y} becomes
                // "a=1&b=x+y".
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(sb.toString());
            writer.flush();
            writer.close();
            os.close();

            InputStream instream = conn.getInputStream();
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // readLine strips line ends; each is put back as a newline, which the Base64
                // decoding ignores.
                builder.append(line + "\n");
            }
            reader.close();

            result = Security.decrypt(builder.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey()));
        } catch (Exception e) {
            // An error status or a network failure also lands here, since getInputStream throws
            // for it.
            log.i("JSONParser", "Error requesting " + url + " : " + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (result == null) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            log.i("JSONParser", "Error parsing data " + e.toString());
            return null;
        }
    }
}
