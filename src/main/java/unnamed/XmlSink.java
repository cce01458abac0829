package unnamed;

import java.util.Hashtable;

/**
 * {@link XmlSink} is an interface that has simple methods to receive arrived
 * elements and shutdown/abort.
 */
public interface XmlSink {
	/**
	 * Called when all of elements had arrived
	 */
	public abstract void onComplete();

	/**
	 * Called when a element arrive
	 * 
	 * @param name
	 *            Name of the element (in the document)
	 * @param attributes
	 *            element' attributes, a {@link Hashtable} with key is name
	 *            attribute, value is the value of attribute (string typed).
	 */
	public abstract void onData(String name, Hashtable attributes);

	/**
	 * Called when all of elements had canceled (e.g. when user had requested to
	 * abort)
	 */
	public abstract void onCancel();

	/**
	 * Called with a message text
	 */
	public abstract void onMessage(String text);
}
