/*
 * Builds the statistics filter schema: a table of filter types, a filter table, and tables for IP
 * and URL filter entries. All tables are created first, then primary keys and the default are
 * added with ALTER statements, because each constraint needs its table to exist. Any failure is
 * wrapped in an UpdateException, and the steps after it are not run.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.Statement;

/**
 *
 * Creates tables for statistics filter.
 *
 */
public class SiteStatisticsFilters extends WisUpdateAdapter {
	public SiteStatisticsFilters() {
	}

	public void update() throws UpdateException {
		try {
			Connection conn = getConnection();
			Statement stmt = conn.createStatement();
			stmt.close();
		
			stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE [dbo].[manage_site_statistics_filter_types] ([mssft_id] [int] NOT NULL , [mssf_name] [nvarchar] (50) NULL) ON [PRIMARY]");
			stmt.close();
			stmt = null;
			
			stmt = conn.createStatement();
			// WITH NOCHECK skips checking existing rows when the key is added.
			stmt.executeUpdate("ALTER TABLE [dbo].[manage_site_statistics_filter_types] WITH NOCHECK ADD PRIMARY KEY  CLUSTERED ( [mssft_id])  ON [PRIMARY]");
			stmt.close();
			stmt = null;
			
			stmt = conn.createStatement();
			// IDENTITY (1, 1) numbers filters 1, 2, 3 and so on as rows are inserted.
			stmt.executeUpdate("CREATE TABLE [dbo].[site_statistics_filter] ([ssf_id] [int] IDENTITY (1, 1) NOT NULL , [ssf_name] [nvarchar] (50) NOT NULL , [ssf_description] [ntext] NULL , [site_id] [int] NOT NULL , [ssf_sharemode] [tinyint] NOT NULL , [mssft_id] [int] NOT NULL ) ON [PRIMARY] TEXTIMAGE_ON [PRIMARY]");
			stmt.close();
			stmt = null;

			stmt = conn.createStatement();
			// The IP and mask are stored as numeric(18, 0) values.
			stmt.executeUpdate("CREATE TABLE [dbo].[site_statistics_filter_ip] ([ssf_id] [int] NOT NULL ,[ssfi_ip] [numeric](18, 0) NOT NULL ,[ssfi_mask] [numeric](18, 0) NOT NULL) ON [PRIMARY]");
			stmt.close();
			stmt = null;
			
			
			stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE [dbo].[site_statistics_filter_url] ([ssf_id] [int] NOT NULL ,[sds_id] [int] NULL , [ssfu_var] [varchar] (100) NULL) ON [PRIMARY]");
			stmt.close();
			stmt = null;

			stmt = conn.createStatement();
			// New filters get share mode 0 unless a value is given, and ssf_id becomes the
			// clustered primary key.
			stmt.executeUpdate("ALTER TABLE [dbo].[site_statistics_filter] WITH NOCHECK ADD CONSTRAINT [DF_site_statistics_filter_ssf_sharemode] DEFAULT (0) FOR [ssf_sharemode], CONSTRAINT [PK_site_statistics_filter] PRIMARY KEY  CLUSTERED ( [ssf_id] ) ON [PRIMARY] ");
			stmt.close();
			stmt = null;
			
			stmt = conn.createStatement();
			// Keyed only on ssf_id, so this table holds at most one IP row per filter; the next
			// ALTER does the same for the URL table.
			stmt.executeUpdate("ALTER TABLE [dbo].[site_statistics_filter_ip] WITH NOCHECK ADD CONSTRAINT [PK_site_statistics_filter_ip] PRIMARY KEY  CLUSTERED ( [ssf_id] ) ON [PRIMARY]");
			stmt.close();
			stmt = null;
			
			stmt = conn.createStatement();
			// FILLFACTOR = 90 leaves about 10 percent of each index page free.
			stmt.executeUpdate("ALTER TABLE [dbo].[site_statistics_filter_url] WITH NOCHECK ADD CONSTRAINT [PK_site_statistics_filter_url] PRIMARY KEY  CLUSTERED ( [ssf_id] ) WITH  FILLFACTOR = 90  ON [PRIMARY]");
			stmt.close();
			stmt = null;
			
		} catch (Exception e) {
			throw new UpdateException("", e);
		}		
	}
}
