/*
 * Helpers for getting a user image. They start the camera or gallery picker, forward a picked or
 * captured image to CropActivity with a fresh output path, and decode, save or display bitmaps.
 * Callers launch an intent here with a request code and later pass the returned Intent or a path
 * back into cropPickedImage, startCrop or showPickedImage. newCropPath supplies each crop
 * destination, named by timestamp under a directory on external storage. It returns an empty
 * string when storage is not mounted or the path cannot be resolved.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welvanix.main.CropActivity;
import com.welvanix.myviews.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class ImageHelper {
	/**
	 * 启动相机
	 * @param activity 基础activity
	 * @param fname 文件名称
	 * @param requestCode 请求code
	 */
	public static void startCamera(Activity activity,String fname,int requestCode){
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the photo to fname instead of returning it in the
		// result, so the caller reads that file afterwards.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fname)));
		activity.startActivityForResult(intent,requestCode);
	}
	/**
	 * 选择相册图片
	 * @param activity 基础activity
	 * @param requestCode 请求code
	 */
	public static void pickImage(Activity activity,int requestCode){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
        intent.setType("image/*");  
        /**启动intent时，直接截图，不启动Crop 选择**/
        intent.putExtra("crop", true);  
        intent.putExtra("return-data", true); 
        activity.startActivityForResult(intent,requestCode);
	}
	/**
	 * 启动crop 操作
	 * @param path 选择的图片
	 * @param activity 基础ACTIVITY 
	 */
	public static void startCrop(String path,Activity activity,int requestCode){
		if (TextUtils.isEmpty(path)) {
			AppUtils.showToast(activity, "内存卡获取失败！");
		} else {
			String url = "file://" + path;
			Intent intent = new Intent();
			intent.setClass(activity, CropActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("topath", newCropPath());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent,requestCode);
		}
	}
	/**
	 * 截图选择的图片
	 * @param intent
	 * @param activity
	 * @param requestCode
	 */
	public static void cropPickedImage(Intent intent,Activity activity,int requestCode){
		// The result intent must carry a data URI; a null getData() makes toString throw.
		String url = intent.getData().toString();
		Intent intent2 = new Intent();
		intent2.setClass(activity, CropActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("topath", newCropPath());
		intent2.putExtras(bundle);
		activity.startActivityForResult(intent2,requestCode);
	}
	
	/** Decodes the image at uri, closing the stream whether or not decoding succeeds. */
	public static Bitmap decodeUri(ContentResolver cr, Uri uri) throws IOException {
		InputStream in = cr.openInputStream(uri);
		try {
			// decodeStream returns null for data it cannot decode, so the caller gets null rather
			// than an exception.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Always writes lossless PNG, whatever the path's extension, with the quality value ignored
	 * for PNG. It returns false for a null bitmap or when the file cannot be opened or written.
	 */
	public static boolean saveBitmap(Bitmap bm,String path) {
	    if (bm == null) {
	    	return false;
	    }
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    byte[] bitmapByte = baos.toByteArray();
	    File f = new File(path);
	    BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(f));
			try {
				bos.write(bitmapByte,0,bitmapByte.length);
			} finally {
				bos.close();
			}
			    return true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	public static String showPickedImage(Intent data,Activity activity, CircleImageView _imageview){
		String path = data.getDataString();
		Bitmap pp1 = BitmapFactory.decodeFile(path);
	    _imageview.setImageDrawable(new BitmapDrawable(pp1));
		return path;
	}

	public static String newCropPath(){
		String fname = "";
		// Millisecond timestamps keep successive crop names distinct; two calls in the same
		// millisecond produce the same name.
		fname = System.currentTimeMillis() +".jpg";//fname是我们的文件名字
		try {
			// Only a mounted external storage yields a path; otherwise, or if getCanonicalPath
			// throws, the empty string below is returned.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dirpath = Environment.getExternalStorageDirectory();
				String canonicalpath = dirpath.getCanonicalPath();//获取路径
				File destDir = new File(canonicalpath+"/miaoxing/crop");//裁剪图片目录
				// mkdirs also creates missing parents. Its result is not checked, so the path is
				// returned even if the directory could not be made.
				if (!destDir.exists()){//如果路径不存在
					destDir.mkdirs();//创建目录
				}
				fname = dirpath.getCanonicalPath()+ "/miaoxing/crop/"+fname;//文件路径
				return fname;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
