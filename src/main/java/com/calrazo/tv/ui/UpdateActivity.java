/*
 * Shows an upgrade prompt for the version data passed in the intent and, once started, downloads
 * the new package on a worker thread and opens the system installer. The worker writes the stream
 * to external storage or, when none is mounted, to the app's data directory. It reports to the UI
 * side through progressHandler with integer codes: 3 once the size is known, 0 with a percentage
 * in arg1, 1 on completion, 2 after cancellation, 4 for a bad URL or a timeout, and 5 for other
 * failures. Setting the volatile cancelled flag from another thread stops the read loop after its
 * current chunk.
 */
package com.calrazo.tv.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.config.AppConstants;
import com.calrazo.tv.config.AppPrefs;
import com.calrazo.tv.download.DownloadThreadManager;
import com.calrazo.tv.model.UpGradeData;
import com.calrazo.tv.utils.DialogUtils;
import com.calrazo.tv.utils.FileUtils;
import com.calrazo.tv.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Dialog button and key listeners are separate classes that receive this activity and reach its
 * package-private members.
 */
public class UpdateActivity extends BaseActivity {

	/**
	 * Running byte count, written by the worker thread and read by sendProgress.
	 */
	int downloadedBytes;
	/**
	 * volatile so a write from another thread is seen by the download loop; the worker also sets
	 * it on every exit path.
	 */
	volatile boolean cancelled = false;
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new UpdateProgressHandler(UpdateActivity.this);
	/**
	 * Content length reported by the server, or -1 when it is unknown. With -1 the ratio in
	 * sendProgress is negative, so no progress message is ever sent.
	 */
	long totalBytes;
	UpGradeData upGradeData;
	File apkFile;
	Dialog updateDialog;
	Dialog downloadDialog;
	/** 新APK下载的URL */
	public String downloadUrl;
	/** 这次更新的新特性 */
	public String updateLog;

	ProgressBar progressBar;
	TextView downloadedText;
	TextView fileSizeText;
	/**
	 * Last percentage reported; sendProgress compares against it to throttle messages.
	 */
	int lastProgress;
	/**
	 * Bytes returned by the latest read, also used as the loop's end test.
	 */
	int readCount;

	String logTag = "UpdateActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("UpdateActivity onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without upgrade data there is nothing to offer, so the activity finishes at once.
		upGradeData = (UpGradeData) getIntent().getSerializableExtra("upGradeData");

