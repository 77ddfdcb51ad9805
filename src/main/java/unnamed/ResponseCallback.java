package unnamed;

/**
 * The response callback under the name most screens' callbacks use; the request helpers take it
 * as a ResultCallback.
 */
public interface ResponseCallback extends ResultCallback {
}
