package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.vetoable.VetoException;

/**
 * A RootMount is an IMount object which is present at the root of the fileSystem.
 * <br/> RootMount objects provide IParent and IChild objects; by default the only IChild
 * is the mounted directory. Root mounts cannot be renamed.
 * <br/>
 * <strong>This class cannot be used standalone or to refer to concrete Mount objects.</strong>
 */
@Secured
public abstract class AbstractRootMount extends AbstractMount implements IRootMount
{
	protected AbstractRootMount()
	{
		super();
	}

	protected AbstractRootMount(IDirectory directory)
	{
		super(directory);
	}
	

	@Override
	@Unchecked public void setName(String name)
	{
		throw new UnsupportedOperationException("Cannot rename root mount");
	}
	
	@SystemPermission
	public abstract IParent getIParent();

	@SystemPermission
	public IChild[] getIChildren()
	{
		// The mounted directory is the only child.
		return new IChild[]{this.getDirectory()};
	}
	
	@Override
	protected void doDelete() throws VetoException, MountDeletionException
	{
		try
		{
			// The directory goes first. Its FileSystemException is wrapped, but a VetoException
			// passes through unchanged.
			this.getDirectory().delete();
		}
		catch (FileSystemException e)
		{
			throw new MountDeletionException(e);
		}
		
		// Runs only if the directory delete succeeded.
		super.doDelete();
	}
}
