// Stand-in for the app's catalog server, which can't be had: a small working replacement that
// speaks HttpClient's framing on 127.0.0.1 and builds every answer from a catalog data file.
// Usage: java stubs.CatalogServer <port> [catalog file]   (default stubs/catalog.txt)
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class CatalogServer implements Runnable {

	private static final String FILE_URL = "http://catalog.example/files/";

	private final ServerSocket serverSocket;
	private final File dataDir;
	private final List<String[]> categories = new ArrayList<String[]>();
	private final List<String[]> songs = new ArrayList<String[]>();
	private final List<String[]> notices = new ArrayList<String[]>();
	private final List<String[]> prices = new ArrayList<String[]>();
	private final Map<String, File> files = new HashMap<String, File>();
	/** The URL of every request, in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private int copies;

	/** Reads the catalog and listens on 127.0.0.1 at port (0 picks a free one). */
	public CatalogServer(File catalog, int port) throws IOException {
		dataDir = catalog.getAbsoluteFile().getParentFile();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(catalog), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				if ("category".equals(f[0])) {
					categories.add(f);
				} else if ("song".equals(f[0])) {
					songs.add(f);
					files.put(FILE_URL + f[4], new File(dataDir, f[4]));
				} else if ("notice".equals(f[0])) {
					notices.add(f);
				} else if ("price".equals(f[0])) {
					prices.add(f);
				}
			}
		} finally {
			reader.close();
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void start() {
		Thread thread = new Thread(this, "catalog-server");
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				try {
					answer(socket);
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private void answer(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] header = new byte[6];
		in.readFully(header);
		byte[] text = new byte[(header[2] & 0xFF) << 24 | (header[3] & 0xFF) << 16
				| (header[4] & 0xFF) << 8 | header[5] & 0xFF];
		in.readFully(text);
		Map<String, String> request = new HashMap<String, String>();
		boolean gzip = false;
		for (String line : new String(text, "UTF-8").split("\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				request.put(line.substring(0, colon), line.substring(colon + 1));
			}
			gzip |= line.endsWith("Accept-Encoding:gzip");
		}
		String url = request.get("url");
		requests.add(url);
		System.out.println("catalog server: " + request.get("method") + " " + url + " " + request.get("req"));
		byte[] body = body(url == null ? "" : url);
		if (body == null) {
			return;
		}
		if (gzip) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(zipped);
			out.write(body);
			out.close();
			body = zipped.toByteArray();
		}
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		response.write(header, 0, 2);
		response.write(body.length >>> 24);
		response.write(body.length >>> 16);
		response.write(body.length >>> 8);
		response.write(body.length);
		response.write(body);
		OutputStream out = socket.getOutputStream();
		out.write(response.toByteArray());
		out.flush();
	}

	/** The answer to url, or null when there is none. */
	private byte[] body(String url) throws IOException {
		if (url.endsWith("/ms/getid")) {
			synchronized (this) {
				return ("copy-" + (++copies)).getBytes("UTF-8");
			}
		}
		if (url.endsWith("/ms/getcats")) {
			StringBuilder xml = new StringBuilder("<root>");
			for (String[] c : categories) {
				xml.append("<catalogs id=\"").append(escape(c[1])).append("\" name=\"")
						.append(escape(c[2])).append("\"/>");
			}
			for (String[] n : notices) {
				xml.append("<messages type=\"").append(escape(n[1])).append("\"><info textstr=\"")
						.append(escape(n[2])).append("\"/></messages>");
			}
			if (!prices.isEmpty()) {
				xml.append("<messages type=\"3\"><info textstr=\"\">");
				for (String[] p : prices) {
					xml.append("<price number=\"").append(escape(p[1])).append("\" price=\"")
							.append(escape(p[2])).append("\" notify=\"").append(escape(p[3]))
							.append("\"/>");
				}
				xml.append("</info></messages>");
			}
			return xml.append("</root>").toString().getBytes("UTF-8");
		}
		int at = url.indexOf("/ms/getsongs/");
		if (at >= 0) {
			String[] parts = url.substring(at + "/ms/getsongs/".length()).split("/");
			int count;
			try {
				count = Integer.parseInt(parts[1]);
			} catch (RuntimeException e) {
				return null;
			}
			StringBuilder xml = new StringBuilder("<catalog>");
			for (String[] s : songs) {
				if (count > 0 && s[1].equals(parts[0])) {
					count--;
					xml.append("<songs id=\"").append(escape(s[2])).append("\" name=\"")
							.append(escape(s[3])).append("\" file=\"").append(escape(FILE_URL + s[4]))
							.append("\" comment=\"").append(escape(s[5])).append("\" number=\"")
							.append(escape(s[6])).append("\" sms=\"").append(escape(s[7]))
							.append("\"/>");
				}
			}
			return xml.append("</catalog>").toString().getBytes("UTF-8");
		}
		File file = files.get(url);
		if (file != null) {
			return readAll(file);
		}
		return null;
	}

	private static byte[] readAll(File file) throws IOException {
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(bytes);
		} finally {
			in.close();
		}
		return bytes;
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static void main(String[] args) throws IOException {
		File catalog = new File(args.length > 1 ? args[1] : "stubs/catalog.txt");
		CatalogServer server = new CatalogServer(catalog, Integer.parseInt(args[0]));
		System.out.println("catalog server on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
