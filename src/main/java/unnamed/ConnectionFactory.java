package unnamed;

import com.talsavel.mpod.MainCanvas;

public final class ConnectionFactory {

	public static int pendingCount = 0;
    public static int failureCount = 0;

    public static HttpClient createClient(MainCanvas v_canvas) {
        HttpClient httpClient = new HttpClient(v_canvas);
        return httpClient;
    }
}
