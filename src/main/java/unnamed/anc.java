package unnamed;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Multipart form fields; a() adds a file.
 */
public class anc extends UploadParams {

	public void a(String name, File file) throws FileNotFoundException {
		put(name, file);
	}
}
