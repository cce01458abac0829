/*
 * Holds one menu item's id, name, URL, SMS syntax and code, plus optional wrapped text lines.
 * toString returns the name, and parseItems splits a text into lines that fit the main canvas
 * width.
 */
package unnamed;

import java.util.Vector;

public final class MenuEntry
{
	private String id;
    private String name;
    private String url;
    private String syntax;
    private String code;
    private Vector items;
    
    
    public MenuEntry()
    {
    }
    public final String getId()
    {
    	return this.id;
    }
    public final void setId(String id)
    {
    	this.id = id;
    }

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String toString() {
		return name;
	}
	public final void parseItems(String string) {
		// Null or blank text leaves items as they were, which is null unless an earlier call set
		// them.
		if(string != null && !"".equals(string.trim())){
			items = new Vector();
			// The text is wrapped to the screen width minus 2 in the canvas's regular font, so
			// MainCanvas must already exist.
			TextWrapper wrapper = new TextWrapper(com.talsavel.mpod.MainCanvas.getInstance().regularFont, string, com.talsavel.mpod.MainCanvas.getInstance().screenWidth - 2);
			while (wrapper.hasMoreElements())
			{
	            String s = wrapper.nextElement().toString();
	            items.addElement(s);
	        }

		}
    }

	public String getSyntax() {
		return syntax;
	}

	public void setSyntax(String syntax) {
		this.syntax = syntax;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Vector getItems() {
		return items;
	}
}
