/*
 * Runs HttpClient against a one-shot local socket server that reads the framed request and answers
 * with a framed body. A frame is six header bytes, the last two giving the text length big-endian,
 * followed by the UTF-8 text; the reply uses the same header layout with the body length. The
 * tests check the request text, gzip decoding, a 1000-byte raw body and a reply cut short.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class HttpClientTest {
	private byte[] header = new byte[6];
	private String request;
	/** How many of the body's last bytes the server leaves unsent before it closes. */
	private int cut;

	/** Answers one request with a frame holding body, and keeps what was asked. */
	private byte[] ask(final byte[] body) throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread() {
			public void run() {
				try {
					Socket socket = server.accept();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					in.readFully(header);
					// Text length comes from header bytes 4 and 5: 0x01 and 0x2C give 300.
					byte[] text = new byte[(header[4] & 0xFF) << 8 | header[5] & 0xFF];
					in.readFully(text);
					request = new String(text, "UTF-8");
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Only 16 bits hold the size, so bodies here must stay under 65536 bytes; cut
					// drops trailing bytes while the header still announces the full length.
					out.write(new byte[] { 16, 1, 0, 0, (byte) (body.length >> 8), (byte) body.length });
					out.write(body, 0, body.length - cut);
					socket.getOutputStream().write(out.toByteArray());
					socket.close();
					server.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		Config.serverHost = "127.0.0.1";
		Config.serverPort = server.getLocalPort();
		Hashtable params = new Hashtable();
		params.put("catid", "7");
		byte[] answer = new HttpClient(null).request("http://catalog.example/ms/getsongs/7/20", "POST", params);
		// The join ensures request and header are filled before the test reads them.
		thread.join();
		return answer;
	}

	@Test
	public void gzipBodyIsDecompressedAndTheRequestIsFramed() throws Exception {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write("<catalog/>".getBytes("UTF-8"));
		gzip.close();

		assertEquals("<catalog/>", new String(ask(zipped.toByteArray()), "UTF-8"));
		assertEquals(16, header[0]);
		assertEquals(1, header[1]);
		assertTrue(request, request.startsWith(
				"url:http://catalog.example/ms/getsongs/7/20\nmethod:POST\nreq:catid=7\npar:"));
		assertTrue(request, request.contains("Accept-Encoding:gzip\n"));
	}

	@Test
	public void rawBodyLongerThanTheReadBufferIsKeptWhole() throws Exception {
		byte[] body = new byte[1000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 7);
		}
		assertArrayEquals(body, ask(body));
	}

	@Test(timeout = 10000, expected = EOFException.class)
	public void serverClosingBeforeTheAnnouncedSizeFailsTheRequest() throws Exception {
		// With one byte missing, the client must fail with EOFException rather than return a short
		// body; the timeout catches a hang.
		cut = 1;
		ask(new byte[200]);
	}
}
