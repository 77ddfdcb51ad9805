package unnamed;

/**
 * Multipart uploader; c() posts the form.
 */
public class alt extends HttpUploader {

	public void c(String url, UploadParams params, HttpResponseHandler handler) {
		upload(url, params, handler);
	}
}
