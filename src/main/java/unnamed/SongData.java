package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used for storing song binary data, source, and other
 * information.
 */
public final class SongData {
	private String id;
	private String contentType;
	private String path;
	private byte[] data;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * Needs readFrom first; data is null until then and ByteArrayInputStream throws on null.
	 */
	public final InputStream openStream() {
		return new ByteArrayInputStream(data);
	}

	public final void readFrom(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Rewinds to the mark so bytes already read elsewhere are included; streams without
			// reset are read from where they stand.
			is.reset();
		} catch (Exception ex) {
			// The stream may not support reset
		}
		int ch = -1;
		while ((ch = is.read()) != -1) {
			baos.write(ch);
		}
		baos.close();
		data = baos.toByteArray();
	}

	/**
	 * Retrieve the MIME type of the song
	 * 
	 * @return the content type
	 */
	public final String getContentType() {
		return contentType;
	}

	/**
	 * Specify the MIME type of the song
	 * 
	 * @param contentType
	 */
	public final void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Retrieve path of song
	 * 
	 * @return the path
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * Specify path of song
	 * 
	 * @param path
	 */
	public final void setPath(String path) {
		this.path = path;
	}
}
