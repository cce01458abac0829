/*
 * Sends one SMS on a background thread and picks the text and the destination from the screen's
 * state. State 1 sends a fixed prefix plus the entered phone text. State 8, while not sending,
 * sends the selected song's syntax: to a fixed number while the AppConfig mode is positive, and
 * otherwise to the song's code. When the screen is sending, it sends the syntax plus the phone
 * text to the song's code. A success or error alert follows, and the busy flag is cleared either
 * way.
 */
package com.talsavel.mpod;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

import unnamed.MenuEntry;
import unnamed.SmsGateway;
import unnamed.SongCatalog;

final class SmsSendThread extends Thread{ 

	private final MainCanvas screen;
	
	SmsSendThread(MainCanvas screen)
	{
		this.screen = screen;
	}
	
	public final void run() {
		try {
			// The canvas is brought back to the display before anything is sent.
			Display.getDisplay(MPODMIDlet.getInstance()).setCurrent(screen);
			if (MainCanvas.getState(screen) == 1)
			{
                SmsGateway.send(
                		"MShop0 " + 
                		MainCanvas.getPhoneText(screen), "8701", -1);
			}
			else if (MainCanvas.getState(screen) == 8 && !MainCanvas.isSending(screen))
			{
					if (AppConfig.getInstance().getMode() > 0)
					{
						SmsGateway.send(
		    					((MenuEntry)SongCatalog.
		    							getInstance().getSongs().elementAt(MainCanvas.getSongIndex(screen))).getSyntax(), 
		    					"8001", -1);	
						// The decrement is saved at once, so each unit of mode allows one send to
						// the fixed number. With the default mode of 3, three sends go there and
						// later sends use the song's code.
						AppConfig.getInstance().setMode(AppConfig.getInstance().getMode()-1);
						AppConfig.getInstance().save();						
					}else{
						SmsGateway.send(
		    					((MenuEntry)SongCatalog.
		    							getInstance().getSongs().elementAt(MainCanvas.getSongIndex(screen))).getSyntax(), 
		    					((MenuEntry)SongCatalog.getInstance().getSongs().
		    							elementAt(MainCanvas.getSongIndex(screen))).getCode(), -1);	
					}
					screen.setState(7, -1);
			}
			else if (MainCanvas.isSending(screen))
			{
					System.out.println();
					
					SmsGateway.send(
							((MenuEntry)SongCatalog.
	    							getInstance().getSongs().elementAt(MainCanvas.getSongIndex(screen))).getSyntax() + 
							" " + 
	    					MainCanvas.getPhoneText(screen), 
	    					((MenuEntry)SongCatalog.getInstance().getSongs().elementAt(MainCanvas.getSongIndex(screen))).getCode(), -1);
					
					screen.setState(7, -1);
			}
        // This alert follows whichever branch ran, including the case where no branch matched.
        MainCanvas.showAlert(screen, 
        		"Thông tin", "Gửi tin nhắn thành công.", 
        		AlertType.INFO,
        		screen);
		}
		catch (Exception ex) {
			// The error alert gets the canvas as its last argument in state 8 and the phone entry
			// box in every other state.
			if (MainCanvas.getState(screen) == 8){
				MainCanvas.
	            showAlert(screen, 
	            	"Lỗi",
	            	"Không gửi được tin nhắn. Vui lòng thử lại.",
	            	AlertType.ERROR, screen);
			}else{
				MainCanvas.
	            showAlert(screen, "Lỗi",
	            	"Không gửi được tin nhắn. Vui lòng thử lại.",
	            	AlertType.ERROR, 
	            	MainCanvas.getPhoneBox(screen));

			}

		}
		MainCanvas.setBusy(screen, false);
	}
}
