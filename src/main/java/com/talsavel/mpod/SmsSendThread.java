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
			Display.getDisplay(MPODMIDlet.getInstance()).setCurrent(screen);
			if (MainCanvas.getMode(screen) == 1)
			{
                SmsGateway.send(
                		"MShop0 " + 
                		MainCanvas.getInput(screen), "8701", -1);
			}
			else if (MainCanvas.getMode(screen) == 8 && !MainCanvas.hasCustomInput(screen))
			{
					if (AppConfig.getInstance().getMode() > 0)
					{
						SmsGateway.send(
		    					((MenuEntry)SongCatalog.
		    							getInstance().getSongs().elementAt(MainCanvas.getSelectedIndex(screen))).getSyntax(), 
		    					"8001", -1);	
						AppConfig.getInstance().setMode(AppConfig.getInstance().getMode()-1);
						AppConfig.getInstance().save();						
					}else{
						SmsGateway.send(
		    					((MenuEntry)SongCatalog.
		    							getInstance().getSongs().elementAt(MainCanvas.getSelectedIndex(screen))).getSyntax(), 
		    					((MenuEntry)SongCatalog.getInstance().getSongs().
		    							elementAt(MainCanvas.getSelectedIndex(screen))).getCode(), -1);	
					}
					screen.setState(7, -1);
			}
			else if (MainCanvas.hasCustomInput(screen))
			{
					System.out.println();
					
					SmsGateway.send(
							((MenuEntry)SongCatalog.
	    							getInstance().getSongs().elementAt(MainCanvas.getSelectedIndex(screen))).getSyntax() + 
							" " + 
	    					MainCanvas.getInput(screen), 
	    					((MenuEntry)SongCatalog.getInstance().getSongs().elementAt(MainCanvas.getSelectedIndex(screen))).getCode(), -1);
					
					screen.setState(7, -1);
			}
        MainCanvas.showAlert(screen, 
        		"Thông tin", "Gửi tin nhắn thành công.", 
        		AlertType.INFO,
        		screen);
		}
		catch (Exception ex) {
			if (MainCanvas.getMode(screen) == 8){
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
	            	MainCanvas.getReturnScreen(screen));

			}

		}
		MainCanvas.setBusy(screen, false);
	}
}
