/*
 * Holds a price, a number and a notify text, and toString shows all three on one line. The notify
 * text has a setter but no getter.
 */
package unnamed;

public final class PriceEntry
{
    
	private String price;
    private String number;
    private String notify;
    public PriceEntry()
    {
    }

    public final String getPrice()
    {
        return this.price;
    }

    public final void setPrice(String price)
    {
        this.price = price;
    }

    public final String getNumber()
    {
        return this.number;
    }

    public final void setNumber(String number)
    {
        this.number = number;
    }
    public final void setNotify(String notify)
    {
        this.notify = notify;
    }
    public final String toString()
{
        return "[Price number = " + number + "; price = " + price + "; Notify = " + notify;
    }
}
