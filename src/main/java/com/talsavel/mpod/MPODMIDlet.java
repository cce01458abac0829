/*
 * MIDlet entry point that stores itself in a static field. Only the first startApp reads the
 * optional server host, loads AppConfig, shows MainCanvas in state 0 and starts the canvas as a
 * thread. destroyApp, called directly or through quit, saves AppConfig.
 */
package com.talsavel.mpod;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Config;

public class MPODMIDlet extends MIDlet {

	private static MPODMIDlet instance; 
	// true until the first call of startApp
	private boolean firstStart = true;

    public MPODMIDlet()
    {
    	// Static callers such as quit and getInstance need this reference to reach the running
    	// MIDlet.
    	instance = this;
    }

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		AppConfig.getInstance().save();
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		// startApp is called again after each resume from pause, so this guard keeps the setup and
		// the canvas thread from running twice.
		if (!this.firstStart)
		{
			return;
		}
		this.firstStart = false;
		String serverHost = getAppProperty("Server-host");
		if (serverHost != null) {
			Config.serverHost = serverHost;
		}
	    AppConfig.getInstance().load();
	    Display.getDisplay(this).setCurrent(MainCanvas.getInstance());
	    MainCanvas.getInstance().setState(0, -1);

		Thread startupThread = new Thread(MainCanvas.getInstance());
		startupThread.start();
	}
	
	public static void quit()
	{
		try
		{
			// The canvas is stopped first, then destroyApp saves the settings, and only then is
			// the platform told that the app has ended.
			MainCanvas.getInstance().requestStop();
			instance.destroyApp(true);
			instance.notifyDestroyed();
		} catch (MIDletStateChangeException e)
			{
			}
	}
	public static MPODMIDlet getInstance()
	{
		return instance;
	}
	public final String getAppVersion()
	{
		return getAppProperty("MIDlet-Version");
	}

	public final String getBuildId()
	{
		String buildId = getAppProperty("Build-id");
		if ((buildId == null) || ("".equals(buildId))){
			// This fallback id is used when the property is absent or empty.
			buildId = "generic_notjad_mpod";
		}
		return buildId;
	}

	public final String getNumberSong()
	{
		return getAppProperty("Number-song");
	}

  
}
