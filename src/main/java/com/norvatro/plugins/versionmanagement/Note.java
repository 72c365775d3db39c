/*
 * Handle for one row of vm_objects_versions_notes that holds only its id. Each method queries that
 * table by the id, and failures are rethrown as VersionManagementException. Rows are written by
 * Version.addNote and listed by Version.getNotes.
 */
package com.norvatro.plugins.versionmanagement;

import com.norvatro.jdc.JDCException;
import com.norvatro.jdc.QueryExecuter;

public class Note {

	private int id;

	public Note(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	
	public void delete() throws VersionManagementException{
		try {
			QueryExecuter.executeUpdate("DELETE vm_objects_versions_notes WHERE vmovn_id = ?", new Integer(getId()));
		} catch (Exception e) {
			throw new VersionManagementException("Failed to delete note from database.", e);
		}
	}
	
	/**
	 * Reads the user id that Version.addNote stored when the note was written.
	 */
	public int getUserId() throws VersionManagementException{
		try {
			Integer theID = (Integer) QueryExecuter.executeScalar("SELECT vmovn_user_we_id FROM vm_objects_versions_notes WHERE vmovn_id = ?", new Integer(getId()));
			return theID.intValue();
		} catch (JDCException e) {
			throw new VersionManagementException("Failed to get the first note.", e);
		}
	}

}
