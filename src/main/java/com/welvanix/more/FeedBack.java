/*
 * Feedback screen. The typed text and the dialog are exposed through static accessors.
 * RequestThread does one blocking GET off the calling thread and reduces the reply to an integer
 * string, which FeedBackResultHandler receives as msg.obj. showDialog stores the dialog it opens
 * in a field, and getDialog returns it.
 */
package com.welvanix.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.EditText;

import com.welvanix.gold.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppUtils;
import unnamed.FeedBackBackListener;
import unnamed.FeedBackKeyListener;
import unnamed.FeedBackResultHandler;
import unnamed.FeedBackSubmitListener;

/**
 * Feedback form: the text is sent by GET to the feedback address; the server's number (1 = saved)
 * goes to FeedBackResultHandler on the main thread.
 */
public class FeedBack extends Activity {
	private EditText contentEdit = null;
	private Dialog dialog = null;

	public static EditText getContentEdit(FeedBack feedBack) {
		return feedBack.contentEdit;
	}

	public static Dialog getDialog(FeedBack feedBack) {
		return feedBack.dialog;
	}

	/**
	 * Lets classes that hold a FeedBack test connectivity through AppUtils.
	 */
	public static boolean checkNetwork(FeedBack feedBack) {
		return AppUtils.isNetworkAvailable(feedBack);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_feedback);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.back).setOnClickListener(new FeedBackBackListener(this));
		findViewById(R.id.feedback_submit).setOnClickListener(new FeedBackSubmitListener(this));
	}

	/** Shows the loading layout in a dialog that ignores the search and home keys. */
	public void showDialog(Context context, int layoutId) {
		// Each call replaces the field, so getDialog returns only the latest dialog.
		dialog = new AlertDialog.Builder(context).create();
		dialog.setOnKeyListener(new FeedBackKeyListener(this));
		dialog.show();
		// The content is set after show(), because an AlertDialog installs its own content when it
		// is first shown and would replace an earlier setContentView.
		dialog.setContentView(layoutId);
	}

	public class RequestThread extends Thread {
		private final String url;
		private final Handler handler;
		private final FeedBack owner = FeedBack.this;

		public RequestThread(String url) {
			this.url = url;
			this.handler = new FeedBackResultHandler(this);
		}

		public static FeedBack getOwner(RequestThread thread) {
			return thread.owner;
		}

		@Override
		public void run() {
			// Stays "0" on any exception, timeout or non-numeric body. For example, a body " 1 "
			// trims to "1" and is passed on, while "ok" leaves "0".
			String result = "0";
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				// 30-second connect and read limits keep a stalled server from holding this thread
				// indefinitely.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String body = sb.toString().trim();
				// Accepts an optional minus sign followed only by digits, so "-1" passes and "1.0"
				// does not.
				if (body.matches("-?\\d+")) {
					result = body;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// The message is sent after the finally block, so the handler gets one result even
			// when the request threw an exception.
			Message msg = handler.obtainMessage();
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
