/*
 * Downloads one assignment book and shows a progress dialog while it does. The first stage streams
 * the file named by the first URL through an AES encrypting stream into a folder under external
 * storage named after that URL's parent segment. The second stage fetches that folder's
 * svgForMobile.zip and extracts it. Each extracted file is encrypted under a renamed path, and
 * listed plaintext files are then deleted. doInBackground returns null on success, and only then
 * does onPostExecute record the book in the user's SharedPreferences. The dialog's cancel button
 * sets a volatile flag that both download loops check on every chunk.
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
import com.quavevik.highlightslibraryglobal.ccmodel.AssignDownloadData;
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

public class ProgressDlgAssignDownloadBookZip extends AsyncTask<String, String, String> {
	/**
	 * Used for dialogs, preferences and sync tasks; onPostExecute casts it to Activity, so an
	 * Activity must be passed when the download succeeds.
	 */
	private Context mContext;
	private CCAlertDownload mCCAlertDownload;
	private AssignDownloadData content;
	/**
	 * Written on the UI thread by the dialog button and read by the worker thread; volatile makes
	 * the write visible between them.
	 */
	private volatile Boolean cancel = false;
	/**
	 * IV shared by every AES cipher created in this class.
	 */
	public static byte[] ivBytes = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	private View view;
	private String filePath;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set in doInBackground from the URL path; it names the storage folder and the zip's server
	 * folder.
	 */
	String title = "";
	/**
	 * Chooses the sync mode after success: "Listen" syncs as "Down", "CheckUp" skips syncing, and
	 * anything else syncs as "Read".
	 */
	String title_str = "";

	public ProgressDlgAssignDownloadBookZip(Context context, AssignDownloadData content, String title_str) {
		this.mContext = context;
		this.content = content;
		this.title_str = title_str;
	}

	@Override
	protected void onPreExecute() {
		// The dialog cannot be closed with back; its button only raises the flag, and
		// doInBackground does the cleanup and returns the cancel message.
		mCCAlertDownload = new CCAlertDownload(mContext, new View.OnClickListener() {
			public void onClick(View v) {
				cancel = true;
			}
		});
		mCCAlertDownload.setCancelable(false);
		mCCAlertDownload.show();
		super.onPreExecute();
	}

	@SuppressWarnings("resource")
	@Override
	protected String doInBackground(String... urls) {
		InputStream input = null;
		OutputStream output = null;

		// Example: for ".../books/ABC/story.mp3", dirname is ".../books/ABC" and title is "ABC";
		// lastSlash is reused below to cut the file name.
		int lastSlash = urls[0].lastIndexOf("/");
		String dirname = urls[0].substring(0, lastSlash);
		title = dirname.substring(dirname.lastIndexOf("/") + 1, dirname.length());
		log.i("====title", title + "");

		HttpURLConnection connection = null;
		// mkdir creates only the last level here; the mkdirs on the book folder below builds any
		// missing parents.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/Assignment/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		filePath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/Assignment/" + title);
		// null while everything succeeds; on failure the download count at that moment
		String result = null;
		int index = 0;
        for (String url : urls) {
        }

        File mFile = new File(filePath);
        mFile.mkdirs();

		// Runs once, so only urls[0] is downloaded.
		for (int i = 0; i < 1; i++) {
			boolean ret = true;
			try {
				URL url = null;
				url = new URL(urls[i].toString().replace(" ", "%20"));
				connection = (HttpURLConnection) url.openConnection();

				connection.connect();

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					ret = false;
					Log.i(AShared.getInstance().ApplicationKey, String.format("%d ", i)
							+ "Server returned HTTP " + connection.getResponseCode()
							+ " " + connection.getResponseMessage()
							+ "URL : " + url.toString());
				}

				int fileLength = connection.getContentLength();
				// download the file

                String file = urls[i].substring(lastSlash, urls[i].length());
                if (file.contains("...")) {
                    file = file.replace("...", "....");
                }
                file = file.replace(".mp3", "");

                File outputFile = new File(mFile, file);
				input = connection.getInputStream();
				output = new FileOutputStream(outputFile.toString());

                byte data[] = new byte[4096];

				String speed = "0BYTE/S";
                int count;
				long total = 0;
				long oldTotal = 0;
				int startTime = (int) System.currentTimeMillis();
				long currentTime = System.currentTimeMillis();

                IvParameterSpec iv = new IvParameterSpec(ivBytes);
                SecretKeySpec skeySpec = new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456"
                        .getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The cipher is in ENCRYPT_MODE, so the bytes written to disk are the encrypted
                // form of the response body.
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

                CipherInputStream in2 = new CipherInputStream(input, cipher);
				while ((count = in2.read(data)) != -1) {
					if (cancel) {
						Log.i("Highligths", "Cancel");
						AShared.getInstance().DeleteDirectory(filePath);

						in2.close();
						input.close();
						output.close();
						return "Download is cancelled.";
					}
					total += count;

					int tempTime = (int) System.currentTimeMillis();
					// Speed is measured over windows longer than 500 ms, and the byte delta is
					// doubled to get bytes per second. Example: 300,000 bytes in one window gives
					// generateFileSize(600,000) plus "/S".
					if (startTime + 500 < tempTime) {
						speed = StringUtils.generateFileSize((total - oldTotal) * 2);
						speed = String.format("%s/S", speed);
						startTime = tempTime;
						oldTotal = total;
					}

					// publishing the progress....
					if (fileLength > 0) // only if total length is known
                        publishProgress("progress", String.format("%d", (int) (total * 1000 / fileLength)), file.substring(1), String.format("%d/%d", 1, 2), speed);

					output.write(data, 0, count);
				}

				output.flush();
				in2.close();

				index++;
			} catch (Exception e) {
				e.printStackTrace();
				// Records the count of finished downloads (0 here) as a failure marker and removes
				// the partial book folder.
				result = String.format("%d", index);
				AShared.getInstance().DeleteDirectory(filePath);

				if (connection != null) {
					index++;
				}
			} finally {

				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
					ignored.printStackTrace();
				}

				if (connection != null) {
					connection.disconnect();
				}
				if (ret) {
					log.i("Highligths", "Download Success11111 : " + urls[i]);
				} else {
					Log.i("Highligths", "Download Fail : " + urls[i]);
				}
			}
		}

		// Runs even if the first stage failed; the non-null result still keeps the success block
		// below from running.
		for (int i = 0; i < 1; i++) {
			boolean ret = true;
			connection = null;
			input = null;
			output = null;
			URL url = null;
			String zipname = "svgForMobile.zip";
			try {
				// Example: downloadUrl + "ABC/svgForMobile.zip", with spaces encoded as %20.
				url = new URL(String.format(AShared.getInstance().downloadUrl + "%s/" + zipname, title).replace(" ", "%20"));
				connection = (HttpURLConnection) url.openConnection();
				ret = true;

				// Waits up to 30 s to connect and up to 5 s between reads; a timeout ends in the
				// catch, which deletes the folder.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(5000);
				connection.connect();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					ret = false;
					Log.i(AShared.getInstance().ApplicationKey, String.format("%d ", i) + "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage() + "URL : " + url.toString());
				}

				int fileLength = connection.getContentLength();

				// download the file
				File outputFile = new File(mFile, zipname);
				input = connection.getInputStream();
				output = new FileOutputStream(outputFile.toString());

                byte data[] = new byte[4096];

				String speed = "0BYTE/S";
                int count;
				long total = 0;
				long oldTotal = 0;

				int startTime = (int) System.currentTimeMillis();
				long currentTime = System.currentTimeMillis();
				while ((count = input.read(data)) != -1) {
					if (cancel) {
						Log.i("Highligths", "Cancel");
						AShared.getInstance().DeleteDirectory(filePath);

						input.close();
						output.close();
						connection.disconnect();
						return "Download is cancelled.";
					}
					total += count;
					int tempTime = (int) System.currentTimeMillis();
					if (startTime + 500 < tempTime) {
						speed = StringUtils.generateFileSize((total - oldTotal) * 2);
						speed = String.format("%s/S", speed);
						oldTotal = total;
						startTime = tempTime;
					}

					// publishing the progress....
					if (fileLength > 0) { // only if total length is known
						String displayFileName = zipname;
						if (zipname.contains(".mp3"))
							displayFileName = zipname.substring(1);

                        publishProgress("progress", String.format("%d", (int) (total * 1000 / fileLength)), displayFileName, String.format("%d/%d", 2, 2), speed);
					}

					output.write(data, 0, count);
				}

				output.flush();
				input.close();

				index++;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
				// Closes the dialog early; onPostExecute dismisses it again inside its own try
				// block.
				mCCAlertDownload.dismiss();

				AShared.getInstance().DeleteDirectory(filePath);
				result = String.format("%d", index);
				connection.disconnect();
			} finally {

				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
					ignored.printStackTrace();
				}

				if (connection != null) {
					connection.disconnect();
				}
				// On failure the book folder is deleted a second time; the finally block runs even
				// after an early return.
				if (!ret) {
					try {
						AShared.getInstance().DeleteDirectory(filePath);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				} else {
					log.i("Highligths", "Download Success22222 : " + urls[i]);
				}
			}
		}

		// unzip
		for (int i = 0; i < 1; i++) {
			try {
				// Waits one second before opening the zip that was just written.
				Thread.sleep(1*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int BUFFER_SIZE = 4096;
			byte[] data = new byte[BUFFER_SIZE];
			String fileName = null;
			FileInputStream fis = null;
			FileOutputStream fos = null;

			String unlinkpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/Assignment/" + title + "/svgForMobile.zip";
			try {
				log.i("zipPath", unlinkpath);
				File f = new File(unlinkpath);
				if (f.isDirectory()) {
					f.mkdirs();
				}
				fis = new FileInputStream(unlinkpath);
				// A missing zip fails here and lands in the outer catch, which leaves result
				// unchanged.
				ZipInputStream zipin = new ZipInputStream(new BufferedInputStream(fis, 4000));
				ZipEntry ze = null;
				try {
					// The trailing separator stops a sibling such as "ABC2" from passing the
					// prefix test for "ABC".
					String unzipBasePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/Assignment/" + title).getCanonicalPath() + File.separator;
					while ((ze = zipin.getNextEntry()) != null) {
						fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/Assignment/" + title + "/" + ze.getName();
						File unzipFile = new File(fileName);
						// Skips any entry whose canonical path leaves the book folder, such as
						// "../x.svg".
						if (!unzipFile.getCanonicalPath().startsWith(unzipBasePath)) {
							Log.i("Highligths", "Skipping zip entry outside target folder : " + ze.getName());
							zipin.closeEntry();
							continue;
						}

						if (ze.isDirectory()) {
							if(!unzipFile.isDirectory()) {
								unzipFile.mkdirs();
							}
						} else {
							File parentUnzip = unzipFile.getParentFile();
							if(parentUnzip != null){
								if (!parentUnzip.isDirectory())
									parentUnzip.mkdirs();
							}
							FileOutputStream unzipoutput = new FileOutputStream(unzipFile, false);
							BufferedOutputStream Buffout = new BufferedOutputStream(unzipoutput, BUFFER_SIZE);
							try {
								fos = new FileOutputStream(unzipFile);
								int nlength = 0;
								while ( (nlength = zipin.read(data, 0, BUFFER_SIZE)) != -1) {
									fos.write(data, 0, nlength);
								}
								fos.close();
								// Rewrites SVG references to match the renamed files below.
								// Example: "/Highlights_Content_Global/ABC/SVG_Content/img/a.png"
								// becomes "./img/apng". Lines that are empty or a single space are
								// also dropped.
								if(unzipFile.toString().contains(".svg")) {
									try {
										String contents = convertStreamToString(new FileInputStream(unzipFile));
										contents = contents.replace("/Highlights_Content_Global/" + title + "/SVG_Content", ".").replace(".png", "png").replace(".jpg", "jpg");
										FileOutputStream f_out = new FileOutputStream(unzipFile);
										f_out.write(contents.getBytes());
										f_out.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								zipin.closeEntry();
							} catch (Exception e) {
								Buffout.flush();
								throw e;
							} finally {
								Buffout.flush();
								Buffout.close();
							}

							// write an AES copy of the extracted file under its renamed path
							FileInputStream finput = new FileInputStream(unzipFile.toString());
							IvParameterSpec iv = new IvParameterSpec(ivBytes);
							SecretKeySpec skeySpec = new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456".getBytes("UTF-8"), "AES");
							Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
							cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

							CipherInputStream in2 = new CipherInputStream(finput, cipher);
							// Example: "page1.svg" becomes "page1svg.svg", "data.json" becomes
							// "datajson.json" and "a.png" becomes "apng". The replacements apply
							// to the whole path string.
							String encName = unzipFile.toString().replace(".png", "png").replace(".jpg", "jpg").replace(".svg", "svg.svg").replace(".json", "json.json");
							// a name that no replacement changes is encrypted into a file beside it, which then takes its place
							File encFile = new File(encName.equals(unzipFile.toString()) ? encName + ".enc" : encName);
							FileOutputStream out2 = new FileOutputStream(encFile);

							byte data2[] = new byte[4096];
							int count2;
							while ((count2 = in2.read(data2)) != -1) {
								out2.write(data2, 0, count2);
							}
							out2.close();
							in2.close();
							// Replaces the extracted file with its encrypted copy when the name
							// did not change.
							if (encName.equals(unzipFile.toString())) encFile.renameTo(unzipFile);
						}

						log.i("unzip", unzipFile.toString());
						// Deletes the zip; only the first entry's pass finds it.
						f.delete();
						// Removes the extracted file for the listed extensions, but keeps paths
						// that already contain svg.svg or json.json, so the renamed encrypted
						// copies remain.
						if(unzipFile.toString().contains(".jpg")) {
							unzipFile.delete();
						} else if(unzipFile.toString().contains(".png")) {
							unzipFile.delete();
						} else if(unzipFile.toString().contains(".mp3")) {
							unzipFile.delete();
						} else if(unzipFile.toString().contains(".svg")){
							if (!unzipFile.toString().contains("svg.svg"))
								unzipFile.delete();
						} else if(unzipFile.toString().contains(".json")){
							if (!unzipFile.toString().contains("json.json"))
								unzipFile.delete();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any extraction error marks failure and deletes the whole book folder;
					// entries already written are lost with it.
					result = String.format("%d", index);
					AShared.getInstance().DeleteDirectory(filePath);
				} finally {
					zipin.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Follow-up work happens only when no stage set result, and a cancel has already returned
		// before reaching this point.
		if(result == null) {
			if(title_str.equals("Listen")){
				new SyncAsyncTask(mContext, "Down", title).execute(content.getCode());
			}else if(title_str.equals("CheckUp")) {
			} else {
				log.i("========>Read", "Read<=========");
				new SyncAsyncTask(mContext, "Read", title).execute(content.getCode());
			}

			// Preferences are stored per user, in a file named by AShared's userId.
			SharedPreferences bookinfoPref = mContext.getSharedPreferences(AShared.getInstance().userId,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=bookinfoPref.edit();
			editor.putString("filePath",filePath);
			editor.commit();
			AShared.getInstance().setFileDir(filePath);
		}

		return result;

	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// The first element tags the update; index 2, the file name, is ignored in favour of
		// HighlightsUtils.downBookTitle.
		if (progress[0].equals("progress")) {
			mCCAlertDownload.setProgress(Integer.parseInt(progress[1]));
			mCCAlertDownload.setFilename(HighlightsUtils.downBookTitle);
			mCCAlertDownload.setFileCount(progress[3]);
			mCCAlertDownload.setDownloadSpeed(progress[4]);
		} else if (progress[0].equals("max")) {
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
		// Every non-null result, including the cancel message, shows the same failure toast.
		if (result != null) {
			Toast.makeText(mContext, MainActivity.context.getResources().getString(R.string.bookdown_fail), Toast.LENGTH_SHORT).show();
		}

		else if (result == null) {
			String regdate = AShared.getInstance().getTodayDate();
			content.setRegDate(regdate);

			String title = content.getTitle();

			// Uses content.getTitle() rather than the URL-derived title, so the record is written
			// only when a folder under that name exists.
			String unlinkpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Highlights/Assignment/" + title;
			File f = new File(unlinkpath);


			if (f.exists()) {
				String dFilename = f.toString();
				log.i("dir", dFilename.toString());

				SharedPreferences bookinfoPref = mContext.getSharedPreferences(AShared.getInstance().userId,Context.MODE_PRIVATE);
				String assignCode = bookinfoPref.getString("AssignCode", "");

				SharedPreferences.Editor editor=bookinfoPref.edit();

				// AssignCode is a comma-terminated list of "code_trecommendCd" keys, e.g.
				// "12_3,45_6,". A matching key and its "assign_" record are removed first, so a
				// repeat download moves the book to the end instead of duplicating it.
				final String[] tempArr = bookinfoPref.getString("AssignCode", "").split(",");
				for(int i=0; i< tempArr.length; i++) {
					if (tempArr[i].equals(content.getCode() + "_" + content.getTrecommendCd())) {
						log.i("====같은책이 있다","중복으로 데이터쓰기 금지~~~~!");
						assignCode = StringUtils.removeCode(assignCode, tempArr[i]);
						editor.putString("AssignCode", assignCode);
						editor.commit();
						editor.remove("assign_" + tempArr[i]);
						editor.commit();

					}
				}

				// Both branches add the same key and record; this one starts the list when it is
				// empty.
				if (assignCode.equals("")) { // 빈값일경우
					editor.putString("AssignCode", content.getCode() + "_" + content.getTrecommendCd() + ",");
					// Fields are joined with ",/" in a fixed order; any reader that splits this
					// record depends on that order.
					editor.putString("assign_" + content.getCode() + "_" + content.getTrecommendCd(), (content.getTitle() + ",/" + content.getLevel()) + ",/" + content.getGrl() + ",/"+content.getGenre() + ",/"+ content.getStarGrade() + ",/"+ content.getSubject() + ",/"+
							content.getThumbnail() + ",/"+ content.getMp3() + ",/"+ content.getLexile() + ",/"+ content.getRegDate() + ",/"+ content.getUpdate_date() + ",/"+
							content.getSubsetCode() + ",/"+ content.getTrecommendCd() + ",/"+ content.getFolderCode() + ",/"+ content.getFolderName() + ",/"+ content.getStartDate() + ",/"+ content.getEndDate() + ",/"+
							content.getHas_quiz()+ ",/"+ content.getHas_activities() + ",/"+ content.getSQuizCommentYn());


				} else {
					editor.putString("AssignCode", assignCode + content.getCode() + "_" + content.getTrecommendCd() + ",");
					editor.putString("assign_" + content.getCode() + "_" + content.getTrecommendCd(), (content.getTitle() + ",/" + content.getLevel()) + ",/" + content.getGrl() + ",/"+content.getGenre() + ",/"+ content.getStarGrade() + ",/"+ content.getSubject() + ",/"+
							content.getThumbnail() + ",/"+ content.getMp3() + ",/"+ content.getLexile() + ",/"+ content.getRegDate() + ",/"+ content.getUpdate_date() + ",/"+
							content.getSubsetCode() + ",/"+ content.getTrecommendCd() + ",/"+ content.getFolderCode() + ",/"+ content.getFolderName() + ",/"+ content.getStartDate() + ",/"+ content.getEndDate() + ",/"+
							content.getHas_quiz()+ ",/"+ content.getHas_activities() + ",/"+ content.getSQuizCommentYn());
				}

				// These keys hold only the most recently downloaded book and are overwritten each
				// time.
				editor.putInt("code", content.getCode());
				editor.putString("regdata", content.getRegDate());
				editor.putString("thumbnail", content.getThumbnail());
				editor.putString("title", content.getTitle());
				editor.putString("subject", content.getSubject());
				editor.putString("genre", content.getGenre());
				editor.putString("lexile", content.getLexile());
				editor.putString("mp3", content.getMp3());
				editor.putString("mov", null);
				editor.commit();
				String filePath=bookinfoPref.getString("filePath","");
				HighlightsUtils.TrecommendCd = content.getTrecommendCd();

				// Logs the download with the book code and fixed arguments.
				new DownloadLogAsyncTask().execute(content.getCode()+"", "1", "online", "2", "download");


				File thumbNailFile = new File(mContext.getFilesDir() + "normal_image.png");



				((Activity) mContext).setProgressBarIndeterminateVisibility(true);
			}
		}
	}

	private void saveContentList() {
		AShared.getInstance().deserialize();
	}

	/**
	 * Reads UTF-8 lines and rejoins them with "\n", dropping lines that are empty or a single
	 * space. On an IOException it returns the text read so far, and it always closes the stream.
	 */
	private String convertStreamToString(InputStream is) throws UnsupportedEncodingException{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				if(line.equals("") || line.equals(" "))
					continue;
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
