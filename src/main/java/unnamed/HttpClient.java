/*
 * Sends one request per request() call over a raw socket to Config.serverHost and
 * Config.serverPort, then reads a framed reply: a 6-byte header, then a body of the length the
 * header gives. The body is read in chunks through a buffer shared by every instance. Progress
 * goes to the MainCanvas listener in stages 0, 1 and 2, a gzip decompress is tried on the body,
 * and disconnect() always runs in the finally block.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import com.talsavel.mpod.MainCanvas;

public final class HttpClient {
	private MainCanvas listener;

	private byte[] responseBytes;

	// To enable compression, please initialize this variable to true
	private boolean useCompression = true;

	private SocketConnection socket = null;

	private DataInputStream inputStream;

	private DataOutputStream outputStream;

	// Size of the internal read buffer
	private static final int BUFFER_SIZE = 102;

	// Internal buffers
	private static byte[] readBuffer = new byte[BUFFER_SIZE];

	/**
	 * Counts body bytes across every request made by this instance; it is never reset.
	 */
	private int totalRead = 0;

	public HttpClient(MainCanvas listener) {
		this.listener = listener;
	}

	/**
	 * Each close is guarded separately, so a failed or null stream does not stop the socket from
	 * closing; the fields are then cleared for the next request.
	 */
	private void disconnect() {
		System.out.println("Disconnecting....");
		try {
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
		try {
			socket = null;
			inputStream = null;
			outputStream = null;
		} catch (Exception e) {
		}

	}

	public final byte[] request(String url, String method,
			Hashtable parameters) {
		try {
			System.out.println("Connecting....");
			if (listener != null) {
				listener.setProgress(0, "", -1L, -1L);
			}
			socket = (SocketConnection) Connector.open("socket://"
					+ Config.serverHost + ":" + Config.serverPort);
			outputStream = socket.openDataOutputStream();
			inputStream = socket.openDataInputStream();
			if (listener != null) {
				listener.setProgress(1, "", -1L, -1L);
			}
			System.out.println("URL: " + url);
			// Parameters
			StringBuffer paramBuffer = new StringBuffer("");
			if (parameters != null && parameters.size() > 0) {
				Enumeration paramKeys = parameters.keys();
				while (paramKeys.hasMoreElements()) {
					final String name = (String) paramKeys.nextElement();
					paramBuffer.append(name).append('=')
							.append(parameters.get(name).toString());
					// An ampersand goes only between pairs. Values are appended as their
					// toString() text unchanged, and pair order follows the Hashtable enumeration.
					if (paramKeys.hasMoreElements()) {
						paramBuffer.append('&');
					}
				}
			}
			// Headers
			Hashtable headers = new Hashtable();
			if (useCompression) {
				headers.put("Accept-Encoding", "gzip");
			}
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			// Send request
			EncodedRequest encodedRequest = new EncodedRequest(url, method,
					paramBuffer.toString(), headers);
			outputStream.write(encodedRequest.encode());
			outputStream.flush();
			// Response
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			// statistics
			long start = System.currentTimeMillis();
			int i = 0;
			int intMagic = 0;
			int headerSize = 6;
			byte[] header = new byte[headerSize];
			inputStream.readFully(header);
			intMagic = header[0];
			int serviceType = header[1];
			// The four size bytes are big-endian, and masking undoes the sign extension of Java
			// bytes. For example, 00 00 01 2C gives 300, and a last byte of 0xC8 adds 200, not
			// -56.
			int msgSize = (header[2] << 24) & 0xFF000000
					| (header[3] << 16) & 0x00FF0000
					| (header[4] << 8) & 0x0000FF00 | header[5] & 0x000000FF;
			System.out.println("[magic = " + intMagic + "; size = " + msgSize
					+ "; service = " + serviceType + "]");
			int blockLen = readBuffer.length;
			if (msgSize > 0) {
				while (i < msgSize) {
					Thread.yield();
					// Shrinks the last chunk so no byte beyond msgSize is read. With 102-byte
					// chunks and msgSize 250, reads ask for 102, 102, then 46, though read may
					// return fewer bytes and loop again.
					if (blockLen + i > msgSize) {
						blockLen = msgSize - i;
					}
					int readLen;
					if ((readLen = inputStream.read(readBuffer, 0, blockLen)) >= 0) {
						i += readLen;
						totalRead += readLen;
						response.write(readBuffer, 0, readLen);
					} else {
						throw new EOFException();
					}
					// Trigger listeners
					if (listener != null) {
						listener.setProgress(2, url, msgSize, i);
					}
				}
			}
			try {
				response.close();
			} catch (Exception e) {
			}
			responseBytes = response.toByteArray();
			// Counted before decompression, so the statistics reflect bytes on the wire; the
			// measured time also includes the wait for the header.
			ConnectionFactory.receivedBytes += responseBytes.length;
			long time = System.currentTimeMillis() - start;
			ConnectionFactory.transferMillis += time;
			// Uncompress bytes if needed
			if (useCompression) {
				try {
					responseBytes = GzipUtil.decompress(responseBytes);
				} catch (Exception e) {
					// Actually not a compressed bytes
				}
			}

			return responseBytes;
		} catch (final Exception e) {
			e.printStackTrace();
			throw HttpClient.<RuntimeException>sneakyThrow(e);
		} finally {
			disconnect();

		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
