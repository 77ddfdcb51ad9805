/*
 * Receives push broadcasts, logs each intent's action and extras, and dispatches on the action
 * string compared against the ActivityHelper2 constants. A custom message is passed on as a second
 * broadcast, but only while JpushActivity.isForeground is true. Opening a notification reports the
 * message id and then starts TestActivity with the same extras. Registration,
 * notification-received, rich-push and connection-change actions are only logged, and any other
 * action falls through to an "unhandled" log line.
 */
package com.welvanix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper2;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch except connection change reads from this bundle, and printBundle walks its
		// keys, so the incoming intent must carry extras.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (ActivityHelper2.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(ActivityHelper2.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (ActivityHelper2.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(ActivityHelper2.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (ActivityHelper2.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(ActivityHelper2.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (ActivityHelper2.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// 打开自定义的Activity
			ActivityHelper2.reportNotificationOpened(context, bundle.getString(ActivityHelper2.EXTRA_MSG_ID));
			// The whole push bundle is copied across so TestActivity can read the alert text.
			// NEW_TASK is required because a receiver's Context is not an Activity.
			Intent i = new Intent(context, TestActivity.class);
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (ActivityHelper2.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(ActivityHelper2.EXTRA_EXTRA));

		} else if (ActivityHelper2.ACTION_CONNECTION_CHANGE
				.equals(intent.getAction())) {
			// Read straight from the intent with a default of false, so a missing extra is logged
			// as disconnected.
			boolean connected = intent.getBooleanExtra(
					ActivityHelper2.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Reads each key with the getter that matches its known type: the notification id as an
		// int, the connection flag as a boolean, and everything else as a string. For example,
		// keys a and b give "\nkey:a, value:..\nkey:b, value:..".
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(ActivityHelper2.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key
					.equals(ActivityHelper2.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// send msg to Activity
	private void processCustomMessage(Context context, Bundle bundle) {
		// When the foreground flag is false the message is dropped and nothing is sent.
		if (JpushActivity.isForeground) {
			String message = bundle.getString(ActivityHelper2.EXTRA_MESSAGE);
			String extras = bundle.getString(ActivityHelper2.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// "extras" is attached only if the string is non-empty, parses as a JSON object and
			// has at least one key; malformed JSON is ignored and the broadcast still goes out
			// with just "message".
			if (!JpushUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
}
