/*
 * Lets a store owner submit an identity image together with an owner name. Start-up reads a
 * StoreInfo from the launching intent, fills the name field and, when the stored image path is
 * long enough, loads the existing picture through Universal Image Loader. A result with request
 * code 201 is cropped into apply_image.jpg. The crop's 101 result loads that file into the preview
 * and records it in imageFile. The confirm button uploads imageFile and the name as multipart
 * parameters, and UploadResponseHandler2 handles the reply.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.AlbumClickListener;
import unnamed.AppUtils;
import unnamed.ImageHelper;
import unnamed.CameraClickListener;
import unnamed.FileUtil;
import unnamed.PhotoLoadCallback;
import unnamed.RequestParams;
import unnamed.SelectDialog;
import unnamed.StoreInfo;
import unnamed.UploadResponseHandler2;
import unnamed.HttpUploader;

public class MiaoApply extends Activity implements View.OnClickListener{
	
	public MiaoApply activity = null;
	private ImageButton         backButton = null;
	private TextView            okButton = null;
	private ImageView	        applyImageView;
	private ImageView			photoView = null;
	private EditText			nameEdit = null;
	private LinearLayout		editLayout = null;
	private StoreInfo			applyInfo = null;
	private String              ownerName = "";
	private String              imageUrl;
	private ImageLoader 		imageLoader = null;
	DisplayImageOptions 		imageOptions;
	/**
	 * Crop output size in pixels, also passed as the crop aspect ratio; 360:200 reduces to 9:5.
	 */
	private int                 outputWidth = 360;
	private int                 outputHeight = 200;
	private Boolean             hasImage = false;
	/**
	 * Assigned by loadPhoto, even if decoding then fails, so uploadApply refuses until a crop
	 * result has arrived.
	 */
	private File                imageFile = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miao_apply);
		activity = this;
		init();
	}
	
	public void init(){
		// bindViews must come first: it initializes imageLoader and imageOptions, which the else
		// branch below uses.
		bindViews();
		applyInfo = (StoreInfo)this.getIntent().getExtras().getSerializable("data");
		imageUrl = applyInfo.getImageUrl();
		ownerName = applyInfo.getOwnerName();
		nameEdit.setText(ownerName);
		// The extras must carry a StoreInfo under "data" with a non-null image path. A trimmed
		// path shorter than 5 characters, such as "" or "null" (length 4), counts as no image, and
		// the preview is hidden.
		if (imageUrl.trim().length() < 5){
			photoView.setVisibility(View.GONE);

		} else {
			String imageUrlFull = AppUtils.siteUrl + imageUrl;
			imageLoader.loadImage(imageUrlFull, imageOptions, new PhotoLoadCallback(this));
		}
	}
	
	public void bindViews(){
		backButton			= (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		okButton			= (TextView)findViewById(R.id.apply_ok);
		okButton.setOnClickListener(this);
		applyImageView		= (ImageView)findViewById(R.id.apply_image);
		applyImageView.setOnClickListener(this);
		photoView				= (ImageView)findViewById(R.id.image);
		nameEdit			= (EditText)findViewById(R.id.apply_name);
		editLayout			= (LinearLayout)findViewById(R.id.apply_edit);
		editLayout.setOnClickListener(this);
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sale_image)
		.showImageOnFail(R.drawable.sale_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. 201 means a picked image sits in apply_image.jpg and goes
		// to the cropper; the cropper reports back as 101, which loads the cropped file.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101){
				loadPhoto();
			}
			if (requestCode == 201){
				cropImage(Uri.fromFile(FileUtil.getFile("apply_image.jpg")));
			}
		}
	}
	
	/**
	 * Reads the same apply_image.jpg the cropper wrote to, decodes it and shows it in photoView. A
	 * decode failure is reported, but imageFile has already been assigned.
	 */
	public void loadPhoto(){
		imageFile = FileUtil.getFile("apply_image.jpg");
		Uri uri = Uri.fromFile(imageFile);
		ContentResolver contentResolver = getContentResolver();
		try {
			Bitmap bitmap = ImageHelper.decodeUri(contentResolver, uri);
			BitmapDrawable drawableImage = new BitmapDrawable(bitmap);
			
			hasImage = true;
			photoView.setVisibility(View.VISIBLE);
			photoView.setImageDrawable(drawableImage);
		} catch (Exception e) {
			AppUtils.reportException(activity, e);
		}
	}
	
	public void uploadApply(File imageFile){
		// The file must exist with a nonzero length and the owner name must be non-empty;
		// otherwise a toast is shown and nothing is uploaded.
		if (imageFile == null || !imageFile.exists() || imageFile.length() <= 0 || TextUtils.isEmpty(nameEdit.getText().toString())){
			AppUtils.showToast(activity, "文件不存在或没有填写店主名称！");
			return;
		}
		String actionUrl="https://www.shop.example/property/index.php/PropertyStore/editIdentify?accessToken=" + ((WelvanixApplication)getApplication()).getToken();
		
		RequestParams params = new RequestParams();
		try{
			params.put("store_identify", imageFile);
			params.put("owner_name", nameEdit.getText().toString());
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
		
		HttpUploader poster = new HttpUploader();
		poster.upload(actionUrl, params, new UploadResponseHandler2(this));
	}
	
	//调用图片剪辑程序  
	public void cropImage(Uri uri) {  
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, "image/*");  
	    intent.putExtra("crop", "true");  
	    // Writing the crop to the input URI overwrites apply_image.jpg in place, which is why
	    // loadPhoto reads that same file name.
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
	    intent.putExtra("aspectX", outputWidth);  
	    intent.putExtra("aspectY", outputHeight);  
	    // The output size defaults to 360 x 200 pixels; the aspect values above match it and set
	    // the shape of the crop box.
	    intent.putExtra("outputX", outputWidth);  
	    intent.putExtra("outputY", outputHeight);  
	    // Request code 101 routes the crop result back to loadPhoto in onActivityResult.
	    startActivityForResult(intent, 101);  
	}  
	
	public void showPickDialog(String fileName) {  
		SelectDialog mMenuDialog = new SelectDialog(activity, R.style.menudialog);  
		mMenuDialog.setAlbumListener(new AlbumClickListener(this, fileName));  
		mMenuDialog.setCameraListener(new CameraClickListener(this, fileName)); 
	    mMenuDialog.show();  
	} 
	
	/**
	 * Static accessors expose the private preview view and the crop size to code that holds a
	 * MiaoApply instance.
	 */
	public static ImageView getPhotoView(MiaoApply miaoApply){
		return miaoApply.photoView;
	}
	
	public static int getOutputWidth(MiaoApply miaoApply){
		return miaoApply.outputWidth;
	}
	
	public static int getOutputHeight(MiaoApply miaoApply){
		return miaoApply.outputHeight;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
				
			case R.id.apply_ok:
				uploadApply(imageFile);
				break;
				
			case R.id.apply_edit:
				showPickDialog("apply_image.jpg");
				break;
			
			case R.id.apply_image:
				showPickDialog("apply_image.jpg");
				break;
		}
	}
}
