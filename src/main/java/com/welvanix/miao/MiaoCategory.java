/*
 * Shows the server's store categories as a list and saves the chosen one. The current category id
 * arrives in a StoreInfo extra, is given to the adapter, and is later posted to editCate.
 * CategoryParseCallback hands the GET reply to parseCategories. The confirm button both sets the
 * activity result and submits the category.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvanix.adapters.MiaoCategoryAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ApplyResultCallback;
import unnamed.CategoryItem;
import unnamed.CategoryItemClickListener;
import unnamed.CategoryParseCallback;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.PostRequest;
import unnamed.StoreInfo;

public class MiaoCategory extends Activity implements View.OnClickListener{
	
	public MiaoCategory			activity = null;
	public ImageButton				backButton = null;
	public MyListView                           listView = null;
	public MiaoCategoryAdapter	adapter = null;
	public ArrayList<CategoryItem> categories = null;
	public StoreInfo          extraData = null;
	public String             cateId;
	public String             selectedCateName = "";
	private ImageView         photoView = null;
	private Button            okButton = null;
	
	public static ImageView getPhotoView(MiaoCategory miaoCategory) {
		return miaoCategory.photoView;
	}
	
	public static void setPhotoView(MiaoCategory miaoCategory, ImageView photoView) {
		miaoCategory.photoView = photoView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miao_category);
		activity = this;
		init();
	}
	
	public void init(){
		// cateId must be read before bindViews, because the adapter is built with it; the extras
		// must hold a StoreInfo under "data".
		extraData = (StoreInfo)this.getIntent().getExtras().getSerializable("data");
		cateId = extraData.getCateId();
		bindViews();
		loadCategories();
	}
	
	public void bindViews(){
		backButton			= (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		okButton            = (Button)findViewById(R.id.cate_ok);
		okButton.setOnClickListener(this);
		listView            = (MyListView)findViewById(R.id.list);
		categories          = new ArrayList<CategoryItem>();
		adapter				= new MiaoCategoryAdapter(activity, categories, cateId);
		adapter.setOnItemReply(new CategoryItemClickListener(this));
	}
	
	public void loadCategories(){
		String url = AppUtils.siteUrl + "property/index.php/PropertyStore/getCate";
		AppUtils.showLoadingDialog(activity, "正在加载...");
		new GetRequest(activity, url, new CategoryParseCallback(this));
	}
	
	/**
	 * Expects an object with a boolean "done". When it is true, each entry of "cates" must have
	 * cate_id, cate_name and cate_image strings, otherwise a JSONException propagates to the
	 * caller. When it is false, the server's "msg" is shown in a dialog.
	 */
	public void parseCategories(String jsonString) throws JSONException{
		JSONObject data = new JSONObject(jsonString);
		boolean result = data.getBoolean("done");
 	   
		if (result){
 		   JSONArray categories = data.getJSONArray("cates");
 		   
 		   for(int i=0; i<categories.length(); i++){
 			   JSONObject category = categories.getJSONObject(i);
 			   // This local cateId shadows the field, so parsing never changes the category that
 			   // gets submitted.
 			   String cateId = category.getString("cate_id");
 			   String cateName = category.getString("cate_name");
 			   String cateImage = category.getString("cate_image");
 			   CategoryItem categoryItem = new CategoryItem(cateId, cateName, cateImage);
 			   this.categories.add(categoryItem);
 		   }
 		   
 		   // The adapter is attached only when at least one category was parsed; an empty array
 		   // leaves the list without an adapter.
 		   if (this.categories.size() > 0){
 			   listView.setAdapter(adapter);
 		   } 
		} 
		else {
			MessageDialog2 mDialog = new MessageDialog2(activity, R.style.menudialog, data.getString("msg").toString());
			mDialog.show(); 
		}
		
	}
	
	public void submitCategory(){
		String url = AppUtils.siteUrl + "property/index.php/PropertyStore/editCate";
		NameValuePair[] data = { 
				  new NameValuePair("cate_id", cateId)
				};  
		new PostRequest(200, activity, url, data, new ApplyResultCallback(this));	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.cate_ok:
				// setResult only stores the selected name for the caller. The activity does not
				// finish here, so the result is delivered whenever it later finishes. The POST
				// sends whatever cateId holds at this moment.
				Intent intent = new Intent();
				intent.putExtra("cate_name_select", selectedCateName);
				setResult(Activity.RESULT_OK, intent);
				submitCategory();
				break;
		}
	}
}
