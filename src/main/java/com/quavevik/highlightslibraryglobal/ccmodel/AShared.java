/*
 * Keeps app-wide state in one lazily created singleton: the SharedPreferences and its editor,
 * server and download base URLs, content lists, the current subtitle sentences, and the
 * encryptor/decryptor pair. The pref, encryptor, decryptor and mainActivity fields start null, so
 * callers must set them before any method that uses them. Downloaded item info in JSON becomes
 * DownloadData records. deserialize copies the in-memory contents back into contentJSON and stores
 * it encrypted under the "contents" preference, with a key obtained through getEnKey and
 * decryptText. setSubtitles parses subtitle JSON into Sentence and Word lists, and onReading
 * checks that list once DRMAsyncTask has processed the stored file into the cache directory,
 * before it opens the viewer.
 */
package com.quavevik.highlightslibraryglobal.ccmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.component.DRMAsyncTask;
import com.quavevik.highlightslibraryglobal.util.DeCryptor;
import com.quavevik.highlightslibraryglobal.util.EnCryptor;
import com.quavevik.highlightslibraryglobal.util.JSONParser;
import com.quavevik.highlightslibraryglobal.util.Security;
import com.quavevik.highlightslibraryglobal.util.log;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공유속성
 *
 */
public class AShared {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile AShared Instance = null;
    private SharedPreferences pref;
    /**
     * Created once in setPref; deserialize reassigns this field with a fresh editor, while other
     * methods create local editors.
     */
    private SharedPreferences.Editor editor;
    /**
     * enKey stays null until setEnKey is called or getEnKey generates it, and userId starts empty.
     */
    public String enKey, userId = "";
    public String baseUrl = "https://library.example/api/app/";
    public String baseUrl_App = "https://library.example/app/";
    public String baseUrl_App_member = "https://library.example/member/";
    public String test_baseUrl = "https://library.example/";
    public String no_slash_baseUrl = "https://library.example";
    public String downloadUrl = "https://content-cdn.example/Highlights_Content_Global/";
    public String videoDownUrl = "https://content-cdn.example/Highlights_Global_Files/Movie/";
    public String ApplicationKey = "Highlights";
    public String TAG = ">>>>" + ApplicationKey;
    public JSONObject contentJSON;
    private int netWorkCheck = 0;
    public Typeface type = null;
    public int thumbnailDelayTime = 0;
    /**
     * deserialize writes this list back into contentJSON's "info" array by matching index.
     */
    public ArrayList<Content> contents = new ArrayList<>();
    public ArrayList<Content> mainContents = new ArrayList<>();
    public ArrayList<DownloadData> downlistContents = new ArrayList<>();
    private MainActivity mainActivity;
    public int width, height;
    private String fileDir;
    private String fileName;
    private JSONParser jsonParser = new JSONParser();
    public boolean isTablet;
    public String endMp3 = "";
    /**
     * Rebuilt by setSubtitles and read by onReading's completion callback, so the two share this
     * list.
     */
    private ArrayList<Sentence> sentList = new ArrayList<>();
    private int subtitleFontSize = 20;
    public ArrayList<VideoDownloadData> videoDownContents = new ArrayList<>();
    public ArrayList<VideoContent> videoContents = new ArrayList<>();
    public ArrayList<AssignDownloadData> assignmentSaveContents = new ArrayList<>();
    public ArrayList<AssginContent> assignmentContents = new ArrayList<>();
    public ArrayList<Quiz> quizContent = new ArrayList<>();
    Context ctx;
    public EnCryptor encryptor;
    public DeCryptor decryptor;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private AShared() {
    }

