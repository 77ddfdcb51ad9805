/*
 * Acts as an uncaught-exception handler that reports a crash and then ends the process. On a crash
 * it gathers the app version from the stored context, device info and the full stack trace. It
 * posts them as form fields with commons HttpClient, using PostRequester's host and port, then
 * kills its own process. The single instance comes from getInstance, and setContext must run
 * before any crash is handled.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.os.StrictMode;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;
	private Context context;

	private CrashReporter() {

	}

	/**
	 * Synchronized so two first calls cannot create two instances.
	 */
	public static synchronized CrashReporter getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new CrashReporter();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		String version = AppUtils.getAppVersion(context);
		String mobile = AppUtils.getDeviceInfo();
		String exception = stackTraceOf(e);

		// Runs synchronously on the crashing thread, which may be the main thread, so the thread
		// policy is relaxed to let the report go out. Any failure is printed and ignored, so the
		// kill below always runs.
		try {
			StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
			String u = "http://crash-report.example/Exception/add";
			NameValuePair[] params = {
					new NameValuePair("app_name", "YOUR_APP_NAME"),
					new NameValuePair("exception", exception),
					new NameValuePair("version", version),
					new NameValuePair("mobile", mobile) };
			HttpClient client = new HttpClient();
			client.getParams().setParameter(HttpMethodParams.USER_AGENT,
					"Mozilla/5.0 (Windows NT 6.1");
			client.getHostConfiguration().setHost(PostRequester.host, PostRequester.port);
			client.getParams().setParameter(
					HttpMethodParams.HTTP_CONTENT_CHARSET, "GBK");
			client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
			PostMethod method = new PostMethod(u);
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler());
			method.setRequestBody(params);
			// The reply and its status are never read; only the sending matters.
			client.executeMethod(method);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Process.killProcess(Process.myPid());
	}

	/**
	 * printStackTrace into a StringWriter gives the same text as on the console, causes included;
	 * closing the PrintWriter flushes it before the buffer is read.
	 */
	private String stackTraceOf(Throwable e) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}
}
