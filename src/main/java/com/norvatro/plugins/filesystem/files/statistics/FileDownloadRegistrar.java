/*
 * Records downloads. Each registerDownload overload builds a FileDownloadStatistic for a file or
 * content version and a user (given, or the current one), stores it through the DAO's
 * registerStart, and returns it. The caller keeps that object and later passes it to
 * markDownloadFinished, which stamps the finish date and calls registerFinish. The DAO is fetched
 * from DaoConfigurator on each call.
 */
package com.norvatro.plugins.filesystem.files.statistics;

import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.Date;

public class FileDownloadRegistrar {

	@Unchecked
	public void markDownloadFinished(FileDownloadStatistic stat) {
		// The date is set before registerFinish so the DAO sees it; getDownloadTime returns null
		// until this runs.
		stat.setFinishDate(new Date());
		getDao().registerFinish(stat);
	}

	private void register(FileDownloadStatistic stat) {
		getDao().registerStart(stat);
	}

	@Unchecked
	public FileDownloadStatistic registerDownload(IFile file) {
		return registerDownload(file, UserContext.currentUser());
	}

	@Unchecked
	public FileDownloadStatistic registerDownload(IFile file, User user) {
		// A null user, including a null from UserContext.currentUser(), stops here before any
		// record is built or stored.
		if (user == null) {
			throw new NullPointerException();
		}
		FileDownloadStatistic stat = new FileDownloadStatistic(file, user);
		register(stat);
		return stat;
	}

	@Unchecked
	public FileDownloadStatistic registerDownload(IFileContentVersion version) {
		return registerDownload(version, UserContext.currentUser());
	}

	@Unchecked
	public FileDownloadStatistic registerDownload(IFileContentVersion version, User user) {
		if (user == null) {
			throw new NullPointerException();
		}
		FileDownloadStatistic stat = new FileDownloadStatistic(version, user);
		register(stat);
		return stat;
	}

	@SystemPermission
	public void removeFileStatistics(IFile file) {
		getDao().remove(file);
	}

	private static FileDownloadRegistrarDao getDao() {
		return DaoConfigurator.getDao(FileDownloadRegistrarDao.class);
	}

	@Unchecked
	public static FileDownloadRegistrar getInstance() {
		return FileSystem.getInstance().getDownloadRegistrar();
	}
}
