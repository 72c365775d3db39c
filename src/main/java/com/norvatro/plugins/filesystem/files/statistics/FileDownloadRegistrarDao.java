/*
 * Write side of download records: store a record on start, update it on finish, and delete a
 * file's records.
 */
package com.norvatro.plugins.filesystem.files.statistics;

import com.norvatro.plugins.filesystem.files.api.IFile;

public interface FileDownloadRegistrarDao {

	void registerStart(FileDownloadStatistic stat);

	void registerFinish(FileDownloadStatistic stat);

	void remove(IFile file);
}
