/*
 * Collects multipart parts in put order and hands them out as an array for a commons-httpclient
 * multipart request.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * Fields and files of a multipart form, in the order they were put.
 */
public class UploadParams {

	private final List<Part> parts = new ArrayList<Part>();

	public void put(String name, File file) throws FileNotFoundException {
		// Building a FilePart checks the file, so a missing file throws here rather than during
		// the upload.
		parts.add(new FilePart(name, file));
	}

	public void put(String name, String value) {
		// A null value becomes an empty string part encoded as UTF-8.
		parts.add(new StringPart(name, value == null ? "" : value, "UTF-8"));
	}

	public Part[] getParts() {
		return parts.toArray(new Part[parts.size()]);
	}
}
