/*
 * Fetches one book's content details from the server and then starts saving its cover images, quiz
 * data and book zip. doInBackground sends the book serial, the book level and the stored user ID
 * as an encrypted JSON field. It passes the response on only when its "code" is "0001"; other
 * codes become "failed". onPostExecute builds a DownloadData from the "info" object and makes it
 * the single entry of the shared download list. It then starts the nested image task and the quiz
 * save task, whose callback starts the zip download. The nested task hands its bitmaps back
 * through saveBm1 and saveBm2.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.DownloadData;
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

public class SaveContentInfoAsyncTask extends AsyncTask<String, String, String> {
    /**
     * Each task instance creates its own parser for the one request it sends.
     */
    private JSONParser jsonParser = new JSONParser();
    Context context;
    /**
     * OpenHttpConnection writes these in the background and reads them in its onPostExecute. A
     * failed download or decode leaves the matching field null, and bitmapFile then skips that
     * file.
     */
    Bitmap saveBm1 = null, saveBm2 = null;

    SharedPreferences pref;

    public SaveContentInfoAsyncTask(Context context) {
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
            // params[0] is sent as "project_sn" and params[1] as "book_level". With fewer than two
            // params the access throws inside this try, and the task returns null.
            obj.put("project_sn", params[0]);
            obj.put("book_level", params[1]);
            obj.put("u_id", id);
            Log.i(AShared.getInstance().TAG, "obj ==> " + obj.toString());
            // The JSON text is encrypted with the key that AShared decrypts from its stored value
            // and sent as the single "highlights" form field.
            parameters.put("highlights", Security.encrypt(obj.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
            JSONObject json = jsonParser.makeHttpRequestURL(
                    AShared.getInstance().baseUrl + "getcontentsinfo", "POST", parameters);
            result = json.toString();
            log.i(AShared.getInstance().TAG, "책정보???? ==>" + result);
            if (result == null) return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // If the response can't be parsed here, result keeps the raw response text, and
        // onPostExecute tries to parse it again.
        try {
            log.i(AShared.getInstance().TAG, "책정보 ==>" + result);
            JSONObject objet = new JSONObject(result);
            String state = objet.getString("code");
            if (state.equals("0001")) {
                return result;
            } else {
                // This marker makes onPostExecute log a message and stop without touching the
                // shared list.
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
    protected void onPostExecute(final String result) {
        if (result != null) {
            if (result.equals("failed")) {
                log.i("====책정보 불러오기 실패", "실패!!!!!==========");
            } else {
                // Clearing keeps the shared download list to the one book parsed below. downData
                // is assigned before the add, so if the list is null the add throws, but the
                // image, quiz and download steps still run.
                if (AShared.getInstance().downlistContents != null)
                    AShared.getInstance().downlistContents.clear();
                DownloadData downData = null;
                try {

                    JSONObject obj = new JSONObject(result);
                    String info = obj.getString("info");                                                //책 정보
                    JSONObject jsonObject = new JSONObject(info);
                    SharedPreferences.Editor edit = pref.edit();
                    // The outer response code is read again here. When it is "0004", "u_level" is
                    // committed synchronously to preferences under "memberLevel" before the book
                    // fields are used.
                    String code = obj.getString("code");
                    if (code.equals("0004")) {
                        String useLevel = obj.getString("u_level");
                        Log.i("userLevel", useLevel);
                        edit.putString("memberLevel", useLevel);
                        edit.commit();
                    }

                    // Each getString throws when its key is missing. downData then stays null, and
                    // the early return below skips every later step.
                    downData = new DownloadData("Download", jsonObject.getString("project_sn"), jsonObject.getString("orig_subject"),
                            jsonObject.getString("level"), jsonObject.getString("book_priority"), jsonObject.getString("genre_nm"),
                            jsonObject.getString("recxile"), jsonObject.getString("SUBJECT"),
                            "", jsonObject.getString("parent_thema_nm"), jsonObject.getString("img_path"), jsonObject.getString("mp3_new"),
                            jsonObject.getString("mp4_new"), jsonObject.getString("star_avg_count"), jsonObject.getString("grl"), jsonObject.getString("reg_date"),
                            jsonObject.getString("favorite"), "", "",jsonObject.getString("update_date"), jsonObject.getString("Title"),
                            jsonObject.getString("new_contents_yn"),jsonObject.getString("sl_cd"));
                    Log.i("========> 책 제목",downData.getTitle());
                    Log.i("========> 책 날짜",downData.getUpdate_date());

                    AShared.getInstance().downlistContents.add(downData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                // The steps below run outside the try and need a parsed book, so a parse failure
                // stops here.
                if (downData == null) return;

                // The nested task gets three arguments: the thumbnail URL, a second image URL
                // built from the title with an "_s.jpg" suffix, and the title as the base file
                // name. It runs independently of the quiz and download steps.
                new OpenHttpConnection().execute(downData.getThumbnail(),
                        String.format("https://content-cdn.example/goods/%s_s.jpg", downData.getTitle()),
                        downData.getTitle());
                HighlightsUtils.downBookTitle = downData.getTitle();

                final DownloadData finalContent = downData;
                // 퀴즈/활동 정보 저장
                QuizSaveAsyncTask quizTask = new QuizSaveAsyncTask(context, new QuizSaveAsyncTask.OnSaveQuizListener() {
                    @Override
                    public void onSaveQuizComplete() {
                        // 퀴즈 저장 완료 후 전자책 다운로드 시작
                        new ProgressDlgDownloadBookZip(context, finalContent, finalContent.getTitle())
                                .execute(new String[]{AShared.getInstance().downloadUrl + finalContent.getTitle() + "/" + finalContent.getMp3()});
                    }
                });
                // The quiz task receives the book's code as its only parameter.
                quizTask.execute(new String[]{downData.getCode()});
            }
        }
    }

    /**
     * Writes the given bitmap as fileName + ".png". A bitmap that was never decoded is null, and
     * then no file is written.
     */
    public void bitmapFile(String fileName, Bitmap bitmap) {
        try {
            if (bitmap == null) return;
            FileOutputStream fos = context.openFileOutput(fileName + ".png", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads two images one after another and writes them as PNG files in onPostExecute. For
     * the title "ABC", the files are "ABC.png" and "ABC1.png".
     */
    private class OpenHttpConnection extends AsyncTask<Object, Void, Bitmap> {
        String strTitle = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // Each param is cast to String for logging.
            log.i("====>down (String) params[0]",(String) params[0]);
            log.i("====>down (String) params[1]",(String) params[1]);
            log.i("====>down (String) params[2]",(String) params[2]);
            Bitmap bitmap = null;
            strTitle = (String) params[2];
            // When i is 0 the loop reads the thumbnail from params[0], and when i is 1 it reads
            // the title-based image from params[1], with spaces replaced by "%20". If the first
            // request throws, the loop breaks, so the second image is never fetched and saveBm2
            // stays null.
            for (int i = 0; i < 2; i++) {
                InputStream in = null;
                try {
                    URL url = new URL(params[i].toString().replace(" ", "%20"));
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
            // The returned bitmap is not used; onPostExecute writes both files from the shared
            // fields.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    bitmapFile(strTitle, saveBm1);
                } else {
                    bitmapFile(strTitle + "1", saveBm2);
                }
            }
        }
    }
}
