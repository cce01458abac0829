/*
 * Drives the booted MIDlet through the catalog flow against the catalog server: the category list,
 * one album's songs, a song preview and an unreachable server. The tests share one MIDlet and run
 * in name order, each starting from the screen the previous one left, so renaming or reordering
 * them changes what each one sees. Request counts come from the server's log of URLs, which shows
 * both what was fetched and what was answered from the cache.
 */
package com.talsavel.mpod;

import static com.talsavel.mpod.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CategoryList;
import unnamed.Config;
import unnamed.PriceList;
import unnamed.ResponseCache;
import unnamed.SongData;

/** The jobs that talk to the catalog server, in the order a user goes through them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CatalogJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot("stubs/catalog.txt");
	}

	/**
	 * Counts logged URLs ending in urlEnd; the log spans the whole class, so counts include
	 * requests from earlier tests.
	 */
	private static int count(String urlEnd) {
		int n = 0;
		for (String url : server.requests) {
			n += url.endsWith(urlEnd) ? 1 : 0;
		}
		return n;
	}

	private static String names() throws Exception {
		return MainCanvas.getItems(canvas()).toString();
	}

	@Test
	public void test1RingtoneCatalogShowsTheNoticeThenTheCategories() throws Exception {
		press(FIRE);
		idle();
		assertEquals(2, screen());
		assertEquals(20, sub());
		assertEquals("Chào mừng bạn đến với kho nhạc chuông!", get("messageText"));
		assertEquals("copy-1", AppConfig.getInstance().getCopyId());
		Vector prices = (Vector) field(PriceList.getInstance(), "entries");
		assertEquals(2, prices.size());

		press(RIGHT_SOFT);
		assertEquals(-1, sub());
		assertEquals("[Nhạc trẻ, Nhạc trữ tình, Nhạc quốc tế]", names());

		// the next start reads the copy id back and asks only for the categories
		AppConfig.getInstance().load();
		// The counts tell the two starts apart: getid stays at 1 while getcats rises to 2, and the
		// same price vector still holds 2 entries afterwards.
		new StartupLoader(canvas()).run();
		assertEquals(1, count("/ms/getid"));
		assertEquals(2, count("/ms/getcats"));
		assertEquals(2, prices.size());
		press(RIGHT_SOFT);
		assertEquals(-1, sub());
	}

	@Test
	public void test2AlbumListsItsSongsAndIsCached() throws Exception {
		press(DOWN, FIRE);
		idle();
		assertEquals(3, screen());
		assertEquals("Album Nhạc trữ tình", get("subtitle"));
		assertEquals("[Quê hương, Dòng sông]", names());
		assertEquals(1, count("/ms/getsongs/2/20"));

		press(RIGHT_SOFT);
		assertEquals(2, screen());
		assertEquals(1, selected());
		// Reopening the album must be answered from the cache, so the request log must keep this
		// size.
		int requests = server.requests.size();
		press(FIRE);
		assertEquals(3, screen());
		assertEquals("[Quê hương, Dòng sông]", names());
		assertEquals(requests, server.requests.size());
	}

	@Test
	public void test3PreviewDownloadsOncePlaysAndStops() throws Exception {
		press(FIRE);
		waitFor(() -> screen() == 7);
		idle();
		// Song "201" must be cached once the preview has loaded; opening the preview again later
		// adds no download of its file.
		SongData song = ResponseCache.getInstance().get("201");
		assertEquals("audio/midi", song.getContentType());
		assertEquals(1, count("/files/midi/song2.mid"));
		assertNotNull(get("player"));

		press(RIGHT_SOFT);
		assertEquals(3, screen());
		assertNull(get("player"));
		press(FIRE);
		assertEquals(7, screen());
		assertNotNull(get("player"));
		assertEquals(1, count("/files/midi/song2.mid"));
		press(RIGHT_SOFT);
	}

	@Test
	public void test4UnreachableServerAlertsAndLeavesTheAppUsable() throws Exception {
		// Binds a free port and closes it at once, so nothing listens where the app now connects;
		// the real port is restored afterwards so the next open reaches the server.
		int port = Config.serverPort;
		ServerSocket closed = new ServerSocket(0);
		Config.serverPort = closed.getLocalPort();
		closed.close();
		press(RIGHT_SOFT, UP, FIRE);
		assertEquals("Không kết nối được với máy chủ. Vui lòng thử lại.", alert());
		idle();
		assertEquals(2, screen());

		Config.serverPort = port;
		press(FIRE);
		idle();
		assertEquals(3, screen());
		assertEquals("Album Nhạc trẻ", get("subtitle"));
	}
}
