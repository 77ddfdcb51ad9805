/*
 * Fetches a URL with commons HttpClient on a background thread and delivers the body text to a
 * ResultCallback. The constructor starts the thread at once. GetThread creates its
 * GetResponseHandler during construction, so the handler binds to the Looper of the thread that
 * built the requester, which must have one. The callback runs on that thread. run sends exactly
 * one message per request, holding "" when the fetch threw.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.client.ClientProtocolException;

public class GetRequester {

	private Context context;
	private String url;
	ResultCallback callback;

	public GetRequester(Context ctx, String url, ResultCallback callback) {
		context = ctx;
		this.url = url;
		this.callback = callback;
		new GetThread(ctx, url).start();
	}

	public class GetThread extends Thread {

		private String url;
		private Context context;

		/**
		 * Lets GetResponseHandler reach the outer requester's callback.
		 */
		final GetRequester requester = GetRequester.this;

		Handler handler = new GetResponseHandler(this);

		public GetThread(Context context, String url) {
			super();
			this.url = url;
			this.context = context;
		}

		@Override
		public void run() {
			super.run();
			String response = "";
			try {
				response = get(url);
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

		public String get(String url1) throws ClientProtocolException,
				IOException {

			HttpClient client = new HttpClient();
			// The status is never checked, so the body of any reply is returned, whether an error
			// page or an unfollowed redirect.
			GetMethod getMethod = new GetMethod(url1);
			getMethod.setFollowRedirects(false); //不跳转
			client.getParams().setParameter(
					HttpMethodParams.HTTP_CONTENT_CHARSET, "GBK");

			client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
			//设置在读取大数据的时候的超时设置  
			client.getParams().setSoTimeout(30000);
			// Exceptions from here propagate to run, where they are printed and the callback gets
			// an empty reply.
			try {
				client.executeMethod(getMethod);
				byte[] b = getMethod.getResponseBody();
				String res = new String(b);
				return res;
			} finally {
				getMethod.releaseConnection();
				// Closing idle connections right after the release leaves no socket open from this
				// one-off client.
				client.getHttpConnectionManager().closeIdleConnections(0);
			}
		}
	}
}
