package unnamed;

/**
 * Multipart form fields.
 */
public class RequestParams extends UploadParams {
}
