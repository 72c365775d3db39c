package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Enables NTLM login and renames the realmlogin option to wislogin 
 *
 */
public class DomainLogin extends WisUpdateAdapter {

	public DomainLogin() {
		super();
	}

	/**
	 * Updates the site table with a extra column, sets all value to 0 and makes field NOT NULL
	 */
	public void update() throws UpdateException {
		try {
			Connection conn = getConnection();        	
			try (Statement st = conn.createStatement()) {
			// The flag is added as nullable, set to 0 and made NOT NULL, and then renamed to
			// site_use_domainlogin. The column never keeps the ntlmlogin name.
			st.executeUpdate("ALTER TABLE site ADD site_use_ntlmlogin BIT NULL");
			st.executeUpdate("UPDATE site SET site_use_ntlmlogin = 0");
			st.executeUpdate("ALTER TABLE site ALTER COLUMN site_use_ntlmlogin BIT NOT NULL");

			st.executeUpdate("sp_rename 'site.site_use_ntlmlogin', 'site_use_domainlogin', 'COLUMN'");
			// The rename keeps the column's existing values.
			st.executeUpdate("sp_rename 'site.site_use_realmlogin', 'site_use_wislogin', 'COLUMN'");
			}
		} catch(Exception e) {
			throw new UpdateException("Error altering table site for domainlogon.", e);
		}
	}

	public void rollback() {
	}

	public void commit() {
	}

}
