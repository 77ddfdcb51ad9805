/*
 * Shows the user's saved bank cards in a paged list backed by the shared AppState.cardList.
 * onCreate empties that list and builds the adapter, and onResume restarts paging from the first
 * page. Each request shows the loading dialog and runs PersonCardsCallback on TaskExecutor, and
 * results arrive in handleCustomMessage. A first-page result rebuilds the adapter and views, while
 * a later page only refreshes the adapter. Listener classes read and change the selection, loading
 * and paging state through the static accessors.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import unnamed.AppState;
import unnamed.BankCard;
import unnamed.CardListAdapter;
import unnamed.CommonUtils;
import unnamed.LoadingDialog;
import unnamed.LoginResponse;
import unnamed.PersonBackClickListener;
import unnamed.PersonCardItemClickListener;
import unnamed.PersonCardScrollListener;
import unnamed.PersonCardsCallback;
import unnamed.ResourceIds;
import unnamed.TaskExecutor;

public class PayPersonBankCardsActivity extends BaseActivity {
	private Context context = null;
	/**
	 * 列表视图
	 */
	private ListView cardListView = null;
	/**
	 * 列表适配器
	 */
	private CardListAdapter cardAdapter = null;
	/**
	 * 返回按钮
	 */
	private ImageView backButton = null;
	private Button addCardButton = null;

	/**
	 * 当前选定卡
	 */
	private BankCard selectedCard = null;
	private LoginResponse selectedResponse;
	/**
	 * 卡选择
	 */
	private int selectedIndex;
	/**
	 * 标记位
	 */
	private boolean enabled = true;
	/**
	 * 是否查询第一页卡列表
	 */
	private boolean firstPageFlag;
	/**
	 * 加载中标记位
	 */
	private boolean loading;
	/**
	 * 卡列表总条数
	 */
	private int totalCount;

	/**
	 * successCode and failureCode select branches in handleCustomMessage.
	 */
	private final int successCode = 100;
	private final int timeoutCode = 102;
	private final int failureCode = 101;

	/**
	 * Starts at 1 and grows by 10 for each success message with a positive count. For example,
	 * after two such messages it is 21. Listener classes read it through getPageOffset.
	 */
	private int pageOffset = 1;

	// 供各监听器类访问本页面的状态与操作
	public static int getSelectedIndex(PayPersonBankCardsActivity activity) {
		return activity.selectedIndex;
	}

	public static void setSelectedIndex(PayPersonBankCardsActivity activity, int selectedIndex) {
		activity.selectedIndex = selectedIndex;
	}

	public static void setSelectedResponse(PayPersonBankCardsActivity activity, LoginResponse selectedResponse) {
		activity.selectedResponse = selectedResponse;
	}

	public static void setLoading(PayPersonBankCardsActivity activity, boolean loading) {
		activity.loading = loading;
	}

	public static CardListAdapter getCardAdapter(PayPersonBankCardsActivity activity) {
		return activity.cardAdapter;
	}

	public static void callSelectCard(PayPersonBankCardsActivity activity, int selectedIndex) {
		activity.selectCard(selectedIndex);
	}

	public static boolean isLoading(PayPersonBankCardsActivity activity) {
		return activity.loading;
	}

	public static void callLoadNextPage(PayPersonBankCardsActivity activity) {
		activity.loadNextPage();
	}

	public static int getTotalCount(PayPersonBankCardsActivity activity) {
		return activity.totalCount;
	}

	public static Context getContext(PayPersonBankCardsActivity activity) {
		return activity.context;
	}

	public static BankCard getSelectedCard(PayPersonBankCardsActivity activity) {
		return activity.selectedCard;
	}

	public static LoginResponse getSelectedResponse(PayPersonBankCardsActivity activity) {
		return activity.selectedResponse;
	}

	public static int getPageOffset(PayPersonBankCardsActivity activity) {
		return activity.pageOffset;
	}

	/**
	 * Walks the whole list and keeps the card at selectedIndex. An index outside the list leaves
	 * selectedCard unchanged.
	 */
	private void selectCard(int selectedIndex) {
		int size = AppState.cardList.size();
		for (int i = 0; i < size; i++) {
			BankCard card = (BankCard) AppState.cardList.get(i);
			if (selectedIndex == i) {
				selectedCard = card;
			}
		}
	}

	/**
	 * Called from onResume. It clears loading, rewinds pageOffset and sets firstPageFlag, so the
	 * response rebuilds the adapter.
	 */
	private void resetPaging() {
		loading = false;
		pageOffset = 1;
		firstPageFlag = true;
		requestCards();
	}

	/**
	 * Clears firstPageFlag so that the response only notifies the adapter; pageOffset keeps its
	 * current value.
	 */
	private void loadNextPage() {
		firstPageFlag = false;
		requestCards();
	}

	/**
	 * 请求卡列表
	 */
	private void requestCards() {
		LoadingDialog.show(this);
		TaskExecutor.execute(new PersonCardsCallback(this));
	}

	private AbsListView.OnScrollListener scrollListener = new PersonCardScrollListener(this);

	/**
	 * Builds a new adapter over AppState.cardList and binds the views again. Views are bound here,
	 * on creation and after a first-page response.
	 */
	private void shouldHandleLifecycle() {
		cardAdapter = new CardListAdapter(this, AppState.cardList);
		initViews();
	}

	/**
	 * Binds the list, its adapter, the item-click and scroll listeners and the back button. It is
	 * called through shouldHandleLifecycle, so each call attaches the newest adapter.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		cardListView = (ListView) findViewById(ResourceIds.id.card_list);
		cardListView.setAdapter(cardAdapter);
		cardListView.setOnItemClickListener(new PersonCardItemClickListener(this));
		cardListView.setOnScrollListener(scrollListener);

		backButton = (ImageView) findViewById(ResourceIds.id.back_button);
		backButton.setOnClickListener(new PersonBackClickListener(this));
	}

	@Override
	public boolean handleCustomMessage(Message msg) {
		int what = msg.what;
		if (msg.what == 900) {
			LoadingDialog.show(this);
		} else if (what == successCode) {
			LoadingDialog.dismiss();
			// The payload is the total card count. For example, "25" sets totalCount to 25 and
			// moves pageOffset on by 10, while an empty payload or "0" changes neither.
			String value = CommonUtils.toText(msg.obj);
			if (CommonUtils.isEmpty(value)) {
				value = "0";
			}
			int count = Integer.parseInt(value);

			if (count > 0) {
				totalCount = Integer.parseInt(value);
				pageOffset += 10;
			}

			if (firstPageFlag) {
				shouldHandleLifecycle();
			} else {
				cardAdapter.notifyDataSetChanged();
			}
		} else if (what == failureCode) {
			LoadingDialog.dismiss();
			CommonUtils.showToast(this, ((LoginResponse) msg.obj).toString());
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle bunlde) {
		super.onCreate(bunlde);
		super.setContentView(ResourceIds.layout.activity_pay_person_bank_cards);
		context = this;
		// Empties the shared list before the adapter is built, so cards from an earlier visit are
		// not shown while the first page loads.
		if (AppState.cardList.size() > 0) {
			AppState.cardList.clear();
		}
		shouldHandleLifecycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetPaging();
	}

}
