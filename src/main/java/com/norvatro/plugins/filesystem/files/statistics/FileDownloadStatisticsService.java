/*
 * Exposes the download statistics queries behind permission checks, and each method simply
 * delegates to the FileDownloadStatisticsDao obtained from DaoConfigurator. The @MethodPermission
 * target names the object checked: the file argument itself or, for the version overloads, the
 * version's file. Listing a user's downloads needs the user properties-view permission on that
 * user.
 */
package com.norvatro.plugins.filesystem.files.statistics;

import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.List;

@Secured
public class FileDownloadStatisticsService {

	@MethodPermission( //
		type = PermissionConstants.FILE_PROPERTIES_VIEW, //
		target = "args[0]" //
	)
	public long getDownloadCount(IFile file) {
		return getDao().getCount(file);
	}

	@MethodPermission( //
		type = PermissionConstants.FILE_PROPERTIES_VIEW, //
		target = "args[0]" //
	)
	public long getFinishedDownloadCount(IFile file) {
		return getDao().getFinishedCount(file);
	}

	/**
	 * args[0].file resolves to the version's file, so a version's statistics need the same
	 * permission as its owning file.
	 */
	@MethodPermission( //
		type = PermissionConstants.FILE_PROPERTIES_VIEW, //
		target = "args[0].file" //
	)
	public long getDownloadCount(IFileContentVersion version) {
		return getDao().getCount(version);
	}

	@MethodPermission( //
		type = PermissionConstants.FILE_PROPERTIES_VIEW, //
		target = "args[0].file" //
	)
	public long getFinishedDownloadCount(IFileContentVersion version) {
		return getDao().getFinishedCount(version);
	}

	/**
	 * There is no argument to target here, so no per-object permission is declared.
	 */
	@Unchecked
	public List<IFileContentVersion> getAllDownloadedVersions() {
		return getDao().getRegisteredVersions();
	}

	@MethodPermission( //
		type = PermissionConstants.FILE_PROPERTIES_VIEW, //
		target = "args[0]" //
	)
	public List<FileDownloadStatistic> getDownloads(IFile file) {
		return getDao().getDownloads(file);
	}

	@MethodPermission( //
		type = PermissionConstants.FILE_PROPERTIES_VIEW, //
		target = "args[0].file" //
	)
	public List<FileDownloadStatistic> getDownloads(IFileContentVersion version) {
		return getDao().getDownloads(version);
	}

	/**
	 * This is checked against the user whose downloads are listed, using the user permission type
	 * rather than the file one.
	 */
	@MethodPermission( //
		type = PermissionConstants.USER_PROPERTIES_VIEW, //
		target = "args[0]" //
	)
	public List<FileDownloadStatistic> getDownloads(User user) {
		return getDao().getDownloads(user);
	}

	private static FileDownloadStatisticsDao getDao() {
		return DaoConfigurator.getDao(FileDownloadStatisticsDao.class);
	}

	@Unchecked
	public static FileDownloadStatisticsService getInstance() {
		return FileSystem.getInstance().getDownloadStatisticsService();
	}
}
