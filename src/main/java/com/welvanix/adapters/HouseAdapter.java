/*
 * Lists area names, one row per area item, each built once per position from a history-item layout
 * and cached in a map. Each position is its own view type, so the list never recycles a row into
 * another position.
 */
package com.welvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.gold.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AreaItem;

public class HouseAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<AreaItem> coll;
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    
    public HouseAdapter(Context ctx, ArrayList<AreaItem> colls) {
        super();
        this.ctx = ctx;
        coll = colls;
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
        // Paired with getViewTypeCount, which returns at least 1 even for an empty list.
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return Math.max(1, coll.size());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = viewMap.get(position);
        if (view == null) {
            AreaItem item = coll.get(position);
            // Wrapping in a fresh LinearLayout gives the inflate a real parent, so the layout
            // root's layout_ attributes apply. The context must be an Activity for the cast.
            view = new LinearLayout(ctx);
            ((Activity) ctx).getLayoutInflater().inflate(R.layout.search_history_item, (ViewGroup)view, true);
            TextView name = (TextView) view.findViewById(R.id.search_history_value);
            name.setText(item.getName());
            viewMap.put(position, view);
        }
        return view;
    }
}
