/*
 * Binds store categories to list rows, each with a name, a single-choice mark and a picture loaded
 * in the background. A row is marked when its category id equals the current cateId of the
 * MiaoCategory activity, if that activity is the context. Otherwise the id given to the
 * constructor is used. A row tap passes the category id, the row's mark view and the name to the
 * OnItemReply listener. The adapter never moves the mark itself after binding.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.miao.MiaoCategory;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CategoryItem;
import unnamed.ImageLoadListener2;

/**
 * Store categories with a single-choice mark; the store's current category starts marked.
 */
public class MiaoCategoryAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<CategoryItem> categories;
	/**
	 * Used for the mark only when the context is not a MiaoCategory.
	 */
	private String cateId;
	/**
	 * One loader shared by every row this adapter binds.
	 */
	private LogoLoader logoLoader;
	/**
	 * Null until setOnItemReply is called; taps before then do nothing.
	 */
	public OnItemReply listener = null;

	public MiaoCategoryAdapter(Context ctx, ArrayList<CategoryItem> categories, String cateId) {
		super();
		this.ctx = ctx;
		this.categories = categories;
		this.cateId = cateId;
		logoLoader = new LogoLoader(ctx);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.miao_category_item, parent, false);
		}
		final CategoryItem item = categories.get(position);
		((TextView) view.findViewById(R.id.cate_name)).setText(item.getCateName());
		final ImageView select = (ImageView) view.findViewById(R.id.cate_select);
		// Reading the activity's field on every bind lets the mark follow a choice made after
		// construction, once the list redraws.
		boolean selected = item.getCateId().equals(ctx instanceof MiaoCategory ? ((MiaoCategory) ctx).cateId : cateId);
		select.setBackgroundResource(selected ? R.drawable.single_press : R.drawable.single_normal);
		// Only the marked row's image view is handed to MiaoCategory.setPhotoView; unmarked rows
		// are not passed.
		if (selected && ctx instanceof MiaoCategory) {
			MiaoCategory.setPhotoView((MiaoCategory) ctx, select);
		}
		final ImageView image = (ImageView) view.findViewById(R.id.cate_image);
		// The placeholder is set first, so a recycled row never shows the previous category's
		// picture while the new one loads.
		image.setImageResource(R.drawable.sale_image);
		// The tag records which image path the row wants now. The callback draws only when the tag
		// still matches, and the request URL is siteUrl + "padmin" + that path.
		image.setTag(item.getCateImage());
		if (item.getCateImage() != null && item.getCateImage().trim().length() > 0) {
			logoLoader.loadDrawableAsync(AppUtils.siteUrl + "padmin" + item.getCateImage(), new ImageLoadListener2() {
				@Override
				public void imageLoaded(Drawable drawable, String url) {
					if (drawable != null && item.getCateImage().equals(image.getTag())) {
						image.setImageDrawable(drawable);
					}
				}
			});
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.OnItemReplyItem(item.getCateId(), select, item.getCateName());
			}
		});
		return view;
	}

	public interface OnItemReply {
		public void OnItemReplyItem(String cateId, ImageView view, String cateName);
	}

	public void setOnItemReply(OnItemReply listener) {
		this.listener = listener;
	}
}
