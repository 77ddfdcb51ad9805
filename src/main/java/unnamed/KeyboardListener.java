package unnamed;

/** Events of the security keyboard; the text passed is the masked input. */
public interface KeyboardListener {

	void onInput(String text);

	void onDelete(String text);

	void onDone();

	void onCancel();
}
