package unnamed;

public final class Config {
	// Port of the application server
	public static int serverPort = 5555;
}
