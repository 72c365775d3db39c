/*
 * Root directory container persisted in a Preferences node. The node's "directoryId" stores the
 * mirrored directory, and keys of the form "order-<directory id>" store the sort order for this
 * directory and for every sub container under it. Setters run through
 * PreferencesHelper.executeTransactional with inner Callables that write the node, update fields
 * and rebuild the snapshot. getTopDirectoryContainer returns this instance, which ends the
 * parent-chain walk in the base class.
 */
package com.norvatro.templatemanagement.templates.directory;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.util.PreferencesHelper;

import java.util.concurrent.Callable;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.osgi.util.tracker.ServiceTracker;

public class DirectoryTopTemplateContainerImpl extends AbstractDirectoryTemplateContainer {

	private Preferences node;
	private IDirectory directory;

	public DirectoryTopTemplateContainerImpl(TemplateContainer parent, Preferences node) {
		super(parent);
		this.node = node;
		try {
			// -1 marks a node that has no directory yet; directory then stays null and no snapshot
			// is built.
			int directoryId = node.getInt("directoryId", -1);
			if (directoryId >= 0) {
				// This second read returns the same stored value, since the first read already
				// found a number there.
				this.directory = getDirectoryFactory().getDirectory(node.getInt("directoryId", 0));
				updateInternal();
			}
		} catch (NoSuchDirectoryException e) {
			// A stored id that names no directory makes construction, and with it the factory's
			// load, fail unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setDirectory(IDirectory directory) {
		try {
			// DirectorySetter does the work, and a BackingStoreException raised by the helper is
			// rethrown unchecked.
			PreferencesHelper.executeTransactional(new DirectorySetter(directory));
		} catch (BackingStoreException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IDirectory getDirectory() {
		return directory;
	}

	@Override
	public void remove() {
		try {
			// Once this node is removed, the change is reported on the parent, since that is the
			// container whose children changed.
			final TemplateContainer parentContainer = getParent();
			node.removeNode();
			OsgiServiceLocator.<TemplateEventController> getService(TemplateEventController.class)
					.fireContainerChange(parentContainer);
		} catch (BackingStoreException e) {
			throw new RuntimeException(e);
		}
	}


	public void setOrder(IDirectory directory, InternalTemplateContainer.TemplateOrder order) {
		try {
			PreferencesHelper.executeTransactional(new OrderSetter(directory, order));
		} catch (BackingStoreException e) {
			throw new RuntimeException(e);
		}
	}

	public InternalTemplateContainer.TemplateOrder getOrder(IDirectory directory) {
		// A directory with id 42 reads key "order-42"; without a stored value the order falls back
		// to NAME_ASC, and a stored name that is not a TemplateOrder constant makes valueOf throw
		// IllegalArgumentException.
		return InternalTemplateContainer.TemplateOrder.valueOf(node.get("order-" + directory.getId(),
				InternalTemplateContainer.TemplateOrder.NAME_ASC.name()));
	}

	@Override
	public InternalTemplateContainer.TemplateOrder getOrder() {
		return getOrder(getDirectory());
	}

	@Override
	public void setOrder(InternalTemplateContainer.TemplateOrder order) {
		setOrder(getDirectory(), order);
	}

	@Override
	public DirectoryTopTemplateContainerImpl getTopDirectoryContainer() {
		return this;
	}
	
	private DirectoryFactory getDirectoryFactory() {
		// The bundle's activator loads the factory's tracker under the factory's class name.
		ServiceTracker tracker = OsgiServiceLocator.getService(ServiceTracker.class, DirectoryFactory.class.getName());
		DirectoryFactory service = (DirectoryFactory) tracker.getService();
		// The tracker yields null while no DirectoryFactory service is registered.
		if (service == null) {
			throw new IllegalStateException("There is no directoryfactory service available.");
		}
		return service;
	}

	private final class DirectorySetter implements Callable<Void> {
		private IDirectory directoryToSet;

		private DirectorySetter(IDirectory directory) {
			this.directoryToSet = directory;
		}

		@Override
		public Void call() throws Exception {
			// The field is set before the id is stored, so updateInternal below snapshots the new
			// directory; no container change event is fired here.
			directory = directoryToSet;
			node.putInt("directoryId", directoryToSet.getId());
			updateInternal();
			return null;
		}
	}

	private final class OrderSetter implements Callable<Void> {
		private IDirectory directoryToSet;
		private InternalTemplateContainer.TemplateOrder orderToSet;

		private OrderSetter(IDirectory directory, InternalTemplateContainer.TemplateOrder order) {
			this.directoryToSet = directory;
			this.orderToSet = order;
		}

		@Override
		public Void call() throws Exception {
			node.put("order-" + directoryToSet.getId(), orderToSet.name());
			try {
				// Flushing pushes the new order to the backing store at once, and a failure is
				// rethrown unchecked.
				node.flush();
			} catch (BackingStoreException e) {
				throw new RuntimeException(e);
			}
			updateInternal();
			return null;
		}
	}
}
