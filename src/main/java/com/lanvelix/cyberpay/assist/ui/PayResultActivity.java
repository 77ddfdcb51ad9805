/*
 * Shows the result of a finished payment, read from the OrderInfoHolder singleton, and winds the
 * payment session down when the user leaves. onCreate sets the layout. initViews then inflates the
 * result content into the container, shouldHandleLifecycle fills the date, bank, card and amount
 * views, and bindListeners wires the confirm button; each step relies on the one before. Leaving
 * by the back key or through goBack reports AppState.payResultCode to AppState.payCallback and
 * clears the order and pay fields of AppState. It then finishes every activity in ActivityStack,
 * posts PayResultExitTask and finishes this screen.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import unnamed.ActivityStack;
import unnamed.AppState;
import unnamed.ButtonTouchListener;
import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.OrderInfoHolder;
import unnamed.PayResultConfirmListener;
import unnamed.PayResultExitTask;
import unnamed.ResourceIds;
import unnamed.TaskExecutor;

public class PayResultActivity
  extends BaseActivity
{
  private LinearLayout container;
  private TextView payerView = null;
  private TextView bankView = null;
  private Button backButton = null;
  private Button confirmButton = null;
  private DecimalFormat amountFormat = new DecimalFormat("0.00");
  
  /**
   * Static entry to the exit sequence for code outside the class; it runs the same steps as the
   * back key.
   */
  public static void goBack(PayResultActivity activity)
  {
    activity.clearSessionAndExit();
  }
  
  /**
   * Runs after initViews in onCreate, so the inflated result content is already in the container
   * when these ids are looked up.
   */
  private void shouldHandleLifecycle()
  {
    TextView openDateView = (TextView)findViewById(ResourceIds.id.pay_result_open_date);
    TextView bankView = (TextView)findViewById(ResourceIds.id.pay_result_bank);
    TextView cardView = (TextView)findViewById(ResourceIds.id.pay_result_card);
    TextView amountView = (TextView)findViewById(ResourceIds.id.pay_result_amount);
    openDateView.setText(OrderInfoHolder.getInstance().getOpenDate());
    // The amount goes through BigDecimal into a two-decimal pattern, so an amount of 12.5 shows as
    // 12.50 and 3 as 3.00.
    String formattedAmount = amountFormat.format(new BigDecimal(OrderInfoHolder.getInstance().getAmount()));
    // amount is highlighted in orange and followed by the currency unit
    amountView.setText(Html.fromHtml(getString(ResourceIds.string.pay_result_amount_format, new Object[] { new StringBuilder(String.valueOf(CommonUtils.colorText("#FE7609", formattedAmount))).append("元").toString() })));
    bankView.setText(OrderInfoHolder.getInstance().getBankName());
    cardView.setText(new StringBuilder().append(OrderInfoHolder.getInstance().getCardType()).append(" ").append(OrderInfoHolder.getInstance().getCardNumber()).toString());
    // confirmButton is assigned here, not in initViews, and bindListeners uses it, so
    // bindListeners must run after this method.
    confirmButton = ((Button)findViewById(ResourceIds.id.pay_result_confirm));
    confirmButton.setText(ResourceIds.string.pay_result_button_text);
  }
  
  private void bindListeners()
  {
    confirmButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
    confirmButton.setOnClickListener(new PayResultConfirmListener(this));
  }
  
  /**
   * The callback is told the result code while the order and pay fields are still set, and those
   * fields are cleared afterwards. An exception from the callback or the exit steps is logged, and
   * the fields are still cleared and finish() still runs.
   */
  private void clearSessionAndExit()
  {
    try
    {
      AppState.payCallback.onPayResult(AppState.payResultCode);
    }
    catch (Exception localException1)
    {
      Logger.debug("PayResultActivity", String.valueOf(localException1));
    }
    finally
    {
      AppState.orderInfo = null;
      AppState.payInfo = null;
      AppState.payExtras = null;
      try
      {
        // If finishAll or the log call throws, postTask is skipped, while finish() below still
        // runs.
        ActivityStack.getInstance().finishAll();
        Logger.debug("订单来源", AppState.orderSource);
        postTask();
      }
      catch (Exception localException2)
      {
        Logger.debug("PayResultActivity", String.valueOf(localException2));
      }
      finish();
    }
  }
  
  private void postTask()
  {
    TaskExecutor.execute(new PayResultExitTask(this));
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
    findViewById(ResourceIds.id.title_back).setVisibility(View.INVISIBLE);
    container = ((LinearLayout)findViewById(ResourceIds.id.content_container));
    // Inflated with no parent and then added to the container, so the root's own layout attributes
    // are not applied and the container's defaults are used.
    View view = LinearLayout.inflate(this, ResourceIds.layout.pay_result_content, null);
    container.addView(view);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.layout.activity_pay_result);
    Logger.debug("PayResultActivity", "onCreate");
    initViews();
    shouldHandleLifecycle();
    bindListeners();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 4 is KeyEvent.KEYCODE_BACK; the exit steps run first and the event is then still passed to
    // the superclass.
    if (keyCode == 4) {
      clearSessionAndExit();
    }
    return super.onKeyDown(keyCode, event);
  }
}
