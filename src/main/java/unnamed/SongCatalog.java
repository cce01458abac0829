package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * {@link SongCatalog} is a singleton class provide access to Application's
 * song catalog
 */
public final class SongCatalog {
	private static SongCatalog instance = null;
	private Vector songs;
	/**
	 * Maps a category id to the raw song XML bytes that loadSongs parses.
	 */
	public Hashtable cache = new Hashtable();

	private SongCatalog() {
	}

	public final void parseSongs(InputStream is) throws IOException {
		System.gc();
		long start = System.currentTimeMillis();
		// Element tree
		songs = new Vector();
		// songs was already replaced above, so a parse failure leaves it empty or partly filled,
		// and the stream is then not closed.
		final XmlNode document = XmlParser.parse(is, "UTF-8");
		final XmlNodeList nodeList = document.getChild("songs");
		for (int i = 0; i < nodeList.size(); i++) {
			final XmlNode songNode = nodeList.item(i);
			if (songNode == null) {
				// A null item ends the loop; later songs are dropped.
				break;
			}
			MenuEntry song = new MenuEntry();
			// id
			String id = songNode.getAttribute("id");
			song.setId(id);
			// name
			String name = songNode.getAttribute("name");
			song.setName(name);
			// URL
			String url = songNode.getAttribute("file");
			song.setUrl(url);
			// comment
			String comment = songNode.getAttribute("comment");
			song.parseItems(comment);
			// Code
			song.setCode(songNode.getAttribute("number"));
			// Syntax
			song.setSyntax(songNode.getAttribute("sms"));
			songs.addElement(song);
		}
		// Close input stream
		is.close();
		long end = System.currentTimeMillis();
		System.out.println("Total time parse song list: " + (end - start));
	}

	/**
	 * {@link SongCatalog} is a singleton class
	 * 
	 * @return The singleton instance of this class.
	 */
	public final static SongCatalog getInstance() {
		if (instance == null) {
			instance = new SongCatalog();
		}
		return instance;
	}

	/**
	 * Retrieve retrieved song list
	 * 
	 * @return A vector, with elements are {@link MenuEntry} elements
	 */
	public final Vector getSongs() {
		if (songs == null) {
			return new Vector();
		}
		return songs;
	}

	/**
	 * Parses on each call and returns the shared songs Vector, which the next parse replaces. With
	 * no cached bytes, songs stays unchanged and an empty Vector is returned; parse errors are
	 * only printed.
	 */
	public final Vector loadSongs(String catID) {
		byte[] data = (byte[]) cache.get(catID);
		System.out.println("Cache = " + cache + " catID = " + catID
				+ " Data = " + data + " Exp = " + (data == null));
		if (data == null) {
			return new Vector();
		}
		try {
			parseSongs(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return getSongs();
	}
}
