/*
 * Runs the main screen: three child activities are started inside a LocalActivityManager, and
 * their window views become the pages of a swipeable pager. A bar of three tab layouts switches
 * pages, restyles the tabs so one is highlighted, and refreshes the chosen child through its
 * static instance. The host's resume, pause and destroy calls are forwarded to the manager so the
 * embedded activities follow its lifecycle. A static instance and a key-value database are exposed
 * for other screens. Two back presses within 2000 ms close the app.
 */
package com.welvanix.main;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvanix.adapters.PageAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyViewPage;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.KeyValueDb;

public class Jijiemarket extends Activity implements View.OnClickListener {

	/**
	 * Set in init so other classes can reach the running main screen; it stays null until onCreate
	 * has run.
	 */
	public static  Jijiemarket instance = null;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; the starting value
	 * of 0 makes the first press always count as the first of a pair.
	 */
	private long exitTime = 0;
	private int radio_num = 0;
	public KeyValueDb db = null;
	
	private RelativeLayout welvanix_layout = null;
	public MyViewPage mypager = null;
	private TextView main_tab_home = null;
	private TextView main_tab_cart = null;
	private TextView main_tab_mine = null;
	private ImageView main_tab_home_image = null;
	private ImageView main_tab_cart_image = null;
	private ImageView main_tab_mine_image = null;
	private RelativeLayout main_layout_home = null;
	private RelativeLayout main_layout_cart = null;
	private RelativeLayout main_layout_mine = null;
	/**
	 * Owns the embedded child activities; it is created in onCreate before init, because inittab
	 * starts the children through it.
	 */
	private LocalActivityManager manager = null;
	String name =null;
    private List<View> listViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// The manager must receive dispatchCreate with the saved state before any child is started
		// in inittab.
		manager = new LocalActivityManager(Jijiemarket.this, true);
		manager.dispatchCreate(savedInstanceState);
		
		init();
	}

	/**
	 * The order matters: findview creates listViews and looks up the pager, and inittab needs both
	 * of them.
	 */
	public void init() {
		instance = this;
		db = new KeyValueDb(Jijiemarket.this, "info.db", null, 1);
		findview();
		inittab();
		WelvanixApplication.instance.getToken();
	}

	public void findview() {
		main_tab_home = (TextView)findViewById(R.id.main_tab_home);
		main_tab_cart = (TextView)findViewById(R.id.main_tab_cart);
		main_tab_mine = (TextView)findViewById(R.id.main_tab_mine);	
		
		main_tab_home_image = (ImageView)findViewById(R.id.main_tab_home_image);
		main_tab_cart_image = (ImageView)findViewById(R.id.main_tab_cart_image);
		main_tab_mine_image = (ImageView)findViewById(R.id.main_tab_mine_image);	
		
		main_layout_home = (RelativeLayout)findViewById(R.id.main_layout_home);
		main_layout_cart = (RelativeLayout)findViewById(R.id.main_layout_cart);
		main_layout_mine = (RelativeLayout)findViewById(R.id.main_layout_mine);
		
		mypager = (MyViewPage) findViewById(R.id.viewpager);
		listViews = new ArrayList<View>();

		welvanix_layout  = (RelativeLayout)findViewById(R.id.main);

		main_layout_home.setOnClickListener(this);
		main_layout_cart.setOnClickListener(this);
		main_layout_mine.setOnClickListener(this);
	}
	/**
	 * Index i becomes the child id "0", "1" or "2", and pages are added in array order, so page 0
	 * is PropertyActivity, page 1 is NearByActivityThird and page 2 is MineActivity. onResume and
	 * onClick depend on this order.
	 */
	public void inittab() {
		Class[] clazz = {PropertyActivity.class,NearByActivityThird.class,MineActivity.class};
		for(int i=0; i < clazz.length; i++) {
	        Intent intent = new Intent(this, clazz[i]);
	        listViews.add(getView(String.valueOf(i), intent));
		}
		mypager.setAdapter(new PageAdapter(listViews));
	}
	/**
	 * Starts or fetches the child under this id and returns the decor view of its window, which is
	 * used directly as a pager page.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}



	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// Example: a press at 10000 ms with exitTime 0 gives a gap above 2000, so the prompt shows
		// and exitTime becomes 10000. A press at 11500 (gap 1500) finishes and exits the process,
		// while one at 12500 (gap 2500) shows the prompt again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// The back press is reported as handled in both branches, so the default back
			// behaviour never runs here.
			flag = true ;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag ;
	}
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		manager.dispatchResume();
		// Each time the host resumes, the child on the visible page is reloaded. Page 0 is
		// reloaded only when its tab is tapped and the application's refresh flag is set.
		if(mypager.getCurrentItem() == 2){
			try {
				MineActivity.instance.init();
			} catch (JSONException e) {
			}
		}
		if(mypager.getCurrentItem() == 1){
			NearByActivityThird.instance.init();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// Children are destroyed before the host's own onDestroy, and they are told whether the
		// host is finishing.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		// Each tab case selects its page and then calls all three Tab methods with exactly one
		// true, so only one tab stays highlighted.
		case R.id.main_layout_home:
			mypager.setCurrentItem(0);
			this.TabHome(true);
			this.TabCart(false);
			this.TabMine(false);
			
			// The home child reloads only when the application's refresh flag is true. The other
			// two tabs reload on every tap.
			boolean reflash =((WelvanixApplication)getApplication()).getReflash();
			if(reflash){
				PropertyActivity.instance.init();
			}
			
			break;
			
		case R.id.main_layout_cart:
			mypager.setCurrentItem(1);
			this.TabHome(false);
			this.TabCart(true);
			this.TabMine(false);	
			NearByActivityThird.instance.init();
			break;
		case R.id.main_layout_mine:
			mypager.setCurrentItem(2);
			this.TabHome(false);
			this.TabCart(false);
			this.TabMine(true);	
			try {
				MineActivity.instance.init();
			} catch (JSONException e) {
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * True gives black text and the pressed tab image, false gives gray text and the normal image.
	 * TabCart and TabMine follow the same pattern for their tabs.
	 */
	public void TabHome(boolean tab_bool) {
		if (tab_bool) {
			main_tab_home.setTextColor(main_tab_home.getResources().getColor(R.color.black));
			main_tab_home_image.setBackgroundResource(R.drawable.tabbar1_pressed);
		} else {
			main_tab_home.setTextColor(main_tab_home.getResources().getColor(R.color.gray));
			main_tab_home_image.setBackgroundResource(R.drawable.tabbar1);
		}
	}
	
	public void TabCart(boolean tab_bool) {
		if (tab_bool) {
			main_tab_cart.setTextColor(main_tab_cart.getResources().getColor(R.color.black));
			main_tab_cart_image.setBackgroundResource(R.drawable.tabbar2_pressed);
		} else {
			main_tab_cart.setTextColor(main_tab_cart.getResources().getColor(R.color.gray));
			main_tab_cart_image.setBackgroundResource(R.drawable.tabbar2);
		}
		
	}
	
	public void TabMine(boolean tab_bool) {
		if (tab_bool) {
			main_tab_mine.setTextColor(main_tab_mine.getResources().getColor(R.color.black));
			main_tab_mine_image.setBackgroundResource(R.drawable.tabbar3_pressed);
		} else {
			main_tab_mine.setTextColor(main_tab_mine.getResources().getColor(R.color.gray));
			main_tab_mine_image.setBackgroundResource(R.drawable.tabbar3);
		}
		
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
