/*
 * Parses small documents through XmlParser and walks them with XmlNode and XmlNodeList, then
 * checks PriceList replacement through its private entries vector. The parsed document node sits
 * above the root element, so getChild("root") finds the root itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class XmlParserTest {

	private static XmlNode parse(String xml) throws Exception {
		return XmlParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
	}

	@Test
	public void categoriesDocumentIsFoundUnderRoot() throws Exception {
		XmlNodeList root = parse("<root>\n  <catalogs id=\"1\" name=\"Nhạc &amp; trẻ\"/>\n"
				+ "  <catalogs id=\"2\" name=\"B\"/>\n  <messages type=\"3\">\n    <info textstr=\"\">\n"
				+ "      <price number=\"8001\" price=\"0\" notify=\"x\"/>\n"
				+ "      <price number=\"8301\" price=\"5000\" notify=\"y\"/>\n    </info>\n  </messages>\n</root>")
				.getChild("root");
		// getChildren matches by name at any depth below root; here it finds only the two catalogs
		// elements.
		XmlNodeList catalogs = root.getChildren("catalogs");
		assertEquals(2, catalogs.size());
		assertEquals("Nhạc & trẻ", catalogs.item(0).getAttribute("name"));
		assertEquals("2", catalogs.item(1).getAttribute("id"));
		assertNull(catalogs.item(2));

		// getChild(int) counts element children only, so index 1 is the second price and index 2,
		// past the last element, gives null.
		XmlNode info = root.getChildren("messages").item(0).getChild(0);
		assertEquals(2, info.getChildCount());
		assertEquals("5000", info.getChild(1).getAttribute("price"));
		assertNull(info.getChild(2));
	}

	@Test
	public void songsAreFoundUnderAnyRootElement() throws Exception {
		// The text inside the first songs element is stored as a child, but getChild(String)
		// matches elements only, so the count stays 2.
		XmlNodeList songs = parse("<catalog><songs id=\"101\" name=\"A\" file=\"f\" comment=\"c\" number=\"8301\" "
				+ "sms=\"MS 101\">text</songs><songs id=\"102\" name=\"B\"/></catalog>").getChild("songs");
		assertEquals(2, songs.size());
		assertEquals("MS 101", songs.item(0).getAttribute("sms"));
		assertEquals("B", songs.item(1).getAttribute("name"));
	}

	@Test
	public void priceListReplacesTheEntryOfTheSameNumber() throws Exception {
		PriceList prices = PriceList.getInstance();
		Field field = PriceList.class.getDeclaredField("entries");
		field.setAccessible(true);
		Vector entries = (Vector) field.get(prices);
		prices.addOrReplace(price("8001", "0"));
		prices.addOrReplace(price("8301", "5000"));
		// A second entry for 8001 replaces the first and goes to the end, so the order becomes
		// 8301 and then 8001 with price 1000.
		prices.addOrReplace(price("8001", "1000"));
		assertEquals(2, entries.size());
		assertEquals("8301", ((PriceEntry) entries.elementAt(0)).getNumber());
		assertEquals("1000", ((PriceEntry) entries.elementAt(1)).getPrice());
	}

	private static PriceEntry price(String number, String price) {
		PriceEntry entry = new PriceEntry();
		entry.setNumber(number);
		entry.setPrice(price);
		return entry;
	}
}
