package com.welvanix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The device's media provider, as far as the camera needs it: an app aimed below Android 11 that
 * hands the camera a file address has it turned into a media address (MediaStore.scanFile), which
 * the camera writes through. Maps each such address back to its file.
 */
public class MediaStoreStandIn extends ContentProvider {
	private static final Map<Uri, File> FILES = new HashMap<>();

	public static void install() {
		FILES.clear();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/** The file behind a media address the camera was given. */
	public static File file(Uri uri) {
		return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : FILES.get(uri);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			Uri uri = Uri.parse("content://media/external/file/" + (FILES.size() + 1));
			FILES.put(uri, new File(arg));
			out.putParcelable(Intent.EXTRA_STREAM, uri);
		}
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
