// Stand-in for the WMA (JSR-120) interface, which MicroEmulator 2.0.4 does not serve:
// only the members SmsGateway calls (close comes from javax.microedition.io.Connection).
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
