/*
 * Shows the user's unpaid property orders and starts PropertyPay for all of them at once. Each
 * onResume calls refresh, which looks up the views, clears the order and id lists, greets the user
 * and, when logged in, sends a GET to unPaidOrders; UnpaidOrdersCallback passes the reply to
 * handleResponse. handleResponse stores amount, order ids and plot name, shows the total, and
 * builds the order list and the detail-id list. The pay click joins those detail ids and sends
 * them to PropertyPay together with the stored totals.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.adapters.PropertyOrderAdapter;
import com.welvanix.gold.R;
import com.welvanix.propertyfunc.PropertyPay;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidOrdersFragment extends Fragment implements View.OnClickListener{
    

    /** Object Variables/Constants */
    private TextView greetingView;
    private View rootView;
    
    private ListView listView = null;
    /**
     * Replaced with a new empty list in each initViews call, so a refresh never shows orders from
     * an earlier reply.
     */
    public ArrayList<PropertyOrder> orders = null;
    private ProgressBar progressBar = null;
    private ImageButton backButton = null;
    private TextView totalMoneyView = null;
    private LinearLayout payTipLayout = null;
    private LinearLayout gotoPayButton = null;
    private PropertyOrder currentOrder = null;
    /**
     * The server's ids string, sent to PropertyPay as order_id; initViews does not reset it, so
     * after a failed refresh it keeps the last successful value.
     */
    private String orderIds = null;
    /**
     * Total fee text from the reply, sent to PropertyPay as total_fee; like orderIds it survives a
     * failed refresh.
     */
    private String amount = null;
    private String orderNumber = null;
    private String userName = null;
    private String plotName = null;
    private RelativeLayout totalLayout = null;
    private TextView roomNameView = null;
    private TextView toastView = null;
    /**
     * Set in refresh; the failure branch of handleResponse greets with this local name and not the
     * server's real_name.
     */
    private UserInfo userInfo = null;
    /**
     * Detail ids of the listed orders in reply order; cleared in initViews and joined in onClick.
     */
    private List<String> orderIdList = new ArrayList<String>();

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params from the XML are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.propety_order_paid, null);
        return rootView;
    }

   public void refresh() {
       // Must run first: it resets the lists and assigns every view that the lines below and
       // handleResponse use.
       initViews();
       userInfo = ((WelvanixApplication)getActivity().getApplication()).getUser_2();
       userName = userInfo.getName();
       greetingView.setText("您好！ " + userName);

       // When the user is not logged in, no request is sent; the spinner is hidden and the lists
       // stay empty.
       if (!WelvanixApplication.instance.IsLogin) {
           AppUtils.showToast(getActivity(), "你还没有登陆，请登陆后再试！");
           progressBar.setVisibility(View.GONE);
       }
       else {
           requestUnpaidOrders();
       }
   }
   
    public void initViews() {
        this.totalLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout1);
        this.listView = (ListView) rootView.findViewById(R.id.list);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.loadpg);
        this.orders = new ArrayList<PropertyOrder>();
        this.orderIdList.clear();
        this.totalMoneyView = (TextView) rootView.findViewById(R.id.total_money);
        this.gotoPayButton = (LinearLayout) rootView.findViewById(R.id.gotopay);
        this.gotoPayButton.setOnClickListener(this);
        payTipLayout = (LinearLayout) rootView.findViewById(R.id.pay_tip);
        greetingView = (TextView) rootView.findViewById(R.id.pay_name);
        roomNameView = (TextView) rootView.findViewById(R.id.pay_name_tip);
        toastView = (TextView) rootView.findViewById(R.id.toast);
    }

    public void requestUnpaidOrders() {
        String url = AppUtils.siteUrl + "property/PropertyCheck/unPaidOrders";
        // The request object is not kept; its reply reaches handleResponse through
        // UnpaidOrdersCallback.
        new GetRequest(getActivity(), url, new UnpaidOrdersCallback(this));
    }

    /** Parses the unpaid order list response */
    public void handleResponse(String response) throws JSONException {
        JSONObject jsonOb = new JSONObject(response);
        // Logs the whole raw reply at error level before parsing.
        Log.e("账单缴费", response);
        // A missing done key throws before any view changes, so the progress bar stays visible.
        boolean success = jsonOb.getBoolean("done");
        if (success) {
            // The value is discarded; the call only makes a missing real_name key throw
            // JSONException.
            jsonOb.getString("real_name");
            String roomName = jsonOb.getString("room_name");
            this.roomNameView.setText("房间号：  " + roomName);

            JSONArray orderArr = jsonOb.getJSONArray("msg");
            // amount, orderIds and plotName are saved into fields before the loop, so even if an
            // order entry fails to parse, a later pay click uses these values.
            amount = jsonOb.getString("amount");
            orderNumber = jsonOb.getString("order_number");
            plotName = jsonOb.getString("plot_name");
            orderIds = jsonOb.getString("ids");
            // The total row shows for any count of zero or more, e.g. "0" still shows it and "-1"
            // hides it; a non-integer makes parseInt throw NumberFormatException.
            if (Integer.parseInt(orderNumber) >= 0) {
                totalLayout.setVisibility(View.VISIBLE);
                totalMoneyView.setText("总费用：" + amount + "元");
            }
            else {
                totalLayout.setVisibility(View.INVISIBLE);
            }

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

                // Added before the owner object is read, so an entry missing property_owner still
                // leaves its id in the list that onClick sends.
                this.orderIdList.add(orderDetailId);

                JSONObject ownerObj = jsonObject.getJSONObject("property_owner");
                String ownerName = ownerObj.getString("name");
                String ownerRoomName = ownerObj.getString("room_name");

                PropertyOrder order = new PropertyOrder(orderDetailId, orderId, plotId, unitId, doorplateId, ownerId, orderAmount, status, addTime,
                        payTime, remark, payCode, payLog, ownerName, ownerRoomName, plotName);
                // Items are read only for a positive amount, e.g. "0" skips order_item; a
                // non-numeric amount makes parseFloat throw NumberFormatException.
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
            // When msg is empty the list and tip keep their visibility from the layout.
            if (orders.size() > 0) {
                listView.setAdapter(new PropertyOrderAdapter(getActivity(), orders, 1));
                listView.setVisibility(View.VISIBLE);
                payTipLayout.setVisibility(View.GONE);
            }
        }
        else {
            // error_status picks the header: 1 or 2 greets with the local user name, 3 also shows
            // the room, 4 prompts to complete the profile; the dialog and tip follow for every
            // status.
            int error_status = jsonOb.getInt("error_status");
            if ( error_status == 1 || error_status ==2) {
                // The value is discarded; the call only makes a missing real_name key throw.
                jsonOb.getString("real_name");
                this.greetingView.setText("您好！ " + userInfo.getName());
            }
            if ( error_status == 3) {
                jsonOb.getString("real_name");
                String roomName = jsonOb.getString("room_name");
                this.greetingView.setText("您好！ " + userInfo.getName());
                this.roomNameView.setText("房间号： " + roomName);
            }
            if (error_status == 4) {
                this.greetingView.setText("请先完善信息！");
            }

            // Shows the server's msg text; a missing msg key throws here, before the list is
            // hidden.
            MessageDialog2 dialog = new MessageDialog2(getActivity(), R.style.menudialog, jsonOb.getString("msg").toString());
            dialog.show();
            listView.setVisibility(View.GONE);
            payTipLayout.setVisibility(View.VISIBLE);
            this.toastView.setText("<<您好！目前您还没有未支付账单>>");
        }
        // Reached on both branches whenever no exception was thrown.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gotopay:
            // Joins the detail ids with "A" between them and none at the end, e.g.
            // ["12","15","20"] gives "12A15A20", a single "7" gives "7", and an empty list gives
            // "".
            String orderid = "";
            for(int i = 0 ; i < this.orderIdList.size(); i ++){
                if(i==this.orderIdList.size()-1){
                    orderid += this.orderIdList.get(i);
                }else{
                    orderid += this.orderIdList.get(i) + "A";
                }

            }
            // PropertyPay starts even when the list is empty; it then gets an empty orderid and
            // whatever amount, orderIds and plotName hold.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("order_id", orderIds);
            bundle.putString("total_fee", amount);
            bundle.putString("plot_name", plotName);
            bundle.putString("orderid", orderid);
            intent.setClass(getActivity(), PropertyPay.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        }
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Each resume, including a return from PropertyPay, re-runs refresh, which clears the
    	// lists and fetches again.
    	refresh();
    }
}
