// Stand-in for the WMA (JSR-120) interface, which MicroEmulator 2.0.4 does not serve:
// only the member SmsGateway calls.
package javax.wireless.messaging;

public interface Message {
	void setAddress(String address);
}
