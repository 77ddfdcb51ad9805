/*
 * Shows the bank cards already used. onCreate binds the views, attaches a UsedBankCardAdapter to
 * cardList, then shows a loading dialog and runs LoadUsedBankCardsTask on TaskExecutor; the task
 * reaches the same list through getCardList. handleCustomMessage handles the result: on code 100
 * it dismisses the dialog and handleData refreshes the list, and on code 101 it dismisses the
 * dialog and shows the LoginResponse as text.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoginResponse;
import unnamed.UsedBankCardItemClickListener;
import unnamed.LoadUsedBankCardsTask;
import unnamed.UsedBankCardAdapter;
import unnamed.ResourceIds;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.TaskExecutor;

public class UsedBankCardListActivity extends BaseActivity implements View.OnClickListener {

	private Context context = this;

	// 界面控件
	// 头部控件
	private TextView titleView;
	private ImageView backButton;
	// 正文控件
	private TextView emptyView;
	private ListView cardListView;

	private UsedBankCardAdapter cardAdapter;

	/**
	 * The adapter is built over this one instance and getCardList hands out the same one, so the
	 * list must be filled in place; assigning a new list here would leave the adapter reading the
	 * old one.
	 */
	private List cardList = new ArrayList();
	// 消息处理相关
	private final int MSG_LOAD_SUCCESS = 100;
	private final int MSG_LOAD_FAILED = 101;

	/** The list the adapter shows; LoadUsedBankCardsTask fills it. */
	public static List getCardList(UsedBankCardListActivity activity) {
		return activity.cardList;
	}
	
	/**
	 * The dialog goes up before the task is queued, so it is already showing when a result
	 * arrives; only handleCustomMessage dismisses it.
	 */
	private void shouldHandleLifecycle() {
		LoadingDialog.show(context);
		TaskExecutor.execute(new LoadUsedBankCardsTask(this));
	}

	@Override
	protected void initViews() {
		super.initViews();
		// *标题部分
		titleView = (TextView) this.findViewById(ResourceIds.id.title_text);
		titleView.setText(ResourceIds.string.used_bank_card_title);
		backButton = (ImageView) findViewById(ResourceIds.id.title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// *正文部分
		// 空视图
		emptyView = (TextView) findViewById(ResourceIds.id.empty_view);
		// 银行卡列表
		cardListView = (ListView) findViewById(ResourceIds.id.card_list);
		// The adapter keeps a reference to cardList, and notifyDataSetChanged in handleData makes
		// it redraw from that list.
		cardAdapter=new UsedBankCardAdapter(context, cardList);
		cardListView.setAdapter(cardAdapter);
		cardListView.setOnItemClickListener(new UsedBankCardItemClickListener(this));

	}

	@Override
	public boolean handleCustomMessage(Message msg) {
		// Returns true for every message, so codes other than 100 and 101 are consumed with no
		// effect.
		if (msg.what == MSG_LOAD_SUCCESS) {
			LoadingDialog.dismiss();
			handleData();
		} else if (msg.what == MSG_LOAD_FAILED) {
			LoadingDialog.dismiss();
			// A failure message must carry a LoginResponse in obj, and its toString is the text
			// shown to the user.
			LoginResponse result = (LoginResponse) msg.obj;
			DialogUtils.showMessage(context, result.toString());
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.id.title_right) {

		} else if (v.getId() == ResourceIds.id.title_back) {
			// The title back button goes through onBackPressed, so it closes the screen the same
			// way the system back key does.
			onBackPressed();
		}
	}

	/**
	 * 显示数据及处理空视图
	 */
	private void handleData() {
		// With zero cards the empty text shows; with one or more it is hidden. The adapter is
		// notified in both cases.
		if (cardList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		cardAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layout.used_bank_card_list);
		initViews();
        // Must run after initViews, because handleData uses emptyView and cardAdapter once the
        // load result comes back.
        shouldHandleLifecycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
