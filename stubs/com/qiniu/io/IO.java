// Stand-in for the old Qiniu Android SDK's IO: uploads a file as a multipart/form-data POST to the URL in the
// system property "qiniu.up.url" and reports the outcome on the main looper.
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class IO {
	public static String UNDEFINED_KEY = "<undefined>";

	private static final String DEFAULT_UP_URL = "http://up.qiniu.example/";
	private static final int CHUNK = 8192;

	public static void putFile(final Context context, final String uptoken, final String key, final Uri uri,
			final PutExtra extra, final JSONObjectRet ret) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject response = upload(context, uptoken, key, uri, extra, ret, main);
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onSuccess(response);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onFailure(e);
						}
					});
				}
			}
		}, "upload").start();
	}

	private static JSONObject upload(Context context, String uptoken, String key, Uri uri, PutExtra extra,
			final JSONObjectRet ret, Handler main) throws Exception {
		byte[] data = readAll(context, uri);
		String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");

		StringBuilder head = new StringBuilder();
		appendField(head, boundary, "token", uptoken == null ? "" : uptoken);
		if (key != null && !key.equals(UNDEFINED_KEY)) {
			appendField(head, boundary, "key", key);
		}
		if (extra != null && extra.params != null) {
			for (Map.Entry<String, String> param : extra.params.entrySet()) {
				appendField(head, boundary, param.getKey(), param.getValue() == null ? "" : param.getValue());
			}
		}
		String fileName = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
		head.append("--").append(boundary).append("\r\n");
		head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(quote(fileName)).append("\"\r\n");
		head.append("Content-Type: application/octet-stream\r\n\r\n");
		byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
		byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);

		// The SDK posts to its own configured upload host; this stub instead reads the address
		// from the system property named here and uses the default above when it is unset.
		String upUrl = System.getProperty("qiniu.up.url", DEFAULT_UP_URL);
		HttpURLConnection conn = (HttpURLConnection) new URL(upUrl).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode((long) headBytes.length + data.length + tailBytes.length);

			OutputStream out = conn.getOutputStream();
			try {
				out.write(headBytes);
				final long total = data.length;
				int written = 0;
				while (written < data.length) {
					int n = Math.min(CHUNK, data.length - written);
					out.write(data, written, n);
					written += n;
					final long current = written;
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onProcess(current, total);
						}
					});
				}
				out.write(tailBytes);
				out.flush();
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = body == null ? "" : new String(readStream(body), StandardCharsets.UTF_8);
			if (code != 200) {
				throw new IOException("upload failed: HTTP " + code + " " + text);
			}
			return new JSONObject(text);
		} finally {
			conn.disconnect();
		}
	}

	private static void appendField(StringBuilder sb, String boundary, String name, String value) {
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(quote(name)).append("\"\r\n\r\n");
		sb.append(value).append("\r\n");
	}

	private static String quote(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", " ").replace("\n", " ");
	}

	private static byte[] readAll(Context context, Uri uri) throws IOException {
		InputStream in;
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			in = new FileInputStream(uri.getPath());
		} else {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				throw new IOException("cannot open " + uri);
			}
		}
		return readStream(in);
	}

	private static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[CHUNK];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toByteArray();
		} finally {
			in.close();
		}
	}
}
