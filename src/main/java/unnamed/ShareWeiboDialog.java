package unnamed;

/**
 * Share dialog; only its confirm callback type is used.
 */
public class ShareWeiboDialog {

	public interface ConfirmListener {
		void onConfirm();
	}
}
