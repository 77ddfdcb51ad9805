/*
 * Takes the category list text from a request, hides the loading dialog and passes the text to the
 * screen to parse.
 */
package unnamed;

import com.welvanix.miao.MiaoCategory;

import org.json.JSONException;

public class CategoryParseCallback implements ResultCallback{

	final MiaoCategory category;
	
	public CategoryParseCallback(MiaoCategory activity)
	{
		this.category=activity;
	}
	
	@Override
	public void callback(String result) {
		try {
			// Closed before parsing, so it also closes when parsing throws.
			AppUtils.dismissLoadingDialog();

			//加载分类
			category.parseCategories(result);

		} catch (JSONException e) {
			AppUtils.reportException(category.activity, e);
		}
	}

}
