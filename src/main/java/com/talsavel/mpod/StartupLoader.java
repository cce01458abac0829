/*
 * Runs the first network steps on a background thread. When no copy id is stored, it requests one
 * with the build id and version and saves it. It then requests the category list, parses it into
 * CategoryList and moves the screen to state 2. It passes 20 when SystemMessage holds any
 * messages; otherwise it first sets the items and scroll flag from the categories. A failure shows
 * an alert chosen by the exception message, and the busy flag is cleared at the end.
 */
package com.talsavel.mpod;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.AlertType;

import unnamed.ByteStrings;
import unnamed.CategoryList;
import unnamed.ConnectionFactory;
import unnamed.HttpClient;
import unnamed.SystemMessage;

final class StartupLoader extends Thread{
	
	private final MainCanvas screen;
	
	StartupLoader(MainCanvas screen)
	{
		this.screen = screen;
	}
	
	public final void run() {
		try {
			// "".endsWith(x) is true only when x is empty, so the id is requested only when the
			// trimmed copy id is empty, as after a first start where load set it to "".
			if ("".endsWith(AppConfig.getInstance().getCopyId())){
				Hashtable params = new Hashtable();
				params.put("build_id", MPODMIDlet.getInstance().getBuildId());
				params.put("version", MPODMIDlet.getInstance().getAppVersion());
				HttpClient client = ConnectionFactory.createClient(screen);
				byte[] bytes =  client.request("http://catalog.example/ms/getid", "POST",
						params);
				String copyId = ByteStrings.bytesToString(bytes);
				AppConfig.getInstance().setCopyId(copyId);
				// The id is saved at once, so later starts skip this request.
				AppConfig.getInstance().save();
			}
			Hashtable params = new Hashtable();
			params.put("version", MPODMIDlet.getInstance().getAppVersion());
			params.put("build_id", MPODMIDlet.getInstance().getBuildId());
			
			CategoryList catalog = CategoryList.getInstance();
			byte[] data = ConnectionFactory.createClient(screen).request("http://catalog.example/ms/getcats", "POST",
					params);
			catalog.parse(new ByteArrayInputStream(data));
			if (SystemMessage.getMessages().size() > 0)
			{
				screen.setState(2, 20);
			}
			else
			{
	            MainCanvas.setItems(screen, CategoryList.getInstance().getCatalogs());
	            // Scrolling is turned on only when the items outnumber the visible rows, for
	            // example 12 items with 8 rows.
	            MainCanvas.setScrollable(screen, MainCanvas.getItems(screen).size() > screen.visibleRows);
				screen.setState(2, -1);
			}
		}
		catch (Exception ex) {
			// Only this exact message text selects the alert about the network setup; any other
			// failure gets the generic alert.
			if ("Can not connect to server".equals(ex.getMessage())){
        		MainCanvas.
        		showAlert(screen, "Loi","Vui long kiem tra lai cau hinh GPRS (WIFI). Lien he 1900-555-010 de duoc huong dan",
        				AlertType.
            		ERROR, screen);
			}else{
        		MainCanvas.
        		showAlert(screen, "Lỗi","Không kết nối được với máy chủ. Vui lòng thử lại.",
            		AlertType.ERROR, screen);
			}           
		}
		MainCanvas.
		setBusy(screen, false);
	}
}
