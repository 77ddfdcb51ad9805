package unnamed;

/** The URL is of no page type the web view knows. */
public class UnknownPageException extends WebException {

	public UnknownPageException(String code) {
		super(code);
	}
}
