/*
 * Collects a new repair request (title, description, contact name and phone, plus up to three
 * photos) and posts it to the server. On creation it binds the views and sends a GET to the
 * post_repair endpoint, whose response goes to RepairAddInfoCallback. Each photo slot opens a
 * SelectDialog whose album and camera listeners carry the slot number. onActivityResult routes
 * those results through cropping into handleImageResult, which shows the bitmap and uploads the
 * file with the Qiniu IO library. submitForm validates the text fields and posts them with the
 * pictures JSON that buildImagesJson builds from the three-slot imageUrls list.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvanix.gold.R;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.ImageHelper;
import unnamed.PostRequest;
import unnamed.QiniuUploadCallback;
import unnamed.RepairAlbumClickListener;
import unnamed.RepairAddInfoCallback;
import unnamed.RepairAddResultCallback;
import unnamed.RepairCameraClickListener;
import unnamed.SelectDialog;

/**
 * 新增物业报修界面，包含标题、内容、图片和联系人
 *
 */
public class PropertyRepairAdd extends Activity implements View.OnClickListener {

	private EditText titleEdit = null;
	private EditText descEdit = null;
	private EditText contactNameEdit = null;

	/**
	 * Static accessors like this one take an instance and hand its private fields to code outside
	 * the class.
	 */
	public static EditText getContactNameEdit(PropertyRepairAdd act) {
		return act.contactNameEdit;
	}
	
	private EditText contactTelEdit = null;
	public static EditText getContactTelEdit(PropertyRepairAdd act) {
		return act.contactTelEdit;
	}

	/**
	 * 组建所添加的报修图片所组成的JSON
	 * 如果填写时上传了3张图片，则返回的布局示例如下：
	 * {
	 * 	"images": [{
	 * 			"url": "123"
	 * 		},
	 * 		{
	 * 			"url": "456"
	 * 		},
	 * 		{
	 * 			"url": "789"
	 * 		}
	 * 	]
	 *}
	 * @return 
	 */
	public String buildImagesJson() {
		// Starts empty, and that empty string is also what is returned if building the JSON throws
		// JSONException.
		String result = "";
		try {
			JSONArray imagesArrayJSON = new JSONArray();
			JSONObject itemJSON = new JSONObject();
			
			// Empty slots are skipped, so the array is compacted. Slots a, empty, c give
			// {"images":[{"url":"a"},{"url":"c"}]}, and three empty slots give an empty images
			// array rather than no field.
			for (int i = 0; i < imageUrls.size(); i++) {
				JSONObject item = new JSONObject();
				if (!TextUtils.isEmpty(imageUrls.get(i))) {
					item.put("url", imageUrls.get(i));
					imagesArrayJSON.put(item);
				}
			}
			itemJSON.put("images", imagesArrayJSON);
			result = itemJSON.toString();
		} catch (JSONException e) {
		
		}
		return result;
	}

	/**
	 * Holds three entries, one per photo slot, with index equal to slot number minus 1. An empty
	 * string marks a slot with no URL, and the close buttons write that value back.
	 */
	private ArrayList<String> imageUrls;
	public static ArrayList getImageUrls(PropertyRepairAdd act) {
		return act.imageUrls;
	}
	
	private int maxImageWidth = 300;
	private int maxImageHeight = 450;
	
	private ImageView addImageView1 = null;
	private ImageView addImageView2 = null;
	private ImageView addImageView3 = null;

	private ImageView backButton = null;
	private Button submitButton = null;
	
	private Button closeButton1 = null;
	private Button closeButton2 = null;
	private Button closeButton3 = null;
	private Boolean hasImage1 = false;
	private Boolean hasImage2 = false;
	private Boolean hasImage3 = false;
	
	/**
	 * While this is true, uploadImage does nothing; nothing in this class sets it back to false.
	 */
	public boolean uploading = false;
	/**
	 * Passed as the token to IO.putFile; nothing in this class assigns it.
	 */
	public String uploadToken = "";
	
	//此变量为当前Activity实例
	private PropertyRepairAdd activity = null;
	public static PropertyRepairAdd getActivity(PropertyRepairAdd act) {
		return act.activity;
	}
	
	/**
	 * bucketDomain is built from bucketName once, when the class initialises, so changing
	 * bucketName later does not change bucketDomain.
	 */
	public static String bucketName = "example-bucket";// 空间名称
	public static String bucketDomain = bucketName + ".qiniudn.com";// 域名
	
	/**
	 * Shared between the capture and crop steps. It is written through setImagePath or by
	 * handleImageResult, and read by onActivityResult for codes 201 to 203 and when a cropped
	 * image is decoded.
	 */
	private String imagePath = "";//当前操作的图片存放路径
	public static void setImagePath(PropertyRepairAdd act, String imagePath){
		act.imagePath = imagePath;
	}
	
