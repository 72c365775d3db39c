/*
 * Moves the domain-extension rows from manage_domains_extensions into a new
 * site_domains_extensions table with the same ids. It then renames the referencing column in
 * site_domains to match and drops the old table. All steps run on one Statement that is closed in
 * a finally block. Any exception is wrapped in an UpdateException, and rollback and commit do
 * nothing.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Renames the manage_domains_extensions table to site_domains_extensions
 *
 */
public class DomainExtensionsRename extends WisUpdateAdapter {

	public DomainExtensionsRename() {
		super();
	}

	/**
	 * Moves table manage_domains_extensions to site_domains_extensions
	 */
	public void update() throws UpdateException {
		try {
			Connection conn = getConnection();        	
			Statement st = conn.createStatement();
			try {
			st.executeUpdate("sp_rename 'dbo.manage_domains_extensions', 'Tmp_manage_domains_extensions', 'OBJECT'");
			st.executeUpdate("CREATE TABLE [dbo].[site_domains_extensions] ("
						+"   [sde_id] [int] IDENTITY (1, 1) NOT NULL ,"
						+"   [sde_name] [nvarchar] (10)"
						+"  )");
			st.executeUpdate("ALTER TABLE [dbo].[site_domains_extensions]  ADD"
						+" CONSTRAINT [PK_site_domains_extensions] PRIMARY KEY (sde_id)");
			// IDENTITY_INSERT must be ON to copy mde_id into the identity column so that every row
			// keeps its id. It is switched OFF afterwards because SQL Server allows it on only one
			// table per session.
			st.executeUpdate("SET IDENTITY_INSERT [dbo].[site_domains_extensions] ON");
			st.executeUpdate("INSERT INTO [dbo].[site_domains_extensions](sde_id, sde_name) "
						+" SELECT mde_id, mde_name "
						+" FROM Tmp_manage_domains_extensions");
			st.executeUpdate("SET IDENTITY_INSERT [dbo].[site_domains_extensions] OFF");
                        
                        st.executeUpdate("sp_rename 'dbo.site_domains.mde_id', 'sde_id', 'COLUMN'");

			st.executeUpdate("DROP TABLE dbo.Tmp_manage_domains_extensions");

			} finally {
				st.close();
			}
		} catch(Exception e) {
			throw new UpdateException("Error altering table manage_domains_extensions.", e);
		}
	}

	public void rollback() {
	}

	public void commit() {
	}

}
