/*
 * Represents one node of a tree of descriptors: an identifier, a title, an icon, a user object and
 * a parent link, with its children held in the list inherited from the container. When a title key
 * is given, the title is looked up through a messages provider at construction and again on the
 * Swing event thread after every locale change reported by the ConfigChangeHandler. Title changes
 * are published as TITLE property change events. Adding a child sets its parent to this node and
 * removing one clears it, which is what getLevel, getAncestorAt and getItemPath walk.
 */
package com.norvatro.assistant.ui.api;

import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeHandler;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.services.ServiceLocator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Provides a default implementation of the {@link ItemDescriptor} interface.
 *
 * Clients of this class, must call dispose() when no longer using this class to
 * avoid holding any state in memory.
 */
public class DefaultItemDescriptor extends DefaultItemDescriptorContainer<ItemDescriptor> implements ItemDescriptor {

	private String id;
	private String titleKey;
	private String title;
	private ItemDescriptor parent;
	private Icon icon;
	private Object userObject;
	/**
	 * Created with this descriptor as source, so every event reports the descriptor that changed.
	 */
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	protected final IMessagesProvider messagesProvider;
	/**
	 * The refresh is queued with invokeLater so localeChanged runs on the Swing event thread. The
	 * anonymous class holds a reference to this descriptor, so the handler keeps it reachable
	 * until dispose removes the listener.
	 */
	private ConfigChangeListener localeHandler = new ConfigChangeListener() {

		@Override
		public void configChanged(final ConfigChange change, Object oldValue) {

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					localeChanged();
				}
			});
		}
	};

	public DefaultItemDescriptor(String id) {

		// The cast selects the titleKey constructor; a bare null would match the String, Object
		// and Icon overloads at once.
		this(id, (String) null);
	}

	public DefaultItemDescriptor(String id, Object userObject) {

		this(id, (String) null);
		setUserObject(userObject);
	}

	public DefaultItemDescriptor(String id, String titleKey) {

		this(id, titleKey, null, null);
	}

	public DefaultItemDescriptor(String id, Icon icon) {

		this(id, null, null, icon);
	}

	public DefaultItemDescriptor(String id, String titleKey, Icon icon) {

		this(id, titleKey, null, icon);
	}

	public DefaultItemDescriptor(String id, String titleKey, IMessagesProvider messagesProvider, Icon icon) {

		this.id = id;
		this.titleKey = titleKey;
		this.icon = icon;

		// A provider is looked up only when a key needs one and none was passed: the OSGi registry
		// first, then ServiceLocator. If both return null, the title stays null.
		if (titleKey != null && messagesProvider == null) {

			messagesProvider = OsgiServiceLocator.getService(IMessagesProvider.class);
			if (messagesProvider == null) {
				messagesProvider = ServiceLocator.getService(IMessagesProvider.class);
			}
		}

		this.messagesProvider = messagesProvider;

		// No listener can be registered yet, so the first setTitle fires to nobody. A subclass
		// overriding localeChanged runs here, before its own fields are initialized.
		installListeners();
		localeChanged();
	}

	private void installListeners() {

		ConfigChangeHandler service = ServiceLocator.getService(ConfigChangeHandler.class);
		service.addListener(ConfigChange.LOCALE, localeHandler);
	}

	private void unInstallListeners() {

		ConfigChangeHandler service = ServiceLocator.getService(ConfigChangeHandler.class);
		service.removeListener(ConfigChange.LOCALE, localeHandler);
	}

	@Override
	public String getIdentifier() {

		return id;
	}

	protected void localeChanged() {

		if (titleKey != null && messagesProvider != null) {

			setTitle(messagesProvider.getMessages().getString(titleKey));
		}
	}

	@Override
	public String getTitle() {

		return title;
	}

	@Override
	public void setTitle(String title) {

		// PropertyChangeSupport skips the event when the old and new titles are equal and
		// non-null.
		String oldTitle = this.title;

		this.title = title;

		firePropertyChange(TITLE, oldTitle, title);
	}

	@Override
	public Icon getIcon() {

		return icon;
	}

	@Override
	public void setIcon(Icon icon) {

		// Unlike setTitle, this fires no property change.
		this.icon = icon;
	}

	@Override
	public int getLevel() {

		// Starts at -1 because the loop also counts this node, so a root gets 0. For root, a, b,
		// node b counts three nodes and returns 2.
		int result = -1;

		for (ItemDescriptor item = this; null != item; item = item.getParent()) {

			result++;
		}

		return result;
	}

	@Override
	public void setParent(ItemDescriptor item) {

		this.parent = item;
	}

	@Override
	public ItemDescriptor getParent() {

		return parent;
	}

	@Override
	public ItemDescriptor getAncestorAt(int level) {

		int i, ourLevel = getLevel();

		if (level > ourLevel) {

			throw new IllegalArgumentException("level > getLevel()");
		}

		ItemDescriptor ancestor = this;

		// Walks up ourLevel minus level steps. From b at level 2, level 0 takes two steps to the
		// root, and level 2 takes none and returns this.
		for (i = ourLevel - level; i > 0; --i) {

			ancestor = ancestor.getParent();
		}

		return ancestor;
	}

	@Override
	public ItemDescriptor getRoot() {

		return getAncestorAt(0);
	}

	@Override
	public ItemPath getItemPath() {

		// Built recursively from the root down, so ids root, a, b give [root, a, b].
		if (parent == null) {
			return new ItemPath(id);
		}

		return new ItemPath(parent.getItemPath(), id);
	}

	@Override
	public Object getUserObject() {

		return userObject;
	}

	@Override
	public void setUserObject(Object userObject) {

		this.userObject = userObject;
	}

	@Override
	public void addItem(int index, ItemDescriptor item) {

		// Both inherited addItem(T) and addItemAfter reach this override, so every add path sets
		// the parent before insertion.
		item.setParent(this);
		super.addItem(index, item);
	}

	@Override
	public void removeItem(ItemDescriptor item) {

		super.removeItem(item);
		// The parent is cleared even when the container did not hold the item.
		item.setParent(null);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {

		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {

		pcs.addPropertyChangeListener(propertyName, listener);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {

		pcs.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {

		pcs.removePropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {

		pcs.removePropertyChangeListener(propertyName, listener);
	}

	@Override
	public void dispose() {

		// Only the locale listener is removed; children are not disposed.
		unInstallListeners();
	}

	@Override
	public boolean equals(Object obj) {

		// Check for reference equality.
		if (obj == this) {

			return true;
		}

		if (obj instanceof ItemDescriptor) {

			ItemDescriptor other = (ItemDescriptor) obj;

			// Equality uses the identifier alone, so two nodes with the same id under different
			// parents are equal; hashCode uses the same identifier.
			return getIdentifier().equals(other.getIdentifier());
		}

		return false;
	}

	@Override
	public int hashCode() {

		String identifier = getIdentifier();

		return identifier == null ? 0 : identifier.hashCode();
	}
}
