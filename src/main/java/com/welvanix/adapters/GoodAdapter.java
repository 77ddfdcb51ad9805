/*
 * Builds list rows for goods, each inflated from a layout the item names and filled with its tip,
 * name, current price and labelled market price. Each row also gets a picture fetched
 * asynchronously. Rows are built once per position and cached, and each position is its own view
 * type, so no row is recycled into another position.
 */
package com.welvanix.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.asynimage.GoodImageLoader;
import com.welvanix.gold.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.GoodItem;
import unnamed.ImageLoadListener2;

public class GoodAdapter extends BaseAdapter{
    private Context ctx;
    private ArrayList<GoodItem> coll;
    @SuppressLint("UseSparseArrays") private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    /**
     * One loader per adapter, created with the rows' context.
     */
    private GoodImageLoader mImageLoader;
    
    public GoodAdapter(Context ctx, ArrayList<GoodItem> colls) {
        super();
        this.ctx = ctx;
        coll = colls;
        mImageLoader = new GoodImageLoader(ctx);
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
        return 0;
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
        // Follows the list, so an empty list reads as empty.
        return coll.isEmpty();
    }
    
    @Override
    public boolean isEnabled(int arg0) {
        return true;
    }
    
    /**
     * Observers are dropped, so addItem and other list changes notify nobody.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver arg0) {
        
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = viewMap.get(position);
        if (view == null) {
            GoodItem entity = coll.get(position);
            // The layout comes from the item, so every layout used must contain the tip, name,
            // newprice, brand and image ids. Otherwise findViewById returns null and the next call
            // on that view throws.
            int layout_id = entity.getLayoutId();
            view = ((Activity) ctx).getLayoutInflater().inflate(layout_id, null);
            TextView tip = (TextView) view.findViewById(R.id.tip);
            tip.setText(entity.getTip());

            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(entity.getName());

            TextView oldPrice = (TextView) view.findViewById(R.id.newprice);
            oldPrice.setText(entity.getNewPrice());
            
            TextView nowPrice = (TextView) view.findViewById(R.id.brand);
            nowPrice.setText("市场价：" + entity.getMarketPrice());
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // The URL is the CDN base, then the item's path, then a fixed query suffix. The
            // callback sets the drawable on the captured ImageView, which stays with this row
            // since cached rows are not reused at other positions.
            mImageLoader.loadDrawableAsync(AppUtils.imageCdnUrl+entity.getImagePath()+"?imageView/2/w/100/h/100", 
                    new ImageLoadListener2(){
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    imageView.setBackgroundDrawable(imageDrawable);
                }});
            viewMap.put(position, view);
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    public void addItem(GoodItem entity) {
        // Appends to the list the adapter reads, so getCount grows at once; cached rows stay as
        // they were.
        coll.add(entity);
    }

}
