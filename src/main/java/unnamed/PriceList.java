package unnamed;

import java.util.Vector;

public final class PriceList
{

	private static PriceList s_instance;
    private Vector v;    
    private PriceList()
    {
    	v = new Vector();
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
        if (v.size() != 0 ){
            	for (int i=0 ;i<v.size();i++)
        	{
        		PriceEntry pe = (PriceEntry) v.elementAt(i);
        		if (pe.getNumber().equals(number)){
        			found = true;
        			i = v.size();
        		} 
        	}
        }
        if(!found){
        	v.addElement(newPriceEntry);
        }else{
        	this.add(newPriceEntry);
        }
    }
    // Removes the first entry with the same number, then appends the new one
    private void add(PriceEntry newPriceEntry) {
        for (int i = 0; i < this.v.size(); i++)
        {
            if (((PriceEntry)v.elementAt(i)).getNumber().equals(newPriceEntry.getNumber() ))
            {
                v.removeElementAt(i);
                break;
            } 
        }
        v.addElement(newPriceEntry);		
	}
    
}
