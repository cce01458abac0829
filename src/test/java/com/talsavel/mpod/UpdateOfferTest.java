/*
 * Boots against a catalog that offers an update, accepts the offer, and checks through
 * MicroEmulator's message listener that the update URL reaches the platform and that the MIDlet
 * asks to stop.
 */
package com.talsavel.mpod;

import static com.talsavel.mpod.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class UpdateOfferTest {

	@Test
	public void yesHandsTheUrlToThePlatformAndQuits() throws Exception {
		final List<String> messages = new Vector<String>();
		// The listener is added before boot, so no message can be missed.
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		Phone.boot("src/test/resources/update-catalog.txt");
		press(FIRE);
		idle();
		assertEquals(20, sub());
		assertEquals("Có phiên bản mới. Bạn có muốn cập nhật không?", get("messageText"));

		press(LEFT_SOFT);
		waitFor(() -> messages.toString().contains("http://app.example/mshop.jad"));
		assertTrue((Boolean) get("stopRequested"));
	}
}
