package unnamed;

/** A web view error with its code (MPWB001..MPWB006). */
public class WebException extends Exception {

	private String code;

	public WebException(String code) {
		super(code);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
