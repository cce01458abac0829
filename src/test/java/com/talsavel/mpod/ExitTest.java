/*
 * Boots the MIDlet, cancels one exit prompt, then confirms exit and checks that the closing screen
 * lasts at least 2.3 s before the stop request, and that the volume set just before is written to
 * the record store.
 */
package com.talsavel.mpod;

import static com.talsavel.mpod.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.RecordStorage;

public class ExitTest {

	@Test
	public void exitAsksThenThanksAndQuitsSavingTheSettings() throws Exception {
		Phone.boot("stubs/catalog.txt");
		press(RIGHT_SOFT);
		assertEquals(10, sub());
		assertEquals("Bạn có chắc chắn muốn thoát không?", get("messageText"));
		press(LEFT_SOFT);
		assertEquals(-1, sub());

		AppConfig.getInstance().setVolume(80);
		press(RIGHT_SOFT, RIGHT_SOFT);
		long thanked = System.currentTimeMillis();
		assertEquals(9, screen());
		assertEquals("Cảm ơn bạn đã dùng mShop.\n \n Đã dùng: 0 KB\n Tốc độ: 0kbps", get("messageText"));
		// Two seconds in, the MIDlet must not yet have asked to stop.
		Thread.sleep(2000);
		assertFalse((Boolean) get("stopRequested"));
		waitFor(() -> RecordStorage.readRecords() != null);
		assertTrue(System.currentTimeMillis() - thanked >= 2300);
		assertTrue((Boolean) get("stopRequested"));
		assertEquals(80, RecordStorage.readRecords()[0][0]);
	}
}
