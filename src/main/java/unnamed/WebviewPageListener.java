package unnamed;

import com.lanvelix.cyberpay.assist.ui.CBWebviewActivity;

/** Events of CBWebviewActivity's pages: titles, load errors, and closing when the last page pops. */
public class WebviewPageListener implements WebviewListener {

	private CBWebviewActivity activity;

	public WebviewPageListener(CBWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageError(String url, int errorCode, String description) {
		LoadingDialog.dismiss();
		Logger.debug("CBWebview", "page error " + errorCode + " " + description + " " + url);
		DialogUtils.showMessage(activity, "网页加载失败，请稍后再试");
	}

	@Override
	public void popPage() {
		activity.finish();
	}

	/** The page's title, unless the caller gave one. */
	@Override
	public void onTitleChanged(String title) {
		if (!CommonUtils.isEmpty(title)
				&& CommonUtils.isEmpty(activity.getIntent().getStringExtra(CBWebviewActivity.EXTRA_TITLE))) {
			CBWebviewActivity.getTitleView(activity).setText(title);
		}
	}
}
