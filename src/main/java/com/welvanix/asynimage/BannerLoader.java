/*
 * Loads banner bitmaps into ImageViews. A hit in the soft-reference memory cache is shown at once.
 * A miss becomes a LoadRequest in a synchronized list, and the thread that the constructor started
 * with the BannerWorker runnable is woken. showImage passes a BannerCallback holding the view and
 * its fallback resource. The static accessors expose the queue, handler, running flag and network
 * check outside the instance.
 */
package com.welvanix.asynimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BannerCallback;
import unnamed.BannerHandler;
import unnamed.BannerWorker;
import unnamed.FileUtil;

public class BannerLoader{
		
		private List<LoadRequest> pendingRequests;
		private Context context;
		/**
		 * With soft references, the runtime may clear bitmaps under memory pressure, and
		 * loadBitmap treats a cleared entry as a miss.
		 */
		private Map<String,SoftReference<Bitmap>> memoryCache;
		public static final String IMAGE_CACHE_PATH = "/welvanix/imagecache";
		
		private boolean running = false;
		private Handler handler = new BannerHandler(this);
		
		private Runnable worker = new BannerWorker(this);
		
		
		public BannerLoader(Context ct){
			this.context = ct;
			this.memoryCache = new HashMap<String, SoftReference<Bitmap>>();
			this.pendingRequests = Collections.synchronizedList(new ArrayList<LoadRequest>());
			// The flag is set before the thread starts, so the thread reads true from its first
			// check.
			running = true;
			new Thread(worker).start();
		}

		
			
			
		public void showImage(ImageView iv,String url,int resId){
			
			iv.setTag(url);

			Bitmap bitmap = loadBitmap(url,createCallback(iv, resId));
		
			// A null result means the URL was queued or already pending, so the placeholder resId
			// is shown meanwhile.
			if (bitmap == null) {
				//内存中没有时先显示默认图标
				iv.setBackgroundResource(resId);
			}
			else
			iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
			

		}
		
		
		
		public Bitmap loadBitmap(String imageUrl,final BitmapCallback callback)
		{
			//如果内存中有 直接返回
			if(this.memoryCache.containsKey(imageUrl))
			{
				
				SoftReference<Bitmap> sRef = this.memoryCache.get(imageUrl);
				Bitmap bitmap = sRef.get();
				if(bitmap != null)
				{
					return bitmap;
				}
				else
				{
					// The bitmap was garbage collected, and removing the key makes the check below
					// true so the URL is queued again. For example, an entry for "x/a.png" whose
					// bitmap was cleared ends in a new request and a null return.
					this.memoryCache.remove(imageUrl);
				}
			}
			if(!this.memoryCache.containsKey(imageUrl))
			{
				//不在内存中 加入下载队列并唤醒工作线程
				LoadRequest req = new LoadRequest();
				req.url = imageUrl;
				req.callback = callback;
				
				// contains relies on LoadRequest.equals, which compares only url. A second call
				// for a URL that is already pending is therefore dropped, together with its
				// callback.
				if(!pendingRequests.contains(req))
				{
					pendingRequests.add(req);
					
					// notify must hold the worker's monitor or it throws
					// IllegalMonitorStateException; it wakes one thread waiting on that object.
					synchronized (worker) {
											
						worker.notify();
					}
				}
			}
			return null;
		}
		
		
		
		
		
	    public static String getFileName(String url) { 
	        return url.substring(url.lastIndexOf("/") + 1); 	    } 
		
	    public void saveToFile(String url,byte[] data){
	    
	        File file = FileUtil.getCacheFile(url);
	        try{
	        	
	       
	        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));   
            try {
                bos.write(data, 0, data.length);   
            } finally {
                bos.close(); 
            }
	      
	        }catch(FileNotFoundException e)
	        {
	        	e.printStackTrace();
	        }catch(IOException e)
	        {
	        	e.printStackTrace();
	        }
	    }
	 	     
		private boolean checkNetwork()
		{
			
			 ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	         connMgr.getActiveNetworkInfo();  
	         if(connMgr.getActiveNetworkInfo()!=null)
	         return connMgr.getActiveNetworkInfo().isAvailable();
	         else
	         {
	        	 return false;
	         }
		}
		
		private BitmapCallback createCallback(ImageView iv,int resId)
		{
			return new BannerCallback(this, iv, resId);
		}
		
		
		
		public class LoadRequest{
			public String url;
			public Bitmap bitmap;
			public BitmapCallback callback;
			
			LoadRequest() {}
			
			@Override
			public boolean equals(Object o) {
				LoadRequest req = (LoadRequest)o;
				return req.url.equals(this.url);		
				}
		}
		
		public interface BitmapCallback{
			public void onLoaded(String url,Bitmap bitmap);
			
		}

		public static List getPendingRequests(BannerLoader instance)
		{
			return instance.pendingRequests;
		}
		
		public static boolean isNetworkAvailable(BannerLoader instance){
			return instance.checkNetwork();
		}
		
		public static  boolean isRunning(BannerLoader instance)
		{
			return instance.running;
		}
		
		public static Handler getHandler(BannerLoader instance)
		{
			return instance.handler;
		}
		
}
