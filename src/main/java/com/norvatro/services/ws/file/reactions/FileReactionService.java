/*
 * Attaches a reaction to a file, or to one stored version of it, and returns the new reaction's
 * id. addReaction looks up the file by id. It then picks the target by whether a version string
 * was given and passes that target to FileReactionFactory. A FileSystemException from any of these
 * steps is wrapped in a RuntimeException, and getFile logs and wraps a missing file in the same
 * way.
 */
package com.norvatro.services.ws.file.reactions;

import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.services.ServiceLocator;

import org.apache.log4j.Logger;

public class FileReactionService {
	
	private static final Logger logger = 
		Logger.getLogger(FileReactionService.class);

	public int addReaction(int fileId, String version, String reaction)
	{
	    try {
            IFile file = getFile(fileId);
    
            FileReaction newReaction;
            // A null version attaches the reaction to the file as a whole; any other string is
            // parsed into a version number, and the reaction attaches to that version's content.
            if(version == null) {
                FileReactionFactory reactionFactory = ServiceLocator.getService(FileReactionFactory.class);
                newReaction = reactionFactory.createReaction(file, reaction);
            }
            else {
                FileVersionNumber versionNumber = FileVersionNumber.parseFileVersionNumber(version);
                // The versioned storage comes from the FileSystem singleton rather than from
                // ServiceLocator, and it resolves this file plus the parsed number to one content
                // version.
                IFileVersionedContentStorage storage = FileSystem.getInstance().getStorage();
                IFileContentVersion fileVersion = storage.getVersion(file, versionNumber);
                FileReactionFactory reactionFactory = ServiceLocator.getService(FileReactionFactory.class);
                newReaction = reactionFactory.createReaction(fileVersion, reaction);
            }
            // The id assigned by the factory is the method's result.
            return newReaction.getId();
	    }
	    catch (FileSystemException e) {
	        throw new RuntimeException(e.getMessage(), e);
	    }
	}
	
	private IFile getFile(int fileId)
	{
		try {
			IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
			return fileFactory.getFile(fileId);
		} catch (NoSuchFileException e) {
			// The missing file is logged as a warning before being wrapped, with the original kept
			// as the cause.
			logger.warn(e,e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
