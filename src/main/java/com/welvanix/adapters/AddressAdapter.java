/*
 * Builds one row per address for a list, in a mode fixed at construction. In pick mode, tapping
 * the whole row reports the address id and that row's check icon to a listener. In manage mode, an
 * edit button opens the edit screen and a second button reports the id alone. Each row is inflated
 * once per position and kept in a map. Each position is its own view type, so the list never hands
 * one row's view to another.
 */
package com.welvanix.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.washing.EditAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.AddressItem;

public class AddressAdapter extends BaseAdapter{
    Context ctx;
    private ArrayList<AddressItem> coll;
	/**
	 * True builds rows in pick mode; false builds them in manage mode with the edit and right-hand
	 * buttons.
	 */
	private Boolean flag = false;
	/**
	 * May stay null, in which case taps that would report an id do nothing.
	 */
	public OnItemDepartment listener = null;
    /**
     * Rows already built, keyed by position. A cached row is returned as it is and never rebound,
     * so later changes to the item at that position do not reach it.
     */
    @SuppressLint("UseSparseArrays") private Map<Integer, View> viewMap = new HashMap<Integer, View>();

    public AddressAdapter(Context ctx, ArrayList<AddressItem> colls, Boolean flag) {
        super();
        this.ctx = ctx;
        coll = colls;
        this.flag = flag;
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
        // Paired with getViewTypeCount, which returns the item count (at least 1 for an empty
        // list), every position gets its own type and the list recycles no row into another
        // position.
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
        // Reports non-empty even with zero items.
        return false;
    }
    
    @Override
    public boolean isEnabled(int arg0) {
        return true;
    }
    
    /**
     * Observers are not kept, so notifyDataSetChanged() reaches none of them.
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
            final AddressItem entity = coll.get(position);
            // The context is cast to Activity, so it must be one. Inflating with no parent leaves
            // the layout root's layout_ attributes unapplied.
            view = ((Activity) ctx).getLayoutInflater().inflate(R.layout.book_address_item, null);
            final ImageView select = (ImageView) view.findViewById(R.id.select);
            LinearLayout BtnLayout = (LinearLayout) view.findViewById(R.id.button_tip);
            ImageView Tip = (ImageView) view.findViewById(R.id.image_tip);
            
            TextView name = (TextView) view.findViewById(R.id.real_name);
            name.setText(entity.getRealName());
            
            TextView tel = (TextView) view.findViewById(R.id.tel);
            tel.setText(entity.getTel());
            
            // The add time must be the decimal text of an int; any other text makes parseInt throw
            // NumberFormatException and the row is not built.
            String add_time = AppUtils.formatDateTime(Integer.parseInt(entity.getAddTime()));
            TextView addTime = (TextView) view.findViewById(R.id.add_time);
            addTime.setText(add_time);

            TextView cityName = (TextView) view.findViewById(R.id.city_name);
            cityName.setText(entity.getCityName());

            TextView nameName = (TextView) view.findViewById(R.id.name);
            nameName.setText(entity.getName());
            
            TextView address = (TextView) view.findViewById(R.id.address);
            address.setText(entity.getAddress());
            if(flag){
            	BtnLayout.setVisibility(View.GONE);
            	Tip.setVisibility(View.GONE);
            	select.setVisibility(View.VISIBLE);
            	RelativeLayout itemEnter = (RelativeLayout)view.findViewById(R.id.address_item);
            	itemEnter.setOnClickListener(new View.OnClickListener() {
            			@Override
            			public void onClick(View v) {
            				// The two-argument callback passes the id together with the check icon
            				// of the tapped row.
            				if(listener != null)
            					listener.OnItemDepartmentItem(entity.getId(), select);
            			}
            		});
            }else{
            	BtnLayout.setVisibility(View.VISIBLE);
            	Tip.setVisibility(View.VISIBLE);
            	select.setVisibility(View.GONE);
            	Button editBtn = (Button)view.findViewById(R.id.order_left);
            	editBtn.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			// The whole address is passed serialized under the key "data".
            			Bundle bundle = new Bundle();
            			bundle.putSerializable("data",entity);
            			AppUtils.startActivityWithBundle(ctx, bundle, EditAddress.class);
            		}
            	});
            	Button cancelBtn = (Button)view.findViewById(R.id.order_right);
            	cancelBtn.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			if(listener != null)
	        				listener.OnItemDepartmentItem(entity.getId());
            		}
            	});
            }
            // Handlers above capture this row's entity, so they stay bound to the item present
            // when the row was first built.
            viewMap.put(position, view);
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    public interface OnItemDepartment{
		public void  OnItemDepartmentItem(String id);
		public void  OnItemDepartmentItem(String id, ImageView x);
    }
	public void setOnItemDepartment(OnItemDepartment listener) { 
		this.listener = listener;
    }

}
