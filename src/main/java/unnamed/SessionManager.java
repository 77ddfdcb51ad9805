package unnamed;

/**
 * Per-payment session: the SMS code the user typed (VANO) and the id of the SMS request (VAID).
 */
public class SessionManager {

	private static SessionManager instance = new SessionManager();

	private String vaId = "";
	private String vercode = "";

	public static SessionManager getInstance() {
		return instance;
	}

	public void reset() {
		vaId = "";
		vercode = "";
	}

	public String getVaId() {
		return vaId;
	}

	public void setVaId(String vaId) {
		this.vaId = vaId == null ? "" : vaId;
	}

	public String getVercode() {
		return vercode;
	}

	public void setVercode(String vercode) {
		this.vercode = vercode == null ? "" : vercode;
	}

	public String getVerifyCode() {
		return vercode;
	}

	public void setVerifyCode(String code) {
		setVercode(code);
	}

	/** The session as it was sent with a payment, for restore. */
	public String[] snapshot() {
		return new String[] { vaId, vercode };
	}

	/** Puts back a session saved by snapshot(); anything else leaves the session as it is. */
	public void restore(Object state) {
		if (state instanceof String[] && ((String[]) state).length == 2) {
			vaId = ((String[]) state)[0];
			vercode = ((String[]) state)[1];
		}
	}

	public void setPendingState(Object state) {
		restore(state);
	}
}
