/*
 * Downloads one book into a folder named after its URL path, then unpacks a second archive of the
 * book's pages into that folder, all inside one AsyncTask. doInBackground streams the first URL
 * through an AES/CBC cipher into a file, fetches svgForMobile.zip from the shared download URL,
 * and extracts each entry. SVG links are rewritten and each extracted file is replaced by an
 * encrypted copy. Progress and transfer speed go through publishProgress to the dialog opened in
 * onPreExecute. A null result means success; onPostExecute then records the book in the user's
 * SharedPreferences and starts a download log task.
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
import com.quavevik.highlightslibraryglobal.ccmodel.DownloadData;
import com.quavevik.highlightslibraryglobal.util.HighlightsUtils;
import com.quavevik.highlightslibraryglobal.util.StringUtils;
import com.quavevik.highlightslibraryglobal.util.log;
import com.quavevik.highlightslibraryglobal.widget.CCAlertDownload;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Params are URLs, of which only paths[0] is used; progress values are string tuples; the result
 * is null on success, or else a message or failure count.
 */
public class ProgressDlgDownloadBookZip extends AsyncTask<String, String, String> {

	/**
	 * Used for the dialog, preferences and follow-up tasks; onPostExecute casts it to Activity, so
	 * it must be one.
	 */
	private Context mContext;
	private View view;
	private CCAlertDownload mCCAlertDownload;
	private String filePath;
    /**
     * Written on the UI thread by the dialog's button and polled by both read loops on the worker
     * thread, hence volatile.
     */
    private volatile Boolean cancel = false;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared IV for every cipher this class builds, both for the first download and for the
	 * extracted files.
	 */
	static public byte[] ivBytes = new byte[]{
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00
	};

	/**
	 * Book folder name taken from the URL in doInBackground and reused for the archive URL, the
	 * unzip paths and SyncAsyncTask.
	 */
	String title = "";
	/**
	 * Chooses which follow-up sync runs after a successful download: "Listen", "CheckUp" or
	 * anything else.
	 */
	String title_str = "";
	/**
	 * Supplies the code parsed as an int for the sync task and every field stored in preferences
	 * on success.
	 */
	private DownloadData content;



	public ProgressDlgDownloadBookZip(Context context, DownloadData content,String title_str) {
		mContext = context;
		this.content = content;
		this.title_str=title_str;
	}

