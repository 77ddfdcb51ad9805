/*
 * Handles a message-list reply for PropertyWordList by closing the loading dialog and then
 * parsing, so the dialog closes even if parsing throws.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyWordList;

import org.json.JSONException;

public class WordListCallback implements ResultCallback {

	final PropertyWordList list;
	public WordListCallback(PropertyWordList list){
		this.list = list;
	}
	
	@Override
	public void callback(String result) {
		try {
			AppUtils.dismissLoadingDialog();
			list.parseMessages(result);
		} catch (JSONException e) {
			AppUtils.reportException(list, e);
		}
	}

}
