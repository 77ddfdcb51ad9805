/*
 * Checks a server for a newer app version and, if the user accepts, downloads the package and
 * opens it for installation. The constructor stores the activity and local version in static
 * fields. When a network is connected, it starts UpdateCheckThread, which fetches JSON, sets
 * apkUrl and updateAvailable, then messages UpdateHandler to show the dialog or a toast. Accepting
 * the dialog calls downloadApk, which runs downloadFile on a worker thread through
 * DownloadRunnable; downloadFile writes a temp file, closes the progress dialog and calls
 * installApk. All shared state is static, so a later instance replaces it for every pending step.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * 自动更新类 提供自动更新的方法
 *
 */

public class AutoUpdate
{
    public static String savedPath="";
    /**
     * URL of the previous download request. downloadApk starts a new thread whether or not the
     * next URL matches, and updates this only for a new one.
     */
    private static String lastUrl="";
    private static String tempFilePath="";//下载的临时文件路径
    private static String fileExtension="";//下载的文件名后缀
    private static String fileNamePrefix="";//下载的文件名前缀
    /**
     * Created by showProgressDialog. downloadFile cancels and dismisses it at end of stream, so it
     * must exist by then.
     */
    private static ProgressDialog progressDialog;

    // 远程最新版本号
    private static int remoteVersion;

    // 最新版本的标题
    private static String remoteTitle;

    public static Activity activity = null;

    /**
     * checkVersion offers an update only when the server's version is strictly greater: 6 against
     * 5 gives true, and 5 gives false.
     */
    public final int versionCode = 5;

	static String apkUrl;

	static double localVersion; //为1.0时，没有新版本也显示已是最新版本的提示

    private static final String LOG_TAG = "AutoUpdate";

  //更新可用
  	static boolean updateAvailable=false;
  
