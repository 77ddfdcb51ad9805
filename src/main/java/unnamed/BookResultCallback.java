/*
 * Passes the address reply to BookActivity for parsing, then hides the loading dialog.
 */
package unnamed;

import com.welvanix.washing.BookActivity;

public class BookResultCallback implements ResponseCallback{
	final BookActivity act;
	public BookResultCallback(BookActivity ba){
		act=ba;
	}
	@Override
	public void callback(String response) {
		act.parseAddresses(response);
		AppUtils.dismissLoadingDialog();
	}
}
