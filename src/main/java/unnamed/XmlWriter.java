/*
 * Builds a tree under a root node from start, text and end events. reset must be called first
 * because it points the current node at the root. Each startElement creates a child of the current
 * node, copies the attributes as strings and moves into the child, and endElement moves back to
 * the parent.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

final class XmlWriter implements XmlSink
{
	private final XmlNode root;
    private XmlNode created;
    private XmlNode current;
    
	XmlWriter( XmlNode root )
	{
		this.root = root;
	}
    
    public final void startElement( String name, Hashtable attributes)
    {        
        created = current.createElement( name );
        created.setParent( current );
        current.addChild( 2, created );
    	if (attributes != null){
        	Enumeration valEnum=attributes.keys();
        	 if (valEnum != null)
             {
	             while (valEnum.hasMoreElements())
	             {
	                 Object obj = valEnum.nextElement();
	                 created.setAttribute(obj.toString(), attributes.get(obj).toString());
	             }
             }
    	}
        current = created;
    }

    public final void endElement()
    {
        current = current.getParent();
    }

    public final void reset()
    {
        current = root;
    }

	public final void writeText(String s) {
        current.addChild(4, s);
	}

}
