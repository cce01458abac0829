/*
 * Reads the volume, copy id and free-download count right after boot, before any test changes
 * them, and compares them with a first start. The second test saves changed settings, overwrites
 * them in memory and then loads, so only values that went through save can pass.
 */
package com.talsavel.mpod;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	private static int volume, freeDownloads;
	private static String copyId;

	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot("stubs/catalog.txt");
		volume = AppConfig.getInstance().getVolume();
		copyId = AppConfig.getInstance().getCopyId();
		freeDownloads = AppConfig.getInstance().getMode();
	}

	@Test
	public void startShowsTheMenuWithFirstStartSettings() throws Exception {
		assertEquals(-1, Phone.sub());
		assertEquals(Arrays.asList("Nhạc chuông", "Gửi MShop cho bạn bè", "Hướng dẫn", "Giới thiệu"),
				MainCanvas.getItems(Phone.canvas()));
		assertEquals(50, volume);
		assertEquals("", copyId);
		assertEquals(3, freeDownloads);
	}

	@Test
	public void settingsAreReadBackByTheNextStart() throws Exception {
		AppConfig config = AppConfig.getInstance();
		config.setVolume(70);
		config.setCopyId("copy-9");
		// Uses one less than the current count rather than a constant, so the check holds
		// whichever test runs first.
		config.setMode(config.getMode() - 1);
		int left = config.getMode();
		config.save();
		config.setVolume(0);
		config.setCopyId("");
		config.setMode(0);

		config.load();
		assertEquals(70, config.getVolume());
		assertEquals("copy-9", config.getCopyId());
		assertEquals(left, config.getMode());
	}
}
