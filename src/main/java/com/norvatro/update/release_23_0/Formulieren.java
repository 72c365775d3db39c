/*
 * Adds three nullable columns to the form tables: a short type text for email layouts, and a
 * text-only mail flag for both content-definition forms and normal forms. Existing rows get NULL
 * in each new column. Any failure is wrapped in an UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Fixes some small things in the form tables 
 *
 */
public class Formulieren extends WisUpdateAdapter {

	public Formulieren() {
		super();
	}

	/**
	 * Updates the form_tables
	 */
	public void update() throws UpdateException {
		try {
			Connection conn = getConnection();        	
			Statement st = conn.createStatement();
			try {
			st.executeUpdate("ALTER TABLE site_objects_form_layout_email "
							+" ADD sofle_type NVARCHAR(10) NULL"
			);
			st.executeUpdate("ALTER TABLE site_objects_form_contentdefinition "
							+" ADD sofc_mail_textonly BIT NULL"
			);
			st.executeUpdate("ALTER TABLE site_objects_form_normal "
							+" ADD sofn_mail_textonly BIT NULL"
			);
			} finally {
				st.close();
			}
		} catch(Exception e) {
			throw new UpdateException("Error altering formobject-tables.", e);
		}
	}

	public void rollback() {
	}

	public void commit() {
	}

}
