package unnamed;

/** Events of the SDK's web views. */
public interface WebviewListener {

	void onPageError(String code, int errorCode, String description);

	void popPage();

	void onTitleChanged(String title);
}
