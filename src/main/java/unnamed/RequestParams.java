package unnamed;

/**
 * Multipart form fields; a() adds a text field.
 */
public class RequestParams extends UploadParams {

	public void a(String name, String value) {
		put(name, value);
	}
}