		if (null != upGradeData) {
			downloadUrl = upGradeData.getUrl();
			updateLog = upGradeData.getLog();
			showUpdateDialog();
		} else {
			finish();
		}
	}

	/**
	 * Opens apkFile with the package MIME type so the system installer handles it, then finishes;
	 * apkFile must already have been set by a download.
	 */
	final void installApk() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
		this.closeActivity();
	}

	private void showUpdateDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_newversion_view, null);
		// The dialog is built from the upgrade data, and its now and later buttons and its key
		// events get listeners bound to this activity.
		updateDialog = DialogUtils.createUpgradeDialog(this, layout, upGradeData);
		Button startupdateBtn = (Button) layout.findViewById(R.id.dialog_newversion_now_update_btn);
		startupdateBtn.setOnClickListener(new UpdateNowClickListener(UpdateActivity.this));
		Button cancelBtn = (Button) layout.findViewById(R.id.dialog_newversion_later_update_btn);
		cancelBtn.setOnClickListener(new LaterUpdateClickListener(UpdateActivity.this));
		updateDialog.setOnKeyListener(new UpdateKeyListener(UpdateActivity.this));
		updateDialog.show();
	}

	/**
	 * Clears the stored version and upgrade time to empty strings.
	 */
	final void resetUpdateState() {
		AppPrefs.setVersion("");
		AppPrefs.setUpgradeTime("");
	}

	/**
	 * Records the offered version and the current time in milliseconds as a string; throws
	 * NullPointerException if upGradeData is null.
	 */
	final void saveUpdateState() {
		AppPrefs.setVersion(upGradeData.getVer());
		AppPrefs.setUpgradeTime(System.currentTimeMillis() + "");
	}

	/**
	 * Keeps the progress bar and text views in fields for later updates; they stay null until this
	 * method runs.
	 */
	final void showDownloadDialog() {
		View layout = getLayoutInflater().inflate(R.layout.dialog_download_view, null);
		downloadDialog = DialogUtils.createDownloadDialog(this, layout);
		progressBar = (ProgressBar) layout.findViewById(R.id.dialog_download_progressbar);
		downloadedText = (TextView) layout.findViewById(R.id.dialog_download_downloaded_progress_text_view);
		fileSizeText = (TextView) layout.findViewById(R.id.dialog_download_file_size_text_view);
		Button cancelBtn = (Button) layout.findViewById(R.id.dialog_download_cancel_btn);
		cancelBtn.setOnClickListener(new DownloadCancelClickListener(UpdateActivity.this));
		downloadDialog.setOnKeyListener(new DownloadKeyListener(UpdateActivity.this));
		downloadDialog.show();
	}

	final void closeActivity() {
		finish();
	}

	/**
	 * Counters are reset and the shared manager's cancel flag is cleared before the thread starts;
	 * the cancelled field itself is not reset here.
	 */
	final void startDownload() {
		totalBytes = 0;
		readCount = 0;
		downloadedBytes = 0;
		lastProgress = 0;
		DownloadThreadManager.getInstance().setCancelled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				FileOutputStream outStream = null;
				try {
					URL url = new URL(downloadUrl);
					URLConnection urlConnection = url.openConnection();
					// Ten seconds to connect but only one second between reads; a longer stall
					// raises SocketTimeoutException and sends code 4.
					urlConnection.setConnectTimeout(10000);
					urlConnection.setReadTimeout(1000);
					urlConnection.connect();
					// 计算文件的长度
					totalBytes = urlConnection.getContentLength();
					// 如果长度大于0，则发出
					if (totalBytes > 0) {
						// Code 3 is sent only when the size is known.
						progressHandler.sendEmptyMessage(3);
					}
					in = urlConnection.getInputStream();
					if (in != null) {

						// make sure sdcard is existed
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							// With external storage mounted, the file at the configured apk path
							// is used.
							apkFile = FileUtils.ensureFile(AppConstants.APK_PATH);
						} else {
							// no sd card: save into the app's data directory
							String path = AppConstants.DATA_DIR + getPackageName() + "/" + "calrazoTV.apk";
							// The path is the data directory plus the package name plus a fixed
							// file name. createNewFile leaves an existing file in place, and
							// FileOutputStream then truncates it.
							apkFile = new File(path);
							apkFile.createNewFile();
							// Mode 644 makes the file readable by all users, not only by this app.
							changePermission("644", path);
						}

						outStream = new FileOutputStream(apkFile);
						// 1 MB buffer; each chunk is written and flushed before progress is
						// computed.
						byte[] readBytes = new byte[1024 * 1024];
						// The cancelled check comes first, so a cancellation stops the loop before
						// the next read; a read returning 0 or -1 also ends it.
						while (!cancelled && (readCount = in.read(readBytes)) > 0) {
							outStream.write(readBytes, 0, readCount);
							outStream.flush();
							downloadedBytes += readCount;
							// Progress goes out with code 0 and the percentage in arg1.
							sendProgress(0);
						}
						outStream.flush();
						// A cancelled download is reported with code 2 and the partial file is
						// deleted; otherwise code 1 marks completion.
						if (cancelled) {
							// 删除文件
							progressHandler.sendEmptyMessage(2);
							apkFile.delete();
						} else {
							progressHandler.sendEmptyMessage(1);
						}
					} else {
						Logger.log(logTag, "error");
						// A null stream becomes an exception so it takes the generic failure path
						// and sends code 5.
						throw new RuntimeException("stream is null");
					}

				} catch (MalformedURLException e) {
					// Every failure sets cancelled and sends one code; a bad URL and both timeout
					// types send 4.
					cancelled = true;
					e.printStackTrace();
					progressHandler.sendEmptyMessage(4);
				} catch (ConnectTimeoutException e) {
					cancelled = true;
					e.printStackTrace();
					progressHandler.sendEmptyMessage(4);
				} catch (SocketTimeoutException e) {
					cancelled = true;
					e.printStackTrace();
					progressHandler.sendEmptyMessage(4);
				} catch (IOException e) {
					// The timeout types are IOExceptions caught by earlier clauses, so clause
					// order decides between 4 and 5. Other IO errors, such as a failed file
					// create, and any remaining exception send 5.
					cancelled = true;
					e.printStackTrace();
					progressHandler.sendEmptyMessage(5);
				} catch (Exception e) {
					cancelled = true;
					e.printStackTrace();
					progressHandler.sendEmptyMessage(5);
				} finally {
					// Closing in finally releases both streams on success, cancellation and
					// failure.
					try {
						if (outStream != null) {
							outStream.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Once the thread ends, cancelled is true and the manager flag is set,
					// whatever the outcome.
					cancelled = true;
					DownloadThreadManager.getInstance().setCancelled(true);
				}
			}
		}).start();
	}

	public void sendProgress(int responseType) {
		// Percentage of bytes so far; for example, 250,000 of 1,000,000 bytes gives 25.
		int progress = (int) ((((double) downloadedBytes / (double) totalBytes) * 100));
		// Reports only when the value rises by at least two points: from 0 the first message comes
		// at 2, and the next at 4 or more.
		if (progress > lastProgress + 1) {
			lastProgress = progress;
			Message message = progressHandler.obtainMessage();
			message.what = responseType;
			message.arg1 = lastProgress;
			progressHandler.sendMessage(message);
		}
	}

	public void changePermission(String mode, String path) {
		try {
			String command = "chmod " + mode + " " + path;
			// Runs chmod as a separate process; exec returns without waiting for it, and a failure
			// to start it is only printed.
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
