/*
 * Performs an asynchronous HTTP GET and hands the body to a ResultCallback. Constructing
 * GetRequest starts a GetThread at once. The thread appends the application's access token to the
 * URL, runs the request on the shared HttpClient, and posts the body, or an empty string on any
 * exception, to its GetHandler, which calls the callback. The handler is created with the thread
 * object, so callbacks arrive on the looper of the thread that constructed the request.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welvanix.push.WelvanixApplication;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.client.ClientProtocolException;

public class GetRequest {
	
	ResultCallback callback ;
	
	private Context context;
    private String url;
   
	
	
	/**
	 * 
	 * @param context
	 * @param url 调用的url
	 * @param callback 结果回调
	 */
    public GetRequest(Context context,String url,ResultCallback callback){
    	this.context = context;
    	this.url = url;
    	this.callback = callback;
		GetThread thread = new GetThread(context,url);
		thread.start();
    }
 
    public class GetThread extends Thread {
		
    	 /**远程url**/
    	 private String url;
    	 private Context context;
    	 /**外部请求对象，供GetHandler回调**/
    	 final GetRequest outer = GetRequest.this;
          
   		 Handler handler = new GetHandler(this);
   		
		public GetThread(Context context,String url){
			this.url = url;
			this.context = context;
		}
		
		@Override
		public void run() {
			super.run();
			String result = "";
			try {
				result = fetch(url);
			} catch (ClientProtocolException e1) {
			  e1.printStackTrace();
			} catch (IOException e1) {
			  e1.printStackTrace();
			} catch (Exception e1){
			  e1.printStackTrace();
			}
			Message message = handler.obtainMessage();
			message.obj = result;
			handler.sendMessage(message);
		}

		@Override
		public synchronized void start() {
			super.start();
		}

		public String fetch(String url) throws ClientProtocolException, IOException
		{	
			String token = WelvanixApplication.instance.getToken();
			String getUrl = "";
	        // indexOf greater than 0 means a '?' after the first character, so 'a/list?page=2'
	        // becomes 'a/list?page=2&accessToken=T' while 'a/list' gets '?accessToken=T'.
	        if(url.indexOf("?")>0){
	        		getUrl= url + "&accessToken=" + token;
	        }else{
	        		getUrl= url + "?accessToken=" + token;
	        }
			
	        HttpClient client = WelvanixApplication.instance.httpClient;
	        // The lock covers both configuration and execution because PostRequest.post changes
	        // the same shared client; one slow request therefore delays the other.
	        synchronized (client) {
	        client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"GBK");
            client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
            client.getParams().setSoTimeout(30000);
	        GetMethod get = new GetMethod(getUrl);
	        //防止重定向
	        get.setFollowRedirects(false);
		 	client.executeMethod(get);
	        byte[] data = get.getResponseBody();
	        String string = new String(data);
			return string;
	        }
		}
    }
}
