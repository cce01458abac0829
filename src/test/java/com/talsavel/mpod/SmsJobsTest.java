/*
 * Checks buying, giving and sending the app by SMS, and the player volume. The SMS connection
 * appends each message to a temporary outbox file as the number, a tab and the text. Boot opens
 * the catalog and the first album and leaves the player open on its first song; the tests share
 * that MIDlet and run in name order, each starting where the previous one stopped. lastSms reads
 * the outbox's last line, so each check sees only the message just sent.
 */
package com.talsavel.mpod;

import static com.talsavel.mpod.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import unnamed.RecordStorage;

/** Buying, giving and sharing by SMS, and the player's volume, on the first song of "Nhạc trẻ". */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsJobsTest {
	private static File outbox;

	@BeforeClass
	public static void boot() throws Exception {
		outbox = File.createTempFile("outbox", ".txt");
		// Set before boot, so the very first send already goes to this file.
		System.setProperty("mpod.sms.outbox", outbox.getPath());
		Phone.boot("stubs/catalog.txt");
		press(FIRE);
		idle();
		press(RIGHT_SOFT, FIRE);
		idle();
		openPlayer();
	}

	private static void openPlayer() throws Exception {
		press(FIRE);
		waitFor(() -> screen() == 7);
		idle();
	}

	private static String lastSms() throws Exception {
		List<String> lines = Files.readAllLines(outbox.toPath());
		return lines.get(lines.size() - 1);
	}

	/** Left soft "Tải về", "Tải về máy", then OK on the confirmation; gives its wording. */
	private static String buy() throws Exception {
		press(LEFT_SOFT, FIRE);
		assertEquals(80, sub());
		String wording = (String) get("messageText");
		press(FIRE);
		return wording;
	}

	private static void typeNumber(String number) throws Exception {
		waitFor(() -> current() instanceof TextBox);
		((TextBox) current()).setString(number);
		command("okCommand");
	}

	@Test
	public void test1BuyingUsesTheFreeDownloadsThenTheSongsShortCode() throws Exception {
		// Three buys go to 8001, and the remaining count, both in the mode and in the third
		// record, drops 2, 1, 0; the fourth buy goes to 8301 and leaves the count at 0.
		for (int left = 2; left >= 0; left--) {
			assertEquals("Bạn đang tải 1 trong 3 nhạc chuông miễn phí. Bấm OK để đồng ý", buy());
			assertEquals("Gửi tin nhắn thành công.", alert());
			assertEquals("8001\tMS 101", lastSms());
			assertEquals(left, AppConfig.getInstance().getMode());
			assertEquals(left, RecordStorage.readRecords()[2][0]);
		}
		assertEquals("Bài hát bạn tải có phí: 5000đ. Bấm OK để đồng ý.", buy());
		assertEquals("Gửi tin nhắn thành công.", alert());
		assertEquals("8301\tMS 101", lastSms());
		assertEquals(0, AppConfig.getInstance().getMode());
		assertEquals(7, screen());
	}

	@Test
	public void test2GivingSendsTheSyntaxAndNumberToTheShortCode() throws Exception {
		press(LEFT_SOFT, DOWN, FIRE);
		// An empty number must be rejected with an alert before any confirmation is shown.
		typeNumber("");
		assertEquals("Vui lòng nhập số điện thoại hợp lệ.", alert());
		typeNumber("0912345678");
		assertEquals(80, sub());
		assertEquals("Bài hát bạn gửi tặng có phí: 5000đ. Bấm OK để đồng ý", get("messageText"));
		press(FIRE);
		assertEquals("Gửi tin nhắn thành công.", alert());
		assertEquals("8301\tMS 101 0912345678", lastSms());
	}

	@Test
	public void test3SendingTheAppToAFriend() throws Exception {
		press(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT, DOWN, FIRE);
		assertEquals(11, sub());
		assertEquals("Phí gửi tặng Mshop: 15000đ. Bấm OK để đồng ý", get("messageText"));
		press(FIRE);
		typeNumber("0987654321");
		assertEquals("Gửi tin nhắn thành công.", alert());
		assertEquals("8701\tMShop0 0987654321", lastSms());
	}

	@Test
	public void test4VolumeStepsByTenWithinBoundsAndIsKept() throws Exception {
		press(UP, FIRE, FIRE);
		openPlayer();
		// Six UPs from 50 would pass 100 and eleven DOWNs from 100 would pass 0, so these steps
		// check the clamping at both ends and that the saved volume follows.
		assertEquals(50, get("volumeLevel"));
		press(UP);
		assertEquals(1, get("volumeMode"));
		press('2');
		assertEquals(70, AppConfig.getInstance().getVolume());
		press(DOWN, '8');
		assertEquals(50, get("volumeLevel"));
		press(UP, UP, UP, UP, UP, UP);
		assertEquals(100, get("volumeLevel"));
		for (int i = 0; i < 11; i++) {
			press(DOWN);
		}
		assertEquals(0, AppConfig.getInstance().getVolume());
	}

	@Test
	public void test5FailedSendAlertsAndLeavesTheAppUsable() throws Exception {
		// Pointing the outbox at a directory makes the file open inside send fail, so the app must
		// alert, close its connection and keep the confirmation ready for a retry.
		System.setProperty("mpod.sms.outbox", outbox.getParent());
		buy();
		assertEquals("Không gửi được tin nhắn. Vui lòng thử lại.", alert());
		assertEquals(0, Connection.openConnections);
		idle();
		assertEquals(80, sub());
		System.setProperty("mpod.sms.outbox", outbox.getPath());
		press(FIRE);
		assertEquals("Gửi tin nhắn thành công.", alert());
		assertTrue(lastSms().startsWith("8301"));
	}
}
