/*
 * Base for one stored version, backed by a row in vm_objects_versions and its note rows. Public
 * operations wrap their table writes in a TransactionManager transaction and call a subclass hook
 * first (publishVersion, updateVersion or deleteVersion), so on failure the hook's work rolls back
 * with the shared rows. The owning VmObject is looked up once and cached, and publish and update
 * also change that object's published pointer or up-to-date flag. Notes are written through
 * addNote and read back as Note handles by id.
 */
package com.norvatro.plugins.versionmanagement;

import com.norvatro.jdc.JDCException;
import com.norvatro.jdc.Parameter;
import com.norvatro.jdc.ParameterData;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.jndi.transaction.TransactionManager;

import java.util.HashMap;

public abstract class Version implements IVersion {
	/**
	 * Key of the vm_objects_versions row that every query here filters on; nothing in this class
	 * assigns it, so a subclass sets it.
	 */
	protected int id;

	/**
	 * Filled by the first getVmObject call and reused afterwards, since no code here changes a
	 * version's vmo_id.
	 */
	private VmObject vmObject = null;

	public int getId() {
		return id;
	}

	public void publish(int userID, String ip) throws VersionManagementException {

		try {
			TransactionManager.begin();

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			// Only the publishing user's id is passed to the subclass hook, under the key
			// user_we_id.
			map.put("user_we_id", userID);

			// The subclass hook runs first. Then the object's published pointer is set to this
			// version and marked up to date, and a PUBLISH_VERSION note is logged. Any failure
			// rolls back all three steps.
			publishVersion(map);
			getVmObject().publishVersion(this);

			addNote("Publishing note", "Automatically generated message for publishing version.", NoteTypes.PUBLISH_VERSION, "<NULL/>", ip, userID);
			TransactionManager.commit();
		} catch (Exception e) {
			TransactionManager.rollbackSilent();
			throw new VersionManagementException("Failed to publish the version.", e);
		}
	}

	/**
	 * Writes one note row for this version, with the timestamp set by the database through
	 * CURRENT_TIMESTAMP. It opens no transaction of its own and relies on the caller's.
	 */
	public void addNote(String name, String description, int type, String xmlData, String ip, int userID) throws VersionManagementException {

		try {
			QueryExecuter.executeUpdate("INSERT INTO vm_objects_versions_notes(" +
							"vmov_id, " +
							"vmovn_name, " +
							"vmovn_description, " +
							"vmovn_datetime, " +
							"vmovn_user_we_id, " +
							"vmovn_ip, " +
							"vmovn_type, " +
							"vmovn_xmlChanges" +
							") VALUES (?,?,?,CURRENT_TIMESTAMP,?,?,?,?)",
					new Object[] { new Integer(getId()), name, description, new Integer(userID), ip, new Integer(type), xmlData });
		} catch (JDCException e) {
			throw new VersionManagementException("Failed to add a note.", e);
		}
	}

	public VmObject getVmObject() throws VersionManagementException {
		if (this.vmObject == null) {
			Integer vmObjectID;
			try {
				vmObjectID = (Integer) QueryExecuter.executeScalar("SELECT vmo_id FROM vm_objects_versions WHERE vmov_id = ?", new Integer(getId()));
			} catch (JDCException e) {
				throw new VersionManagementException("Failed to get the VmObject of this VersionObject.", e);
			}
			this.vmObject = new VmObject(vmObjectID.intValue());
		}
		return vmObject;
	}

	public void update(String xmlData, HashMap params) throws VersionManagementException {
		try {
			TransactionManager.begin();
			// The subclass hook runs before the XML write, and the XML is bound as LONGVARCHAR.
			// Afterwards the object's published copy is marked stale through
			// setVersionNotUpToDate.
			updateVersion(params);
			ParameterData params2 = new ParameterData();
			params2.addParameter(new Parameter(xmlData, java.sql.Types.LONGVARCHAR));
			params2.addParameter(new Parameter(new Integer(getId()), java.sql.Types.INTEGER));
			QueryExecuter.executeUpdate("UPDATE vm_objects_versions SET vmov_xmlData = ? WHERE vmov_id = ?", params2);
			this.getVmObject().setVersionNotUpToDate();
			TransactionManager.commit();
		} catch (Exception e) {
			TransactionManager.rollbackSilent();
			throw new VersionManagementException("Failed to set VmObject up-to-date property.", e);
		}
	}

	public Note[] getNotes() throws VersionManagementException {
		Note[] result = null;
		String selectNotes = "SELECT vmovn_id FROM vm_objects_versions_notes WHERE vmov_id = ?";
		try {
			JDCResultSet jrs = QueryExecuter.executeQuery(selectNotes, new Integer(this.getId()));
			// The array is sized from the result set, and each note goes to its 1-based row number
			// minus one, so row 1 lands at index 0.
			result = new Note[jrs.getMaxrows()];
			while (jrs.next()) {
				result[jrs.getRow() - 1] = new Note(jrs.getInt(1));
			}
		} catch (JDCException e) {
			throw new VersionManagementException("Error retrieving notes", e);
		}
		return result;
	}

	public String getXmlDataAsString() throws VersionManagementException {
		try {
			return (String) QueryExecuter.executeScalar("SELECT vmov_xmlData FROM vm_objects_versions WHERE vmov_id = ?", new Integer(getId()));
		} catch (JDCException e) {
			throw new VersionManagementException("Failed to get the XML data of this version.", e);
		}
	}

	/**
	 * The note with the lowest vmovn_id counts as the first. For a new version,
	 * VmObject.addVersionObject writes the creation note before any other note.
	 */
	public Note getFirstNote() throws VersionManagementException {
		try {
			Integer theID = (Integer) QueryExecuter.executeScalar("SELECT MIN(vmovn_id) FROM vm_objects_versions_notes WHERE vmov_id = ?", new Integer(getId()));
			return new Note(theID.intValue());
		} catch (JDCException e) {
			throw new VersionManagementException("Failed to get the first note.", e);
		}
	}

	/**
	 * Tells who started the version by reading the user id stored on the first note.
	 */
	public int getStarterUserId() throws VersionManagementException {
		return getFirstNote().getUserId();
	}

	public void delete() throws VersionManagementException {
		try {
			// The subclass hook runs first, then each note is deleted, then the version row, all
			// in one transaction, so a failure part way leaves every row in place.
			TransactionManager.begin();
			deleteVersion();
			Note[] notes = getNotes();
			for (int i = 0; i < notes.length; i++) {
				notes[i].delete();
			}
			QueryExecuter.executeUpdate("DELETE FROM vm_objects_versions WHERE vmov_id = ?", new Integer(getId()));
			TransactionManager.commit();
		} catch (Exception e) {
			TransactionManager.rollbackSilent();
			throw new VersionManagementException("Failed to delete VmObject.", e);
		}
	}

	/**
	 * Subclass hooks, called from publish, update and delete inside their transactions;
	 * initalizeNewVersion is called by VmObject.addVersionObject after the creation note is
	 * written.
	 */
	abstract void publishVersion(HashMap params) throws VersionManagementException;
	abstract void initalizeNewVersion(HashMap params) throws VersionManagementException;
	abstract void updateVersion(HashMap params) throws VersionManagementException;
	abstract void deleteVersion() throws VersionManagementException;
}
