/*
 * Shows the user's property notices page by page. onCreate runs loadInitial, which binds views,
 * greets the user and, when logged in, prepares the load-more footer and requests page 1 through
 * HttpTask, with MessageCallback2 handling the reply. parseNotices appends each page to
 * noticeList, takes the current and total page numbers from the server, and adds the footer once.
 * loadNextPage asks for the following page until the last one is reached. The static accessors
 * expose the footer's button, its progress bar and the loading flag to code outside the class.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvanix.adapters.PropertyMessageAdapter;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpTask;
import unnamed.MessageCallback2;
import unnamed.MessageDialog2;
import unnamed.MessageReplyListener;
import unnamed.MessageScrollListener;
import unnamed.PropertyNotice;

public class PropertyMessage extends Activity implements View.OnClickListener {

	private ImageView					backButton			= null;
	private ListView					listView			= null;

	/**
	 * Pages start at 1; totalPages stays 0 until the first successful reply, so loadNextPage
	 * requests nothing before then.
	 */
	private int							currentPage			= 1;
	private int							totalPages			= 0;
	/**
	 * Cleared at the start of every parseNotices call; set from outside through setLoading.
	 */
	private boolean						loading				= false;

	private ArrayList<PropertyNotice>	noticeList			= null;
	private PropertyMessageAdapter		adapter				= null;

	private View						footerView;
	private Button						loadMoreButton;
	private ProgressBar					loadProgress;

	private PropertyMessage				self				= null;
	private String						userName			= null;
	private TextView					welcomeText			= null;
	private LinearLayout				tipLayout			= null;

	private TextView					toastText			= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_message_list);
		self = this;

		loadInitial();
	}

	public void loadInitial() {

		initViews(); // 初始化窗口

		// 获取用户名
		userName = ((WelvanixApplication) getApplication()).getUser_2().getUserName();

		welcomeText.setText("您好！ " + userName);

		if (WelvanixApplication.instance.IsLogin == false) {
			AppUtils.showToast(this, "你还没有登陆，请登陆后再试！");
		} else {
			// Skipped when logged out, which leaves the list empty and the footer never inflated.
			initFooter();
			loadNotices(currentPage); // 加载物业通知
		}
	}

	/**
	 * 初始化页面
	 */
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		noticeList = new ArrayList<PropertyNotice>();
		adapter = new PropertyMessageAdapter(this, noticeList);

		welcomeText = (TextView) findViewById(R.id.pay_name);
		tipLayout = (LinearLayout) findViewById(R.id.pay_tip);

		toastText = (TextView) findViewById(R.id.toast);
	}

	/**
	 * 初始化footer
	 */
	public void initFooter() {
		// Inflated here, and added to the list in parseNotices.
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.bt_load);
		loadProgress = (ProgressBar) footerView.findViewById(R.id.pg);

		listView.setOnScrollListener(new MessageScrollListener(this));
	}

	/**
	 * 加载物业通知
	 */
	public void loadNotices(int page) {
		// The page number becomes the p query parameter, so page 3 yields
		// "...PropertyNotice?is_mobile=1&p=3".
		String url = AppUtils.siteUrl + "property/PropertyNotice?is_mobile=1&p=" + page;

		AppUtils.showLoadingDialog(this, "正在加载...");
		new HttpTask(this, url, new MessageCallback2(this));
	}

	/**
	 * 解析物业通知
	 */
	public void parseNotices(String data) throws JSONException {
		// Cleared first, so any reply ends the loading state even when it reports failure; a
		// JSONException thrown later goes to the caller.
		loading = false;
		JSONObject json = new JSONObject(data);
		boolean done = json.getBoolean("done");

		if (done) {
			// The server's page numbers overwrite the local ones. Both arrive as strings, and a
			// non-numeric value throws NumberFormatException. For example, nowPage "2" and
			// totalPage "5" let loadNextPage go on to page 3.
			currentPage = Integer.parseInt(json.getString("nowPage"));
			totalPages = Integer.parseInt(json.getString("totalPage"));

			JSONArray ja = json.getJSONArray("notices");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject temp = ja.getJSONObject(i);

				String oi = temp.getString("id");
				String po = temp.getString("plot_id");
				String ti = temp.getString("title");
				String co = temp.getString("content");
				String ad = temp.getString("publish_time");
				String ab = temp.getString("abstruct");

				PropertyNotice item = new PropertyNotice(oi, po, ti, co, ad, ab);
				noticeList.add(item);
			}

			if (noticeList.size() > 0) {
				// setAdapter returns the list to the top, so the first visible row is saved here
				// and restored with setSelection, keeping the reader in place when a page is
				// appended.
				int position = listView.getFirstVisiblePosition();

				// The count check stops later pages from adding a second footer. Adding it before
				// the first setAdapter also suits older Android versions, which reject footers
				// added after an adapter.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}
				listView.setAdapter(adapter);
				// Once a page has arrived, the footer shows its button again and hides the
				// progress bar.
				loadMoreButton.setVisibility(View.VISIBLE);
				loadProgress.setVisibility(View.GONE);

				listView.setSelection(position);
			} else {
				// With no notices at all, the footer is still added and the list takes focus.
				listView.addFooterView(footerView);
				listView.requestFocus();

				listView.setAdapter(adapter);
			}
		} else {
			MessageDialog2 dialog = new MessageDialog2(self, R.style.menudialog, json.getString(
					"msg").toString());
			dialog.setListener(new MessageReplyListener(this));
			dialog.show();

			// On failure, the list is replaced by the tip layout with a no-notices message.
			listView.setVisibility(View.GONE); // 隐藏listview
			tipLayout.setVisibility(View.VISIBLE); // 显示提示

			toastText.setText("<<抱歉！ 目前您还没有物业通知>>");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 加载更多的数据
	 * 
	 */
	public void loadNextPage() {
		// If currentPage is 1 and totalPages is 3, page 2 is requested; at page 3 of 3, no request
		// is made and the button's text says there is no more data. currentPage is raised before
		// the request, and parseNotices then overwrites it with the server's value.
		if (currentPage < totalPages) {
			currentPage++;
			loadNotices(currentPage);
		} else {
			loadMoreButton.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadMoreButton.setText("没有更多数据了");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

		}
	}

	public static Button getLoadMoreButton(PropertyMessage pm) {
		return pm.loadMoreButton;
	}

	public static ProgressBar getLoadProgress(PropertyMessage pm) {
		return pm.loadProgress;
	}

	public static void setLoading(PropertyMessage pm, boolean isLoading) {
		pm.loading = isLoading;
	}

	public static boolean isLoading(PropertyMessage pm) {
		return pm.loading;
	}
}
