/*
 * Supplies a wheel widget with city names, one entry per city in list order.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import unnamed.City;

public class CityIdAdapter extends AbstractWheelTextAdapter{
    private Context ctx;
    private ArrayList<City> items;
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    
    public CityIdAdapter(Context context, ArrayList<City> initItems) {
		super(context);
		this.ctx = context;
		items = initItems;
	}
    
    @Override
    public int getItemsCount() {
        // Reads the list passed in, so cities added to it later are counted.
        return items.size();
    }

    @Override
    public String getItemText(int index) {
    	// Indexes outside the list yield null instead of throwing.
    	if (index >= 0 && index < items.size()) {
        	return items.get(index).getName();
    	}
    	return null;
    }
}
