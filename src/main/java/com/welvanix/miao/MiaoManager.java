/*
 * Shows the store's goods as a paged list fetched from the server, with a button to open the
 * add-goods screen and a method that asks the server to delete one item. onCreate binds the views
 * and requests page 1, and LoadGoodsCallback receives the response. parseGoods turns a JSON result
 * into GoodsItem2 rows, appends them to the shared goodsList and attaches the adapter to the list.
 * loadNextPage moves forward by comparing currentPage with totalPage. When an add screen returns
 * RESULT_OK, the list and adapter are rebuilt and page 1 is loaded again.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvanix.adapters.MiaoManagerAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DeleteGoodsCallback;
import unnamed.GetRequest;
import unnamed.GoodsItem2;
import unnamed.LoadGoodsCallback;
import unnamed.MessageDialog2;
import unnamed.MiaoManagerItemListener;
import unnamed.MiaoManagerResultItemListener;
import unnamed.StoreInfo;

public class MiaoManager extends Activity implements View.OnClickListener
{

	public MiaoManager activity = null;
	public ImageButton backButton = null;
	public MyListView listView = null;
	public TextView addButton = null;
	public MiaoManagerAdapter adapter = null;
	public ArrayList<GoodsItem2> goodsList = null;
	public StoreInfo storeInfo = null;
	
	private boolean loading = false;
	/**
	 * Starts at 1, but parseGoods overwrites it with the server's nowPage after each successful
	 * load.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until a successful parse, so loadNextPage called before then goes straight to the
	 * no-more-data branch.
	 */
	private int totalPage = 0;
	private int totalRows = 0;
	/**
	 * Passed to startActivityForResult when the add screen is opened.
	 */
	private int requestCode = 100;
	
	private View moreDataView;
	private Button loadButton;
	private ProgressBar loadProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miao_manager);
		// This must be set before setup runs, because bindViews passes it to the adapter and
		// loadPage passes it to the dialog and the request.
		activity = this;
		setup();
	}
	
	public void setup()
	{
		bindViews();
		this.loadPage(currentPage);
		
		// The footer view is inflated with no parent, and loadNextPage drives its button and
		// progress bar.
		this.moreDataView = this.getLayoutInflater().inflate(R.layout.moredata, null);
		this.loadButton = (Button)moreDataView.findViewById(R.id.bt_load);
		this.loadProgress = (ProgressBar)moreDataView.findViewById(R.id.pg);	
	}
	
	
	
	public void bindViews()
	{
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		addButton = (TextView)findViewById(R.id.manager_add);
		addButton.setOnClickListener(this);
		

		listView = (MyListView)findViewById(R.id.list);
		goodsList = new ArrayList<GoodsItem2>();
		adapter = new MiaoManagerAdapter(activity, goodsList, true);
		// The adapter is not attached to the list here; parseGoods attaches it once at least one
		// row has arrived.
		adapter.setOnItemDepartment(new MiaoManagerItemListener(this));	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any request code that comes back with RESULT_OK triggers this reload, because the
		// parameter shadows the field. A fresh list keeps old rows from being duplicated.
		// currentPage is reset, so loading starts again from the first page.
		if(resultCode==RESULT_OK)
		{
			goodsList = new ArrayList<GoodsItem2>();
			adapter = new MiaoManagerAdapter(activity, goodsList, true);
			adapter.setOnItemDepartment(new MiaoManagerResultItemListener(this));	
			currentPage = 1;
			this.loadPage(currentPage);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void loadPage(int page)
	{
		// The page number is the p query parameter, so page 2 requests
		// ".../PropertyStore/goods?p=2".
		String url = AppUtils.siteUrl+"property/index.php/PropertyStore/goods?p="+page;
		AppUtils.showLoadingDialog(activity, "正在加载...");
		new GetRequest(activity, url, new LoadGoodsCallback(this));
	}
	
	public void parseGoods(String result) throws JSONException
	{
		JSONObject jObject = new JSONObject(result);
		// getBoolean throws JSONException if "done" is absent, and the declared throws passes it
		// to the caller.
		boolean done = jObject.getBoolean("done");
		if(done)
		{
			// The server's page numbers replace the local ones, so paging follows what the server
			// reports rather than what was requested.
			currentPage = jObject.getInt("nowPage");
			totalPage = jObject.getInt("totalPage");
			totalRows = jObject.getInt("totalRows");
			
			JSONArray goodsArray = jObject.getJSONArray("goods");
			for(int i=0; i<goodsArray.length(); i++)
			{
				JSONObject obj = goodsArray.getJSONObject(i);
				String goodsId = obj.getString("goods_id");
				String goodsName = obj.getString("goods_name");
				String goodsPrice = obj.getString("price");
				String isOn = obj.getString("is_on");
				String addTime = obj.getString("add_time");
				
				GoodsItem2 item = new GoodsItem2(goodsId, goodsName, goodsPrice, isOn, addTime);
				// Rows are appended, so pages build up in one list; onActivityResult swaps in a
				// fresh list before reloading.
				goodsList.add(item);
			}
			// An empty result leaves the list's visibility and adapter unchanged.
			if(goodsList.size()>0)
			{
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(adapter);
			}
		}
		else
		{
			// When done is false, the list is hidden and the server's msg text is shown in a
			// dialog.
			listView.setVisibility(View.GONE);
			MessageDialog2 dialog = new MessageDialog2(activity, R.style.menudialog, jObject.getString("msg").toString());
			dialog.show();
		}
	}
	
	public void loadNextPage()
	{
		// With currentPage 2 and totalPage 3, page 3 is requested. At 3 of 3, the footer instead
		// shows the no-more-data text and hides its progress bar.
		if(currentPage<totalPage)
		{
			currentPage += 1;
			loadPage(currentPage);
		}
		else
		{
			loadButton.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);		
			loadButton.setText("没有更多数据了");
		}
	}
	
	/**
	 * Static accessor that lets other classes read the private page counter.
	 */
	public static int getCurrentPage(MiaoManager meterial)
	{
		return meterial.currentPage;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back:
				finish();
				break;
				
			case R.id.manager_add:
				try
				{
					Intent addIntent = new Intent();
					addIntent.setClass(activity, ManagerAdd.class);
					activity.startActivityForResult(addIntent, requestCode);
				}
				catch(Exception ex)
				{
					AppUtils.showToast(activity, "出错了！");
				}
				break;
				
		}
	}
	
	public void deleteGoods(String goodsId)
	{
		String url = AppUtils.siteUrl+"property/index.php/PropertyStore/delGoods?goods_id="+goodsId;
		// DeleteGoodsCallback receives the server's reply; the list is not changed here.
		new GetRequest(activity, url, new DeleteGoodsCallback(this));
	}

}
