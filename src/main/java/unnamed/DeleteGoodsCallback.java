/*
 * Handles the delete reply as JSON carrying msg and done, and shows msg as a toast before done is
 * checked.
 */
package unnamed;

import com.welvanix.adapters.MiaoManagerAdapter;
import com.welvanix.miao.MiaoManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of delGoods: on success the list is rebuilt and the current page is loaded again.
 */
public class DeleteGoodsCallback implements ResultCallback {
	final MiaoManager manager;

	public DeleteGoodsCallback(MiaoManager manager) {
		this.manager = manager;
	}

	@Override
	public void callback(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			AppUtils.showToast(manager.activity, obj.getString("msg"));
			if (obj.getBoolean("done")) {
				// A new list and a new adapter replace the old ones, so loadPage starts from an
				// empty list. The item listener has to be set again on the new adapter.
				manager.goodsList = new ArrayList<GoodsItem2>();
				manager.adapter = new MiaoManagerAdapter(manager.activity, manager.goodsList, true);
				manager.adapter.setOnItemDepartment(new MiaoManagerItemListener(manager));
				manager.loadPage(MiaoManager.getCurrentPage(manager));
			}
		} catch (JSONException e) {
			// Invalid JSON or a missing msg goes to reportException with no toast. A missing done
			// is reported after the toast, and done false leaves the list untouched.
			AppUtils.reportException(manager.activity, e);
		}
	}
}