    /**
     * The first check skips locking once the instance exists; the second check inside the lock
     * makes sure two racing threads create only one instance.
     */
    public static AShared getInstance() {
        if (Instance == null) {
            synchronized (AShared.class) {
                if (Instance == null)
                    Instance = new AShared();
            }
        }
        return Instance;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    /**
     * Must run before any method that reads pref or editor, and pref must be non-null because
     * edit() is called on it right away.
     */
    public void setPref(SharedPreferences pref) {
        this.pref = pref;
        this.editor = pref.edit();
    }

    /**
     * When no key is set, encryptText stores the Base64 text of the encryptor's output as enKey;
     * if encryption throws, enKey stays null and null is returned.
     */
    public String getEnKey() {
        if (enKey == null)
            encryptText("quavevik", "YOUR_16_CHAR_KEY");
        return this.enKey;
    }

    public void setEnKey(String enKey) {
        this.enKey = enKey;
    }

    public int getNetWorkCheck() {
        return netWorkCheck;
    }

    public void setNetWorkCheck(int value) {
        this.netWorkCheck = value;
    }

    public JSONParser getJSONParser() {
        return this.jsonParser;
    }

    public String getFileDir() {
        return this.fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
        // split takes a regex, so the text before the first ".mp3" match is kept: "story.mp3"
        // gives "story", and an absent preference gives "" because splitting "" returns a single
        // empty element.
        this.fileName = pref.getString("mp3", "").split(".mp3", 0)[0];
    }

    public String getFileName() {
        return this.fileName;
    }

    public MainActivity getMainActivity() {
        return this.mainActivity;
    }

    public void setMainActivity(MainActivity main) {
        this.mainActivity = main;
    }

    public ArrayList<Sentence> getSentList() {
        return this.sentList;
    }

    public int getSubtitleFontSize() {
        return this.subtitleFontSize;
    }

    public void setSubtitleFontSize(int fontSize) {
        this.subtitleFontSize = fontSize;
    }


    /**
     * File.delete only removes an empty directory, so subdirectories are emptied depth-first
     * before the root itself is deleted.
     */
    public void DeleteDirectory(String path) {

        File dir = new File(path);
        File[] childFileList = dir.listFiles();
        log.i("---파일있나요?", "" + dir.exists());
        if (dir.exists()) {
            for (File childFile : childFileList) {
                if (childFile.isDirectory()) {
                    DeleteDirectory(childFile.getAbsolutePath());    //하위 디렉토리 루프
                } else {
                    childFile.delete();    //하위 파일삭제
                }
            }
            dir.delete();    //root 삭제
        } else {
            log.i("---파일없어", "" + dir.exists());
        }
    }// end of deleteDirectory


    /**
     * Clears downlistContents but appends the parsed record to wantArray. A JSONException from any
     * missing key is caught and printed, so no record is added for that input.
     */
    public void setDownSaveContents(String data, ArrayList<DownloadData> wantArray) {
        if (downlistContents != null) {
            downlistContents.clear();
        }
        try {
            JSONObject dataJson = new JSONObject(data);

            String infotag = dataJson.getString("info");
            // Reading "info" with getString and then parsing it again works whether the value is a
            // nested object or a string that holds JSON text.
            JSONObject infoJson = new JSONObject(infotag);

            SharedPreferences.Editor editor = pref.edit();
            // Only a response code of "0004" updates memberLevel, and commit writes it
            // synchronously.
            if (dataJson.getString("code").equals("0004")) {
                editor.putString("memberLevel", dataJson.getString("u_level"));
                editor.commit();
            }

            // The arguments are positional: empty strings fill the 9th, 18th, 19th and 20th slots,
            // and the first argument is always "Download".
            DownloadData down = new DownloadData("Download", infoJson.getString("project_sn"), infoJson.getString("orig_subject"), infoJson.getString("level"), infoJson.getString("book_priority"), infoJson.getString("genre_nm"), infoJson
                    .getString("recxile"), infoJson.getString("SUBJECT"), "", infoJson.getString("parent_thema"), infoJson.getString("img_path")
                    , infoJson.getString("mp3_new"), infoJson.getString("mp4_new"), infoJson.getString("star_avg_count"), infoJson.getString("grl"), infoJson.getString("reg_date")
                    , infoJson.getString("favorite"), "", "", "", infoJson.getString("Title"), infoJson.getString("new_contents_yn"), infoJson.getString("sl_cd"));
            wantArray.add(down);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        JSONObject에 실제 데이터를 저장한다.(Content 객체 --> contentJSON)
     */
    public JSONObject deserialize() {

        // For each index of contents, the object at the same index in contentJSON's "info" array
        // is updated in place, so the array needs at least contents.size() entries; otherwise
        // getJSONObject throws, the outer catch ends the loop, and the save below is skipped.
        try {
            JSONArray infoArray = contentJSON.getJSONArray("info");
            JSONObject jsonInfoObj = null;

            String libraryTypeName = "";

            for (int i = 0; i < contents.size(); i++) {
                jsonInfoObj = infoArray.getJSONObject(i);
                try {

                    // Formatted with %d, so the code is stored as decimal text.
                    jsonInfoObj.put("code", String.format("%d", contents.get(i).getCode()));
                    jsonInfoObj.put("title", contents.get(i).getTitle());
                    jsonInfoObj.put("level", contents.get(i).getLevel());
                    jsonInfoObj.put("genreCode", contents.get(i).getGenreCode());
                    jsonInfoObj.put("genre", contents.get(i).getGenre());
                    jsonInfoObj.put("starGrade", contents.get(i).getStarGrade());
                    jsonInfoObj.put("subject", contents.get(i).getSubject());
                    jsonInfoObj.put("thumbnail", contents.get(i).getThumbnail());
                    jsonInfoObj.put("mp3", contents.get(i).getMp3());
                    jsonInfoObj.put("mov", contents.get(i).getMov());
                    jsonInfoObj.put("lexile", contents.get(i).getLexile());
                    jsonInfoObj.put("regDate", contents.get(i).getRegDate());

                    libraryTypeName = "";
                    // Library types 1, 2 and 3 map to "KRBook", "TRBook" and "MyBook"; any other
                    // value stores an empty string.
                    switch (contents.get(i).getLibraryType()) {
                        case 1:
                            libraryTypeName = "KRBook";
                            break;
                        case 2:
                            libraryTypeName = "TRBook";
                            break;
                        case 3:
                            libraryTypeName = "MyBook";
                            break;
                    }
                    jsonInfoObj.put("libraryType", libraryTypeName);
                    jsonInfoObj.put("myRegDate", contents.get(i).getBookmarkDate());
                    jsonInfoObj.put("downloaded", contents.get(i).getDownloaded());
                    jsonInfoObj.put("downDate", contents.get(i).getDownDate());
                    jsonInfoObj.put("saveDate", contents.get(i).getSaveDate());
                    jsonInfoObj.put("soundfile", contents.get(i).getSound());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            editor = pref.edit();
            // The key comes from decryptText(getEnKey()), and getEnKey first generates enKey when
            // it is missing.
            editor.putString("contents", Security.encrypt(contentJSON.toString(), AShared.getInstance().decryptText(AShared.getInstance().getEnKey())));
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned even when saving failed; if contentJSON is null, the NullPointerException is
        // caught and null is returned.
        return contentJSON;
    }

    /**
     * 리딩을 수행한다.
     * -복호화 수행
     * -Viewer로 전환
     */
    public void onReading() {
        Log.i("=======>onReading", "<=========");
        String fileUrl, fileName;
        fileUrl = pref.getString("filePath", "");
        // The name keeps its leading slash, so "/data/x/book1.dat" becomes
        // "<cache>/Highlights/book1.dat" once the "/" and ApplicationKey are added.
        fileName = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());

        File inputFile = new File(fileUrl);
        File outputFile = new File(mainActivity.getCacheDir().getAbsolutePath() + "/" + AShared.getInstance().ApplicationKey + fileName);

        // The viewer opens only if sentList has entries, so setSubtitles must have filled it
        // before this task completes.
        new DRMAsyncTask(new DRMAsyncTask.OnDRMListener() {
            @Override
            public void onDRMComplete() {
                if (sentList.size() > 0) {
                    mainActivity.goToViewer();
                }
            }
        }).execute(inputFile, outputFile);
    }

    public void setSubtitles(JSONObject j) {
        SharedPreferences p = AShared.getInstance().getPref();
        SharedPreferences.Editor edit = p.edit();
        JSONArray subtitles;

        // Per-word unscramble flags are read from a preference whose key is this title plus the
        // sentence index; for title "Cat" and sentence 2 the key is "Cat2".
        String storedTitle = p.getString("title", "");

        // Cleared first so that a reload replaces the earlier subtitles instead of appending to
        // them.
        sentList.clear();

        try {

            subtitles = j.getJSONArray("info");


            for (int i = 0; i < subtitles.length(); i++) {
                JSONObject subtitle = subtitles.getJSONObject(i);
                String eword;
                String[] ewords;
                int cnt;


                Sentence newSentence = new Sentence();

                newSentence.sent = subtitle.getString("sentence");


                String unscrambleFlags = p.getString(storedTitle + String.format("%d", i), "");


                // Splitting on single spaces can produce empty or punctuation-only tokens, and
                // those drop out below.
                ewords = newSentence.sent.split(" ");
                cnt = 0;// 제외할 단어수를 제외한 실제 단어인덱스
                for (int wordloop = 0; wordloop < ewords.length; wordloop++) {

                    eword = ewords[wordloop];
                    Word newword = new Word();

                    // 특수문자 제거
                    newword.word = eword.replace(",", "");
                    newword.word = newword.word.replace(".", "");
                    newword.word = newword.word.replace("\"", "");
                    newword.word = newword.word.replace("?", "");
                    newword.word = newword.word.replace("!", "");
                    newword.word = newword.word.replace(":", "");
                    newword.word = newword.word.replace(" ", "");

                    // Tokens that become empty after stripping are not added and do not advance
                    // cnt.
                    if (!newword.word.isEmpty()) {
                        newSentence.words.add(newword);

                        // Character cnt counts only kept words: with flags "01" and the sentence
                        // "Hi , there", "Hi" gets false, "," is skipped and "there" gets true.
                        if (unscrambleFlags.length() > cnt) {
                            if (unscrambleFlags.charAt(cnt) == '1') {
                                newword.unscramble = true;
                            } else {
                                newword.unscramble = false;
                            }
                        } else {
                            // Missing flags default to false; the padded string stays local to
                            // this call.
                            unscrambleFlags += "0";
                            newword.unscramble = false;
                        }

                        cnt++;
                    }
                }

                // 해석
                if (subtitle.getString("translation").equals("null")) {
                    newSentence.sent_kr = "";
                } else {
                    newSentence.sent_kr = subtitle.getString("translation");
                }

                // Seconds given as decimal text are converted to milliseconds and truncated, so
                // "1.25" gives 1250.
                newSentence.sync = (long) (Float.parseFloat(subtitle.getString("sync_start")) * 1000);
                newSentence.sync_start = newSentence.sync;
                newSentence.sync_end = (long) (Float.parseFloat(subtitle.getString("sync_end")) * 1000);
                // Non-integer text throws NumberFormatException, which the generic catch handles,
                // leaving sentList with the sentences built so far.
                newSentence.page_num = Integer.parseInt(subtitle.getString("page_num")); // page 번호

                sentList.add(newSentence);
            }

            // A closing "." sentence with zero length is appended at the last sentence's sync_end.
            // subtitles.length()-1 indexes the last entry because the list was cleared and gets
            // one entry per subtitle; an empty array makes get(-1) throw, so nothing is appended.
            Sentence newSentence = new Sentence();
            newSentence.sent = ".";

            newSentence.sent_kr = "";
            newSentence.sync = sentList.get(subtitles.length() - 1).sync_end;
            newSentence.sync_start = newSentence.sync;
            newSentence.sync_end = sentList.get(subtitles.length() - 1).sync_end;
            newSentence.page_num = 0; // page 번호


            sentList.add(newSentence);

            edit.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * video 실행 resource
     */
    public void onVideoPlaying() {
        // Derives the cache output path the same way onReading does, from "video_filePath", but
        // opens the viewer on completion without checking sentList.
        Log.i("=======>onVideoPlaying", "<=========");


        String fileUrl, fileName;
        fileUrl = pref.getString("video_filePath", "");
        fileName = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());

        File inputFile = new File(fileUrl);
        File outputFile = new File(mainActivity.getCacheDir().getAbsolutePath() + "/" + AShared.getInstance().ApplicationKey + fileName);

        new DRMAsyncTask(new DRMAsyncTask.OnDRMListener() {
            @Override
            public void onDRMComplete() {
                // Viewer로 전환 - video 실행
                mainActivity.goToViewer();

            }
        }).execute(inputFile, outputFile);
    }

    /**
     * Stores the list as JSON array text; an empty list stores null, which SharedPreferences
     * treats as removing the key. apply writes asynchronously.
     */
    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences.Editor editor = getInstance().getPref().edit();
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            editor.putString(key, null);
        }
        editor.apply();
    }

    /**
     * Returns an empty list when the key is absent or the text fails to parse; optString turns
     * non-string elements into strings.
     */
    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = getInstance().getPref();
        String json = prefs.getString(key, null);
        ArrayList<String> values = new ArrayList<String>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    values.add(a.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    public String getTodayDate() {
        String today;
        DateTime instant = new DateTime();
        // Uses the default time zone with a 24-hour clock (HH).
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        today = instant.toString(dtf);
        log.i("modifyDate", today);
        return today;
    }

    // Encrypts via the Android KeyStore and stores the result as the Base64 enKey
    public void encryptText(String message, String KEY_ALIAS) {
        byte[] encryption;
        try {
            encryption = encryptor.encryptText(message, KEY_ALIAS);
            setEnKey(Base64.encodeToString(encryption, Base64.DEFAULT));
        } catch (UnrecoverableEntryException | NoSuchAlgorithmException | NoSuchProviderException |
                KeyStoreException | IOException | NoSuchPaddingException | InvalidKeyException e) {
            Log.e("highlights", "onClick() called with: " + e.getMessage(), e);
        } catch (InvalidAlgorithmParameterException | SignatureException | IllegalBlockSizeException |
                BadPaddingException e) {
            e.printStackTrace();
        }
    }

    // Get decrypted text from Android KeyStore
    public String decryptText(String encryptedText) {
        String decryptedText = "";
        try {
            // The result comes from the encryptor's most recent encryption and IV under the
            // "quavevik" alias. An empty string is returned on failure.
            decryptedText = decryptor.decryptData("quavevik", encryptor.getEncryption(), encryptor.getIv());
        } catch (UnrecoverableEntryException | NoSuchAlgorithmException | KeyStoreException |
                NoSuchPaddingException | NoSuchProviderException | IOException | InvalidKeyException e) {
            Log.e("highlights", "decryptData() called with: " + e.getMessage(), e);
        } catch (IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return decryptedText;
    }
}
