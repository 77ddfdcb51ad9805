package unnamed;

public class Assertions {
	/** Suppress default constructor for noninstantiability */
	private Assertions() { }
	
	/**
	 * Unlike the assert statement, this check always runs, and an AssertionError escapes catch
	 * (Exception).
	 */
	public static void check(boolean expression, String msg) {
		if (!expression) {
			throw new AssertionError(msg);
		}
	}
}
