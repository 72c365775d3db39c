/*
 * Base class for mount objects that wrap a directory. The constructor copies the directory's
 * creator and dates, and every permission check on edits, views and deletion targets that
 * directory. Identity rests on the integer id alone, which both equals and hashCode read. Deletion
 * runs three steps in order: veto listeners may abort by throwing, the doDelete hook removes the
 * mount, then non-veto listeners are told. Ancestry questions are passed on to the wrapped
 * directory.
 */
package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.Transactional;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@Secured
public abstract class AbstractMount implements IMount
{
	/**
	 * Starts at Integer.MIN_VALUE; equals and hashCode read only this field.
	 */
	private int id = Integer.MIN_VALUE;
	private String name;
	private User lastModifier;
	private Date lastModificationDate;
	private User creator;
	private Date creationDate;
	/**
	 * Target of each MethodPermission check here, and the object that isAncestorOf delegates to.
	 */
	private IDirectory directory;
	
	protected AbstractMount()
	{
		super();
	}

	/**
	 * The directory must be non-null, since it is dereferenced at once. Its creator and last
	 * modifier must be User instances, or the casts throw ClassCastException.
	 */
	protected AbstractMount(IDirectory directory)
	{
		this();
		this.directory = directory;
		this.creator = (User)directory.getCreator();
		this.creationDate = directory.getCreationDate();
		this.lastModifier = (User)directory.getLastModifier();
		this.lastModificationDate = directory.getLastModifiedDate();
	}

	@Unchecked public int getId()
	{
		return this.id;
	}
	
	@Unchecked public String getName()
	{
		return this.name;
	}
		
	@MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT, target = "this.directory")
	public void setName(String name)
	{
		// Null and empty names are rejected before the identifier check; on any failure the
		// current name stays unchanged.
		if (name == null || name.length() == 0)
		{
			throw new IllegalArgumentException("Argument name cannot be null or empty");
		}
		
		if (!FileSystem.isValidIdentifier(name))
		{
			throw new IllegalArgumentException("Argument name is invalid");
		}
		else
		{
			this.name = name;
		}	
	}
	
	@Unchecked public String getDisplayName()
	{
		return this.getName();
	}
		
	@Unchecked public IDirectory getDirectory()
	{
		return this.directory;
	}
		
	@Unchecked public String getAbsolutePath() throws MountException
	{
		// A single backslash followed by the name, so the name data gives \data.
		return "\\" + this.getName();
	}
	
	public List<String> getAbsolutePathComponents()
	{
		// Single-element list matching getAbsolutePath; Collections.singletonList returns an
		// immutable list.
		return Collections.singletonList(this.getName());
	}
	
	@Unchecked public String getRelativePath(IMount mount)
	{
		throw new UnsupportedOperationException("Mounts cannot be relative");
	}
	
	@Unchecked public String getRelativePath(IDirectory directory)
	{
		throw new UnsupportedOperationException("Mounts cannot be relative");
	}
	
	@MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW, target = "this.directory")
	public Entity getCreator()
	{
		return this.creator;
	}
	
	@MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW, target = "this.directory")
	public Date getCreationDate()
	{
		return this.creationDate;		
	}
	
	@MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW, target = "this.directory")
	public Entity getLastModifier()
	{
		return this.lastModifier;		
	}
	
	@MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW, target = "this.directory")
	public Date getLastModifiedDate()
	{
		return this.lastModificationDate;		
	}
	
	@MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT, target = "this.directory")
	public void setLastModification(User user, Date date)
	{
		// Both values are stored as given, with no null check.
		this.lastModificationDate = date;
		this.lastModifier = user;
	}
	
	@MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT, target = "this.directory")
	public void update()
	{
		
	}
	
	@Override
	public int hashCode()
	{
		// Equal ids give equal hashes, which keeps the equals contract. For example, id 13 gives
		// 5, while negative ids give zero or negative results, such as -3 for -3.
		return this.id % 8;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (other == null)
		{
			return false;
		}
		else if (other == this)
		{
			return true;
		}
		else if (other instanceof AbstractMount)
		{
			// Only ids are compared, so instances of different subclasses that share an id are
			// equal.
			return ((AbstractMount)other).id == this.id;
		}
		else
		{
			return false;
		}
	}

	protected void doPreDeleteLogic() throws VetoException
	{
		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		// A veto listener can throw VetoException here, which leaves delete before doDelete runs.
		eventNotifier.notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));
	}
	
	@Transactional
	@MethodPermission(type = PermissionConstants.DIRECTORY_DELETE, target = "this.directory")
	public void delete() throws VetoException, MountDeletionException
	{
		// Removal runs only after the veto check passes, and post-delete listeners are reached
		// only if neither earlier step threw.
		this.doPreDeleteLogic();
		this.doDelete();
		this.doPostDeleteLogic();
	}
	
	/**
	 * No-op hook; subclasses override it to perform the actual removal.
	 */
	protected void doDelete() throws VetoException, MountDeletionException
	{		
	}
	
	protected void doPostDeleteLogic()
	{
		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		eventNotifier.notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
	}
	
	@Unchecked public boolean isAncestorOf(FileSystemObject fsObject)
	{
		// The self check comes first, so a mount is never its own ancestor. The wrapped directory
		// itself counts as a descendant, and any other object is passed to the directory's
		// isAncestorOf.
		if (this.equals(fsObject))
		{
			return false;
		}
		else if (this.directory.equals(fsObject))
		{
			return true;
		}
		else
		{
			return this.directory.isAncestorOf(fsObject);
		}
	}
}
