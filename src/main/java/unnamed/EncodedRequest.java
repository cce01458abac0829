/*
 * Packs a URL, a method, a body and optional parameters into one framed byte message. encode
 * writes each field as a name:value line and adds the parameters as key:value lines after a par:
 * prefix. It then encodes the text as UTF-8 and puts a six-byte header in front.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class EncodedRequest
{
    private String url;
    private String method;
    private String body;
    private Hashtable params;

	public EncodedRequest(String url, String method, String body,
			Hashtable params) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.params = params;		
	}
	
	public final byte[] encode(){
		try{
		StringBuffer buff = new StringBuffer();
		// StringBuffer writes a null field as the text null.
		buff.append("url:").append(url).append("\n");
		buff.append("method:").append(method).append("\n");
		buff.append("req:").append(body).append("\n");
		if (params != null && params.size() > 0){
			StringBuffer sbParams = new StringBuffer();
			// Hashtable gives its keys in no fixed order, so the order of the parameter lines can
			// differ between runs.
			for (Enumeration e = this.params.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                sbParams.append(k).append(':')
                		.append(params.get(k)).append('\n');
            }
			buff.append("par:").append(sbParams.toString());
		}
		
		byte[] bPayload = buff.toString().getBytes("UTF-8");		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int total = bPayload.length;
		// Header: two marker bytes followed by the big-endian payload length
		byte[] lengthPayload = new byte[6];
		lengthPayload[0] = 16;
		lengthPayload[1] = 1;
		// Example: a 300-byte payload gives the length bytes 0, 0, 1 and 44.
		lengthPayload[2] = (byte) (total >>> 24);
		lengthPayload[3] = (byte) (total >> 16);
		lengthPayload[4] = (byte) (total >> 8);
		lengthPayload[5] = (byte) total;
		baos.write(lengthPayload);
		baos.write(bPayload);
		return baos.toByteArray();
		}catch(Throwable th)
		{
			// The throwable leaves encode unchanged, for example an UnsupportedEncodingException
			// from getBytes, even though encode declares no checked exception.
			throw EncodedRequest.<RuntimeException>rethrow(th);
		}
	}

	// Rethrows the original exception unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