	public static String getImagePath(PropertyRepairAdd act){
		return act.imagePath;
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_repair_add_second);
		activity = this;
		
		initViews();
	}
	
	public void initViews() {
		findViews();
		
		requestPostUrl();
	}
	/**
	 * 绑定视图
	 */
	public void findViews() {
		addImageView1 = (ImageView) findViewById(R.id.image_add_1);
		addImageView2 = (ImageView) findViewById(R.id.image_add_2);
		addImageView3 = (ImageView) findViewById(R.id.image_add_3);
		
		backButton = (ImageView)findViewById(R.id.back);
		closeButton1 = (Button)findViewById(R.id.close_btn1);
		closeButton2 = (Button)findViewById(R.id.close_btn2);
		closeButton3 = (Button)findViewById(R.id.close_btn3);
		
		// Filled with three empty strings so that the close buttons can call set on indices 0 to 2
		// without an IndexOutOfBoundsException.
		imageUrls = new ArrayList<String>();
		
		imageUrls.add("");
		imageUrls.add("");
		imageUrls.add("");
		
		titleEdit = (EditText)findViewById(R.id.title);
		descEdit = (EditText)findViewById(R.id.des);
		contactNameEdit = (EditText)findViewById(R.id.contact_name);
		contactTelEdit = (EditText)findViewById(R.id.contact_tel);
		submitButton = (Button)findViewById(R.id.submit);

		submitButton.setOnClickListener(this);
		addImageView1.setOnClickListener(this);
		addImageView2.setOnClickListener(this);
		addImageView3.setOnClickListener(this);
		closeButton1.setOnClickListener(this);
		closeButton2.setOnClickListener(this);
		closeButton3.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	
	/**
	 * 请求post_repair接口，结果由回调处理
	 */
	public void requestPostUrl() {
		AppUtils.showLoadingDialog(this, "正在加载...");
		// This is the same URL that submitForm posts to; here it is fetched with GET behind a
		// loading dialog.
		String url = AppUtils.siteUrl + "property/PropertyRepair/post_repair";
		@SuppressWarnings("unused")
		GetRequest req = new GetRequest(this, url, new RepairAddInfoCallback(this));
	}
	
	
	/**
	 * 提交表单数据到服务器，通过回调函数来处理提交后的结果
	 * 提交报修表单数据，包括标题、内容、联系人、联系方式和图片
	 * 如果填写时上传了3张图片，则images字段实例如下：
	 * {
	 * 	"images": [{
	 * 			"url": "123"
	 * 		},
	 * 		{
	 * 			"url": "456"
	 * 		},
	 * 		{
	 * 			"url": "789"
	 * 		}
	 * 		
	 * 	]
	 *}
	 */
	public void submitForm() {
		// Validation stops at the first failing rule with a toast. The title must be 1 to 10
		// characters, the description at least 20 (19 fails, 20 passes), and both contact fields
		// must be non-empty.
		if (TextUtils.isEmpty(titleEdit.getText()) || titleEdit.getText().length() > 10) {
			AppUtils.showToast(this, "标题不能为空且不能长度不能超过10个");
			return ;
		}
		if (TextUtils.isEmpty(descEdit.getText()) || descEdit.getText().length() < 20) {
			AppUtils.showToast(this, "描述不能为空，且长度不能少于20个字符");
			return ;
		}
		if (TextUtils.isEmpty(contactNameEdit.getText()) || 
				TextUtils.isEmpty(contactTelEdit.getText())) {
			AppUtils.showToast(this, "联系人和联系方式不能为空");
			return ;
		}
		
		String images = buildImagesJson();
		System.out.println(images);
		//初始化表单数据
		String url = AppUtils.siteUrl + "property/PropertyRepair/post_repair";
		NameValuePair param1 = new NameValuePair("title", titleEdit.getText().toString());
		NameValuePair param2 = new NameValuePair("description", descEdit.getText().toString());
		NameValuePair param3 = new NameValuePair("contact", contactNameEdit.getText().toString());
		NameValuePair param4 = new NameValuePair("tel", contactTelEdit.getText().toString());
		// pictures carries the JSON string from buildImagesJson, or an empty string if building it
		// failed.
		NameValuePair param5 = new NameValuePair("pictures",images);
		
		NameValuePair [] data = new NameValuePair[]{
			param1, param2, param3, param4, param5
		};
		// The PostRequest is only constructed and its reference is not used;
		// RepairAddResultCallback receives the response.
		@SuppressWarnings("unused")
		PostRequest req = new PostRequest(200, this, url, data, new RepairAddResultCallback(this));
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
			case R.id.image_add_1:
				showImagePicker(1);
				break;
			case R.id.image_add_2:
				showImagePicker(2);
				break;
			case R.id.image_add_3:
				showImagePicker(3);
				break;
			case R.id.submit:
				submitForm();
				break;
			case R.id.close_btn1:
				// Clearing a slot restores the placeholder, hides its close button and empties its
				// URL, so buildImagesJson leaves that slot out.
				addImageView1.setBackgroundResource(R.drawable.image_add_normal_second);
				hasImage1 = false;
				closeButton1.setVisibility(View.GONE);
				imageUrls.set(0,"");
				break;
			case R.id.close_btn2:
				addImageView2.setBackgroundResource(R.drawable.image_add_normal_second);
				hasImage2 = false;
				closeButton2.setVisibility(View.GONE);
				imageUrls.set(1,"");
				break;
			case R.id.close_btn3:
				addImageView3.setBackgroundResource(R.drawable.image_add_normal_second);
				hasImage3 = false;
				closeButton3.setVisibility(View.GONE);
				imageUrls.set(2,"");
				break;
			default:
				break;
		}
	}

	public void showImagePicker(int imageIndex) {
		// Both listeners receive the slot number 1 to 3, so a later result can be tied to the same
		// slot.
		SelectDialog sd = new SelectDialog(this, R.style.menudialog);
		sd.setAlbumListener(new RepairAlbumClickListener(this, imageIndex));
		sd.setCameraListener(new RepairCameraClickListener(this, imageIndex));
		sd.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Codes 101 to 103 crop the image in the returned intent, 201
		// to 203 crop the file at imagePath (or toast if the path is empty), and 301 to 303 load
		// the crop result into slot 1 to 3. The codes are distinct, so at most one branch runs per
		// result.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {
				ImageHelper.cropPickedImage(data, activity, 301);
			}
			
			if (requestCode == 102) {
				ImageHelper.cropPickedImage(data, activity, 302);
			}
			
			if (requestCode == 103) {
				ImageHelper.cropPickedImage(data, activity, 303);
			}
			
			if (requestCode == 201) {
				if (TextUtils.isEmpty(imagePath)) {
					AppUtils.showToast(activity, "内存卡获取失败！");
				} else {
					ImageHelper.startCrop(imagePath, activity, 301);
				}
			}
			
			if (requestCode == 202) {
				if (TextUtils.isEmpty(imagePath)) {
					AppUtils.showToast(activity, "内存卡获取失败！");
				} else {
					ImageHelper.startCrop(imagePath, activity, 302);
				}
			}
			
			if (requestCode == 203) {
				if (TextUtils.isEmpty(imagePath)) {
					AppUtils.showToast(activity, "内存卡获取失败！");
				} else {
					ImageHelper.startCrop(imagePath, activity, 303);
				}
			}
			
			
			if (requestCode == 301) {
				handleImageResult(data, 1);
			}
			if (requestCode == 302) {
				handleImageResult(data, 2);
			}
			if (requestCode == 303) {
				handleImageResult(data, 3);
			}
		}
	}

	public void handleImageResult(Intent data, int imageIndex) {
		
		// When the result carries a URI, its string form replaces imagePath.
		Uri uri = data.getData();
		if(uri != null){
			imagePath = uri.toString();
		}
		/**
		 * data.getData()为null时，沿用当前的imagePath
		 */
		Uri source = Uri.fromFile(new File(imagePath));
		// The same imagePath string is used both as the file path for decoding and, through
		// Uri.fromFile, as the upload source.
		Bitmap tempBmp = BitmapFactory.decodeFile(imagePath);
		BitmapDrawable bd = new BitmapDrawable(tempBmp);
		// Any exception while updating the views or starting the upload is caught and ignored, so
		// the slot keeps whatever state it reached.
		try {
			if (imageIndex == 1) {
				hasImage1 = true;
				addImageView1.setBackgroundDrawable(bd);
				
				closeButton1.setVisibility(View.VISIBLE);
			}
			
			if (imageIndex == 2) {
				hasImage2 = true;
				addImageView2.setBackgroundDrawable(bd);
				closeButton2.setVisibility(View.VISIBLE);
			}
			
			if (imageIndex == 3) {
				hasImage3 = true;
				addImageView3.setBackgroundDrawable(bd);
				closeButton3.setVisibility(View.VISIBLE);
			}
			// The upload is requested after the preview is shown, and the slot index is passed on
			// to QiniuUploadCallback.
			uploadImage(source, imageIndex);
		} catch (Exception e1) {
		}
	}
	
	
	/**
	 * 上传文件到七牛
	 * @param source
	 * @param imageIndex
	 */
	public void uploadImage(final Uri source, final int imageIndex) {
		// If uploading is still set from an earlier call, this call does nothing: the image stays
		// in its preview but is not uploaded.
		if (!uploading) {
			uploading = true;
		
			String key = null;
			key = IO.UNDEFINED_KEY;
			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", "测试中文信息");
			AppUtils.showProgressDialog(this, "上传图片中");
			IO.putFile(this, uploadToken, key, source, extra, new QiniuUploadCallback(this, imageIndex));
		}
	}
}
