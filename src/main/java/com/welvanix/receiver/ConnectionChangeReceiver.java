/*
 * Reacts to each broadcast it gets by checking the active network. With no active network, or one
 * that is not available, it cancels every notification this app has posted. Otherwise it posts a
 * fixed notification that opens LoadActivity. The notification manager is kept in a field that
 * both paths assign before use. The notification id is always 1, so repeated broadcasts replace
 * the notification rather than stacking new ones.
 */
package com.welvanix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;

import com.welvanix.gold.R;
import com.welvanix.main.LoadActivity;

/**
 * 网络状态监听广播接口
 * 
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isNetworkAvailable(context)) {// 判断网络连接是否存在
			// Reassigned on every call; showNotification also sets it, so neither path relies on
			// an earlier call.
			notificationManager = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				// 取消我们所有的Notification

				notificationManager.cancelAll();

			}
		} else {
			showNotification(context);
		}

	}

	/**
	 * Reports false whenever getActiveNetworkInfo() is null, which is how "no network" shows up.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		cm.getActiveNetworkInfo();
		if (cm.getActiveNetworkInfo() != null) {

			return cm.getActiveNetworkInfo().isAvailable();

		}

		return false;
	}

	// 获取一个通知管理类
	NotificationManager notificationManager = null;

	public void showNotification(Context context) {

		notificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);

		// 创建自定义的notfication
		Notification notification = new Notification(R.drawable.icon, "集街商城",
				System.currentTimeMillis());

		// The LED is blue and stays lit for 5000 ms.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.BLUE;
		// 指示灯亮起的时长
		notification.ledOnMS = 5000;
		// PendingIntent 延迟执行的意图，一般用PendingIntent定义点击通知栏后响应的意图。

		Intent intent = new Intent(context, LoadActivity.class);
		// MAIN plus LAUNCHER makes the tap act like starting from the launcher; LoadActivity
		// receives "Num" as false.
		intent.putExtra("Num", false);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and only
		// replaces its extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "集街商城", "更多优惠商品等你来拿，赶紧点击进入吧！",
				pi);
		// The fixed id 1 means each new post replaces the one already showing.
		notificationManager.notify(1, notification);

	}

}
