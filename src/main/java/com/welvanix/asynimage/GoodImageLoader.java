/*
 * Loads drawables for URLs off the calling thread. loadDrawableAsync answers from the
 * soft-reference map when it can; otherwise it starts a GoodLoadThread with a GoodLoadCallback
 * bound to this loader, the listener and the URL. loadDrawable decodes through GoodBitmapDecoder.
 * saveToFile and getCacheFile write bytes to welvanix/headcache on external storage, named by the
 * URL's last path segment.
 */
package com.welvanix.asynimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.GoodBitmapDecoder;
import unnamed.GoodLoadCallback;
import unnamed.GoodLoadThread;
import unnamed.ImageLoadListener2;

public class GoodImageLoader {

	private Map<String,SoftReference<Drawable>> drawableCache = new HashMap<String,SoftReference<Drawable>>();
	private Context context = null;
	
	public GoodImageLoader(Context ctx){
		this.context = ctx;
	}
	
	public static Map getDrawableCache(GoodImageLoader inst)
	{
		return inst.drawableCache;
	}
	/*
	 * 该方法为异步加载
	 * 首先到缓存中寻找   
	 * 缓存命中则返回drawable
	 * 缓存未命中则新建线程下载drawable并返回null
	 * 
	 */
	public Drawable loadDrawableAsync(final String url,final ImageLoadListener2 listener)
	{
		// A key whose soft reference has been cleared falls through to a fresh load, and the stale
		// entry stays in the map.
		if(drawableCache.containsKey(url)){
			SoftReference<Drawable> softReference = drawableCache.get(url);
			Drawable drawable = softReference.get();
			if(drawable != null)
			{
				return drawable;
			}
		}
		
		// There is no check for a load already running, so two calls for the same URL start two
		// threads.
		GoodLoadCallback goodCallbackObj = new GoodLoadCallback(this,listener,url);
		GoodLoadThread goodThreadObj = new GoodLoadThread(this,url,goodCallbackObj);
		goodThreadObj.start();
		return null;
	}
	
	public Drawable loadDrawable(String url){

		Bitmap bmp=GoodBitmapDecoder.decodeBitmap(url,context);
		Drawable drawable = new BitmapDrawable(bmp);
	    return drawable;
	    
	}
	
	 public void saveToFile(String url,byte[] data){
		    
	        File file = getCacheFile(url);
	        BufferedOutputStream bos = null;
	        try{
	       
	        bos = new BufferedOutputStream(new FileOutputStream(file));   
	        bos.write(data, 0, data.length);   
	        bos.close(); 
	        // bos is set to null after a successful close so the finally block does not close it
	        // again. If write throws, bos stays set and finally closes it.
	        bos = null;
	        }catch(FileNotFoundException e)
	        {
	        	e.printStackTrace();
	        }catch(IOException e)
	        {
	        	e.printStackTrace();
	        }finally
	        {
	        	if(bos != null)
	        	{
	        		try{
	        			bos.close();
	        		}catch(IOException e)
	        		{
	        			e.printStackTrace();
	        		}
	        	}
	        }
	    }
    
	 
	    public static String getFileName(String url) { 
	        return url.substring(url.lastIndexOf("/") + 1); 
	        } 
		
	    
	    public File getCacheFile(String url) {
	        try {
	        	
	        	
	        	// Returns null when storage is not mounted or getCanonicalPath throws, so callers
	        	// must handle a null File.
	        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	        		File SDCardRoot = Environment.getExternalStorageDirectory();
	        		
		        	String fileName = getFileName(url); 
		        	
		        	File dir = new File(SDCardRoot.getCanonicalPath() + "/welvanix/headcache"); 
		        	if (!dir.exists()) { 
			        dir.mkdirs(); 
		        	} 
		        	// Only the last segment names the file, so "a/1.png" and "b/1.png" share
		        	// headcache/1.png.
		        	return new File(dir, fileName);        	
	        		
	        	} 
	        	
	        	else
	        		return null;
	        	
	        } catch (IOException e) { 
	        e.printStackTrace(); 
	        }
		return null; 
	        }
	    
}
