/*
 * Dashboard panel that summarises the file repository: the file count, the storage size, the
 * average versions and comments per file, the workspace mounts and the locked files. Each value is
 * looked up from services once, in the constructor, and shown as a localized label in one column.
 * Size and mount count fall back to the localized "unknown" keyword on any exception. The other
 * lookups have no try block, so their exceptions propagate out of the constructor.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

import java.text.NumberFormat;

import nextapp.echo.app.Column;
import nextapp.echo.app.Font;
import nextapp.echo.app.Label;

import org.apache.commons.io.FileUtils;

public class ContentRepositoryComponent extends AbstractDashboardComponent {

	public ContentRepositoryComponent() {
		super(KeywordConstants.STUDIO_DASHBOARD_CONTENT_REPOSITORY.getLocalized(), RicliImages.ICON_WORKSPACEFOLDERHEADER_MEDIUM.getImage());

		Column contents = new Column();

		// The count is fetched once and used both for the bold label and as the divisor of both
		// averages.
		int fileCount = getFileCount();

		Label boldLabel = new Label(KeywordConstants.STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILES.getLocalized(fileCount));
		boldLabel.setFont(new Font(null, Font.BOLD, null));
		contents.add(boldLabel);

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_SIZE.getLocalized(getFileSize())));

		// One formatter serves both averages, so they share the request locale and rounding.
		NumberFormat avgFormatter = getAvgFormatter();

		// The zero guard avoids NaN on an empty repository, and the cast avoids integer division:
		// 7 versions over 2 files gives 3.5, not 3.
		double versionAvg = ( fileCount == 0 ) ? 0.0 : (getVersionCount() / (double) fileCount);
		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_VERSION_AVG.getLocalized(avgFormatter.format(versionAvg))));

		double commentAvg = (fileCount == 0) ? 0.0 : (getCommentCount() / (double) fileCount);
		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_COMMENT_AVG.getLocalized(avgFormatter.format(commentAvg))));

		contents.add(createStrut());

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_CONTENT_REPOSITORY_MOUNTS.getLocalized(getWorkspaceMountCount())));

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILES_LOCKED.getLocalized(getLockedFileCount())));

		setContentComponent(contents);
	}

	private String getLockedFileCount() {
		// The lock count has no fallback, so a failing locker service aborts the whole panel.
		return Integer.toString(ServiceLocator.getService(FileFileSystemLocker.class).countLocks());
	}

	private String getWorkspaceMountCount() {
		try {
			// The label shows the number of entries in the mount array.
			return Integer.toString(ServiceLocator.getService(WorkspaceFactory.class).getMountProvider().getAllMounts().length);
		}
		catch (Exception e) {
			return KeywordConstants.UNKNOWN_UCASE.getLocalized();
		}
	}

	private String getFileSize() {
		try {
			// byteCountToDisplaySize truncates to whole units, so 1,610,612,736 bytes shows as "1
			// GB".
			return FileUtils.byteCountToDisplaySize(getFactory().getVersionedContentStorage().getSize());
		}
		catch (Exception e) {
			return KeywordConstants.UNKNOWN_UCASE.getLocalized();
		}
	}

	private int getFileCount() {
		return getFactory().countFiles();
	}

	private int getVersionCount() {
		return getFactory().getVersionedContentStorage().countVersions();
	}

	private int getCommentCount() {
		return ServiceLocator.getService(FileReactionFactory.class).countReactions();
	}

	private NumberFormat getAvgFormatter() {
		// With at most one fraction digit and no minimum, 2.0 shows as "2" and 3.5 as "3.5", using
		// the separators of the request's locale.
		NumberFormat formatter = NumberFormat.getNumberInstance(RequestContext.getLocale());
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits(1);
		return formatter;
	}

	private IFileFactory getFactory() {
		return ServiceLocator.getService(IFileFactory.class);
	}

}
