/*
 * Reads and writes the reactions attached to a file for office-side callers. Reading resolves the
 * file and pairs each FileReaction with its content version, found through FileVersionHelper by
 * the reaction's version number. Each pair is then wrapped in an XReactionImpl. Writing attaches
 * new text to the version held by the local copy. File-system failures are logged and rethrown as
 * OOFileSystemException.
 */
package com.norvatro.ooo.assistant.files.reactions;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.assistant.util.FileSystemFactory;
import com.norvatro.ooo.assistant.util.FileVersionHelper;
import com.sun.star.lib.uno.helper.WeakBase;

import java.util.List;

import org.apache.log4j.Logger;

public class XReactionFactoryImpl extends WeakBase implements XReactionFactory {

	private static final Logger logger = Logger.getLogger(XReactionFactoryImpl.class);

	@Override
	public XReaction[] getReactions(XFile file) throws OOFileSystemException {
		try {
			FileSystemFileObject fileObject = new FileSystemFactory().getFile(file);
			List<FileReaction> reactions = fileObject.getReactions();
			// The array has one slot per reaction and i fills it in list order, so the result
			// keeps the order from getReactions; an empty list yields an empty array.
			XReaction[] result  = new XReactionImpl[reactions.size()];
			int i = 0;
			// The version list is fetched once and reused for every reaction's lookup, instead of
			// asking the file object for each reaction.
			List<FileContentVersion> versions = fileObject.getVersions();
			for (FileReaction reaction : reactions) {
				XVersion version = FileVersionHelper.getVersion(versions, reaction.getVersionNumber());
				result[i] = new XReactionImpl(reaction, version);
				++i;
			}
			return result;
		} catch (FileSystemException e) {
			logger.error(e,e);
			throw new OOFileSystemException(e.getMessage());
		}
	}

	@Override
	public void createReaction(XLocalFile xLocalFile, final String reactionText) throws OOFileSystemException {
		final LocalFile localFile = new FileSystemFactory().getLocalFile(xLocalFile);
		FileSystemFileObject fileObject = localFile.getFileObject();
		try {
			// The reaction is recorded against the version that the local copy was taken from;
			// resolving the local file above happens outside the try.
			fileObject.addReaction(localFile.getVersion(), reactionText);
		} catch (FileSystemException e) {
			logger.error(e,e);
			throw new OOFileSystemException(e.getMessage());
		}
	}

}
