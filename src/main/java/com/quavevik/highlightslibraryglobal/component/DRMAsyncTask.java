/*
 * Decrypts a tree of content files into a target folder on a background thread and tells a
 * listener when the walk finishes without a checked exception. doInBackground takes the source and
 * target from its first two arguments and hands them to copyDirectory. copyDirectory recurses into
 * folders and streams each remaining file through an AES/CBC/PKCS5Padding decrypting stream into
 * the matching target path. Entries whose names hold .wav, .json or .zip are passed over. While
 * walking, it updates the shared AShared endMp3 field. onPostExecute calls the listener only on
 * success.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DRMAsyncTask extends AsyncTask<File, String, String> {
    private ProgressDialog pDialog;
    private OnDRMListener onDRMListener;
    private int drmPercent = 100;
    //DRM 복호화용 IV
    public static byte[] ivBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * The listener must be non-null whenever the task can succeed, because onPostExecute calls it
     * with no check.
     */
    public DRMAsyncTask(OnDRMListener onDRMListener) {
        this.onDRMListener = onDRMListener;
    }

    public void copyDirectory(File sourceLocation, File targetLocation) throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {

        Log.i("filepath", sourceLocation.toString() + ", " + targetLocation);

        // Folders are walked; any other existing path is treated as one file to decrypt.
        if (sourceLocation.isDirectory()) {
            // mkdir creates only the last folder level; missing parents are made later by the file
            // branch through mkdirs.
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();

            // Children are visited from last to first, so the final endMp3 value comes from the
            // lowest-index entry that reaches a marker branch. For children [a.mp3, b], b sets ""
            // first, then a.mp3 sets ".mp3", and ".mp3" is what remains.
            for (int i = children.length - 1; i >= 0; i--) {

                // Names are matched with contains, not endsWith, and png and jpg are matched
                // without the dot. Branch order matters: a name holding both ".mp3" and ".json" is
                // still copied, because the mp3 test comes first.
                if(children[i].contains(".mp3")){

                    AShared.getInstance().endMp3 = ".mp3";

                    copyDirectory(new File(sourceLocation,  children[i]),
                            new File(targetLocation, children[i]));

                }
                else if(children[i].contains(".wav")){
                    // wav 파일은 복사하지 않음
                }else if (children[i].contains("png")){
                    copyDirectory(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                }else if (children[i].contains("jpg")){
                    copyDirectory(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                }else if (children[i].contains(".svg")){
                    copyDirectory(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                }else if (children[i].contains(".json") || children[i].contains(".zip")){
                    // json, zip 파일은 복사하지 않음
                }

                else {
                    copyDirectory(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                    // This is set after the recursive call returns, so a subfolder or unmatched
                    // entry resets the marker even if something inside it set ".mp3".
                    AShared.getInstance().endMp3 = "";
                }


            }

        } else {
            // A file is written only when its target does not exist yet, so files already
            // decrypted are not redone. An absent target has length 0, so the length test then
            // only excludes empty sources.
            if (sourceLocation.exists() && !targetLocation.exists()) {
                if(sourceLocation.length() > targetLocation.length()) {

                    File fDir = targetLocation.getParentFile();

                    // Creates any missing parent folders before opening the output stream, and
                    // stops the whole walk if they cannot be made.
                    if (fDir != null)
                        if (!fDir.exists()) {
                            if (!fDir.mkdirs()) {
                                throw new IOException("Cannot create dir " + fDir.getAbsolutePath());
                            }
                        }

                    FileInputStream in = new FileInputStream(sourceLocation);
                    FileOutputStream out = new FileOutputStream(targetLocation);
                    // Each file is decrypted as its own CBC stream, starting from the same key and
                    // IV.
                    IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                    SecretKeySpec newKey = new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456".getBytes(), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                    try {
                        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                    }

                    // Decryption happens as bytes are read, and the padding is removed when the
                    // end of the input is reached.
                    CipherInputStream cin = new CipherInputStream(in, cipher);

                    byte[] buffer = new byte[4096];

                    // Transfer bytes from in to out
                    int len;
                    try {
                        // Copies in chunks of up to 4096 bytes until read returns -1.
                        while ((len = cin.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }

                        out.flush();
                    } finally {
                        // The streams are closed even when reading or writing throws; the
                        // exception still reaches doInBackground.
                        out.close();
                        cin.close();
                        in.close();
                    }
                }
            }
        }
    }//copyDirectory(...)

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(File... files) {
        try {
            // Expects at least two files: the source first, then the target.
            copyDirectory(files[0], files[1]);
            // Any of the four exceptions caught below yields "FALSE" instead, and files written
            // before the failure stay in the target.
            return "TRUE";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return "FALSE";
    }

    @Override
    protected void onPostExecute(String result) {
        // On "FALSE" the listener is not called.
        if (result.equals("TRUE")) {                    //정상적으로 복사가 될시
            onDRMListener.onDRMComplete();
        }
        super.onPostExecute(result);
    }

    public interface OnDRMListener {
        void onDRMComplete();
    }
}
