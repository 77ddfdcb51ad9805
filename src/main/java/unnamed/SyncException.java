/*
 * Checked exception with an optional message; both constructors delegate to Exception.
 */
package unnamed;

public final class SyncException extends Exception {
    public SyncException() {
    }

    public SyncException(String msg) {
        super(msg);
    }
}
