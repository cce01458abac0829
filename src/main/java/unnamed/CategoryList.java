/*
 * Keeps one shared category list, filled by parse() from an XML response. Each catalogs element
 * under root becomes a MenuEntry with an id and a name, and each messages element either feeds
 * PriceList or is posted as a SystemMessage.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * CategoryList is a singleton class that provide access to application catalog
 * (category list).
 */
public final class CategoryList {
	private static CategoryList instance = null;
	private Vector catalogs = null;

	private CategoryList() {
		// Default private constructor
	}

	/**
	 * Before any parse this returns a fresh empty Vector on each call, so changes made to it are
	 * not kept; afterwards it returns the stored Vector itself.
	 */
	public final Vector getCatalogs() {
		if (catalogs == null) {
			return new Vector();
		}
		return catalogs;
	}

	public final void parse(InputStream is) throws IOException {
		// Dump the raw response before parsing it
		int ch = -1;
		StringBuffer sb = new StringBuffer();
		while ((ch = is.read()) != -1) {
			sb.append((char) ch);
		}
		System.out.println(sb.toString());
		// The dump above consumes the stream, so parsing needs a stream whose reset() rewinds to
		// the start, as a ByteArrayInputStream does.
		is.reset();
		catalogs = new Vector();
		XmlNodeList rootList = XmlParser.parse(is, "UTF-8").getChild("root");
		XmlNodeList nodeList = rootList.getChildren("catalogs");
		for (int i = 0; i < nodeList.size(); i++) {
			XmlNode categoryNode = nodeList.item(i);
			if (categoryNode == null) {
				break;
			}
			MenuEntry category = new MenuEntry();
			String id = categoryNode.getAttribute("id");
			category.setId(id);
			String name = categoryNode.getAttribute("name");
			category.setName(name);
			catalogs.addElement(category);
		}
		// System messages
		try {
			// Any failure here, such as a non-numeric type attribute, is only printed and skips
			// the remaining messages; the categories parsed above are kept.
			nodeList = rootList.getChildren("messages");
			for (int i = 0; i < nodeList.size(); i++) {
				XmlNode messageNode = nodeList.item(i);
				if (messageNode == null) {
					break;
				}
				int type = Integer
						.parseInt(messageNode.getAttribute("type"));
				SystemMessage msg = new SystemMessage(type);
				XmlNode infoNode = messageNode.getChild(0);
				msg.setText(infoNode.getAttribute("textstr"));
				// Code 3 messages carry price entries as children of their first child, and each
				// entry is handed to PriceList.addOrReplace; other messages are posted.
				if (msg.getCode() == 3) {
					for (int j = 0; j < infoNode.getChildCount(); j++) {
						XmlNode priceNode = infoNode.getChild(j);
						PriceEntry pe = new PriceEntry();
						pe.setNumber(priceNode.getAttribute("number"));
						pe.setPrice(priceNode.getAttribute("price"));
						pe.setNotify(priceNode.getAttribute("notify"));
						PriceList.getInstance().addOrReplace(pe);
					}
				} else {
					// Normal message
					System.out.println(msg);
					SystemMessage.post(msg);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Ignore
		}
		// Close input stream
		is.close();
	}

	/**
	 * CategoryList is also a singleton.
	 * 
	 * @return The singleton instance of this class.
	 */
	public final static CategoryList getInstance() {
		if (instance == null) {
			instance = new CategoryList();
		}
		return instance;
	}
}
