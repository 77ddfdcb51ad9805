/*
 * Shows the logged-in user's paid property orders. onActivityCreated stores the static instance
 * and calls refresh. refresh looks up the views and greets the user. If the user is not logged in
 * it only hides the spinner; otherwise it sends a GET to hasPaidOrders, whose reply
 * PaidOrdersCallback passes to handleResponse. On success handleResponse builds the order list and
 * a PropertyOrderAdapter; on failure it shows the server's message in a MessageDialog2 and the
 * empty-state tip. Every view lookup goes through rootView, so refresh must not run before
 * onCreateView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvanix.adapters.PropertyOrderAdapter;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaidOrdersFragment extends Fragment implements View.OnClickListener{
    

    /** Object Variables/Constants */
    private View rootView;
    
    private ListView listView = null;
    /**
     * Replaced with a new empty list in each initViews call, so each refresh parses into a fresh
     * list and does not append to the previous one.
     */
    public ArrayList<PropertyOrder> orders = null;
    private ProgressBar progressBar = null;
    /**
     * Set to true only when refresh finds the user logged in; nothing in this class sets it back
     * to false.
     */
    public boolean loggedIn = false;
    /**
     * Static handle to the fragment whose onActivityCreated ran most recently.
     */
    public static PaidOrdersFragment instance = null;
    private TextView greetingView;
    private String plotName = null;
    private LinearLayout payTipLayout = null;
    private String userName = null;
    private TextView roomNameView = null;
    private TextView toastView = null;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params from the XML are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.propety_order_unpay, null);
        return rootView;
    }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       instance = this;
       // Loading starts once, when the activity is created; returning to the fragment does not
       // reload it.
       refresh();
   }

   public void refresh() {
       // Must run first, because greetingView and progressBar, used below, are only assigned in
       // initViews.
       initViews();
       // Expects the application to hold a user object; the greeting uses the local name until the
       // server reply may replace it.
       userName = ((WelvanixApplication)getActivity().getApplication()).getUser_2().getName();
       greetingView.setText("您好！ " + userName);
       
       // When the user is not logged in, no request is sent, and hiding the spinner is the only
       // state change.
       if (!WelvanixApplication.instance.IsLogin) {
           AppUtils.showToast(getActivity(), "你还没有登陆，请登陆后再试！");
           progressBar.setVisibility(View.GONE);
       }
       else {
           loggedIn = true;
           requestOrders();
       }
   }
   
    public void initViews() {
        this.listView = (ListView) rootView.findViewById(R.id.list);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.loadpg);
        this.orders = new ArrayList<PropertyOrder>();
        payTipLayout = (LinearLayout) rootView.findViewById(R.id.pay_tip);
        greetingView = (TextView) rootView.findViewById(R.id.pay_name);
        roomNameView = (TextView) rootView.findViewById(R.id.pay_name_tip);
        toastView = (TextView) rootView.findViewById(R.id.toast);
    }

    public void requestOrders() {
        String url = AppUtils.siteUrl + "property/PropertyCheck/hasPaidOrders";
        // The request object is not kept; its reply reaches handleResponse through
        // PaidOrdersCallback.
        new GetRequest(getActivity(), url, new PaidOrdersCallback(this));
    }

    /** Parses the paid order list response */
    public void handleResponse(String response) throws JSONException {
        JSONObject jsonOb = new JSONObject(response);

        // A missing done key throws JSONException before any view changes, and the progress bar
        // then stays visible because the last line is never reached.
        boolean success = jsonOb.getBoolean("done");
        if (success) {
            // Stored before the loop because every PropertyOrder built below also receives the
            // plot name.
            plotName = jsonOb.getString("plot_name");
            JSONArray orderArr = jsonOb.getJSONArray("msg");
            // The value is discarded; the call only makes the parse fail with JSONException when
            // real_name is missing.
            jsonOb.getString("real_name");
            String roomName = jsonOb.getString("room_name");

            this.roomNameView.setText("房间号： " + roomName);
            
            // Each entry of msg becomes one PropertyOrder; a missing key in any entry stops the
            // parse there, and the orders already added are never shown.
            for (int i = 0; i < orderArr.length(); i++) {
                JSONObject jsonObject = orderArr.getJSONObject(i);

                String orderDetailId = jsonObject.getString("id");
                String orderId = jsonObject.getString("order_id");
                String plotId = jsonObject.getString("plot_id");
                String unitId = jsonObject.getString("unit_id");
                String doorplateId = jsonObject.getString("doorplate_id");
                String ownerId = jsonObject.getString("owner_id");
                String orderAmount = jsonObject.getString("order_amount");
                String status = jsonObject.getString("status");
                String addTime = jsonObject.getString("add_time");
                String payTime = jsonObject.getString("pay_time");
                String remark = jsonObject.getString("remark");
                String payCode = jsonObject.getString("pay_code");
                String payLog = jsonObject.getString("pay_log");
                JSONObject ownerObj = jsonObject.getJSONObject("property_owner");
                String ownerName = ownerObj.getString("name");
                String ownerRoomName = ownerObj.getString("room_name");

                PropertyOrder order = new PropertyOrder(orderDetailId, orderId, plotId, unitId, doorplateId, ownerId, orderAmount, status, addTime,
                        payTime, remark, payCode, payLog, ownerName, ownerRoomName, plotName);
                // Items are read only for a positive amount, e.g. "0.00" skips order_item while
                // "120.50" requires it; a non-numeric amount makes parseFloat throw
                // NumberFormatException, which is not a JSONException.
                if (Float.parseFloat(orderAmount)>0) {
                    JSONArray orderItemArr = jsonObject.getJSONArray("order_item");
                    for (int j=0; j<orderItemArr.length(); j++) {
                        JSONObject json = orderItemArr.getJSONObject(j);
                        String _orderId = json.getString("order_id");
                        String costId = json.getString("cost_id");
                        String costName = json.getString("cost_name");
                        String costCharge = json.getString("cost_charge");
                        PropertyOrderItem item = new PropertyOrderItem(_orderId, costId, costName, costCharge);
                        order.addItem(item);
                    }
                }
                orders.add(order);
            }
            // When msg is empty, neither the list nor the tip changes visibility, so both keep
            // their state from the layout.
            if (orders.size() > 0) {
                // The third adapter argument is 2 here; UnpaidOrdersFragment passes 1.
                listView.setAdapter(new PropertyOrderAdapter(getActivity(), orders, 2));
                listView.setVisibility(View.VISIBLE);
                payTipLayout.setVisibility(View.GONE);
            }
        }
        else {
            // error_status picks what the header shows: 1 or 2 the server's real name, 3 also the
            // room, 4 a prompt to complete the profile. Any other value leaves the header as it
            // is, but the dialog and tip below still appear.
            int error_status = jsonOb.getInt("error_status");
            if ( error_status == 1 || error_status ==2) {
                String realName = jsonOb.getString("real_name");
                this.greetingView.setText("您好！ " + realName);
            }
            
            if ( error_status == 3) {
                String realName = jsonOb.getString("real_name");
                String roomName = jsonOb.getString("room_name");
                this.greetingView.setText("您好！ " + realName);
                this.roomNameView.setText("房间号： " + roomName);
            }
            if (error_status == 4) {
                this.greetingView.setText("请先完善信息！");
            }
            // The dialog shows the server's msg text; a missing msg key throws here, before the
            // list is hidden.
            MessageDialog2 dialog = new MessageDialog2(getActivity(), R.style.menudialog, jsonOb.getString("msg").toString());
            dialog.show();
            // Hides the list and shows the no-paid-bills tip, whatever the error status.
            listView.setVisibility(View.GONE);
            payTipLayout.setVisibility(View.VISIBLE);
            this.toastView.setText("<<抱歉！ 目前您还没有已支付账单>>");
        }
        // Reached on both branches whenever no exception was thrown.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Required by View.OnClickListener; no view here is registered with this fragment, so it does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }

}
