/*
 * Creates the file_download_statistics table in the dialect of the connected database, then adds a
 * primary key on fds_id. A SQLException from either statement is rethrown as an UpdateException.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class FileDownloadStatistics extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			// Only PostgreSQL and SQL Server are handled. On any other database neither branch
			// runs and the update ends without creating anything.
			if (isPostgreSQL()) {
				// serial makes fds_id auto-numbered, and the finish date and both version columns
				// may stay null.
				runUpdate(
					"CREATE TABLE \"file_download_statistics\" ( " +
						"fds_id serial NOT NULL , " +
						"fds_startdate timestamp NOT NULL , " +
						"fds_finishdate timestamp NULL , " +
						"user_we_id int NOT NULL , " +
						"wf_id int NOT NULL , " +
						"wfcv_major int NULL , " +
						"wfcv_minor int NULL " +
					");"
				);
				runUpdate("ALTER TABLE \"file_download_statistics\" ADD CONSTRAINT PK_file_download_statistics PRIMARY KEY (fds_id);");
			} else if (isMSSQL()) {
				runUpdate(
					"CREATE TABLE [dbo].[file_download_statistics] ( " +
						"[fds_id] int IDENTITY(1,1) NOT NULL, " +
						"[fds_startdate] datetime NOT NULL, " +
						"[fds_finishdate] datetime NULL, " +
						"[user_we_id] int NOT NULL, " +
						"[wf_id] int NOT NULL, " +
						"[wfcv_major] int NULL, " +
						"[wfcv_minor] int NULL" +
					")"
				);
				runUpdate("ALTER TABLE [dbo].[file_download_statistics] WITH CHECK ADD CONSTRAINT [PK_FILE_DOWNLOAD_STATISTICS] PRIMARY KEY ([fds_id])");
			}

		} catch (SQLException e) {
			throw new UpdateException("Failed to create file download statistics table", e);
		}
	}
}
