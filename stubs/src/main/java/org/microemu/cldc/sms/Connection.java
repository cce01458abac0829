// Stand-in for the SMS network. MicroEmulator's Connector opens sms://<number> through this
// class. Nothing is sent or billed: each message, number and text, is only recorded on
// standard output and appended to the outbox file named by the system property mpod.sms.outbox.
// Like a real connection it is held until closed: openConnections counts those not yet closed.
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	public static int openConnections;

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		openConnections++;
		return connection;
	}

	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("Only text messages: " + type);
		}
		return new Text(address);
	}

	public void send(Message message) throws IOException {
		Text text = (Text) message;
		String number = text.address.substring("sms://".length());
		String line = number + "\t" + text.payload;
		System.out.println("SMS to " + line);
		String outbox = System.getProperty("mpod.sms.outbox");
		if (outbox != null) {
			Writer writer = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
			try {
				writer.write(line + "\n");
			} finally {
				writer.close();
			}
		}
	}

	public void close() {
		// A second close decrements again in this stub, unlike a GCF connection, where closing one
		// already closed has no effect.
		openConnections--;
	}

	static final class Text implements TextMessage {
		String address;
		String payload;

		Text(String address) {
			this.address = address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			this.payload = text;
		}
	}
}
