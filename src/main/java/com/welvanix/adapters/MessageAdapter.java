/*
 * Shows messages, each row inflated from a layout the message names, with its time, text and a
 * sender picture loaded asynchronously. A long press on a row's chat area opens a small popup near
 * the time. Its delete entry sends a GET request, and when the JSON reply has done set to true, a
 * static MyMessage instance removes that position. Rows are built once per position, cached and
 * never recycled.
 */
package com.welvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.mine.MyMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.ImageLoadListener2;
import unnamed.MessageItem;
import unnamed.ResultCallback;

public class MessageAdapter extends BaseAdapter {
	/**
	 * Rows are inflated through it and requests run with it; it is cast to Activity, so it must be
	 * one.
	 */
	Context ctx;
	private Activity mactivity = null;
	private ArrayList<MessageItem> coll;
	TextView tvText = null;
	private View menuPopView;
	/**
	 * Holds only the latest popup; each long press replaces it.
	 */
	PopupWindow menuPop;
	PopupWindow popup;
	private View titlePop;
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private LogoLoader mImageLoader;

	public MessageAdapter(Context ctx, Activity mactivity,
			ArrayList<MessageItem> colls) {
		super();
		this.ctx = ctx;
		coll = colls;
		mImageLoader = new LogoLoader(ctx);
		this.mactivity = mactivity;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return Math.max(1, coll.size());
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		// Rows are disabled as list items, so the long press comes only from the listener on the
		// inner chat layout.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = viewMap.get(position);
		if (view == null) {
			final MessageItem entity = coll.get(position);
			int layout_id = entity.getLayoutId();

			view = new RelativeLayout(ctx);
			((Activity) ctx).getLayoutInflater().inflate(layout_id,
					(ViewGroup) view, true);

			final TextView time_msg = (TextView) view.findViewById(R.id.time);
			// The time must be the decimal text of an int; other text throws
			// NumberFormatException.
			time_msg.setText(AppUtils.formatDateTimeWithOffset(Integer
					.parseInt(entity.getTime())));

			TextView content_msg = (TextView) view.findViewById(R.id.content);
			content_msg.setText(entity.getContent());

			final ImageView headView = (ImageView) view
					.findViewById(R.id.user_head);
			mImageLoader.loadDrawableAsync(AppUtils.siteUrl
					+ entity.getHeadUrl(), new ImageLoadListener2() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					headView.setBackgroundDrawable(imageDrawable);
				}
			});
			RelativeLayout localLayout = (RelativeLayout) view
					.findViewById(R.id.chat_layout);
			localLayout
					.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							// The popup anchors to this row's time view and uses the position
							// captured when the row was built.
							MenuPop(time_msg, entity.getId(), position);
							// Returning false reports the long press as not consumed.
							return false;
						}
					});
			viewMap.put(position, view);
		}
		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public void MenuPop(View parent, final String msgId, final int position) {
		menuPopView = mactivity.getLayoutInflater().inflate(
				R.layout.message_del_menu, null);
		TextView del = (TextView) menuPopView.findViewById(R.id.msg_del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = AppUtils.siteUrl
						+ "property/Message/delMsg?id=" + msgId;
				new GetRequest(ctx, url, new ResultCallback() {
					@Override
					public void callback(String result) {
						try {
							JSONObject responseString = new JSONObject(result);
							if (responseString.getBoolean("done")) {
								// If done is false, the user sees a toast instead.
								MyMessage.instance.removeMessage(position);
							} else {
								AppUtils.showToast(ctx, "删除失败，请稍后重试");
							}
						} catch (JSONException e) {
							// Reached when the reply is not JSON or has no boolean done.
							AppUtils.reportException(ctx, e);
						}
					}

				});
				// Dismisses as soon as the request starts, without waiting for the reply.
				menuPop.dismiss();
			}
		});

		// Fixed size of 100 by 100 pixels.
		menuPop = new PopupWindow(menuPopView, 100, 100);
		menuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}

		});
		// 点back也有效果
		menuPop.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体的动画效果
		menuPop.setAnimationStyle(R.anim.push_up_in);

		// A y offset of -150 pixels lifts the popup up from just below the anchor.
		menuPop.showAsDropDown(parent, 0, -150);
		menuPop.setFocusable(true);
		// 点击popwindow外面时关闭
		menuPop.setOutsideTouchable(true);
		// Focus and outside touch are set after showing, so update() applies them to the open
		// popup.
		menuPop.update();
	}
}
