/*
 * Lists the files and subdirectories whose parent is one container directory. Items come from a
 * Compass search over the "File" and "Directory" aliases and are always sorted by type first.
 * Whether they may be seen depends on a single view permission on the container, computed once
 * into a security provider shared by both aliases. Items added to the container trigger a full
 * model change. Each loaded page then gets per-item listeners that turn update, lock, version,
 * reaction and delete events into row changes. Cell values come from getValueFor, which checks a
 * may-get guard before most reads and yields null when the read is not allowed.
 */
package com.norvatro.ricli.program.studio.filemanagement.model;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.FileSystemObjectSH;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.IFileSH;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactorySH;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorageSH;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.PreConfiguredRicliEventListener;
import com.norvatro.ricli.components.item.orderable.MutableOrderSettings;
import com.norvatro.ricli.components.item.orderable.Order;
import com.norvatro.ricli.components.item.orderable.OrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.DefaultOrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.OrderSettingImpl;
import com.norvatro.ricli.components.overview2.advanced.AbstractCompassItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectField;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectItemModel;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemUtils;
import com.norvatro.ricli.program.studio.filemanagement.model.files.storage.versioning.VersionEventFilter;
import com.norvatro.ricli.program.studio.filemanagement.view.FileSystemObjectIconSet;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.List;

import org.apache.log4j.Logger;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;

