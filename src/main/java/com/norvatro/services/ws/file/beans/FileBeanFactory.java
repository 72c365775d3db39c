/*
 * Converts between a stored file content version and the FileBean sent over the web service, in
 * both directions. constructBean copies the file's id, name and absolute path, the major and minor
 * version numbers and two download counts into a new bean. getVersion reverses this by looking up
 * the file by the bean's id and asking versioned storage for the matching version.
 */
package com.norvatro.services.ws.file.beans;

import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatisticsService;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.ws.AbstractBeanFactory;

public class FileBeanFactory extends AbstractBeanFactory<FileBean, IFileContentVersion>
{
    /**
     * Fetched once when the factory is created, so FileSystem must be ready by then; every
     * constructBean call reuses it.
     */
    private FileDownloadStatisticsService downloadStatisticsService =
            FileSystem.getInstance().getDownloadStatisticsService();

	public FileBean constructBean(IFileContentVersion domainObject) {
		FileBean bean = new FileBean();
		bean.setId(domainObject.getFile().getId());
		bean.setMajor(domainObject.getVersionNumber().getMajor());
		bean.setMinor(domainObject.getVersionNumber().getMinor());
		bean.setName(domainObject.getFile().getName());
        // Both counts are queried with the version object itself, not the file.
        bean.setStartedDownloadCount(downloadStatisticsService.getDownloadCount(domainObject));
        bean.setFinishedDownloadCount(downloadStatisticsService.getFinishedDownloadCount(domainObject));
		// The checked MountException is rethrown wrapped, so callers see a RuntimeException
		// carrying it as the cause.
		try {
			bean.setAbsolutePath(domainObject.getFile().getAbsolutePath());
		} catch (MountException e) {
			throw new RuntimeException(e);
		}
		return bean;
	}
	
	public IFileContentVersion getVersion(FileBean bean) throws NoSuchFileException
	{
	    IFileVersionedContentStorage storageFacility = FileSystem.getInstance().getStorage();
        IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
        IFile file = fileFactory.getFile(bean.getId());
	    // A bean holding major 3 and minor 1 asks storage for version 3.1 of that file.
	    return storageFacility.getVersion(file, new FileVersionNumber(bean.getMajor(), bean.getMinor()));
	}
}
