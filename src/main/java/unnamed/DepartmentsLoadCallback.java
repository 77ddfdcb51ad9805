package unnamed;

import com.welvanix.mine.MyDepartment;

/**
 * Hands the community list reply to MyDepartment, then closes the loading dialog.
 */
public class DepartmentsLoadCallback implements ResponseCallback {
	final MyDepartment department;

	public DepartmentsLoadCallback(MyDepartment department) {
		this.department = department;
	}

	@Override
	public void callback(String result) {
		department.parseDepartments(result);
		AppUtils.dismissLoadingDialog();
	}
}
