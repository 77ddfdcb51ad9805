/*
 * Lists one store's goods page by page. onCreate reads the store_id extra and stores the activity
 * in the static instance field. checkNetworkAndLoad then either shows the no-network layout or
 * wires up the list and fetches page 1 through loadPage, which hands the response to a
 * StoreGoodResultCallback. parseGoods turns a response string into GoodsItem objects, appends them
 * to goodsList (the adapter's backing list) and goodsMap, records total_page and clears the
 * loading flag. loadNextPage advances currentPage until it reaches totalPage, and the static
 * getters and setters expose the footer controls and the loading flag.
 */
package com.welvanix.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welvanix.adapters.StoreGoodsAdapter;
import com.welvanix.gold.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StoreGoodScrollListener;
import unnamed.StoreGoodItemClickListener;
import unnamed.StoreGoodTouchListener;
import unnamed.StoreGoodCloseListener;
import unnamed.StoreGoodResultCallback;
import unnamed.GetRequest;
import unnamed.AppUtils;
import unnamed.GoodsItem;

/**
 * 门店商品
 *
 */
public class StoreGood extends Activity{
	
	private ListView listView =null;
	/**
	 * Holds the most recently created StoreGood and is set in onCreate before any loading starts.
	 */
	public static StoreGood instance = null;
	private StoreGoodsAdapter adapter=null;
	
	/**
	 * Keyed by the item's index within its own page as a string, so every parsed page writes the
	 * keys "0", "1" and so on again.
	 */
	public Map goodsMap = null;
	
	private Button backButton = null;
	private Button loadMoreButton;
	private ProgressBar loadProgress;
	private String storeId = "";
	/**
	 * True while a page load is in flight; parseGoods clears it on both success and JSON failure,
	 * and setLoading lets other classes set it.
	 */
	private boolean loading = false;
	/**
	 * One-based page number sent as the p parameter; totalPage stays 0 until the first response
	 * has been parsed.
	 */
	int currentPage=1;
	int totalPage=0;
	private View footerView;
	
	private RelativeLayout noNetLayout = null;
	private RelativeLayout cartView = null;
	public ArrayList<GoodsItem> goodsList;
	
	public static Button getLoadMoreButton(StoreGood storeGood){
		return storeGood.loadMoreButton;
	}
	
	public static ProgressBar getLoadProgress(StoreGood storeGood){
		return storeGood.loadProgress;
	}
	
	public static void setLoading(StoreGood storeGood, boolean loading){
		storeGood.loading = loading;
	}
	
	public static boolean isLoading(StoreGood storeGood){
		return storeGood.loading;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_good);
		
		Intent intent = getIntent();
		storeId = intent.getStringExtra("store_id");
		instance = this;
		checkNetworkAndLoad();
	}
	
	/**
	 * 检查网络，并加载页面
	 */
	public void checkNetworkAndLoad(){
		// initViews runs before the branch because the no-network path also needs listView,
		// noNetLayout and cartView.
		initViews();
		if(AppUtils.isNetworkAvailable(this)){	// 如果有网络进行数据的加载
			listView.setVisibility(View.VISIBLE);
			noNetLayout.setVisibility(View.GONE);
			 /*加载底部View*/
			footerView = getLayoutInflater().inflate(R.layout.moredata, null);
			loadMoreButton = (Button)footerView.findViewById(R.id.bt_load);
			loadProgress = (ProgressBar)footerView.findViewById(R.id.pg);
			listView.setOnScrollListener(new StoreGoodScrollListener(this));
			listView.setOnItemClickListener(new StoreGoodItemClickListener(this));
			loadPage(currentPage);
		}else{	// 没有网络，显示相应的提示
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
			cartView.setOnTouchListener(new StoreGoodTouchListener(this));
		}
	}
	
	public void initViews(){
		goodsMap = new HashMap();
		backButton = (Button) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.list);
		noNetLayout = (RelativeLayout) findViewById(R.id.nonet);
		cartView = (RelativeLayout) findViewById(R.id.cart_view);
		goodsList = new ArrayList<GoodsItem>();
		adapter = new StoreGoodsAdapter(this, 0, goodsList);
		backButton.setOnClickListener(new StoreGoodCloseListener(this));
	}
	
	/**
	 * 加载指定页的数据
	 * @param page 当前页码
	 */
	public void loadPage(int page){
		// Builds the query from storeId and the page number, e.g. store 7, page 2 gives
		// goods?store_id=7&p=2.
		String url = AppUtils.siteUrl+"property/index.php/PropertyAround/goods?store_id="+storeId+"&p="+page;
		AppUtils.showLoadingDialog(this,"正在加载...");
		new GetRequest(this, url, new StoreGoodResultCallback(this));
	}
	
	/**
	 * 解析商品数据
	 * @param resultString 数据字符串
	 */
	public void parseGoods(String resultString){
		JSONArray goodsArray;
		JSONObject goodsObject;
		try {
			goodsObject = new JSONObject(resultString);
			// total_page arrives as a string; a non-numeric value throws NumberFormatException,
			// which the JSONException handler below does not catch.
			totalPage = Integer.parseInt(goodsObject.getString("total_page"));
			goodsArray=goodsObject.getJSONArray("goods");
			for (int i = 0; i <goodsArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) goodsArray.get(i);
				// Each field is read with get(...).toString(), so a missing key throws
				// JSONException and the remaining items of that page are not added.
				GoodsItem p=new GoodsItem(jsonObject2.get("goods_name").toString(),
						jsonObject2.get("goods_id").toString(),jsonObject2.get("store_id").toString(),
						jsonObject2.get("cate_name").toString(),jsonObject2.get("brand").toString(),
						jsonObject2.get("default_image").toString(),jsonObject2.get("price").toString(),
						jsonObject2.get("price_shichang").toString());
				goodsMap.put(i+"", p);
				goodsList.add(p);
			}
			
			// With more than 10 items accumulated, the adapter is set again, the footer goes back
			// to showing its button, and the list jumps three rows past the row that was first
			// visible, e.g. from row 8 to row 11.
			if(goodsList.size()>10){
				int first=listView.getFirstVisiblePosition();
				listView.setAdapter(adapter);
				loadMoreButton.setVisibility(View.VISIBLE);
				loadProgress.setVisibility(View.GONE);
				listView.setSelection(first+3);
			}
			else{
				// With 10 or fewer items, the footer is added before setAdapter so that the list
				// shows it below the items.
				listView.addFooterView(footerView);
				listView.requestFocus();
				listView.setAdapter(adapter);
			}
			
			loading = false;
		} catch (JSONException e) {
			e.printStackTrace();
			loading = false;
			loadMoreButton.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载下一页
	 */
	public void loadNextPage(){
		// With currentPage 2 and totalPage 3, page 3 is requested; at page 3 of 3 the footer
		// button says there is no more data instead.
		if (currentPage<totalPage) {
			currentPage++;
			loadPage(currentPage);
		} else {
			loadMoreButton.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadMoreButton.setText("没有更多数据了");
		}
	}
}
