package com.norvatro.assistant.ui.filesystem.dialog.download;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The objects to download, in order, plus the version chosen for each file, keyed by the file
 * object.
 */
public class FileDownloadProvider extends ArrayList<FileSystemObject>
{

	private Map<FileSystemFileObject, FileContentVersion> versions = new HashMap<FileSystemFileObject, FileContentVersion>();

	@Override
	public boolean add(FileSystemObject o)
	{
		return super.add(o);
	}

	/**
	 * 
	 * @param o
	 * @param version
	 *            the version to download, may be null if published version should be used
	 * @return
	 */
	public boolean add(FileSystemFileObject o, FileContentVersion version)
	{
		boolean add = add((FileSystemObject) o);
		// A null version is stored as is and resolved later by getVersion.
		versions.put(o, version);
		return add;
	}

	public FileContentVersion getVersion(FileSystemFileObject file) throws FileSystemException
	{
		FileContentVersion version = versions.get(file);
		// Null means the published version. It is fetched once and cached, so repeated calls skip
		// the filesystem.
		if (version == null)
		{
			// Loads published version from filesystem, only if necessary.
			version = file.getPublishedVersion();
			versions.put(file, version);
		}
		return version;
	}
}
