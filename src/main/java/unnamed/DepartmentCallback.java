/*
 * Reply handler for the plot list: it closes the loading dialog first, then passes the raw reply
 * to MiaoDepartment.parsePlots.
 */
package unnamed;

import com.welvanix.miao.MiaoDepartment;

public class DepartmentCallback implements ResultCallback {
	final MiaoDepartment department;

	public DepartmentCallback(MiaoDepartment department) {
		this.department = department;
	}

	@Override
	public void callback(String result) {
		AppUtils.dismissLoadingDialog();
		department.parsePlots(result);
	}
}
