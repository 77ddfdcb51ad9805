/*
 * Sends a fire-and-forget HTTP POST of name-value pairs. The constructor stores the parameters in
 * the outer fields and immediately starts PostNoCallbackThread. That thread's post method builds a
 * new HttpClient aimed at the fixed HOST and PORT, submits the parameters as the request body and
 * releases the connection. The response is never read and post returns an empty string on every
 * path, while run only prints exceptions, so callers get neither a result nor an error signal.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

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

public class PostNoCallbackRequest {
	
	private Context context;
    private String url;
    private Map paramMap;
    private int expectedStatus = HttpStatus.SC_OK;
	/** HTTP POST参数 */
	private NameValuePair[] params;
	/** HTTP HOST */
	static final String HOST = "www.appserver.example";
	/** HTTP PORT */
	static final int PORT = 8080;
	/** COOKIES */
	public Cookie[] cookies;
	/**
	 * HTTP POST
	 * @param context 上下文
	 * @param url 请求的URL
	 * @param params POST的数据
	 */
    public PostNoCallbackRequest(Context context,String url,NameValuePair[] params){
    	this.context = context;
    	this.url = url;
    	this.paramMap = paramMap;
    	// params must be assigned before the thread starts, because post reads it from the outer
    	// object.
    	this.params = params;
		PostNoCallbackThread thread = new PostNoCallbackThread(context, url);
		thread.start();
    }
 
    /**
     * HTTP请求接口
     *
     *
     */
    public class PostNoCallbackThread extends Thread {
    	 /** 请求URL */
    	 private String url;
    	 /** 上下文 */
    	 private Context context;
    	 
		public PostNoCallbackThread(Context context,String url){
			this.url = url;
			this.context = context;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				post(url);
			} catch (ClientProtocolException e1) {
			   e1.printStackTrace();
			} catch (IOException e1) {
			   e1.printStackTrace();
			} catch (Exception e1){
			   e1.printStackTrace();
			}
		}

		@Override
		public synchronized void start() {
			super.start();
		}

		/**
		 * POST执行函数
		 * @param url URL
		 * @return 
		 * @throws ClientProtocolException
		 * @throws IOException
		 */
		public String post(String url) throws ClientProtocolException, IOException{	
			
	        // Uses a new client instead of the application's shared one, so no lock is taken, no
	        // access token is added, and no cookies held by the shared client are sent.
	        HttpClient client = new HttpClient();
	        client.getParams().setParameter(HttpMethodParams.USER_AGENT, "Mozilla/5.0 (Windows NT 6.1");
	        // A relative url such as '/api/save' is sent to this HOST and PORT.
	        client.getHostConfiguration().setHost(HOST, PORT);
	        client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"GBK");
	        client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
	        PostMethod post = new PostMethod(url);
	        // DefaultHttpMethodRetryHandler retries a failed execution up to three times, but not
	        // once the request has been fully sent.
	        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new DefaultHttpMethodRetryHandler());//执行失败时重试
	        /** 设置HTTP POST的数据 */
	        post.setRequestBody(params);
	        
		    try {
			    client.executeMethod(post);
		    } catch (HttpException e) {
		    		e.printStackTrace();
		    	return "";
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	return "";
		    } finally {
			      post.releaseConnection();
			}
		    return "";
		}
    }
}
