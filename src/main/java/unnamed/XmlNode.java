package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of a parsed XML document: an element with its attributes, child elements and text.
 */
public final class XmlNode {
	private final String name;
	private XmlNode parent;
	private final Hashtable attributes = new Hashtable();
	private final Vector children = new Vector();

	XmlNode(String name) {
		this.name = name;
	}

	/**
	 * The new node is detached; it belongs to a tree only once it is added as a child.
	 */
	public final XmlNode createElement(String name) {
		return new XmlNode(name);
	}

	public final void setParent(XmlNode parent) {
		this.parent = parent;
	}

	public final XmlNode getParent() {
		return parent;
	}

	/**
	 * @param type 2 for an element, 4 for text
	 */
	public final void addChild(int type, Object child) {
		children.addElement(child);
	}

	public final void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public final String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	/**
	 * @return every element of that name below this node, in document order
	 */
	public final XmlNodeList getChild(String name) {
		XmlNodeList list = new XmlNodeList();
		collect(name, list);
		return list;
	}

	/**
	 * Depth first, each node before its children. A match comes before its own matching
	 * descendants, so nested elements of the same name both appear, outer first.
	 */
	final void collect(String name, XmlNodeList list) {
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof XmlNode) {
				XmlNode child = (XmlNode) children.elementAt(i);
				if (name.equals(child.name)) {
					list.add(child);
				}
				child.collect(name, list);
			}
		}
	}

	/**
	 * @return the index-th child element, or null
	 */
	public final XmlNode getChild(int index) {
		for (int i = 0; i < children.size(); i++) {
			// index counts down only on elements, so text children do not shift positions. A
			// negative index never reaches 0 and gives null.
			if (children.elementAt(i) instanceof XmlNode && index-- == 0) {
				return (XmlNode) children.elementAt(i);
			}
		}
		return null;
	}

	public final int getChildCount() {
		int count = 0;
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof XmlNode) {
				count++;
			}
		}
		return count;
	}
}
