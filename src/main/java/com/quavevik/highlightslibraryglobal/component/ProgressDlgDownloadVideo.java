/*
 * Downloads one video in the background while a CCAlertDownload dialog shows progress, file count
 * and speed, and encrypts the bytes as they stream to external storage under
 * Download/Highlights/video/<title>/. onPreExecute shows the dialog, doInBackground fetches
 * f_url[0] and publishes progress, and onPostExecute dismisses the dialog, then either shows a
 * failure toast or records the video in the user's SharedPreferences and starts a download-log
 * task. The cancel flag is the state shared between the dialog button on the UI thread and the
 * background loop. A null result means success; any other string means failure or cancellation.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.VideoDownloadData;
import com.quavevik.highlightslibraryglobal.fragments.Down_videoFragment;
import com.quavevik.highlightslibraryglobal.fragments.DownloadFragment;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.StringUtils;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CCAlertDownload;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ProgressDlgDownloadVideo extends AsyncTask<String, String, String> {
	private View view;
	private VideoDownloadData content;
	private String filePath;
	private Context mContext;
	/**
	 * Volatile so the background read loop sees the true written by the dialog's click handler on
	 * the UI thread.
	 */
	private volatile Boolean cancel = false;
	private CCAlertDownload mCCAlertDownload;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public static byte[] ivBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	String title = "";
	String title_str = "";
	// Constructor
	public ProgressDlgDownloadVideo(Context context, VideoDownloadData data, String title_str) {
		this.mContext = context;
		this.content = data;
		this.title_str = title_str;
	}

	@Override
	protected void onPreExecute() {
		// The dialog button only raises the flag; the read loop checks it once per chunk, deletes
		// the partial folder and returns the cancel message.
		mCCAlertDownload = new CCAlertDownload(mContext, new View.OnClickListener() {

					public void onClick(View arg0) {
						cancel = true;
					}

				});
		// Back and outside touches cannot dismiss the dialog, so its button is the only way to
		// stop a download.
		mCCAlertDownload.setCancelable(false);
		mCCAlertDownload.show();

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... f_url) {
		int count = 0;
		HttpURLConnection connection = null;
		boolean result = false;
		URL url = null;
		String no = null;
		// f_url[0] must contain ".mp4", or substring(0, -1) throws. For ".../media/clip.mp4" the
		// two cuts leave title "clip".
		int pos = f_url[0].lastIndexOf(".mp4");
		title = f_url[0].substring(0,pos);
		int pos2 = title.lastIndexOf("/");
		
		title = title.substring(pos2+1,title.length());
		log.i("====title22","" + title);
		// mkdir creates only the last folder, so it fails silently unless Download/Highlights
		// already exists; the mkdirs on dirFile below creates any missing levels.
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/video/";
		File dir = new File(baseDir);
		if (!dir.exists())
				dir.mkdir();
		
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/video/" + title; 
		
		for(String url2:f_url) {
			log.i(AShared.getInstance().ApplicationKey, "URL PATH : " + url2);
		}
		
		File dirFile = new File(filePath);
		// The canonical-path check stops a title with ".." parts from leading outside the video
		// folder; the early "0" is shown as a failure by onPostExecute.
		if (!isInsideDirectory(dir, dirFile)) {
			Log.i("Highligths", "Download Fail : " + f_url[0]);
			return String.format("%d", count);
		}
		dirFile.mkdirs();
		
		int downloadPos = 0;
		
		String fileName = "";
		int listSize = 1;
		
		// With listSize fixed at 1 the loop runs once, and index and downloadPos stay equal.
		for(int index = 0; index < listSize; index++) {
			InputStream input = null;
			OutputStream output = null;
			result = false;
			try {
				url = new URL(f_url[downloadPos].toString().replace(" ", "%20"));
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// A non-OK status only sets result, which feeds the log line in finally; the
				// return value comes from no, which is set only when an exception reaches the
				// catch.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					log.i(AShared.getInstance().ApplicationKey, String.format("%d ",index) + "Server returned HTTP " + connection.getResponseCode() 
			                       + " " + connection.getResponseMessage() + "URL : " + url.toString());
					result = false;
				} else {
					result = true;
				}
				
                // this will be useful to display download percentage 
                // might be -1: server did not report the length 
                int fileLength = connection.getContentLength();
                // For ".../media/clip.mp4" this gives "/clip.mp4", then "/clip" once ".mp4" is
                // removed. The leading slash stays, which is why params[2] drops its first
                // character. File(parent, child) resolves it under dirFile, so the file is
                // .../video/clip/clip.
                int pos3 = f_url[0].lastIndexOf("/");
                fileName = f_url[index].substring(pos3, f_url[index].length());
                
                // Three dots in a row become four, so "a...b" turns into "a....b".
                if (fileName.contains("...")) {
                	fileName = fileName.replace("...", "....");
                }
                
                fileName = fileName.replace(".mp4", "");
                File file = new File(dirFile, fileName);
                if (!isInsideDirectory(dirFile, file)) {
                	throw new IOException("Invalid file name : " + fileName);
                }

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(file.toString());

                byte data[] = new byte[4096];
                long total = 0;
                int count2;
                long prevTotal = 0;
                // time of the last download speed update
                int currTime = (int)System.currentTimeMillis();
                String downLoadSpeed = "0BYTE/S";
                
                // The downloaded stream passes through AES/CBC in ENCRYPT_MODE, so the stored file
                // holds ciphertext, not the server's raw bytes. Reading it back needs the same key
                // and IV in DECRYPT_MODE.
                IvParameterSpec iv = new IvParameterSpec(ivBytes);
    			SecretKeySpec skeySpec = new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456".getBytes("UTF-8"), "AES");
    			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

    			CipherInputStream cipherInput = new CipherInputStream(input, cipher);
                while ((count2 = cipherInput.read(data)) != -1) {
                    // allow canceling from the download dialog
                    if (cancel ) {
                    	Log.i("Highligths", "Cancel");
                    	AShared.getInstance().DeleteDirectory(filePath);
                    	cipherInput.close();
                        input.close();
                        output.close();
                        return "Download is cancelled.";
                    }
                    total += count2;
                    int now = (int)System.currentTimeMillis();
                    
                    // At most every 500 ms the bytes read since the last update are doubled to
                    // give a per-second rate. For example, 300,000 bytes in the window shows as
                    // the size of 600,000 per second.
                    if (currTime + 500 < now) {
                    	downLoadSpeed = String.format("%s/S", StringUtils.generateFileSize((total-prevTotal) * (1000 / 500)));
                    	prevTotal = total;
                    	currTime = now;
                    }
                    
                    
                    // publishing the progress.... 
                    // only if total length is known 
                    if (fileLength > 0) {
                    	String[] params = null;
                    	params = new String[5];
                    	params[0] = "progress";
                    	params[1] = String.format("%d", (int) (total * 1000 / fileLength));
                    	params[2] = fileName.substring(1);
                    	// The file count is always "1/1" because only one file is fetched.
                    	params[3] = String.format("%d/%d", 1, 1);
                    	params[4] = downLoadSpeed;
                    		publishProgress(params);
                    } 
                    output.write(data, 0, count2);
                }
                
                output.flush();
                cipherInput.close();
			} catch (Exception e) {            
				e.printStackTrace();
				no = String.format("%d", count);
	        } finally {
	            try {
	                if (output != null )
	                    output.close();
	                if (input != null )
	                    input.close();
	            } catch (IOException ignored) {
	            	ignored.printStackTrace();
	            }

	            // count rises only once a connection was opened, and it is not part of the success
	            // path's result.
	            if (connection != null ) {
	            	connection.disconnect();
	                count++;
	            }
	            
	            if ( result ) {
	            	log.i("Highligths", "Download Success11111 : " + f_url[index]);
	            } else {
	            	Log.i("Highligths", "Download Fail : " + f_url[index]);
	            }
	        }
			downloadPos++;
		}
		if(no != null) {
			return no;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// Values are strings from publishProgress; progress[1] must parse as an int or parseInt
		// throws on the UI thread.
		if ( progress[0].equals("progress") ) {
			mCCAlertDownload.setProgress(Integer.parseInt(progress[1]));
			mCCAlertDownload.setFilename(HighlightsUtils.downVideoTitle);
			mCCAlertDownload.setFileCount(progress[3]);
			mCCAlertDownload.setDownloadSpeed(progress[4]);
		} else if ( progress[0].equals("max") ) {
			
			mCCAlertDownload.setMax(Integer.parseInt(progress[1]));
			
		}
		
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			mCCAlertDownload.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (result != null) {
			// Any non-null result shows the failure toast, including the cancel message and the
			// "0" from the path check.
			Toast.makeText(mContext, MainActivity.context.getResources().getString(R.string.bookdown_fail), Toast.LENGTH_SHORT).show();
        } else if (result == null){
        	String regDate = AShared.getInstance().getTodayDate();
			content.setRegDate(regDate);
			
			String indexDir = content.getIndexKey();
			
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/video/" + indexDir);
			// The preference update runs only if a folder named by the content's index key exists.
			// The download itself saved into a folder named after the URL's title, so the two must
			// match for the video to be recorded.
			if (dir.exists()) {
				log.i("dir", dir.toString());
				
				SharedPreferences pref = mContext.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);
				String videoCode = pref.getString("videoCode", "");
				
				SharedPreferences.Editor editor = pref.edit();
				// Any existing entry for this code is removed from the list and its video_ record
				// dropped before the code is added again, so a repeat download does not leave two
				// entries.
				String codeList[] = pref.getString("videoCode", "").split(",");
				for (int index = 0; index < codeList.length; index++) {
					if (codeList[index].equals(content.getCode() + "")) {
						videoCode = StringUtils.removeCode(videoCode, content.getCode() + "");
						editor.putString("videoCode", videoCode);
						editor.commit();
						editor.remove("video_" + codeList[index]);
						editor.commit();
					}
				}
				
				// videoCode is a comma-terminated code list; its video_<code> record joins title,
				// genre, parent theme, book contain, reg date, update date, index key and total
				// time with ",/".
				if (videoCode.equals("")) {
					editor.putString("videoCode", content.getCode() + ",");
					editor.putString("video_" + content.getCode(), content.getTitle() + ",/" + content.getGenre() + ",/" + content.getParent_thema() + ",/" + content.getBookContain() + ",/" + content.getRegDate() + "," +
							"/" + content.getUpdateDate() + ",/" + content.getIndexKey() + ",/" + content.getTotalTime());
					editor.commit();
				} else {
					editor.putString("videoCode", videoCode + content.getCode() + ",");
					editor.putString("video_" + content.getCode(), content.getTitle() + ",/" + content.getGenre() + ",/" + content.getParent_thema() + ",/" + content.getBookContain() + ",/" + content.getRegDate() + "," +
							"/" + content.getUpdateDate() + ",/" + content.getIndexKey() + ",/" + content.getTotalTime());
					editor.commit();
				}
				
				String videos = pref.getString("filePath","");
				// The downloaded-video list is refreshed only when the download tab is current and
				// its video sub-tab is selected.
				if (MainActivity.currentNavi.equals("download")) {
					log.i("======videoDown", "======다운로드함에서 다시 다운받음======" + DownloadFragment.flagCheck );
					if ( DownloadFragment.flagCheck.equals("video") ) {
						log.i("======videoDown", DownloadFragment.flagCheck);
						Down_videoFragment.updateList();
					}
				} else {
					log.i("======videoDown", "======그 외에서 다운받음======" );
				}
				
				MainActivity.downloadCheck = "video";
				// The log task runs after the preferences are committed.
				new DownloadLogAsyncTask().execute(new String[] { content.getCode() + "", "2","online", "1", "download" });
				
				File demoFile = new File(mContext.getFilesDir() + "normal_image.png");
				((Activity)mContext).setProgressBarIndeterminateVisibility(true);
			}
		}
	}
	
	private void saveContentList() {
		AShared.getInstance().deserialize();
	}

	/**
	 * The separator is appended so a sibling like "video2" does not pass as inside "video". The
	 * base itself is not treated as inside, and an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File base, File child) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return child.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
											
	/**
	 * Lines that are empty or a single space are skipped, each kept line gets "\n", and the stream
	 * is closed in every case.
	 */
	private String convertStreamToString(InputStream is) throws UnsupportedEncodingException {

		BufferedReader reader = new BufferedReader( new InputStreamReader(is, "utf-8"));

		StringBuilder sb = new StringBuilder();

		String line = null;

		try {
			while ( (line = reader.readLine()) != null ) {
				if (line.equals("") || line.equals(" ")) {
					continue;
				}
				sb.append(line + "\n");
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
