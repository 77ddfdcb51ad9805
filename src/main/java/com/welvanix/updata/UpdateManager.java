/*
 * Checks for and installs an app update. isNewVersion compares the installed versionCode with
 * serverVersion, after requestVersionInfo sends a GET with an UpdateCallback; serverVersion and
 * updateInfo are set through the static setters. showUpdateDialog stores the download URL and asks
 * for confirmation. showProgressDialog shows a NumberProgressBar dialog and starts a
 * DownloadThread on a fresh UpdateManager; the thread saves download/miaoxing.apk on external
 * storage and posts MSG_PROGRESS and MSG_FINISH to the handler. The context, progress bar, dialog,
 * URL and cancel flag are static and shared by all instances.
 */
package com.welvanix.updata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.welvanix.gold.R;
import com.welvanix.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import unnamed.GetRequest;
import unnamed.AppUtils;
import unnamed.UpdateHandler2;
import unnamed.UpdateCallback;
import unnamed.UpdateConfirmListener;
import unnamed.DismissListener2;
import unnamed.UpdateCancelListener;

/**
 * 更新管理
 * 
 */
public class UpdateManager{
	
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_FINISH = 2;

	/**
	 * Static so that a cancel set through setCancelled reaches the running DownloadThread, which
	 * checks it after each chunk it writes.
	 */
	private static boolean cancelled = false;
	// 当前进度
	private int progress;
	/**
	 * Written by showUpdateDialog and read by DownloadThread, which runs on a different instance.
	 */
	private static String downloadUrl = "";
	HashMap<String, String> paramMap;
	// 服务器上的版本号
	private String serverVersion;
	private String downloadDir;

	// 软件更新信息
	private String updateInfo = "";
	/**
	 * The download thread posts MSG_PROGRESS and MSG_FINISH here, and getProgress exposes the
	 * progress field for reading.
	 */
	private Handler handler = new UpdateHandler2(this);
	// 上下文对象
	private static Context context;
	// 进度条对象
	private static NumberProgressBar progressBar;
	// 下载进度对话框
	private static Dialog progressDialog;

	public static int getProgress(UpdateManager um){
		return um.progress;
	}
	
	public static void setCancelled(boolean bol) {
		cancelled = bol;
	}

	public static Context getContext() {
		return context;
	}

	public static NumberProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Every construction replaces the shared static context, including the construction inside
	 * startDownload.
	 */
	public UpdateManager(Context c) {
		context = c;
	}

	public static void setServerVersion(UpdateManager um, String s) {
		um.serverVersion = s;
	}

	public static void setUpdateInfo(UpdateManager um, String s) {
		um.updateInfo = s;
	}

	/**
	 * 检查是否需要进行软件的更新
	 * @param url
	 */
	public void checkUpdate(String url) {
		if (isNewVersion()) { // 如果有可用的新版本提示软件更新
			showUpdateDialog(url);
		} else {
			Toast.makeText(context, R.string.soft_update_no,
					Toast.LENGTH_LONG).show();
		}
	}

	public void promptUpdate(String url) {
		showUpdateDialog(url);
	}

	/**
	 * 检查软件是否有新版本可用
	 */
	private boolean isNewVersion() {
		// 当前已安装的版本
		int versionCode = getInstalledVersionCode(context);
		// serverVersion must already hold a numeric string when it is parsed below, since parseInt
		// throws on null or non-digits; e.g. a server version of 12 against an installed 11
		// returns true.
		requestVersionInfo();
		if (Integer.parseInt(serverVersion) > versionCode) {
			return true;
		} else {
			return false;
		}

	}

	public void requestVersionInfo() {
		AppUtils.showLoadingDialog(context, "\ufffd\ufffd\ufffd\u06bc\ufffd\ufffd\ufffd...");
		String actionUrl = AppUtils.siteUrl+"property/index.php/Home";
		new GetRequest(context, actionUrl, new UpdateCallback(this));
	}

	private int getInstalledVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 显示更新软件提示对话框
	 */
	public static void showUpdateDialog(String url) {
		// Kept in a static field because the download later runs on a new UpdateManager instance.
		downloadUrl = url;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new UpdateConfirmListener());
		// 稍后更新
		builder.setNegativeButton(R.string.soft_update_later,
				new DismissListener2());
		// 显示
		builder.create().show();
	}

	public static void showProgressDialog() {
		buildProgressDialog();
	}

	private static void buildProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(R.string.soft_updating);

		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		NumberProgressBar progressBar1 = (NumberProgressBar) v
				.findViewById(R.id.update_progress);

		progressBar = progressBar1;

		builder.setView(v);
		// 取消按钮
		builder.setNegativeButton(R.string.soft_update_cancel,
				new UpdateCancelListener());
		progressDialog = builder.create();
		progressDialog.show();

		// The download starts as soon as the dialog is on screen, with no further user step.
		startDownload();
	}

	private static void startDownload() {
		UpdateManager updateManager = new UpdateManager(context);
		// DownloadThread is an inner class, so it writes downloadDir and progress and posts to the
		// handler of this new instance, not to the instance that showed the dialog.
		updateManager.new DownloadThread().start();
	}

	public static void startInstall(UpdateManager um) {
		um.installApk();
	}

	private void installApk() {
		File apkFile = new File(downloadDir, "miaoxing.apk");
		// Returns without action when no file exists at the expected path.
		if (!apkFile.exists()) {
			return;
		} else {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.parse("file://"
					+ apkFile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
		}
	}

	class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				String sdDir = null;
				// Nothing is downloaded unless external storage is mounted; the dialog is still
				// dismissed at the end of run.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					sdDir = Environment.getExternalStorageDirectory() + "/";
					downloadDir = sdDir + "download";
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						// Requesting identity encoding keeps getContentLength equal to the real
						// file size, which the percentage below divides by.
						conn.setRequestProperty("Accept-Encoding", "identity");
						conn.connect();
						int max = conn.getContentLength();
						is = conn.getInputStream();
						File file1 = new File(downloadDir);
						if (!file1.exists()) {
							file1.mkdir();
						}
						File file = new File(downloadDir, "miaoxing.apk");
						fos = new FileOutputStream(file);
						int count = 0;
						int length = -1;
						byte[] buffer = new byte[1024];
						// 进行读取
						do {
							length = is.read(buffer);
							count += length;
							Log.i("tag", "" + count + "/" + max);
							// Bytes read so far as a percentage of Content-Length, e.g. 512000 of
							// 2048000 bytes gives 25.
							progress = (int) (((float) count / max) * 100);
							handler.sendEmptyMessage(MSG_PROGRESS);
							// A read of -1 marks the end of the stream: MSG_FINISH is posted and
							// the loop ends before anything is written.
							if (length <= 0) {
								handler.sendEmptyMessage(MSG_FINISH);
								break;
							}
							fos.write(buffer, 0, length);
						} while (!cancelled);// 点击取消就停止下载．
					} finally {
						// The nested finally blocks close the file, then the stream, then
						// disconnect, and each step runs even if the one before it throws.
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							try {
								if (is != null) {
									is.close();
								}
							} finally {
								conn.disconnect();
							}
						}
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after a finished download, a cancel, or a caught URL or I/O error.
			progressDialog.dismiss();
		}
	}
}
