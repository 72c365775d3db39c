/*
 * Creates two tables with the same shape, se_documentqueue and se_deleteddocuments, each holding a
 * non-null wfs_id and a non-null integer type. Each CREATE is built in its own StringBuffer and
 * run separately. Any failure is wrapped in an UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * This class creates queue tables for the search engine in WIS.
 */
public class SearchEngineUpdate extends WisUpdateAdapter {
	public void update() throws UpdateException {
		try {
			StringBuffer query = new StringBuffer();
			query.append("CREATE TABLE [dbo].[se_documentqueue] (");
			// The tab and space characters inside the SQL are plain whitespace and do not change
			// the statement.
			query.append("    \t[wfs_id] [int] NOT NULL ,");
			query.append("    \t[type] [int] NOT NULL)");
			runUpdate(query.toString());

			// A fresh buffer is needed here; appending to the old one would send both CREATE
			// statements as one text.
			query = new StringBuffer();
			query.append("CREATE TABLE [dbo].[se_deleteddocuments] (");
			query.append("    \t[wfs_id] [int] NOT NULL ,");
			query.append("    \t[type] [int] NOT NULL)");
			runUpdate(query.toString());
		} catch (Exception e) {
			throw new UpdateException("Failed creating tables for searchengine.", e);
		}
	}
}
