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
    
    public final void onData( String handle, Hashtable values)
    {        
        created = current.createElement( handle );
        created.setParent( current );
        current.addChild( 2, created );
    	if (values != null){
        	Enumeration valEnum=values.keys();
        	 if (valEnum != null)
             {
	             while (valEnum.hasMoreElements())
	             {
	                 Object obj = valEnum.nextElement();
	                 created.setAttribute(obj.toString(), values.get(obj).toString());
	             }
             }
    	}
        current = created;
    }

    public final void onComplete()
    {
        current = (XmlNode)current.getParent();
    }

    public final void onCancel()
    {
        current = root;
    }

	public final void onMessage(String s) {
        current.addChild(4, s);
	}

}
