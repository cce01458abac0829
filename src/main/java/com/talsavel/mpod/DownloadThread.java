/*
 * Downloads the item at one index of the screen's item list on a background thread. It wraps the
 * bytes in a SongData tagged with the item's id and content type and stores it in ResponseCache.
 * The outcome always goes to onDownloadFinished.
 */
package com.talsavel.mpod;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.AlertType;

import unnamed.ConnectionFactory;
import unnamed.MenuEntry;
import unnamed.ResponseCache;
import unnamed.SongData;

final class DownloadThread extends Thread{
	
	private final MainCanvas screen;	
	private final int index;	
	
	DownloadThread(MainCanvas screen,int index)
	{
		this.screen = screen;
		this.index = index;
	}
	
	public final void run() {
		// The flag starts at success and the catch sets it to 0, so any exception, including a
		// read failure, reports false.
		int result = 1;
		try {
			// The item is looked up by index again at each use, so the list must not change while
			// this thread runs.
			byte[] bytes = ConnectionFactory.createClient(screen).request(((MenuEntry)MainCanvas.getItems(screen).elementAt(index)).getUrl(), "GET", null);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			SongData sData = new SongData();
			sData.setId(((MenuEntry)MainCanvas.getItems(screen).elementAt(index)).getId());
			sData.setContentType(MainCanvas.mimeTypeOf(screen, ((MenuEntry)MainCanvas.getItems(screen).elementAt(index)).getUrl()));
			sData.readFrom(bais);
			ResponseCache.getInstance().put(sData);
		} catch (Exception ce){
			ce.printStackTrace();
			result = 0;
            MainCanvas.showAlert(screen, 
            		"Lỗi", "Không kết nối được với máy chủ. Vui lòng thử lại.", 
            		AlertType.ERROR, screen);
		}
		MainCanvas.onDownloadFinished(screen, index, result==1);
	}
}
