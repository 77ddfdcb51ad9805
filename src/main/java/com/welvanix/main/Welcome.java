/*
 * Shows a three-page welcome pager. An indicator image follows the current page, and a login
 * button appears only on the last page. Each page view is inflated once and cached by position.
 * The register-labelled button opens a help page in MessageBrowser, and the login button starts
 * LoginActivity and closes this screen.
 */
package com.welvanix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.adapters.HomePageAdapter;
import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;

public class Welcome extends Activity implements View.OnClickListener{
	private ViewPager vpager = null;
	ImageView image_pos = null;
	private Button page_next_register;
	Button page_next_login = null;
	/**
	 * Indicator drawables indexed by page number; onPageSelected reads images[which], so the array
	 * needs an entry for every page.
	 */
	int[] images = {R.drawable.page_1,R.drawable.page_2,R.drawable.page_3};
	private int position;
	/**
	 * Caches inflated page views by position so getView inflates each page only once.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	 @Override  
     public void onCreate(Bundle savedInstanceState){  
         super.onCreate(savedInstanceState);  
         requestWindowFeature(Window.FEATURE_NO_TITLE);  
         this.setContentView(R.layout.toast);
         init();
	 }
    public void init(){	    	
    	findView();
    	initPage();
	}
    public void findView(){
    	vpager = (ViewPager)findViewById(R.id.vPager);
    	 image_pos = (ImageView) findViewById(R.id.image_pos);
    	image_pos.setBackgroundResource(images[0]);
    	 page_next_register = (Button)findViewById(R.id.page_next_register);
    	 page_next_register.setOnClickListener(this);
    	 page_next_login = (Button)findViewById(R.id.page_next_login);
    	 page_next_login.setOnClickListener(this);
    	 // An alpha of 70 out of 255 leaves the button background about 27% opaque.
    	 page_next_register.getBackground().setAlpha(70);
    }
    public void initPage(){
    	int imgs[] = {R.drawable.load_new_1,R.drawable.load_new_2,R.drawable.load_new_3};
    	String tips[] = { "www.welcome-site.example", "www.welcome-site.example", "www.welcome-site.example",
				"www.welcome-site.example" };
		ArrayList<View> views = new ArrayList<View>();
		// The loop runs over imgs.length, so tips must have at least that many entries.
		for (int i = 0; i < imgs.length; i++) {
			views.add(getView(i, imgs[i], tips[i]));
		}
		vpager.setAdapter(new HomePageAdapter(views));
    	  vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          	
			@Override
			public void onPageSelected(int which) {
				// which runs 0 to 2 for the three pages and picks the matching indicator.
				image_pos.setBackgroundResource(images[which]);
				// the login button is shown only on the last page
				if(which==2){
					 page_next_login.setVisibility(View.VISIBLE);
				}else{
					page_next_login.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
        });
       
    }
    public View getView(int position, int imgid, String tip) {
		// The position parameter shadows the field of the same name; only the parameter is used
		// here.
		View view = (View) viewMap.get(position);
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.welcome_item, null);
			TextView tvtip = (TextView) view.findViewById(R.id.image_tip);
			tvtip.setText(tip);
			ImageView imgimg = (ImageView) view
					.findViewById(R.id.image_welcome);
			imgimg.setBackgroundResource(imgid);
			viewMap.put(position, view);
		}
		return view;
	}

	@Override
	public void onClick(View arg0) {
		 switch (arg0.getId()) {
		// Despite the id, this opens the help-centre page, passing its url and title as extras.
		case R.id.page_next_register:
			 Intent intent = new Intent();
			 intent.putExtra("url", "http://www.property-portal.example/property/index.php/PropertyCommon/userHelp");
			 intent.putExtra("title", "帮助中心");
			 intent.setClass(this, MessageBrowser.class);
			 startActivity(intent);
			 break;
		case R.id.page_next_login:
			// finish removes the welcome screen so Back from login does not return to it.
			AppUtils.startActivityWithBundle(Welcome.this, null, LoginActivity.class);
			 finish();
		 	break;
		default:
			break;
		}
		
	}
    
}
