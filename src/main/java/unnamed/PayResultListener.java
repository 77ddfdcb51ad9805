package unnamed;

/** Set by the host app in AppState.payCallback; told the pay result code ("03" = cancelled). */
public interface PayResultListener {

	void onPayResult(String code);
}