public class DirectoryModel
		extends AbstractCompassItemModel<FileSystemObject, FileSystemObjectField>
		implements FileSystemObjectItemModel<IDirectory>
{
	private static final Logger logger = Logger.getLogger(DirectoryModel.class);
	
	/**
	 * The directory whose direct children are listed. It must be set before the security providers
	 * and container listeners are built, because both read it.
	 */
	private IDirectory container;
	/**
	 * Wraps a RebuildListener registered on the container. It is kept so that
	 * attachContainerListeners can invalidate it before building its replacement.
	 */
	private InvalidatingRicliEventListener rebuildListener;
	/**
	 * Resolved once when the model is created and used only for the VERSION column.
	 */
	private IFileVersionedContentStorage versionedStorage
			= ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();
	
	public DirectoryModel(IDirectory container)
	{
		this.container = container;
		setSecurityProviders();
		attachContainerListeners();
	}
	
	private void attachContainerListeners()
	{
		// This is null on the first call from the constructor. On later calls from setContainer,
		// the wrapper registered for the previous container is invalidated.
		if(rebuildListener != null)
		{
			rebuildListener.invalidate();
		}
		
		rebuildListener = new InvalidatingRicliEventListener(new RebuildListener());
		// The same listener is registered for directory children and file children, so adding
		// either kind fires a model change.
		RicliEventForwarder.getInstance().addClientEventListener(getContainer(), IDirectory.class,
				rebuildListener, RicliEvent.EventType.CHILD_ADDED);
		RicliEventForwarder.getInstance().addClientEventListener(getContainer(), IFile.class,
				rebuildListener, RicliEvent.EventType.CHILD_ADDED);
	}
	
	private void setSecurityProviders()
	{
		// The permission is evaluated once, here. A permission change on the same container is not
		// picked up until setContainer builds a new provider.
		SecurityProvider securityProvider = new SecurityProvider(container);
		
		setSecurityProviderOverride("File", securityProvider);
		setSecurityProviderOverride("Directory", securityProvider);
	}
	
	public void setContainer(IDirectory newFolder)
	{
		// Selecting the current directory again does nothing. A null newFolder throws a
		// NullPointerException at this call.
		if(newFolder.equals(getContainer()))
		{
			return;
		}
		
		// Per-item listeners from the old directory's page are dropped before the container
		// changes. The steps below then recompute security, reset paging and attach listeners to
		// the new container.
		invalidateEventListeners();
		this.container = newFolder;
		setSecurityProviders();
		invalidate();
		firstPage();
		attachContainerListeners();
	}
	
	public IDirectory getContainer()
	{
		return container;
	}
	
	@Override
	public void setOrderSettings(OrderSettings newSettings)
	{
		// TYPE ascending is always put in front of the requested keys. For example, a request for
		// NAME descending becomes TYPE ascending, then NAME descending.
		MutableOrderSettings settings = new DefaultOrderSettings(new OrderSettingImpl(FileSystemObjectField.TYPE, Order.ASCENDING));
		settings.appendAll(newSettings.getOrderSettings());
		super.setOrderSettings(settings);
	}
	
	@Override
	protected OrderSettings getDefaultOrderSettings()
	{
		// Without a user choice, rows sort by TYPE and then NAME, both ascending.
		DefaultOrderSettings settings = new DefaultOrderSettings(new OrderSettingImpl(FileSystemObjectField.TYPE, Order.ASCENDING));
		settings.append(new OrderSettingImpl(FileSystemObjectField.NAME, Order.ASCENDING));
		
		return settings;
	}
	
	@Override
	protected String[] getAliases()
	{
		// These aliases are the same two names that setSecurityProviderOverride uses.
		return new String[]{"File", "Directory"};
	}
	
	@Override
	protected CompassQuery getRestrictionQuery(CompassQueryBuilder builder)
	{
		// Either should-clause matches. Files are matched on "File.parent.id" and directories on a
		// path-form property, both compared with the container's id.
		return builder.bool()
				.addShould(builder.term("File.parent.id", getContainer().getId()))
				.addShould(builder.term("$/Directory/parent/id", getContainer().getId()))
				.toQuery();
	}
	
	@Override
	protected List<FileSystemObject> loadItems(int from, int to)
	{
		// The superclass fetches the page. Listeners are attached only to the items actually
		// loaded.
		List<FileSystemObject> items = super.loadItems(from, to);
		
		for(FileSystemObject item : items)
		{
			if(item instanceof IDirectory)
			{
				IDirectory subDir = (IDirectory)item;
				// The returned listener is held by the model. Its notifyListeners override sends
				// each row change, preset to UPDATE, to this model's listeners.
				RicliEventListener updatingListener = addEventListener(new PreConfiguredRicliEventListener<IDirectory>(
						this, subDir, RicliEvent.EventType.UPDATE)
				{
					@Override
					protected void notifyListeners(ItemModelChange change)
					{
						DirectoryModel.this.notifyListeners(change);
					}
				});
				// A subdirectory's own update, or a child being added to it or removed from it, is
				// reported as an update of its row.
				RicliEventForwarder.getInstance().addClientEventListener(subDir,
						updatingListener, RicliEvent.EventType.UPDATE, RicliEvent.EventType.CHILD_ADDED,
						RicliEvent.EventType.CHILD_REMOVED);
				// Lock changes also update the row; the IMAGE value reads the lock state.
				RicliEventForwarder.getInstance().addClientEventListener(
						new LockEventFilter(subDir), updatingListener);
				
				// A separate listener with no preset change type handles the subdirectory's
				// deletion.
				RicliEventListener deletingListener = addEventListener(
						new PreConfiguredRicliEventListener<IDirectory>(this, subDir)
						{
							@Override
							protected void notifyListeners(ItemModelChange change)
							{
								DirectoryModel.this.notifyListeners(change);
							}
						});
				RicliEventForwarder.getInstance().addClientEventListener(subDir, deletingListener,
						RicliEvent.EventType.DELETE);
			}
			else if(item instanceof IFile)
			{
				IFile currentFile = (IFile)item;
				RicliEventListener updatingListener = addEventListener(new PreConfiguredRicliEventListener<IFile>(
						this, currentFile, RicliEvent.EventType.UPDATE)
				{
					@Override
					protected void notifyListeners(ItemModelChange change)
					{
						DirectoryModel.this.notifyListeners(change);
					}
				});
				RicliEventForwarder.getInstance().addClientEventListener(currentFile, updatingListener,
						RicliEvent.EventType.UPDATE);
				RicliEventForwarder.getInstance().addClientEventListener(new LockEventFilter(currentFile),
						updatingListener);
				// Version events refresh the row, which covers the VERSION column.
				RicliEventForwarder.getInstance().addClientEventListener(new VersionEventFilter(currentFile),
						updatingListener);
				// The reaction filter is registered only when the current user may read this
				// file's reactions.
				if(FileReactionFactorySH.mayGetReactions(
						ServiceLocator.getService(FileReactionFactory.class), currentFile))
				{
					RicliEventForwarder.getInstance().addClientEventListener(new ReactionEventFilter(currentFile),
							updatingListener);
				}
				
				RicliEventListener deletingListener = addEventListener(new PreConfiguredRicliEventListener<IFile>(this, currentFile)
				{
					@Override
					protected void notifyListeners(ItemModelChange change)
					{
						DirectoryModel.this.notifyListeners(change);
					}
				});
				RicliEventForwarder.getInstance().addClientEventListener(currentFile, deletingListener,
						RicliEvent.EventType.DELETE);
			}
		}
		
		return items;
	}
	
	/**
	 * @inheritDoc
	 */
	public Object getValueFor(FileSystemObject item, FileSystemObjectField field)
	{
		// NAME, LAST_MODIFICATION and LAST_MODIFIER are answered here for every item type. If a
		// guard refuses, control falls through to the type-specific lookup, which has no branch
		// for the two date fields and returns null.
		if(field == FileSystemObjectField.NAME)
		{
			return item.getName();
		}
		else if(field == FileSystemObjectField.LAST_MODIFICATION)
		{
			if(FileSystemObjectSH.mayGetLastModifiedDate(item))
			{
				return item.getLastModifiedDate();
			}
		}
		else if(field == FileSystemObjectField.LAST_MODIFIER)
		{
			if(FileSystemObjectSH.mayGetLastModifier(item))
			{
				return item.getLastModifier();
			}
		}
		
		// Checked exceptions from the lookups, and the IllegalArgumentException for unsupported
		// types, are rethrown wrapped in a RuntimeException.
		try
		{
			if(item instanceof IFile)
			{
				return getFileValue((IFile)item, field);
			}
			else if(item instanceof IDirectory)
			{
				return getDirectoryValue((IDirectory)item, field);
			}
			else if(item instanceof IMount)
			{
				// A mount is shown with the values of the directory it exposes.
				return getDirectoryValue(((IMount)item).getDirectory(), field);
			}
			else
			{
				throw new IllegalArgumentException("Item of type " + item.getClass().getName() + " is not supported");
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private Object getFileValue(IFile file, FileSystemObjectField field) throws Exception
	{
		if(field == FileSystemObjectField.FOLDER)
		{
			IDirectory parent;

			// The parent is assigned inside the condition, and only when mayGetParent passes,
			// because && stops early. The folder path is returned only if both guards pass.
			if(IFileSH.mayGetParent(file)
					&& IDirectorySH.mayGetAbsolutePath(parent = file.getParent()))
			{
				return parent.getAbsolutePath();
			}
		}
		else if(field == FileSystemObjectField.SIZE)
		{
			if(FileSystemUtils.mayGetSizeForDisplay(file))
			{
				return FileSystemUtils.getSizeForDisplay(file);
			}
		}
		else if(field == FileSystemObjectField.TYPE_DESCRIPTION)
		{
			if(IFileSH.mayGetType(file))
			{
				return file.getType().getDescription(RequestContext.getLocale());
			}
		}
		else if(field == FileSystemObjectField.OWNER)
		{
			if(IFileSH.mayGetOwner(file))
			{
				return file.getOwner();
			}
		}
		else if(field == FileSystemObjectField.IMAGE)
		{
			// IMAGE has no guard. The lock state is queried on every call.
			return new FileSystemObjectIconSet(file,
					ServiceLocator.getService(FileFileSystemLocker.class).isLocked(file),
					true);
		}
		else if(field == FileSystemObjectField.VERSION)
		{
			if(IFileVersionedContentStorageSH.mayGetCheckedInVersion(versionedStorage, file))
			{
				IFileContentVersion checkedIn = versionedStorage.getCheckedInVersion(file);
				// A version label is shown only for a checked-in version that is not the initial
				// one. Otherwise the method falls through to null.
				if(checkedIn != null && !checkedIn.isInitial())
				{
					return checkedIn.getVersionNumber().toString();
				}
			}
		}
		else if(field == FileSystemObjectField.REACTIONS_COUNT)
		{
			FileReactionFactory fileReactionFactory
					= ServiceLocator.getService(FileReactionFactory.class);
			if(FileReactionFactorySH.mayCountReactions(fileReactionFactory, file))
			{
				return fileReactionFactory.countReactions(file);
			}
		}
		
		return null;
	}
	
	private Object getDirectoryValue(IDirectory directory, FileSystemObjectField field)
		throws Exception
	{
		if(field == FileSystemObjectField.NAME)
		{
			return directory.getName();
		}
		else if(field == FileSystemObjectField.FOLDER)
		{
			IDirectory parent;

			if(IDirectorySH.mayGetParent(directory)
					&& IDirectorySH.mayGetAbsolutePath(parent = directory.getParent()))
			{
				return parent.getAbsolutePath();
			}
		}
		else if(field == FileSystemObjectField.SIZE)
		{
			if(FileSystemUtils.mayGetSizeForDisplay(directory))
			{
				return FileSystemUtils.getSizeForDisplay(directory);
			}
		}
		else if(field == FileSystemObjectField.TYPE_DESCRIPTION)
		{
			// Every directory gets the same localized type label, so no guard is needed.
			return KeywordConstants.DIRECTORY_UCASE.getLocalized();
		}
		else if(field == FileSystemObjectField.OWNER)
		{
			if(IDirectorySH.mayGetOwner(directory))
			{
				return directory.getOwner();
			}
		}
		else if(field == FileSystemObjectField.IMAGE)
		{
			return new FileSystemObjectIconSet(directory,
					ServiceLocator.getService(DirectoryFileSystemLocker.class)
							.isLocked(directory), true);
		}
		
		return null;
	}
	
	private class RebuildListener
			implements RicliEventListener
	{
		public void eventPerformed(RicliEvent event)
		{
			// Any event on the container, whether a file or directory child was added, rebuilds
			// the whole model.
			fireModelChanged();
		}
	}
	
	private static class SecurityProvider
			implements SpiderEntitySecurityProvider
	{
		/**
		 * This is the container's DIRECTORY_CONTENTS_VIEW permission at the time of construction.
		 */
		private final boolean hasPermission;
		
		public SecurityProvider(IDirectory container)
		{
			this.hasPermission = SecurityUtils.hasPermission(container, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
		}
		
		/**
		 * @inheritDoc
		 */
		public boolean hasViewPermission(Object object)
		{
			// The object is ignored, so every search hit gets the same answer.
			return hasPermission;
		}
	}
}
