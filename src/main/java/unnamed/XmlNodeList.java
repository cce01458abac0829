package unnamed;

import java.util.Vector;

/**
 * An ordered list of elements found in a parsed XML document.
 */
public final class XmlNodeList {
	private final Vector nodes = new Vector();

	final void add(XmlNode node) {
		nodes.addElement(node);
	}

	public final int size() {
		return nodes.size();
	}

	/**
	 * @return the index-th element, or null past the end
	 */
	public final XmlNode item(int index) {
		// Only indexes past the end give null. A negative index makes elementAt throw
		// ArrayIndexOutOfBoundsException.
		return index < nodes.size() ? (XmlNode) nodes.elementAt(index) : null;
	}

	/**
	 * @return every element of that name below any element of this list
	 */
	public final XmlNodeList getChildren(String name) {
		XmlNodeList list = new XmlNodeList();
		// Results follow list order. An element lying under two listed nodes, one nested in the
		// other, is added once for each.
		for (int i = 0; i < nodes.size(); i++) {
			item(i).collect(name, list);
		}
		return list;
	}
}
