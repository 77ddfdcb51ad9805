package unnamed;

/** Thrown when a typed character cannot be encrypted. */
public class CryptoException extends Exception {

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
