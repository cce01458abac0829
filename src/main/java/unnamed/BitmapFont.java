package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font read from a .bmf resource. The resource names a device font and the colour it draws
 * in, as four words: face, style and size (the javax.microedition.lcdui.Font constants) and the
 * colour in hex RRGGBB.
 */
public final class BitmapFont {
	private final Font font;
	private final int color;

	/**
	 * @throws IOException when the resource is missing
	 */
	public BitmapFont(String resource) throws IOException {
		InputStream in = getClass().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("No font " + resource);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != -1) {
			bytes.write(ch);
		}
		in.close();
		// Words are separated by spaces, tabs or line breaks, and the bytes decode in the
		// platform's default charset. A word that is not a number makes parseInt throw
		// NumberFormatException.
		Tokenizer words = new Tokenizer(new String(bytes.toByteArray()), " \t\r\n");
		int face = Integer.parseInt(words.nextToken());
		int style = Integer.parseInt(words.nextToken());
		int size = Integer.parseInt(words.nextToken());
		// The colour is read in base 16, so "FF0000" gives 0xFF0000 (16711680).
		color = Integer.parseInt(words.nextToken(), 16);
		font = Font.getFont(face, style, size);
	}

	/**
	 * Draws in this font's colour; the Graphics keeps its own colour and font.
	 */
	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		int oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setColor(color);
		g.setFont(font);
		g.drawString(text, x, y, anchor);
		// Both colour and font are put back, so the caller's Graphics is left as it was.
		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public final int getHeight() {
		return font.getHeight();
	}
}
