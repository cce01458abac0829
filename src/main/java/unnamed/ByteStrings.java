/*
 * Turns bytes into a string with one char per byte, and returns an empty string for null or empty
 * input.
 */
package unnamed;

public final class ByteStrings
{
    public static String bytesToString(byte[] bytes)
    {
        if (bytes==null || bytes.length==0)
        {
        	return "";
        }
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++){
        	stringbuffer.append((char)bytes[i]);
        }	
        return stringbuffer.toString();
    }
}
