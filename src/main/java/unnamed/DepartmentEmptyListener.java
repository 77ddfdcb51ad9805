package unnamed;

import com.welvanix.miao.MiaoDepartment;

/**
 * No community in this city: closing the message closes the screen.
 */
public class DepartmentEmptyListener implements MessageDialog2.ReplyListener {
	final MiaoDepartment department;

	public DepartmentEmptyListener(MiaoDepartment department) {
		this.department = department;
	}

	@Override
	public void OnItemReplyItem() {
		department.finish();
	}
}
