/*
 * Contributes one entry to the system tray menu that opens the main window on the file search
 * page. getItems places the entry in the tray's files group after the explorer entry, takes its
 * title from the "local" messages provider under the key systrayitem.title, and attaches a
 * SearchHandler as its user object. When the handler's action fires, it looks up the main frame
 * service and shows the main frame at the search page's item path.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.search.ui.util.ImageHelper;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.ItemInfo;
import com.norvatro.assistant.ui.api.ItemPath;
import com.norvatro.assistant.ui.api.ItemProvider;
import com.norvatro.assistant.ui.main.api.MainFrameService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

public class SystrayItemProviderImpl implements ItemProvider {

	public String getTypeIdentifier() {
		return "com.norvatro.assistant.systray";
	}

	public List<ItemInfo> getItems() {
		ItemInfo itemInfo = new ItemInfo();
		itemInfo.setPath(new ItemPath(new String[]{
				"com.norvatro.assistant.systray",
				"com.norvatro.assistant.systray.files"
		}));
		// Puts this entry directly after the explorer entry within that group.
		itemInfo.setAfterItem("com.norvatro.assistant.systray.files.explorer");
		
		DefaultItemDescriptor itemDescriptor = new DefaultItemDescriptor(
				"com.norvatro.assistant.systray.files.search",
				"systrayitem.title",
				OsgiServiceLocator.getService(IMessagesProvider.class, "local"),
				new ImageIcon(ImageHelper.getImage("IconSmall_search_title.png"))
		);
		// The handler goes with the descriptor as its user object.
		itemDescriptor.setUserObject(new SearchHandler());
		itemInfo.setItem(itemDescriptor);
		
		return Collections.singletonList(itemInfo);
	}
	
	private class SearchHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ItemPath path = new ItemPath(new String[]{
					"com.norvatro.assistant.main",
					"com.norvatro.assistant.main.items.files",
					"com.norvatro.assistant.main.items.files.search"
			});
			
			// The service is looked up each time the action fires, not cached.
			OsgiServiceLocator.getService(MainFrameService.class).showMainFrame(path);
			
		}
	}

}
