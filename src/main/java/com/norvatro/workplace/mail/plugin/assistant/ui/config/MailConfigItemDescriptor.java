/*
 * Defines the top-level mail plugin settings item: its page comes from a MailItemUserObject and
 * its children are one MailAppItemDescriptor per mail application. At construction it registers a
 * listener for application config changes that removes every child and builds them again from the
 * current list. Dispose unregisters that listener and then disposes the user object, which drops
 * its own registration.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.config;

import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeHandler;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.osgi.services.OsgiDefaultMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.mail.plugin.assistant.ui.util.ImageHelper;
import com.norvatro.workplace.mail.plugin.assistant.ui.util.MailApplicationHelper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

final class MailConfigItemDescriptor extends DefaultItemDescriptor {

	/**
	 * The same string that MailAppItemDescriptor uses as the prefix of each child's id.
	 */
	static final String ID = "com.norvatro.assistant.main.items.config.mailPlugins";
	private MailItemUserObject userObject;

	private ConfigChangeListener updateSubItemsListener = new ConfigChangeListener() {

		public void configChanged(ConfigChange change, Object oldValue) {
			// Loops over a copy so that removeItem cannot change the list while it is being
			// iterated.
			List<ItemDescriptor> oldChildren = new ArrayList<ItemDescriptor>(getItems());

			for (ItemDescriptor child : oldChildren) {
				removeItem(child);
			}

			initSubItems();
		}
	};

	MailConfigItemDescriptor() {
		super(ID, "mainitem.title", new OsgiDefaultMessagesProvider(), new ImageIcon(ImageHelper
				.getImage("plugin_icon.png")));
		// The user object is created before the children are built, and the config listener is
		// registered last, once the initial children exist.
		userObject = new MailItemUserObject(this);
		initSubItems();
		setUserObject(userObject);
		ConfigChangeHandler handler = OsgiServiceLocator.getService(ConfigChangeHandler.class);
		handler.addListener(ConfigChange.APPLICATIONS, updateSubItemsListener);
	}

	private void initSubItems() {
		// An empty list leaves the item with no children; a later applications change calls this
		// again after clearing the old ones.
		List<Application> applications = MailApplicationHelper.getMailApplications();

		for (Application application : applications) {
			MailAppItemDescriptor pluginItem = new MailAppItemDescriptor(application);
			addItem(pluginItem);
		}
	}

	@Override
	public void dispose() {
		super.dispose();

        ConfigChangeHandler handler = OsgiServiceLocator.getService(ConfigChangeHandler.class);
        // Must use the same change type and listener instance that the constructor registered, or
        // the listener stays attached.
        handler.removeListener(ConfigChange.APPLICATIONS, updateSubItemsListener);
		userObject.dispose();
	}
}
