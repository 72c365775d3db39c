/*
 * Read side of download records: total and finished counts per file or content version, the
 * versions that have any record, and full record lists by file, version or user.
 */
package com.norvatro.plugins.filesystem.files.statistics;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.List;

public interface FileDownloadStatisticsDao {

	long getCount(IFile file);

	long getFinishedCount(IFile file);

	long getCount(IFileContentVersion version);

	long getFinishedCount(IFileContentVersion version);

	List<IFileContentVersion> getRegisteredVersions();

	List<FileDownloadStatistic> getDownloads(IFile file);

	List<FileDownloadStatistic> getDownloads(IFileContentVersion version);

	List<FileDownloadStatistic> getDownloads(User user);

}
