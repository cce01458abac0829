package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an XML document with kXML's pull parser and builds its tree through an
 * {@link XmlWriter}.
 */
public final class XmlParser {

	/**
	 * @return the document node; its child element is the document's root
	 */
	public static XmlNode parse(InputStream is, String encoding) throws IOException {
		// The nameless document node sits above the root element, so getChild(name) searches the
		// root as well.
		XmlNode document = new XmlNode(null);
		XmlSink sink = new XmlWriter(document);
		sink.reset();
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(is, encoding);
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					Hashtable attributes = new Hashtable();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					sink.startElement(parser.getName(), attributes);
				} else if (event == XmlPullParser.END_TAG) {
					sink.endElement();
				} else if (event == XmlPullParser.TEXT && !parser.isWhitespace()) {
					sink.writeText(parser.getText());
				}
			}
		} catch (XmlPullParserException e) {
			// Malformed XML is reported as an IOException carrying only the parser's message.
			throw new IOException(e.getMessage());
		}
		return document;
	}
}
