package unnamed;

import java.util.Hashtable;

/**
 * Singleton cache of downloaded songs, keyed by song id.
 */
public final class ResponseCache {
	private static ResponseCache instance = null;
	private final Hashtable songs = new Hashtable();

	private ResponseCache() {
	}

	/**
	 * The instance is made on first use, and every later call returns that same one.
	 */
	public final static ResponseCache getInstance() {
		if (instance == null) {
			instance = new ResponseCache();
		}
		return instance;
	}

	public final void put(SongData song) {
		// A song whose id is already cached replaces the earlier one. Hashtable throws
		// NullPointerException on a null id.
		songs.put(song.getId(), song);
	}

	/**
	 * @return the song with this id, or null when it is not cached
	 */
	public final SongData get(String id) {
		return (SongData) songs.get(id);
	}

	public final void remove(SongData song) {
		songs.remove(song.getId());
	}
}
