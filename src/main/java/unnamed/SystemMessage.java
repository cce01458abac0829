/*
 * Carries a code and a text and keeps one static list, to which post appends each message after
 * printing it. getInstance lazily creates a shared message with code 0.
 */
package unnamed;

import java.util.Vector;

public final class SystemMessage
{

    public SystemMessage() {
    	
	}

    private static SystemMessage instance = null;
    /**
     * The list is shared by all instances and is never cleared here, so size checks count every
     * message posted so far.
     */
    private static Vector messages = new Vector();
    private String text;
    private int code;   
    
    public SystemMessage(int code){
    	this.code = code;
    }
    /**
     * @return text
     */
    public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}
	/**
	 * @return code
	 */
	public final int getCode() {
		return code;
	}
	
	public static Vector getMessages() {
		return messages;
	}
	public final static void post(SystemMessage message)
    {
        System.out.println("System Message: " + message);
        messages.addElement(message);
    }

    public final static SystemMessage getInstance()
    {
		if (instance == null)
		{
			instance = new SystemMessage();
		}
		return instance;
	}

	public final String toString() {
		return "[" + this.code + "; " + this.text + "]";
	}
}
