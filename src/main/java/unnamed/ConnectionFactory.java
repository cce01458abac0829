/*
 * Creates a new HttpClient bound to the given canvas on every call and holds two shared transfer
 * counters.
 */
package unnamed;

import com.talsavel.mpod.MainCanvas;

public final class ConnectionFactory {

	public static int receivedBytes = 0;
    public static int transferMillis = 0;

    public static HttpClient createClient(MainCanvas canvas) {
        return new HttpClient(canvas);
    }
}
