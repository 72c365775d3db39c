/*
 * Moves a file-system object into a target container, then purges the FileSystemCacheManager
 * entries for both the container it left and the one it entered.
 */
package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.services.ServiceLocator;

public class MoveServiceImpl implements MoveService {

	@Override
	public void move(FileSystemObject object, FileSystemContainerObject target, boolean overwrite) throws FileSystemException {
		// Read before the move, because afterwards the object's parent is the target.
		FileSystemContainerObject oldParent = object.getParent();
		
		object.move(target, overwrite);
		
		ServiceLocator.getService(FileSystemCacheManager.class).purge(oldParent);
		ServiceLocator.getService(FileSystemCacheManager.class).purge(target);
		
	}

}
