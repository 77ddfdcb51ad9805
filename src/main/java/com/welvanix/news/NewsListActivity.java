/*
 * Shared base for the news tabs. Subclasses supply the type, the reply callback and the list
 * listeners; this class builds the list with a load-more footer, fetches pages through HttpTask
 * and appends each parsed page to one adapter-backed list. Nothing is fetched until init is
 * called, which starts again from page 1. loadNextPage asks for currentPage + 1 until totalPage is
 * reached, and parseNews updates both counters from each reply. The loading flag, footer button
 * and progress bar are exposed through static accessors.
 */
package com.welvanix.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvanix.gold.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpTask;
import unnamed.ResultCallback;

/**
 * A paged news list, one page of PropertyNews. Page n of type t is GET
 * property/index.php/PropertyNews?type=t&p=n, answered with done, nowPage, totalPage and
 * news[]{title,add_time,abstract}, or msg.
 */
public abstract class NewsListActivity extends Activity {
	private ListView listView;
	private View footerView;
	private Button loadButton;
	private ProgressBar progressBar;
	private TextView tipText;
	/**
	 * True from the start of a request until its reply is parsed or loadNextPage finds no further
	 * page.
	 */
	private boolean loading = false;
	/**
	 * currentPage is the last page received. totalPage stays 0 until a reply arrives, so calling
	 * loadNextPage before any reply only shows the end text.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	private ArrayList<Map<String, String>> news = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	/** News type sent to the server: 1 community, 2 city, 3 policy. */
	protected abstract int newsType();

	protected abstract ResultCallback newCallback();

	protected abstract void setListeners(ListView list);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		listView = (ListView) findViewById(R.id.list);
		tipText = (TextView) findViewById(R.id.toast);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadButton = (Button) footerView.findViewById(R.id.bt_load);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pg);
		listView.addFooterView(footerView);
		// The adapter is built on the news list itself, so rows added to it appear after
		// notifyDataSetChanged.
		adapter = new SimpleAdapter(this, news, R.layout.news_item, new String[] { "title", "add_time", "abstract" },
				new int[] { R.id.item_title, R.id.item_time, R.id.item_content });
		listView.setAdapter(adapter);
		setListeners(listView);
	}

	/** Shows the list again from its first page. */
	public void init() {
		news.clear();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		totalPage = 0;
		loadPage(currentPage);
	}

	private void loadPage(int page) {
		// Example: type 2, page 3 gives siteUrl + "property/index.php/PropertyNews?type=2&p=3".
		String url = AppUtils.siteUrl + "property/index.php/PropertyNews?type=" + newsType() + "&p=" + page;
		// A page hosted by PropertyNews shows its dialog on the host's window.
		AppUtils.showLoadingDialog(getParent() != null ? getParent() : this, "正在加载...");
		loading = true;
		new HttpTask(this, url, newCallback());
	}

	public void loadNextPage() {
		if (currentPage < totalPage) {
			loadPage(currentPage + 1);
		} else {
			// On the last page nothing is requested: loading is cleared and the footer shows the
			// end text.
			loading = false;
			loadButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			loadButton.setText("没有更多数据了");
		}
	}

	public void parseNews(String data) {
		// The footer is reset before parsing, so a failed or refused reply still ends the loading
		// state.
		loading = false;
		progressBar.setVisibility(View.GONE);
		loadButton.setVisibility(View.VISIBLE);
		try {
			JSONObject json = new JSONObject(data);
			if (json.getBoolean("done")) {
				// nowPage and totalPage arrive as strings. A non-numeric value throws
				// NumberFormatException, the catch reports it, and none of that reply's rows are
				// added.
				currentPage = Integer.parseInt(json.getString("nowPage"));
				totalPage = Integer.parseInt(json.getString("totalPage"));
				JSONArray items = json.getJSONArray("news");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", item.getString("title"));
					row.put("add_time", showTime(item.getString("add_time")));
					// A missing abstract shows as an empty string. A missing title or add_time
					// throws JSONException, which the catch reports.
					row.put("abstract", item.optString("abstract"));
					news.add(row);
				}
				tipText.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else if (news.isEmpty()) {
				tipText.setText(json.getString("msg"));
				tipText.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			AppUtils.reportException(this, e);
		}
	}

	/** Seconds since 1970 as a date; other text as it is. */
	private static String showTime(String seconds) {
		try {
			// If formatMinutes throws NumberFormatException, the raw add_time text is shown
			// instead.
			return AppUtils.formatMinutes(seconds);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	public static boolean isLoading(NewsListActivity page) {
		return page.loading;
	}

	public static void setLoading(NewsListActivity page, boolean loading) {
		page.loading = loading;
	}

	public static ProgressBar getProgressBar(NewsListActivity page) {
		return page.progressBar;
	}

	public static Button getLoadButton(NewsListActivity page) {
		return page.loadButton;
	}
}
