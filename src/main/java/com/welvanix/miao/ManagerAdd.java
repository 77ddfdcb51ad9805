/*
 * Collects a goods name and a price from two text fields and posts them to the store's addGoods
 * endpoint when the confirm view is tapped; the back button just closes the screen. bindViews must
 * run from onCreate before any click, because submitGoods reads the fields it assigns. The server
 * reply goes to ManagerAddCallback.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.ManagerAddCallback;
import unnamed.PostRequest;

public class ManagerAdd extends Activity implements View.OnClickListener{
	
	public ManagerAdd activity = null;
	public ImageButton			backButton = null;	
	public TextView				addOkView = null;
	private EditText			goodsNameEdit;
	private EditText			priceEdit = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miao_manager_add);
		activity = this;
		init();
	}
	
	public void init(){
		bindViews();
	}
	
	public void bindViews(){
		backButton			= (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		addOkView			= (TextView)findViewById(R.id.add_ok);
		addOkView.setOnClickListener(this);
		
		goodsNameEdit		= (EditText)findViewById(R.id.name_text);
		
		priceEdit			= (EditText)findViewById(R.id.price_text);
	}
	
	/**
	 * Only exact emptiness is checked, name first, so a name of spaces or a non-numeric price is
	 * still sent. On the first empty field a toast is shown and no request is made.
	 */
	public void submitGoods(){
		if (goodsNameEdit.getText().toString().equals("")){
			AppUtils.showToast(activity, "商品名称不能为空！");
		}
		else if (priceEdit.getText().toString().equals("")){
			AppUtils.showToast(activity, "商品价格不能为空！");
		}
		else{
			String url = AppUtils.siteUrl + "property/index.php/PropertyStore/addGoods";
			NameValuePair[] data = { 
					  new NameValuePair("goods_name", goodsNameEdit.getText().toString()), 
					  new NameValuePair("price", priceEdit.getText().toString())
					};  
			new PostRequest(200, activity, url, data, new ManagerAddCallback(this));	
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				ManagerAdd.this.finish();
				break;
				
			case R.id.add_ok:
				submitGoods();
				break;
		}
	}
}
