/*
 * Binds the comments on a carpool post to rows, each with its replies rebuilt as text lines
 * beneath it. The host registers an OnItemReply through setOnItemReply; until it does, reply taps
 * do nothing. The caller supplies the comment list and must notify the adapter after changing it.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvanix.gold.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Comment;
import unnamed.ImageLoadManager;
import unnamed.SubComment;

/**
 * Comments on a carpool post with their replies; a tap on a comment's reply button tells the
 * OnItemReply listener which comment and user to answer.
 */
public class PropertyPoolInfoAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Comment> comments;
	private OnItemReply onItemReply;

	/**
	 * Receives the tapped comment's id and author name, so the host can address a reply to them.
	 */
	public interface OnItemReply {
		void OnItemReplyItem(String messageId, String nickName);
	}

	public PropertyPoolInfoAdapter(Context ctx, ArrayList<Comment> comments) {
		this.ctx = ctx;
		this.comments = comments;
	}

	/**
	 * Can be called at any time, because each tap reads the field when it happens, not when the
	 * row was bound.
	 */
	public void setOnItemReply(OnItemReply onItemReply) {
		this.onItemReply = onItemReply;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.pool_comment_item, null);
		}
		final Comment comment = comments.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.comment_user_image);
		image.setImageResource(R.drawable.head_default);
		// Paths shorter than five characters keep the default head picture; longer ones load from
		// the site URL through the shared loader.
		if (comment.getUserImage().length() >= 5) {
			ImageLoadManager loader = ImageLoadManager.getInstance();
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(ctx));
			}
			loader.displayImage(AppUtils.siteUrl + comment.getUserImage(), image);
		}
		((TextView) convertView.findViewById(R.id.comment_user_name)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(showTime(comment.getAddTime()));
		LinearLayout subs = (LinearLayout) convertView.findViewById(R.id.comment_subs);
		// Clears the reply lines left from the comment this recycled row showed before.
		subs.removeAllViews();
		for (SubComment sub : comment.getSubComments()) {
			// Reply lines are plain TextViews built in code with default styling, each reading as
			// name, a full-width colon, then the text.
			TextView line = new TextView(ctx);
			line.setText(sub.getUserName() + "：" + sub.getContent());
			subs.addView(line);
		}
		convertView.findViewById(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, the tap is ignored.
				if (onItemReply != null) {
					onItemReply.OnItemReplyItem(comment.getId(), comment.getUserName());
				}
			}
		});
		return convertView;
	}

	/**
	 * Parses the time as an int and formats it with the offset formatter. For example,
	 * "1700000000" is formatted, while "yesterday" or 99999999999 (beyond int range) fail parsing
	 * and come back unchanged.
	 */
	private static String showTime(String time) {
		try {
			return AppUtils.formatDateTimeWithOffset(Integer.parseInt(time));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