    public AutoUpdate(Activity actl,double localv )
    {
		activity = actl;
		localVersion = localv;

		try
        {
            checkUpdate();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    
	/**
	 *  检查是否有最新版本，如果有则自动提示用户下载
	 *  @throws Exception
	 */
	public void checkUpdate() throws Exception
	{
         
		// Without a connected network no thread starts, so neither the dialog nor the up-to-date
		// toast appears.
		boolean netAvailable = isNetworkAvailable(activity);
		if(netAvailable){
	      Thread thread = new UpdateCheckThread();
		  thread.start();
		}
	  
	}

  // 判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null NetworkInfo means no active network. It, a network that is not yet connected
            // and any exception all count as unavailable.
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 *  显示一个版本更新的对话框
	 *  @param url
	 */
	public static void showUpdateDialog(String url,String updateLogs)
	{
		             
				new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage(updateLogs)
					.setPositiveButton("立即更新",  new UpdateClickListener(url))
					.setNegativeButton("暂不更新",  new CancelClickListener())
					.show();
		
	}


    /**
     * 显示下载进度条对话框
     */
    public static void showProgressDialog()
    {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在更新，请稍候...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

	
	/**
     * 下载apk
	 * @param url 文件路径
	 * */
		static void downloadApk(String url){
		
			// Both name parts come from the static apkUrl rather than the url parameter; a URL
			// ending in '/dl/app2.apk' gives extension 'apk' and prefix 'app2'. If the last '.'
			// lies before the last '/', the prefix substring throws, and it does so outside the
			// try.
			fileExtension = apkUrl.substring(apkUrl.lastIndexOf(".")+1, apkUrl.length()).toLowerCase();
			fileNamePrefix = apkUrl.substring(apkUrl.lastIndexOf("/")+1,apkUrl.lastIndexOf("."));
			
			try{
				if(url.equals(lastUrl)){//本次下载和上次点击下载的地址相同时执行
					new Thread(new DownloadRunnable(url)).start();
					return;
				}
							
				lastUrl = url;
				//开启新线程执行
				new Thread(new DownloadRunnable(url)).start();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		

	/**
 	 * 下载文件
 	 * */
	static void downloadFile(String url) throws Exception
	 {
	   
		 Log.i(LOG_TAG,"getDataSource()");

		// Only http and https URLs are fetched; anything else is just logged, and the progress
		// dialog stays open.
		if(URLUtil.isNetworkUrl(url))/*判断并下载网络文件*/
		{
	         URL myURL = new URL(url);
	         URLConnection conn = myURL.openConnection();
	         conn.connect();
	         InputStream is = conn.getInputStream();
	         if (is == null) { //网络文件不存在时
	             throw new RuntimeException("stream is null");
	         }
	         // createTempFile places the file in the default temp directory with random characters
	         // between prefix and suffix, and throws if the prefix has fewer than three
	         // characters.
	         File myTempFile = File.createTempFile(fileNamePrefix, "." + fileExtension);
	         /*取得临时文件名*/
	         tempFilePath=myTempFile.getAbsolutePath();
	         FileOutputStream fos = new FileOutputStream(myTempFile);
	         byte buf[] = new byte[128];
	         try {
	         do {
	        	 int numread = is.read(buf);
	        	 if (numread <= 0) {//网络文件已下载完毕
	        		Log.i(LOG_TAG, "getDataSource() Download ok...");

	        		/*提示下载成功*/
				 	activity.runOnUiThread(new Runnable() {// a toast needs the UI thread
				 		public void run() {
				 			AppUtils.showToast(activity, "下载成功！");
				 		}
				 	});
	 				
	        		/*下载完毕后关闭正在下载的对话框*/
	        		progressDialog.cancel();
	            	progressDialog.dismiss();

	        		/*触发安装APK程序（主要）*/
	        		fos.close();
	        		// The output was closed just above so the installer reads the complete file;
	        		// the finally block's second close has no further effect.
	        		installApk(myTempFile);
	        		break;
	        	 }
	        	 fos.write(buf, 0, numread);
	          } while (true);
	         } finally {
	        	 fos.close();
	         }

	        	 // The input stream is closed only after the loop ends normally; an exception from
	        	 // read or write skips this and propagates to DownloadRunnable.
	        	 try {
	        		 is.close();
	                 } catch (Exception ex) {
	            		 Log.e(LOG_TAG, "getDataSource() error: " + ex.getMessage(), ex);
	             }

	    }else{
			Log.i(LOG_TAG,"服务器地址错误！");
		}

	  }

	/**
	 * 安装 apk 文件
	 * */
	private static void installApk(File url){
		
		// ACTION_VIEW on the file URI, with the type from getMimeType, lets the system choose a
		// handler; for an apk that handler is the package installer.
		Intent intent = new Intent();
		/*在新任务中启动*/
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		/*添加系统信息*/
		intent.setAction(android.content.Intent.ACTION_VIEW);
		/*取得文件的MIME类型*/
		String type = getMimeType(url);
		/*找到APP程序并安装*/
		intent.setDataAndType(Uri.fromFile(url), type);
		/*发送找到的APP信息*/
		activity.startActivity(intent);
	}

	/**
	 * 删除临时文件
	 * */
	public void deleteTempFile() 
	{
		Log.i(LOG_TAG,"The TempFile("+tempFilePath+") was deleted.");
		File file = new File(tempFilePath);
		if(file.exists())
		 {
			 //说明文件存在
			 file.delete();
		 }
	}
	
	/**
	 * 建立一个 MIME 信息
	 * */
	private static String getMimeType(File f)
	{
		String type = "";
		String filePath = f.getName();
		String end = filePath.substring(filePath.lastIndexOf(".") + 1,filePath.length()).toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			/* 音频 */
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
		 	/* 视频 */
		 	type = "video";
		} else if (end.equals("jpg") || 
						 end.equals("gif")  || 
						 end.equals("png")  ||
						 end.equals("jpeg") || 
						 end.equals("bmp"))  
	    {
				/* 图片 */
				type = "image";
			} else if (end.equals("apk"))
			{
				/* android的安装包 */
				type = "application/vnd.android.package-archive";
		
			} else
			{
				/* 文件 */
				type = "*";
				}
				/* 非apk时补上子类型通配符 */
			if (end.equals("apk")){
					/* 什么都不进行操作 */
			}else{
					type += "/*";
			}
				return type;
	}


	/**
	 * 更新的处理
	 *
	 */
	public class UpdateCheckThread extends Thread
	{
		/**
		 * The message is sent only when checkVersion returns normally, so a network or JSON error
		 * shows neither dialog nor toast.
		 */
		@Override
		public void run()
		{
			super.run();
			try
			{
				//检测APP是否有更新版本
				updateAvailable = checkVersion("https://www.appserver.example/index.php?app=phone&act=checkVersion");
				Message message = handler.obtainMessage();
				message.obj = "1";
				handler.sendMessage(message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public synchronized void start() {
			super.start();
		}
	
		/**
		 * Built when the thread object is constructed, on the thread that called checkUpdate, so
		 * handleMessage runs on that thread's looper, which must exist.
		 */
		Handler handler = new UpdateHandler(this );
		
		public String httpGet(String url) throws ClientProtocolException, IOException
		{	

	        HttpClient client = new HttpClient();
	      
	        GetMethod get = new GetMethod(url);
	         
	        client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"GBK");
	        client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
	        client.getParams().setSoTimeout(30000);
	        			
			try {
			client.executeMethod(get);
	        byte[] data = get.getResponseBody();
	        String string = new String(data);
			return string;
			} finally {
				// Released in finally so the connection is freed even when execution or reading
				// throws.
				get.releaseConnection();
			}

		}
		
		/**
		 * 检查是否有最新版本
		 * @return
		 * @throws Exception
		 */
		public boolean checkVersion(String url) throws Exception
		{
			// Expects a JSON object with int 'version' and strings 'title' and 'url'; a missing or
			// mistyped key makes JSONObject throw before updateAvailable is set.
			String jsonString = httpGet(url);
	        JSONObject json = new JSONObject(jsonString);
			remoteVersion = json.getInt("version");
			remoteTitle = json.getString("title");
			apkUrl = json.getString("url");
			return remoteVersion > versionCode ? true : false;
		}

	}
   
}
