/*
 * Adds one item, a new MailConfigItemDescriptor, to the main item tree, under the configuration
 * item and after the office plugins item.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.config;

import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.api.ItemInfo;
import com.norvatro.assistant.ui.api.ItemPath;
import com.norvatro.assistant.ui.api.ItemProvider;

import java.util.Collections;
import java.util.List;

public class MailPluginItemProvider implements ItemProvider {

	public String getTypeIdentifier() {
		// The same string as the first segment of the item path built below.
		return "com.norvatro.assistant.main";
	}
	
	public List<ItemInfo> getItems() {
		// Register the mail plugin settings item below the configuration item
		ItemInfo itemInfo = new ItemInfo();
		itemInfo.setPath(new ItemPath(new String[] {"com.norvatro.assistant.main",
				"com.norvatro.assistant.main.items.config"}));
		itemInfo.setAfterItem("com.norvatro.assistant.main.items.config.officePlugins");
		// Each call builds a new descriptor, and that descriptor registers config listeners that
		// are removed only when it is disposed.
		ItemDescriptor itemDescriptor = new MailConfigItemDescriptor();
		itemInfo.setItem(itemDescriptor);
		return Collections.singletonList(itemInfo);
	}
}
