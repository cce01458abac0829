/*
 * Runs help, about, list scrolling and digit keys against a catalog long enough that its list
 * scrolls. The tests share one booted MIDlet and run in name order, each assuming the screen and
 * selection the previous one left.
 */
package com.talsavel.mpod;

import static com.talsavel.mpod.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Help, About, list navigation and digit jump, on a catalog longer than the screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot("src/test/resources/long-catalog.txt");
	}

	private static int top() throws Exception {
		return (Integer) get("topIndex");
	}

	/** Opens the menu entry at index from the first entry, waits for its wrapped text, and gives it. */
	private static Vector open(int index) throws Exception {
		for (int i = 0; i < index; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitFor(() -> get("items") != null);
		Vector lines = MainCanvas.getItems(canvas());
		// Each wrapped line must fit the screen width in the regular font; the line itself is the
		// failure message.
		for (Object line : lines) {
			assertTrue(line.toString(), canvas().regularFont.stringWidth(line.toString()) <= canvas().screenWidth);
		}
		return lines;
	}

	@Test
	public void test1HelpAndAboutShowWrappedTextAndReturnToTheirEntry() throws Exception {
		Vector help = open(2);
		assertEquals(5, screen());
		assertEquals("$Di chuyển", help.elementAt(0));
		// A line of a single space is kept as a blank separator line.
		assertTrue(help.contains(" "));
		press(DOWN);
		assertEquals(1, top());
		press(UP);
		assertEquals(0, top());
		press(RIGHT_SOFT);
		assertEquals(1, screen());
		assertEquals(2, selected());

		press(UP, UP);
		Vector about = open(3);
		assertEquals(6, screen());
		assertEquals("$Version 1.0.0", about.elementAt(1));
		press(RIGHT_SOFT);
		assertEquals(3, selected());
	}

	@Test
	public void test2ListSelectionWrapsAroundAndStaysShown() throws Exception {
		press(DOWN, FIRE);
		idle();
		assertEquals(2, screen());
		press(UP);
		// UP from the first of 15 rows wraps to row 14, and the list scrolls so that row is the
		// last one shown: with 6 visible rows the top becomes 14 - 6 + 1 = 9.
		assertEquals(14, selected());
		int rows = (Integer) get("visibleRows");
		assertTrue(rows < 15);
		assertEquals(14 - rows + 1, top());
		press(DOWN);
		assertEquals(0, selected());
		assertEquals(0, top());
		press(RIGHT_SOFT);
	}

	@Test
	public void test3DigitJumpSelectsAndOpensTheRow() throws Exception {
		press('0');
		// The 1.7 s sleep gives any delayed action of the digit time to happen before the screen
		// is checked.
		Thread.sleep(1700);
		assertEquals(1, screen());
		assertEquals(0, selected());

		press('3', '5');
		waitFor(() -> screen() == 5);
		press(RIGHT_SOFT);
		assertEquals(2, selected());

		press(UP, UP, FIRE, '1');
		waitFor(() -> screen() == 3);
		idle();
		press('2');
		waitFor(() -> screen() == 7);
		idle();
		press('1');
		Thread.sleep(1700);
		assertEquals(7, screen());
		assertEquals(1, MainCanvas.getSongIndex(canvas()));
	}
}
