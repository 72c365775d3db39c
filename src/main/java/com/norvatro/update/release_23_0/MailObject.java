/*
 * Creates the two mail reader tables in one database call and turns any SQL failure into an
 * UpdateException. One table holds the mail server settings for a site object and the other holds
 * its list layout options, and both use so_id as their primary key.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;
import java.sql.Statement;

public class MailObject extends WisUpdateAdapter {

	public MailObject() {}

	public void update() throws UpdateException {
		// Both CREATE TABLE statements go into one buffer with no separator but a space, so they
		// are sent to the server together as a single batch.
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE [dbo].[site_objects_mailreader] (");
			query.append("\t[so_id] [int] NOT NULL,");
			query.append("\t[som_protocol] [nvarchar] (10) NOT NULL,");
			query.append("\t[som_host] [nvarchar] (50) NOT NULL,");
			query.append("\t[som_port] [int] NOT NULL,");
			query.append("\t[som_use_ssl] [bit] NOT NULL,");
			query.append("\t[som_ssl_fallback] [bit] NOT NULL,");
			query.append("\t[som_webmail_type] [smallint] NOT NULL,");
			query.append("\t[som_webmail_url] [nvarchar] (250) NULL,");
			query.append("   CONSTRAINT PK_site_objects_mailreader PRIMARY KEY (so_id)) ");
		
		query.append("CREATE TABLE [dbo].[site_objects_mailreader_layout] (");
			query.append("\t[so_id] [int] NOT NULL,");
			query.append("\t[soml_msgs_per_page] [int] NOT NULL,");
			query.append("\t[soml_allow_attachments] [bit] NOT NULL,");
			query.append("   CONSTRAINT PK_site_objects_mailreader_layout PRIMARY KEY (so_id))");
			
		try {
			// The statement is closed by try-with-resources whether the batch succeeds or fails.
			try (Statement stmt = getConnection().createStatement()) {
				stmt.executeUpdate(query.toString());
			}
		} catch (SQLException e) {
			throw new UpdateException ("Error creating mailreader tables", e);
		}
}
}
