package unnamed;

import com.welvanix.mine.MyDepartment;

/**
 * No community in this city: closing the message closes MyDepartment.
 */
public class EmptyDialogListener implements MessageDialog2.ReplyListener {
	final MyDepartment department;

	public EmptyDialogListener(MyDepartment department) {
		this.department = department;
	}

	@Override
	public void OnItemReplyItem() {
		department.finish();
	}
}
