/*
 * Receives the reply text from a request; both requesters send "" on failure.
 */
package unnamed;

public interface ResultCallback {
	void callback(String result);
}
