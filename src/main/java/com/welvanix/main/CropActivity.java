/*
 * Shows a cropping view over the image at the url extra and writes the cropped bitmap to the
 * topath extra. init configures a CuterBitmap view and adds it to the content layout. The save
 * button passes that view's bitmap to Write and returns RESULT_OK with topath as data only if the
 * file was written.
 */
package com.welvanix.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.example.cuter.CuterBitmap;
import com.welvanix.gold.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends Activity implements View.OnClickListener{

	private  CuterBitmap cview;
	private RelativeLayout content;
	/**
	 * Destination file path from the caller; Write and the result Intent both use it.
	 */
	String topath="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cuter);
		content=(RelativeLayout) findViewById(R.id.content);
		init();
	}

	protected void init() {
		initViews();
		// The caller must supply extras with url and topath; with no extras at all, b is null and
		// the next line throws.
		Bundle b = getIntent().getExtras();
		String url = b.getString("url");
		topath=b.getString("topath");
		cview=new CuterBitmap(this);
		cview.d(url);
		cview.a(0xffffffff);
		cview.d(0xffff0000);
		cview.e(3);
		cview.b(400,400);
		cview.b(true);
		cview.b(0xffff0000);
		cview.c(14);
		content.addView(cview);
	}
	
	protected void initViews() {
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.cencal).setOnClickListener(this);
	}

	
	/**
	 * Encodes the bitmap as PNG in memory and then writes all the bytes to topath, replacing any
	 * existing file. Returns false for a null bitmap or when opening or writing the file fails.
	 */
	public boolean Write(Bitmap jpeg){
		boolean ok=true;
		if(jpeg==null)return false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// PNG is lossless, so the quality value 100 has no effect on the output.
		jpeg.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		byte[] photodate = baos.toByteArray(); //将stream转化为byte[]  
		File f=new File(topath);
		BufferedOutputStream s=null;
		try {
			s=new BufferedOutputStream(new FileOutputStream(f));
			s.write(photodate, 0, photodate.length);
			s.close();
		} catch (FileNotFoundException e) {
			ok=false;
		} catch (IOException e) {
			ok=false;
		} finally {
			if(s!=null){
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
		return ok;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cencal:
			this.finish();
			break;
		case R.id.save:
			// If writing fails, the screen stays open with no result set, so the user can retry or
			// cancel.
			if(Write(cview.b())){
				Intent intent = new Intent();
				// The data Uri is built from the plain file path, not a file scheme Uri.
				intent.setData(Uri.parse(topath));
				setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		}
		
	}
}
