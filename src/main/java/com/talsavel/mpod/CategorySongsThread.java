/*
 * Fetches the song list for one category on a background thread, parses it into SongCatalog,
 * caches the raw reply under the category id and shows the songs on the screen in state 3. Any
 * failure shows an error alert instead, and the busy flag is cleared in both cases.
 */
package com.talsavel.mpod;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.AlertType;

import unnamed.MenuEntry;
import unnamed.ConnectionFactory;
import unnamed.SongCatalog;

final class CategorySongsThread extends Thread{
	
	private final MainCanvas screen;
	private final MenuEntry category;
	
	CategorySongsThread(MainCanvas screen,MenuEntry category)
	{
		this.screen = screen;
		this.category = category;
	}
	
	public final void run() {
		Hashtable params = new Hashtable();
		// The category id is sent as the catid form parameter and also as a path segment, followed
		// by the Number-song property.
		params.put("catid", category.getId()+"");
		
		try {
			SongCatalog catalog = SongCatalog.getInstance();
			String key = category.getId();
			byte[] data = ConnectionFactory.createClient(screen).request("http://catalog.example/ms/getsongs"+"/"+category.getId()+"/"+MPODMIDlet.getInstance().getNumberSong(),  "POST",
					params);
			catalog.parseSongs(new ByteArrayInputStream(data));
			
            // The reply is cached only after parsing succeeds, so a reply that fails to parse is
            // never stored.
            catalog.cache.put(key, data);
            
            MainCanvas.setItems(screen, SongCatalog.getInstance().getSongs());
            screen.setState(3, -1);
		}
		catch (Exception ex) {
            MainCanvas.showAlert(screen, "Lỗi",
            		"Không kết nối được với máy chủ. Vui lòng thử lại.",
            		AlertType.
            		ERROR, screen);
		}
		MainCanvas.setBusy(screen, false);
	}
}
