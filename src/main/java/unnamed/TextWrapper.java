package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Enumerates the lines of a text wrapped to a width: it breaks at '\n' and wraps words so each
 * line fits. A line holding only " " stays as a blank line; "$" heading markers stay in place.
 */
public final class TextWrapper implements Enumeration {
	private final Vector lines = new Vector();
	private int next;

	public TextWrapper(BitmapFont font, String text, int width) {
		Tokenizer paragraphs = new Tokenizer(text, "\n");
		while (paragraphs.hasMoreTokens()) {
			String paragraph = paragraphs.nextToken();
			Tokenizer words = new Tokenizer(paragraph, " ");
			// A paragraph with no words, such as " ", is kept as it stands, which gives the blank
			// line.
			if (!words.hasMoreTokens()) {
				lines.addElement(paragraph);
				continue;
			}
			String line = words.nextToken();
			while (words.hasMoreTokens()) {
				String word = words.nextToken();
				// A single word wider than width still gets a line of its own. Words are never
				// split.
				if (font.stringWidth(line + " " + word) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = line + " " + word;
				}
			}
			lines.addElement(line);
		}
	}

	public final boolean hasMoreElements() {
		return next < lines.size();
	}

	public final Object nextElement() {
		return lines.elementAt(next++);
	}
}
