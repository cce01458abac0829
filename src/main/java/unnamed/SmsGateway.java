package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends text messages through {@link #send}.
 */
public final class SmsGateway {
	public static void send(String text, String phoneNumber, int timeout) {
		if (phoneNumber == null || "".equals(phoneNumber.trim())) {
			throw new IllegalArgumentException("Phone number is invalid");
		}

		MessageConnection connection = null;
		String smsAddress = "sms://" + phoneNumber;
		try {
			connection = (MessageConnection) Connector.open(smsAddress);
			TextMessage message = (TextMessage) connection
					.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setAddress(smsAddress);
			message.setPayloadText(text);
			connection.send(message);
		} catch (IOException e) {
			throw SmsGateway.<RuntimeException>sneakyThrow(e);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast is unchecked, so the original exception is thrown unchanged.
		throw (T) thrown;
	}
}
