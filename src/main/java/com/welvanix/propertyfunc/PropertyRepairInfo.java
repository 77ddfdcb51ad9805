/*
 * Displays one repair request passed in the starting intent. onCreate calls bindData, which binds
 * the views, reads the RepairItem from the data extra and fills the text fields. It then sets the
 * status text and the reply section from the numeric status, and finally loads the pictures.
 * loadImages parses the same {"images":[{"url":...}]} layout that the add screen builds and loads
 * each URL asynchronously. markRepairDone posts the item's id and uid to the repairDone endpoint,
 * and RepairInfoCallback receives the response.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.asynimage.HomeImageLoader;
import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ImageLoadListener;
import unnamed.PostRequest;
import unnamed.RepairInfoCallback;
import unnamed.RepairInfoClickListener;
import unnamed.RepairItem;

/**
 * 查看报修界面的Activity
 * 
 */
public class PropertyRepairInfo extends Activity implements View.OnClickListener {

	private RepairItem repair;

	private EditText titleEdit = null;
	private EditText descEdit = null;
	private EditText contactNameEdit = null;
	private EditText contactTelEdit = null;
	private EditText replyNameTipEdit = null;
	private EditText replyContactTipEdit = null;
	
	private ImageView image1View = null;
	private ImageView image2View = null;
	private ImageView image3View = null;
	/**
	 * These accessors give code outside the class the three image views.
	 */
	public static ImageView getImage1View(PropertyRepairInfo act) {
		return act.image1View;
	}
	public static ImageView getImage2View(PropertyRepairInfo act) {
		return act.image2View;
	}

	public static ImageView getImage3View(PropertyRepairInfo act) {
		return act.image3View;
	}

	private ImageView backButton = null;

	private TextView statusText = null;
	private EditText replyEdit = null;
	private Button replyOkButton = null;
	private RelativeLayout replyNameLayout = null;
	private RelativeLayout replyContactLayout = null;
	private LinearLayout replyLayout = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_repair_info);
		bindData();
	}
	/**
	 * 绑定视图，加载图片
	 */
	public void bindData() {
		findViews();
		Bundle bundle = getIntent().getExtras();
		// The intent must carry a Serializable RepairItem under the key data; the lines below read
		// it without checking for null.
		repair = (RepairItem) bundle.getSerializable("data");
		
		titleEdit.setText(repair.getTitle());
		descEdit.setText(repair.getDescription());
		contactNameEdit.setText(repair.getContact());
		contactTelEdit.setText(repair.getTel());
		// The status string is parsed at each check. Values 0, 1 and 3 each set a label, any other
		// number leaves the status text as the layout has it, and a non-numeric status throws
		// NumberFormatException.
		if (Integer.parseInt(repair.getStatus()) == 0) {
			statusText.setText("等待查看");
		}
		
		if (Integer.parseInt(repair.getStatus()) == 1) {
			statusText.setText("已回复");		
			// Only status 1 reveals the reply, the replier's name and phone, and the confirm
			// button with its click listener.
			replyLayout.setVisibility(View.VISIBLE);
			replyEdit.setText(repair.getReply());
			replyNameLayout.setVisibility(View.VISIBLE);
			replyNameTipEdit.setText(repair.getName());
			replyContactLayout.setVisibility(View.VISIBLE);
			replyContactTipEdit.setText(repair.getPhoneMob());
			replyOkButton.setVisibility(View.VISIBLE);
			replyOkButton.setOnClickListener(new RepairInfoClickListener(this));
		}
		
		if (Integer.parseInt(repair.getStatus()) == 3) {
			statusText.setText("已完成");		
		}
		loadImages(repair.getPictures());
		
	}
	/**
	 * 绑定视图
	 */
	public void findViews() {
		image1View = (ImageView) findViewById(R.id.image_add_1);
		image2View = (ImageView) findViewById(R.id.image_add_2);
		image3View = (ImageView) findViewById(R.id.image_add_3);
		
		backButton = (ImageView)findViewById(R.id.back);
		
		replyNameLayout = (RelativeLayout)findViewById(R.id.relative_name);
		replyContactLayout = (RelativeLayout)findViewById(R.id.relative_contact);
		replyLayout = (LinearLayout)findViewById(R.id.relative_reply);	
		
		titleEdit = (EditText)findViewById(R.id.title);
		descEdit = (EditText)findViewById(R.id.des);
		contactNameEdit = (EditText)findViewById(R.id.contact_name);
		contactTelEdit = (EditText)findViewById(R.id.contact_tel);
		statusText = (TextView)findViewById(R.id.status);
		replyEdit = (EditText)findViewById(R.id.reply);
		replyNameTipEdit = (EditText)findViewById(R.id.reply_name_tip);
		replyContactTipEdit = (EditText)findViewById(R.id.reply_contact_tip);
		replyOkButton = (Button)findViewById(R.id.reply_ok);
		
		backButton.setOnClickListener(this);
	}
	
	
	/**
	 * 解析pictures字段，获取图片路径，并将图片加载到视图中
	 */
	public void loadImages(String pictures) {
		// Backslashes are removed first, so a stored value whose quotes were escaped parses as
		// plain JSON.
		pictures = pictures.replace("\\", "");
		try {
			JSONObject picturesObject = new JSONObject(pictures);
			JSONArray imagesArray = picturesObject.getJSONArray("images");
			// Each image gets its own HomeImageLoader and a listener carrying the zero-based index
			// i, so the first URL goes with index 0.
			for (int i = 0; i < imagesArray.length(); i++) {
				JSONObject image = imagesArray.getJSONObject(i);
				String url = image.getString("url");
				HomeImageLoader loader = new HomeImageLoader(this);
				loader.loadDrawableAsync(url, new ImageLoadListener(this, i));
			}
		} catch (JSONException e) {
			AppUtils.showToast(this, "获取图片失败，请重新选择图片或者不再添加！");
			AppUtils.reportException(this, e);
		}
	}
	/**
	 * 请求服务器确认报修完成
	 */
	public void markRepairDone() {
		String id = repair.getId().toString();
		String uid = repair.getUid().toString();
		// The item's id and uid are the only form fields sent.
		NameValuePair param1 = new NameValuePair("id",id);
		NameValuePair param2 = new NameValuePair("uid",uid);
		NameValuePair [] data = new NameValuePair[]{
			param1, param2
		};
		String url = AppUtils.siteUrl + "property/PropertyRepair/repairDone";
		// The PostRequest is only constructed and its reference is not used; RepairInfoCallback
		// receives the result.
		@SuppressWarnings("unused")
		PostRequest req = new PostRequest(200, this, url, data,
				new RepairInfoCallback(this));
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}
}
