/*
 * Lists the banks held in AppState.supportBanks and narrows the list as the user types. onCreate
 * reads the "type" extra into ctocMode, shows a loading dialog and runs LoadBanksTask. The views
 * are only built when handleCustomMessage gets code 100, while code 101 shows the error text
 * instead. Static accessors let the listener classes read the mode and adapter, store the chosen
 * bank and run the keyword filter.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.BankBackClickListener;
import unnamed.BankInfo;
import unnamed.BankItemClickListener;
import unnamed.BankListAdapter;
import unnamed.BankSearchWatcher;
import unnamed.CommonUtils;
import unnamed.LoadBanksTask;
import unnamed.LoadingDialog;
import unnamed.LoginResponse;
import unnamed.ResourceIds;
import unnamed.TaskExecutor;

public class PaySupportBanksActivity
  extends BaseActivity
{
  private Context context = null;
  private List filteredBanks = null;
  private ListView bankList = null;
  private BankListAdapter bankAdapter = null;
  private EditText searchInput = null;
  private ImageView backView = null;
  private LoginResponse selectedBank;
  private boolean ctocMode = false;
  
  public static void setSelectedBank(PaySupportBanksActivity activity, LoginResponse bank)
  {
    activity.selectedBank = bank;
  }
  
  public static void filterBanksByKeyword(PaySupportBanksActivity activity, String keyword)
  {
    activity.buildQrCodeUrl(keyword);
  }
  
  public static boolean isCtocMode(PaySupportBanksActivity activity)
  {
    return activity.ctocMode;
  }
  
  public static BankListAdapter getBankAdapter(PaySupportBanksActivity activity)
  {
    return activity.bankAdapter;
  }
  
  /**
   * An empty or null keyword restores the full AppState.supportBanks list. Otherwise filteredBanks
   * is rebuilt with each bank whose name contains the keyword, case-sensitively, so "Agri" matches
   * "Agri Bank" but "agri" does not.
   */
  private void buildQrCodeUrl(String keyword)
  {
    if (!TextUtils.isEmpty(keyword))
    {
      int count = AppState.supportBanks.size();
      // A non-empty list is reused after clearing; a null or already empty list is replaced by a
      // new one.
      if ((filteredBanks != null) && (filteredBanks.size() > 0)) {
        filteredBanks.clear();
      } else {
        filteredBanks = new ArrayList();
      }
      for (int i = 0; i < count; i++)
      {
        BankInfo bank = (BankInfo)AppState.supportBanks.get(i);
        if (bank.getBankName().indexOf(keyword) != -1) {
          filteredBanks.add(bank);
        }
      }
      bankAdapter.setBanks(filteredBanks);
      bankAdapter.notifyDataSetChanged();
    }
    else
    {
      bankAdapter.setBanks(AppState.supportBanks);
      bankAdapter.notifyDataSetChanged();
    }
  }
  
  public static LoginResponse getSelectedBank(PaySupportBanksActivity activity)
  {
    return activity.selectedBank;
  }
  
  private void shouldHandleLifecycle()
  {
    String type = getIntent().getStringExtra("type");
    // Only the exact value "ctoc" turns the mode on; any other value or a missing extra leaves it
    // false.
    if ((!TextUtils.isEmpty(type)) && ("ctoc".equals(type))) {
      ctocMode = true;
    }
  }
  
  private void bindListeners()
  {
    searchInput.addTextChangedListener(new BankSearchWatcher(this));
    backView.setOnClickListener(new BankBackClickListener(this));
  }
  
  private void loadBanks()
  {
    LoadingDialog.show(this);
    TaskExecutor.execute(new LoadBanksTask(this));
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
    searchInput = ((EditText)findViewById(ResourceIds.id.bank_search_input));
    bankList = ((ListView)findViewById(ResourceIds.id.bank_list));
    // initViews runs from message 100, not from onCreate, so the adapter starts on whatever
    // AppState.supportBanks holds when that message arrives.
    bankAdapter = new BankListAdapter(this, AppState.supportBanks);
    bankList.setAdapter(bankAdapter);
    bankList.setOnItemClickListener(new BankItemClickListener(this));
    backView = ((ImageView)findViewById(ResourceIds.id.title_back));
    backView.setVisibility(View.VISIBLE);
    // Listeners are bound here because searchInput and backView are only assigned just above.
    bindListeners();
  }
  
  @Override
  public boolean handleCustomMessage(Message msg)
  {
    switch (msg.what)
    {
    case 100: 
      LoadingDialog.dismiss();
      initViews();
      break;
    case 101: 
      LoadingDialog.dismiss();
      // The failure object arrives in msg.obj as a LoginResponse, and its toString() is the toast
      // text.
      CommonUtils.showToast(this, ((LoginResponse)msg.obj).toString());
    }
    // Every message is reported handled, including codes other than 100 and 101.
    return true;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.layout.activity_pay_support_banks);
    context = this;
    shouldHandleLifecycle();
    loadBanks();
  }
}
