package unnamed;

import java.util.Vector;

/**
 * Keeps one lazily created list of price entries, with at most one entry per number when entries
 * are added through addOrReplace.
 */
public final class PriceList
{

	private static PriceList s_instance;
    private Vector entries;    
    private PriceList()
    {
    	entries = new Vector();
    }    

    public static PriceList getInstance()
    {
        if(s_instance == null){
        	s_instance = new PriceList();
        }
        return s_instance;
    }

    public final void addOrReplace(PriceEntry newPriceEntry)
    {
        String number = newPriceEntry.getNumber();
        boolean found = false;
        // Once a match is found, setting i to the size ends the scan.
        if (entries.size() != 0 ){
            	for (int i=0 ;i<entries.size();i++)
        	{
        		PriceEntry pe = (PriceEntry) entries.elementAt(i);
        		if (pe.getNumber().equals(number)){
        			found = true;
        			i = entries.size();
        		} 
        	}
        }
        // A replaced entry moves to the end instead of keeping its place: with A, B, C, replacing
        // A gives B, C, A'.
        if(!found){
        	entries.addElement(newPriceEntry);
        }else{
        	this.replace(newPriceEntry);
        }
    }
    // Removes the first entry with the same number, then appends the new one
    private void replace(PriceEntry newPriceEntry) {
        for (int i = 0; i < this.entries.size(); i++)
        {
            if (((PriceEntry)entries.elementAt(i)).getNumber().equals(newPriceEntry.getNumber() ))
            {
                entries.removeElementAt(i);
                break;
            } 
        }
        entries.addElement(newPriceEntry);		
	}
    
}
