package unnamed;

/**
 * HttpClient reads both fields on every request to build its socket address.
 */
public final class Config {
	// Address of the application server; a Server-host JAD attribute replaces it
	public static String serverHost = "203.0.113.10";
	// Port of the application server
	public static int serverPort = 5555;
}
