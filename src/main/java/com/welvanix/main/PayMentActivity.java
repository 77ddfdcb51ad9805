/*
 * Shows a three-tab payment screen (paid history, unpaid, recharge), each tab backed by a fragment
 * in one container. count holds the selected index, 0 to 2. Each tab click sets count, then
 * changeFragment shows the matching fragment and hides the others, and change_tab recolours the
 * tabs. Fragments are first looked up by tag so that instances restored by the FragmentManager are
 * reused.
 */
package com.welvanix.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welvanix.gold.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PaidOrdersFragment;
import unnamed.RechargeMoneyFragment;
import unnamed.UnpaidOrdersFragment;

public class PayMentActivity extends FragmentActivity implements View.OnClickListener{
	private TextView historyTab,unpaidTab,rechargeTab;
	/**
	 * Index into tabs and the case in changeFragment; it is not saved, so a recreated screen
	 * starts on tab 0.
	 */
	private int count=0;
	private View back;
	private List<TextView> tabs=new ArrayList<>();
	private FragmentManager fragmentManager;
	private PaidOrdersFragment paidOrdersFragment;
	private UnpaidOrdersFragment unpaidOrdersFragment;
	private RechargeMoneyFragment rechargeMoneyFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		init();
	}
	private void init(){
		historyTab=(TextView)findViewById(R.id.pay_hositoy);
		unpaidTab=(TextView)findViewById(R.id.zhangdan_pay);
		rechargeTab=(TextView)findViewById(R.id.chongzhi_pay);
		back=findViewById(R.id.back);
		back.setOnClickListener(this);
		// The order added here must match the count values 0, 1 and 2 used in onClick and
		// changeFragment.
		tabs.add(historyTab);
		tabs.add(unpaidTab);
		tabs.add(rechargeTab);
		change_tab();
		
		//下面是fragment 
		fragmentManager=getSupportFragmentManager();
		// After the activity is recreated, the FragmentManager restores fragments it had added, so
		// reusing them by tag keeps a second copy from landing in the container.
		paidOrdersFragment=(PaidOrdersFragment)fragmentManager.findFragmentByTag("paid");
		if(paidOrdersFragment==null) paidOrdersFragment=new PaidOrdersFragment();
		unpaidOrdersFragment=(UnpaidOrdersFragment)fragmentManager.findFragmentByTag("unpaid");
		if(unpaidOrdersFragment==null) unpaidOrdersFragment=new UnpaidOrdersFragment();
		rechargeMoneyFragment=(RechargeMoneyFragment)fragmentManager.findFragmentByTag("recharge");
		if(rechargeMoneyFragment==null) rechargeMoneyFragment=new RechargeMoneyFragment();
		// Only the paid fragment is added up front; the others are added the first time their tab
		// is chosen. Commits run in order, so changeFragment's show comes after this add.
		if(!paidOrdersFragment.isAdded()){
			fragmentManager.beginTransaction().add(R.id.activity_payment_viewgroup, paidOrdersFragment, "paid").commit();
		}
		changeFragment();
		historyTab.setOnClickListener(this);
		unpaidTab.setOnClickListener(this);
		rechargeTab.setOnClickListener(this);
	}
	/**
	 * A fragment is added and shown in the same transaction, and only fragments already added are
	 * hidden.
	 */
	private void changeFragment(){
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		switch(count){
		case 0:
			   if(unpaidOrdersFragment.isAdded()){
				   transaction.hide(unpaidOrdersFragment);
			   }
			   if(rechargeMoneyFragment.isAdded()){
				   transaction.hide(rechargeMoneyFragment);
			   }
			   transaction.show(paidOrdersFragment);
			   transaction.commit();
			   break;
		case 1:
				if(!unpaidOrdersFragment.isAdded()){
					transaction.add(R.id.activity_payment_viewgroup, unpaidOrdersFragment, "unpaid");
				}
				if(paidOrdersFragment.isAdded()){
					transaction.hide(paidOrdersFragment);
				}
				if(rechargeMoneyFragment.isAdded()){
					transaction.hide(rechargeMoneyFragment);
				}
				transaction.show(unpaidOrdersFragment);
				transaction.commit();
				break;
		case 2:	
				if(!rechargeMoneyFragment.isAdded()){
					transaction.add(R.id.activity_payment_viewgroup, rechargeMoneyFragment, "recharge");
				}
				if(paidOrdersFragment.isAdded()){
					transaction.hide(paidOrdersFragment);
				}
				if(unpaidOrdersFragment.isAdded()){
					transaction.hide(unpaidOrdersFragment);
				}
				transaction.show(rechargeMoneyFragment);
				transaction.commit();
				break;
		// Values outside 0 to 2 change nothing here, but change_tab would throw on them.
		default:
			break;
		}
	}
	/**
	 * Resets every tab to grey text on white, then marks tabs.get(count) with white text on blue.
	 */
	public void change_tab(){
		for(TextView textView:tabs){
			textView.setTextColor(Color.parseColor("#cecece"));
			textView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		TextView selectedTab=tabs.get(count);
		selectedTab.setTextColor(Color.parseColor("#ffffff"));
		selectedTab.setBackgroundColor(Color.parseColor("#00b3e1"));
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
		break;
		case R.id.pay_hositoy:
			// count is set before both calls because each of them reads it.
			count=0;
			changeFragment();
			change_tab();
			break;
		case R.id.zhangdan_pay:
			count=1;
			changeFragment();
			change_tab();
			break;
		case R.id.chongzhi_pay:
			count=2;
			changeFragment();
			change_tab();
			break;
		default:
			break;
		}
	}
}
