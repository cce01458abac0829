package com.talsavel.mpod;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import stubs.CatalogServer;
import unnamed.Config;

/**
 * Boots MPODMIDlet in MicroEmulator's headless mode inside the test JVM, beside the catalog
 * stand-in on a free port, and works its keys as a user would. One MIDlet per JVM.
 */
final class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

	static CatalogServer server;

	/** Starts the server on catalog and the MIDlet, and waits for the main menu after the splash. */
	static void boot(String catalog) throws Exception {
		// Port 0 lets the system pick a free port. It is read back and handed to the MIDlet
		// through the static Config.serverPort.
		server = new CatalogServer(new File(catalog), 0);
		server.start();
		Config.serverPort = server.getPort();
		// With the system class loader, the tests and the MIDlet share classes, so the tests can
		// reach the statics of MainCanvas and AppConfig. target/mpod.jad must already be built.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad",
				new File("target/mpod.jad").getAbsolutePath(), "com.talsavel.mpod.MPODMIDlet" });
		waitFor(() -> MainCanvas.getState(canvas()) == 1);
	}

	static MainCanvas canvas() {
		return MainCanvas.getInstance();
	}

	/** A private field of the canvas. */
	static Object get(String name) throws Exception {
		return field(canvas(), name);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared by that exact class, not inherited ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static int screen() throws Exception {
		return (Integer) get("screenState");
	}

	static int sub() throws Exception {
		return (Integer) get("subState");
	}

	static int selected() throws Exception {
		return (Integer) get("selectedIndex");
	}

	/** Presses and releases a key, then lets the canvas settle. */
	static void press(int... keys) throws Exception {
		for (int key : keys) {
			canvas().keyPressed(key);
			canvas().keyReleased(key);
			// The 120 ms pause gives the canvas time to handle each key before the next key or
			// check.
			Thread.sleep(120);
		}
	}

	/** Runs one of the canvas's commands (okCommand, cancelCommand, backCommand). */
	static void command(String name) throws Exception {
		canvas().commandAction((Command) get(name), current());
	}

	static Displayable current() {
		return Display.getDisplay(MPODMIDlet.getInstance()).getCurrent();
	}

	/** Waits for the canvas to finish its background work. */
	static void idle() throws Exception {
		waitFor(() -> !(Boolean) get("busy"));
	}

	/** Waits for an alert, dismisses it with its back command, and gives its text. */
	static String alert() throws Exception {
		waitFor(() -> current() instanceof Alert);
		String text = ((Alert) current()).getString();
		// The alert is dismissed here, so the next step starts without an alert showing.
		command("backCommand");
		return text;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms and fails after 10 s. An exception from the condition ends the wait at
		// once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
