package unnamed;

/** Receives the SMS request's result: the VAID, or "" on failure. */
public interface VercodeListener {

	void onResult(String result);
}