	@Override
	protected void onPreExecute() {
		// The button only raises the cancel flag; the worker loops notice it before their next
		// write.
		mCCAlertDownload = new CCAlertDownload(mContext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel = true;
			}
		});
		// Not cancelable, so back or outside taps do not close it and its button is the only way
		// to stop the download.
		mCCAlertDownload.setCancelable(false);
		mCCAlertDownload.show();

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... paths) {
		log.i(AShared.getInstance().TAG, "===========333============");
		int count;

		String result = null;
		int downloadCount = 0;
        // Takes the second-to-last path segment, e.g. ".../Books/Frog/audio.mp3" cuts at
        // "/audio.mp3" to ".../Books/Frog", then after its last slash gives "Frog".
        int lastSlashIndex = paths[0].lastIndexOf("/");
        this.title = paths[0].substring(0,lastSlashIndex);
        int lastSlashIndex2 = this.title.lastIndexOf("/");
        this.title = this.title.substring(lastSlashIndex2+1, title.length());
        log.i("====title", this.title+"" );
		// Every file of the book, downloaded or extracted, lands under this folder, which is also
		// what cancel and failure delete.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/Download/Highlights/" + this.title;
		filePath=dir;

		for (final String url : paths) {

			log.i(AShared.getInstance().ApplicationKey, "URL PATH : " + url);
		}

		String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
		File downloadDir = new File(downloadPath);

		String highlightsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/";
		File highlightsDir = new File(highlightsPath);


		log.i("====디렉토리있음??", downloadDir.isDirectory() + ", " + downloadDir.exists());
		log.i("====디렉토리있음??", highlightsDir.isDirectory() + ", " + highlightsDir.exists());
		// Download and Highlights folders are handled here, but the book folder itself is created
		// with all parents by mkdirs below.
		if ( downloadDir.isDirectory() && !downloadDir.exists()) {
			downloadDir.mkdir();

			if ( highlightsDir.isDirectory() && !highlightsDir.exists() ) {
				highlightsDir.mkdir();
			}
		}


		File fileDirectory = new File(dir);
		fileDirectory.mkdirs();

		// Runs only for n = 0, so only the first URL is downloaded.
		for (int n = 0; n < 1; n++) {
			boolean check = true;
			long total = 0;
			OutputStream output = null;
			InputStream input = null;
			HttpURLConnection connection = null;

			try {
				// Only spaces are percent-encoded; other characters go into the URL as they are.
				URL url = new URL(paths[n].toString().replace(" ", "%20"));
				connection = (HttpURLConnection) url.openConnection();

				connection.connect();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					check = false;
					Log.i(AShared.getInstance().ApplicationKey, String.format("%d ", n) + "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage() + "URL : " + url.toString());
				}

				int contentLength = connection.getContentLength();
				// Starts at the slash, so "/audio.mp3" keeps its leading "/", which is why
				// progress shows fileName.substring(1); ".mp3" is then removed, leaving "/audio".
				String fileName = paths[n].substring(lastSlashIndex, paths[n].length());

				if (fileName.contains("...")) {
					fileName = fileName.replace("...", "....");
				}
				fileName = fileName.replace(".mp3", "");


				File file = new File(fileDirectory, fileName);
				input = connection.getInputStream();
				output = new FileOutputStream(file.toString());

				long oldDataSize = 0L;
                byte[] data = new byte[4096];
                long startTime = System.currentTimeMillis();
                String speed = "0BYTE/S";
                long downloadDataSize = 0;

				Cipher cipher;
				CipherInputStream cin = null;
				// The cipher runs in encrypt mode over the response stream, so the file on disk
				// holds the encrypted bytes and not the server's bytes.
				IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
				SecretKeySpec skeySpec = new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456".getBytes("UTF-8"), "AES");
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

				cin = new CipherInputStream(input, cipher);

				// Milliseconds are cast to int; only the differences between two such values are
				// compared.
				int lastSpeedTime = (int)System.currentTimeMillis();

				// On cancel the whole book folder is deleted before returning; the finally block
				// below still runs and disconnects.
				while ((count = cin.read(data)) != -1) {
					// allow canceling from the download dialog
					if (cancel == true) {
						Log.i("Highligths", "Cancel");
						AShared.getInstance().DeleteDirectory(dir);
						cin.close();
						input.close();
						output.close();
						return "Download is cancelled.";
					}

					downloadDataSize += count;
					int nowSecondTime = (int)System.currentTimeMillis();
					// About every 500 ms the bytes read since the last sample are doubled to give
					// a per-second rate, e.g. 150000 bytes in the window become 300000 bytes per
					// second.
					if (lastSpeedTime+500 < nowSecondTime) {
						String roundedSpeed = String.format("%s/S", StringUtils.generateFileSize((downloadDataSize-oldDataSize)*2));
						lastSpeedTime = nowSecondTime;
						speed = roundedSpeed;
						oldDataSize = downloadDataSize;
					}

                    total += count;
                    // Progress is in thousandths: 2048 of 8192 bytes gives 250. "1/2" marks this
                    // as the first of the two downloads.
                    if (contentLength > 0) // only if total length is known
                        publishProgress("progress", String.format("%d", (int)(total * 1000 / contentLength) ), fileName.substring(1), String.format("%d/%d", 1, 2), speed );

                    output.write(data, 0, count);

    			}
				output.flush();
    			cin.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = String.format("%d", downloadCount);
				AShared.getInstance().DeleteDirectory(dir);
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (connection != null)
					connection.disconnect();

    			if (check) {
    				log.i("Highligths", "Download Success11111 : " + paths[n]);
    			}
    			else {
    				Log.i("Highligths", "Download Fail : " + paths[n]);
    			}
			}

			// Counts even after an exception, since the catch does not rethrow; only a connection
			// that was never opened is skipped.
			if (connection != null)
				downloadCount++;

		}// mp3 for


        // Also runs once: fetches the page archive for the same title from the shared base URL.
        for (int n = 0; n < 1; n++) {
			boolean check = true;
			OutputStream output = null;
			InputStream input = null;
			HttpURLConnection connection = null;

			try {
				String zipUrl = String.format(AShared.getInstance().downloadUrl + "%s/svgForMobile.zip", this.title);
				URL url = new URL(zipUrl.replace(" ", "%20"));
				connection = (HttpURLConnection) url.openConnection();
				// Waits up to 30 s to connect but only 5 s for each read, so a stalled transfer
				// fails here rather than hanging.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(5000);

				connection.connect();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					check = false;
					Log.i(AShared.getInstance().ApplicationKey, String.format("%d ", n) + "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage() + "URL : " + url.toString());
				}

				int contentLength = connection.getContentLength();
				String fileName = "svgForMobile.zip";

				File file = new File(fileDirectory, fileName);
				input = connection.getInputStream();
				output = new FileOutputStream(file.toString());

				long oldDataSize = 0L;
                byte[] data = new byte[4096];
                long startTime = System.currentTimeMillis();
                String speed = "0BYTE/S";
                long downloadDataSize = 0;

				int lastSpeedTime = (int)System.currentTimeMillis();

				while ((count = input.read(data)) != -1) {
					// allow canceling from the download dialog
					if (cancel == true) {
						Log.i("Highligths", "Cancel");
						AShared.getInstance().DeleteDirectory(dir);
						input.close();
						output.close();
						connection.disconnect();
						return "Download is cancelled.";
					}

					downloadDataSize += count;
					int nowSecondTime = (int)System.currentTimeMillis();
					if (lastSpeedTime+500 < nowSecondTime) {
						String roundedSpeed = String.format("%s/S", StringUtils.generateFileSize((downloadDataSize-oldDataSize)*2));
						oldDataSize = downloadDataSize;
						lastSpeedTime = nowSecondTime;
						speed = roundedSpeed;
					}

                    // Uses downloadDataSize for progress; "2/2" marks the second download, and the
                    // fixed name here never contains ".mp3", so it is shown unchanged.
                    if (contentLength > 0) { // only if total length is known
						String displayName = fileName.contains(".mp3") ? fileName.substring(1) : fileName;
                        publishProgress("progress", String.format("%d", (int)(downloadDataSize * 1000 / contentLength) ), displayName, String.format("%d/%d", 2, 2), speed );
					}

                    output.write(data, 0, count);
				}
				output.flush();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				check = false;
				mCCAlertDownload.dismiss();
				AShared.getInstance().DeleteDirectory(dir);
				result = String.format("%d", downloadCount);
				connection.disconnect();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (connection != null)
					connection.disconnect();

				// A non-OK response or an exception leads to deleting the folder again, but only
				// the catch sets a failure result.
				if (check) {
					log.i("Highligths", "Download Success22222 : " + paths[n]);
				}
				else if (dir != null) {
					try {
						AShared.getInstance().DeleteDirectory(dir);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			downloadCount++;
		}

		try {
			// Pauses one second before reading the archive back from disk.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

        byte[] buffer = new byte[4096];
        String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/Download/Highlights/" + this.title + "/svgForMobile.zip";

        try {
            log.i("zipPath",zipPath);
            File zipFile = new File(zipPath);
            if (zipFile.isDirectory()) {
                    zipFile.mkdirs();
            }

            FileInputStream fis = new FileInputStream(zipPath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis, 4000));
            ZipEntry ze = null;
            try {
                    // Canonical folder path with a trailing separator; an entry such as "../x.svg"
                    // resolves outside it and is skipped below.
                    String basePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  "/Download/Highlights/" + this.title).getCanonicalPath() + File.separator;

                    while ((ze = zis.getNextEntry()) != null) {

                            String entryPath = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/Download/Highlights/" + this.title + "/" + ze.getName();
                            File entryFile=new File(entryPath);

                            if (!entryFile.getCanonicalPath().startsWith(basePath)) {
                                    log.i("unzip", "skipped entry outside folder: " + ze.getName());
                                    continue;
                            }

                            // File entries are written out, then re-encrypted; directory entries
                            // only get their folder created.
                            if (!ze.isDirectory()) {
                                    File parentFile = entryFile.getParentFile();
                                    if (parentFile != null && !parentFile.isDirectory()) {
                                            parentFile.mkdirs();
                                    }

                                    FileOutputStream fout = new FileOutputStream(entryFile, false);

                                    BufferedOutputStream bufferout = new BufferedOutputStream(fout, 4096);
                                    FileOutputStream zfout = null;

                                    try {

                                            // Entry bytes are copied with the shared buffer until
                                            // the current entry ends, since the zip stream returns
                                            // -1 at each entry boundary.
                                            zfout = new FileOutputStream(entryFile);

                                            while ((count = zis.read(buffer, 0, 4096)) != -1) {
                                                    zfout.write(buffer, 0, count);
                                            }
                                            zfout.close();

                                            // make the image references inside the svg point to the local files
                                            if (entryFile.toString().contains(".svg")) {
                                                try {
                                                    String contents = convertStreamToString(new FileInputStream(entryFile));

                                                    contents = contents.replace("/Highlights_Content_Global/"+this.title+"/SVG_Content",".");
                                                    contents = contents.replace(".png","png");
                                                    contents = contents.replace(".jpg","jpg");

                                                    FileOutputStream svgOut = new FileOutputStream(entryFile);
                                                    svgOut.write(contents.getBytes());
                                                    svgOut.close();


                                                } catch (Exception e) {
                                                   e.printStackTrace();
                                                }


                                            }

                                            zis.closeEntry();
                                    }catch (Exception e) {
                                            bufferout.flush();
                                            throw e;

                                    }finally {
                                            bufferout.flush();
                                            bufferout.close();
                                    }

                                    FileInputStream ain = new FileInputStream(entryFile.toString());
                                    IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                                    SecretKeySpec skeySpec = new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456".getBytes("UTF-8"), "AES");
                                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
                                    CipherInputStream cain = new CipherInputStream(ain, cipher);
                                    // Renaming maps "a.png" to "apng", "a.jpg" to "ajpg", "a.svg"
                                    // to "asvg.svg" and "a.json" to "ajson.json"; any other name,
                                    // such as "a.mp3", stays the same.
                                    String encName = entryFile.toString().replace(".png","png").replace(".jpg","jpg").replace(".svg","svg.svg").replace(".json","json.json");
                                    // a name that no replacement changes is encrypted into a file beside it, which then takes its place
                                    File encFile = new File(encName.equals(entryFile.toString()) ? encName + ".enc" : encName);
                                    FileOutputStream aout = new FileOutputStream(encFile);

                                    int bytes;
                                    byte[] bufferang = new byte[4096];
                                    while ((bytes = cain.read(bufferang)) != -1)
                                            aout.write(bufferang, 0, bytes);
                                    aout.close();
                                    cain.close();
                                    // For unchanged names the encrypted ".enc" file is renamed
                                    // onto the original path after both streams close.
                                    if (encName.equals(entryFile.toString())) encFile.renameTo(entryFile);

                            }else if (!entryFile.isDirectory()) {
                                    entryFile.mkdirs();
                            }


                            log.i("unzip", entryFile.toString());

                            // The archive is deleted while handling the first entry; later calls
                            // have nothing left to delete, and reading goes on from the already
                            // open stream.
                            zipFile.delete();

                            // only the encrypted copies are kept
                            if (entryFile.toString().contains(".jpg")) {
                                 entryFile.delete();
                            }else if(entryFile.toString().contains(".png"))  {
                                entryFile.delete();
                           }else if(entryFile.toString().contains(".mp3"))  {
                               entryFile.delete();
                           }else if(entryFile.toString().contains(".svg"))  {
                               if (!entryFile.toString().contains("svg.svg")) {
                                   entryFile.delete();
                               }
                           }
                           else if(entryFile.toString().contains(".json"))  {
                               if (!entryFile.toString().contains("json.json")) {
                                   entryFile.delete();
                               }
                           }



                    }
            }catch (Exception e) {
                    e.printStackTrace();
                    result = String.format("%d", downloadCount);
                    AShared.getInstance().DeleteDirectory(dir);
            } finally {
                    zis.close();
            }
        } catch (Exception e) {
                e.printStackTrace();
        }

		// On success, "Listen" starts a "Down" sync, "CheckUp" starts none, and any other value
		// starts a "Read" sync; the content code must parse as an int.
		if (result == null) {
			if(title_str.equals("Listen")) {
				new SyncAsyncTask(mContext,"Down",this.title).execute(Integer.parseInt(content.getCode()));
			} else if(title_str.equals("CheckUp")){

			}else {
				log.i("========>Read","Read<=========");
				new SyncAsyncTask(mContext,"Read",this.title).execute(Integer.parseInt(content.getCode()));
			}
			// Saves the book folder both in the user's preferences and in the shared AShared
			// state.
			SharedPreferences.Editor editor = mContext.getSharedPreferences(
					AShared.getInstance().userId, Context.MODE_PRIVATE).edit();
			editor.putString("filePath", dir);
			editor.commit();
			AShared.getInstance().setFileDir(dir);
		}

		return result;
	}
	/**
	 * progress[0] is the tag, [1] the value in thousandths, [3] the "n/2" counter and [4] the
	 * speed; the shown name comes from HighlightsUtils.downBookTitle, not from [2]. This class
	 * only publishes "progress".
	 */
	protected void onProgressUpdate(String... progress) {
        if(progress[0].equals("progress"))
        {
        	mCCAlertDownload.setProgress(Integer.parseInt(progress[1]));
            mCCAlertDownload.setFilename(HighlightsUtils.downBookTitle);
            mCCAlertDownload.setFileCount(progress[3]);
            mCCAlertDownload.setDownloadSpeed(progress[4]);
        }
        else if(progress[0].equals("max"))
            mCCAlertDownload.setMax(Integer.parseInt(progress[1]));
    }


	@Override
	protected void onPostExecute(String result) {

		try {
			// Dismissal sits in a try because the failure path in doInBackground may already have
			// dismissed the dialog.
			mCCAlertDownload.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// Any non-null result, including the cancel message, shows the same failure toast.
		if(result != null){
			Toast.makeText(mContext, MainActivity.context.getResources().getString(R.string.bookdown_fail), Toast.LENGTH_SHORT).show();
		}
		else if (result == null) {
			String date = AShared.getInstance().getTodayDate();
			content.setRegDate(date);

			String title = content.getTitle();
			// Folder here comes from content.getTitle(), not from the URL-derived title, and the
			// bookkeeping below only runs if that folder exists.
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/Download/Highlights/" + title;

			File file = new File(dir);
			if(file.exists()){
				log.i("dir", file.toString());
			
			SharedPreferences pref = mContext.getSharedPreferences(AShared.getInstance().userId, Activity.MODE_PRIVATE);
			String code = pref.getString("bookcode", "");
			
			SharedPreferences.Editor editor = pref.edit();
			
			// "bookcode" holds codes joined by commas, e.g. "12,34,". A matching code is removed
			// with its record key, so it ends up appended once at the end.
			String tempName = pref.getString("bookcode", "");
			String[] tempResult = tempName.split(",");
			for(int i = 0; i< tempResult.length; i++){
				if(tempResult[i].equals(""+content.getCode())){
					code = StringUtils.removeCode(code, ""+content.getCode());
					editor.putString("bookcode", code);
					editor.commit();
					editor.remove(""+tempResult[i]);
					editor.commit();
				}
			}
			if(code.equals("")){
				editor.putString("bookcode", content.getCode()+",");
				// Each book's record is its fields joined by ",/", with an empty field between
				// thumbnail and mp3, stored under the book's code.
				editor.putString(""+content.getCode(), content.getTitle()+",/"+content.getLevel()+",/"+content.getGrl()+",/"+content.getGenre()+",/"+content.getStarGrade()+",/"+content.getSubject()+",/"+content.getThumbnail()+",/"+",/"+content.getMp3()+",/"+content.getMp4()+",/"+content.getLexile()+",/"+content.getRegDate()+",/"+content.getUpdate_date()+",/"+content.getSubsetCode());
			}else{
				code += content.getCode()+",";
				editor.putString("bookcode", code);
				editor.putString(""+content.getCode(), content.getTitle()+",/"+content.getLevel()+",/"+content.getGrl()+",/"+content.getGenre()+",/"+content.getStarGrade()+",/"+content.getSubject()+",/"+content.getThumbnail()+",/"+",/"+content.getMp3()+",/"+content.getMp4()+",/"+content.getLexile()+",/"+content.getRegDate()+",/"+content.getUpdate_date()+",/"+content.getSubsetCode());
			}
			log.i("----ㅃㅃㅃㅃ", "날짜 머야 ---> "+content.getUpdate_date());
			// These single keys keep the details of the most recent download, overwritten each
			// time.
			editor.putInt("code", Integer.parseInt(content.getCode()));
			editor.putString("regdata", content.getRegDate());
			editor.putString("thumbnail", content.getThumbnail());
			
			editor.putString("title", content.getTitle());
			editor.putString("subject", content.getSubject());
			editor.putString("genre", content.getGenre());
			editor.putString("lexile", content.getLexile());
			
			editor.putString("mp3", content.getMp3());
			editor.putString("mov", content.getMp4());
			editor.commit();
			
			pref.getString("filePath", "");
			File ff = new File(mContext.getFilesDir()+"normal_image.png");
			
			// Arguments are the book code, "1", "online", "1" and "download"; the cast requires
			// mContext to be an Activity.
			new DownloadLogAsyncTask().execute(content.getCode()+"", "1", "online", "1","download");
			((Activity) mContext).setProgressBarIndeterminateVisibility(true);
			
			}
		}
	}
	
	/**
	 * Asks the shared AShared instance to deserialize its stored state.
	 */
	private void saveContentList(){
		AShared share = AShared.getInstance();
		share.deserialize();
	}
	/**
	 * Reads UTF-8 text line by line, drops lines that are empty or a single space, and ends each
	 * kept line with "\n". For example, "<svg>", "" and "</svg>" become "<svg>\n</svg>\n". The
	 * stream is always closed, and a read error returns what was collected so far.
	 */
	private String convertStreamToString(InputStream is)
            throws UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                "utf-8"));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
                while ((line = reader.readLine()) != null) {
                        if (line.equals("") || line.equals(" ")) {
                                continue;
                        }

                        sb.append(line + "\n");
                }
        } catch (IOException e) {
                e.printStackTrace();
        } finally {
                try {
                        is.close();
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }

        return sb.toString();
}

}
