/*
 * Posts form parameters with commons HttpClient on a background thread and returns the reply text
 * to a ResultCallback. The reply goes through PostResponseHandler, on the thread that built the
 * requester. The constructor starts the thread at once. expectedStatus picks how a reply is taken:
 * 0 accepts any status, and any other value must match exactly. An accepted reply stores the
 * client on the application instance; a mismatch or a failed request yields "".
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
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.client.ClientProtocolException;

public class PostRequester {

	private Context context;
	private String url;
	private int expectedStatus = 200;
	private NameValuePair[] params;
	public Cookie[] cookies;
	ResultCallback callback;
	/**
	 * A relative url is sent to this host and port; CrashReporter uses the same pair.
	 */
	static final String host = "www.shop.example";
	static final int port = 8080;

	public PostRequester(int expectedStatus, Context ctx, String url,
			NameValuePair[] params, ResultCallback callback) {
		context = ctx;
		this.url = url;
		this.callback = callback;
		this.params = params;
		// All fields are set before start(): post() reads params and expectedStatus on the new
		// thread, and start makes these writes visible to it.
		this.expectedStatus = expectedStatus;
		new PostThread(ctx, url).start();
	}

	public class PostThread extends Thread {

		private String url;
		private Context context;

		final PostRequester requester = PostRequester.this;

		Handler handler = new PostResponseHandler(this);

		public PostThread(Context context, String url) {
			super();
			this.url = url;
			this.context = context;
		}

		@Override
		public void run() {
			super.run();
			String response = "";
			try {
				response = post(url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = handler.obtainMessage();
			message.obj = response;
			handler.sendMessage(message);
		}

		@Override
		public synchronized void start() {
			super.start();
		}

		public String post(String url1) throws ClientProtocolException,
				IOException {

			HttpClient client = new HttpClient();
			client.getParams().setParameter(HttpMethodParams.USER_AGENT,
					"Mozilla/5.0 (Windows NT 6.1");
			client.getHostConfiguration().setHost(host, port);
			client.getParams().setParameter(
					HttpMethodParams.HTTP_CONTENT_CHARSET, "GBK");

			client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);

			PostMethod method = new PostMethod(url1);
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler());
			method.setRequestBody(params);

			try {
				int statusCode = client.executeMethod(method);
				// With 0, even a 500 reply's body is returned, decoded with the platform default
				// charset. With 200, a 302 reply gives "" and leaves the stored client unchanged.
				if(expectedStatus == 0) {
					WelvanixApplication.instance.httpClient = client;
					byte[] b = method.getResponseBody();
					String res = new String(b);
					return res;
				} else if (statusCode != expectedStatus) {
					return "";
				} else {
					WelvanixApplication.instance.httpClient = client;
					byte[] b = method.getResponseBody();
					// A matched reply is decoded as GBK.
					String res = new String(b, "gbk");
					return res;
				}
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Released in finally, so the early "" return and thrown errors free the
				// connection too.
				method.releaseConnection();
			}
			return "";
		}
	}
}
