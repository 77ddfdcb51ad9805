/*
 * Performs an asynchronous HTTP POST carrying the access token and delivers the body to a
 * ResultCallback. The constructor stores the expected status and form parameters, then starts
 * PostThread. Its post method adds the token to the URL, configures the application's shared
 * HttpClient under a lock for HOST and PORT, and executes the request. PostHandler, created with
 * the thread object on the constructing thread, receives the result string and calls the callback
 * there. Every failure, whether an exception or an unexpected status, reaches the callback as an
 * empty string.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welvanix.push.WelvanixApplication;

import java.io.IOException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.client.ClientProtocolException;

public class PostRequest {
	
	/**结果回调函数**/
	ResultCallback callback ;
	private Context context;
    private String url;
    /**返回的Status是否是预期**/
    private int expectedStatus = HttpStatus.SC_OK;
   
    /**http post参数**/
	private NameValuePair[] params;
    static final String HOST = "www.appserver.example";
	static final int PORT = 8080;
	public Cookie[] cookies;
	
	/**
	 * 
	 * @param context
	 * @param url 调用的url
	 * @param params 提交的post 参数
	 * @param callback 返回的
	 */
    public PostRequest(int expectedStatus,Context context,String url,NameValuePair[] params,ResultCallback callback){
    	this.context = context;
    	this.url = url;
    	this.callback = callback;
    	this.params = params;
    	// 0 accepts any status; any other value must equal the response status, or the callback
    	// gets an empty string. For example, 200 expected with a 404 response gives ''.
    	this.expectedStatus = expectedStatus;
		PostThread thread = new PostThread(context,url);
		thread.start();
      
    }
 
   
	/**
	 * 
	 * @ClassName: PostThread
	 */
    public class PostThread extends Thread {
    	
    	 /**远程url**/
    	 private String url;
    	 private Context context;
    	 /**外部请求对象，供PostHandler回调**/
    	 final PostRequest outer = PostRequest.this;
          
   		Handler handler = new PostHandler(this);
   		
		public PostThread(Context context,String url){
			this.url = url;
			this.context = context;
		}
		
		@Override
		public void run() {
			super.run();
			String result = "";
			try {
				result = post(url);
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

		public String post(String url) throws ClientProtocolException, IOException{	
			String token = WelvanixApplication.instance.getToken();
			String getUrl = "";
	        if(url.indexOf("?")>0){
	        		getUrl= url + "&accessToken=" + token;
	        }else{
	        		getUrl= url + "?accessToken=" + token;
	        }
			
	        HttpClient client = WelvanixApplication.instance.httpClient;
	        // The same client object is locked by GetRequest.fetch. The user agent and host set
	        // here stay on the shared client after the lock is released, so later requests through
	        // it carry that user agent too.
	        synchronized (client) {
	        client.getParams().setParameter(HttpMethodParams.USER_AGENT, "Mozilla/5.0 (Windows NT 6.1");
	        client.getHostConfiguration().setHost(HOST, PORT);
	        client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"GBK");
	        client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
	        PostMethod post = new PostMethod(getUrl);
	        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new DefaultHttpMethodRetryHandler());//执行失败时重试
	        post.setRequestBody(params);
	        
		    try {
			    int statusCode = client.executeMethod(post);

			    // The two branches decode differently: with expectedStatus 0 the body uses the
			    // platform default charset, and with a matching status it is read as GBK.
			    if(expectedStatus == 0){
			    	  
			    	   byte[] data = post.getResponseBody();
				       String string = new String(data);
				       return string;
			    }else{
			    	 if(statusCode !=expectedStatus){
					    		return "";
					    }else{
						       byte[] data = post.getResponseBody();
						       String string = new String(data,"gbk");
						    
						       return string;
					    }
			    }
		    } catch (HttpException e) {
		    		e.printStackTrace();
		    	return "";
		    } catch (IOException e) {
		    	// An IOException, including one from decoding, falls through to the empty-string
		    	// return after the finally.
		    	e.printStackTrace();
		    } finally {
			      post.releaseConnection();
			}
	        }
		    
		    return "";
		}
    }
}
