package unnamed;

import java.util.Hashtable;

/**
 * {@link XmlSink} is an interface that has simple methods to receive the
 * elements and text of a document as they are read.
 */
public interface XmlSink {
	/**
	 * Called when an element ends
	 */
	public abstract void endElement();

	/**
	 * Called when an element starts
	 * 
	 * @param name
	 *            Name of the element (in the document)
	 * @param attributes
	 *            element' attributes, a {@link Hashtable} with key is name
	 *            attribute, value is the value of attribute (string typed).
	 */
	public abstract void startElement(String name, Hashtable attributes);

	/**
	 * Called before the document is read: the next element starts at the root
	 */
	public abstract void reset();

	/**
	 * Called with the text inside the open element
	 */
	public abstract void writeText(String text);
}
