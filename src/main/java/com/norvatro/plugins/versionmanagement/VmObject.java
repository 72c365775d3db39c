/*
 * Handle for one row of vm_objects, the versioned object, keyed by id. It creates versions,
 * numbering them per object and notifying listeners after commit. It tracks which version is
 * published and whether that published copy is up to date, lists and finds versions through
 * VersionFactory, and deletes itself with all its versions. Writes run between TransactionManager
 * begin and commit, are rolled back silently on failure and rethrown as
 * VersionManagementException. New objects come from addVmObject, which inserts the row and reads
 * back its id.
 */
package com.norvatro.plugins.versionmanagement;

import com.norvatro.jdc.JDCException;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.HashMap;

public class VmObject {

	private int id;

	public VmObject(int id) {
		this.id = id;
	}

	public IVersion addVersionObject(String name, String description, String xmlData, String ip, int userID, HashMap params) throws VersionManagementException {
		try {
			TransactionManager.begin();
			// The row goes in with vmov_deprecated 0 and vmov_number -1 as a placeholder until the
			// real number is set below.
			QueryExecuter.executeUpdate("INSERT INTO vm_objects_versions(" +
							"vmo_id, " +
							"vmov_name, " +
							"vmov_description, " +
							"vmov_xmlData, " +
							"vmov_deprecated, " +
							"vmov_number" +
							") VALUES\t" +
							"(?,?,?,?,0,-1)", new Object[] { new Integer(getId()), name, description, xmlData });

			// The new id is the row of this object whose vmov_number is still -1; rows of other
			// sessions only become visible once their number has been filled in.
			Integer newID = (Integer) QueryExecuter.executeScalar("SELECT MAX(vmov_id) AS vmov_id FROM vm_objects_versions WHERE vmo_id = ? AND vmov_number = -1", new Integer(getId()));
			// Numbers versions per object as one more than the current maximum. With numbers 0, 1
			// and 2 the new row gets 3; for a first version the only value is the -1 placeholder,
			// so it gets 0.
			QueryExecuter.executeUpdate("UPDATE vm_objects_versions SET " +
					"vmov_number = (SELECT MAX(vmov_number)+1 FROM vm_objects_versions WHERE vmo_id = ?)" +
					" WHERE vmov_id = ?", new Object[] {new Integer(getId()), newID});
			Version version = VersionFactory.createVersionObject(newID.intValue());
			// The creation note is written before the subclass initialisation, so it becomes the
			// note that Version.getFirstNote and getStarterUserId read.
			version.addNote("Version creating note", "Automatically generated message by the version management.", NoteTypes.CREATE_VERSION, "<NULL/>", ip, userID);

			version.initalizeNewVersion(params);

			TransactionManager.commit();
			
			// Listeners are notified only after the commit, with the new Version as a CREATED
			// change.
			ChangeObject co = new ChangeObject(version, ObservableType.CREATED);
			EventNotifier o3n = ServiceLocator.getService(EventNotifier.class);
			o3n.notifyNonVetoListeners(co);

			return version;
		} catch (Exception e) {
			TransactionManager.rollbackSilent();
			throw new VersionManagementException("Failed to add version.", e);
		}
	}

	public int getId() {
		return id;
	}

	protected void publishVersion(Version version) throws VersionManagementException {
		try {
			TransactionManager.begin();
			// Points the object at this version and marks the published copy current;
			// Version.update later clears that flag.
			QueryExecuter.executeUpdate("UPDATE vm_objects SET vmo_published_vmov_id = ?, vmo_published_uptodate = 1 WHERE vmo_id = ?", new Object[] { new Integer(version.getId()), new Integer(getId()) });
			TransactionManager.commit();
		} catch (Exception e) {
			TransactionManager.rollbackSilent();
			throw new VersionManagementException("Failed to publish the version.", e);
		}
	}

	/**
	 * True when any version id is stored as published; delete sets it back to NULL.
	 */
	public boolean isPublished() throws VersionManagementException {
		try {
			Integer theID = (Integer) QueryExecuter.executeScalar("SELECT vmo_published_vmov_id FROM vm_objects WHERE vmo_id = ?", new Integer(getId()));
			return theID != null;
		} catch (Exception e) {
			throw new VersionManagementException("Failed to check is the VmObject is published.", e);
		}
	}

	protected void setVersionNotUpToDate() throws VersionManagementException {
		setVersionUpToDateProperty(false);
	}

	protected void setVersionUpToDate() throws VersionManagementException {
		setVersionUpToDateProperty(true);
	}

	/**
	 * Shared by the two setters, and the flag is bound as a Boolean for vmo_published_uptodate.
	 */
	protected void setVersionUpToDateProperty(boolean upToDate) throws VersionManagementException {
		try {
			TransactionManager.begin();
			QueryExecuter.executeUpdate("UPDATE vm_objects SET vmo_published_uptodate = ? WHERE vmo_id = ?", new Object[] { new Boolean(upToDate), new Integer(getId()) });
			TransactionManager.commit();
		} catch (Exception e) {
			TransactionManager.rollbackSilent();
			throw new VersionManagementException("Failed to set VmObject up-to-date property.", e);
		}
	}

	public Version getNewestVersion() throws VersionManagementException {
		try {
			// Newest means the highest vmov_id, not the highest vmov_number. If the object has no
			// versions and the query yields null, the unboxing fails inside the try and surfaces
			// as VersionManagementException.
			Integer id = (Integer) QueryExecuter.executeScalar("SELECT MAX(vmov_id) FROM vm_objects_versions WHERE vmo_id = ?", new Integer(getId()));
			return VersionFactory.createVersionObject(id.intValue());
		} catch (Exception e) {
			throw new VersionManagementException("Failed to get the newest version.", e);
		}
	}

	public Version[] getVersions() throws VersionManagementException {
		Version[] result = null;
		int count = 0;
		String selectVersions = "SELECT vmov_id FROM vm_objects_versions WHERE vmo_id = ?";
		try {
			JDCResultSet jrs = QueryExecuter.executeQuery(selectVersions, new Integer(this.getId()));
			// The array is sized from recordCount and filled in query order, and VersionFactory
			// turns each id into a typed Version.
			result = new Version[jrs.recordCount];
			while (jrs.next()) {
				result[count++] = VersionFactory.createVersionObject(jrs.getInt(1));
			}
		} catch (JDCException e) {
			throw new VersionManagementException("Error retrieving versions", e);
		}
		return result;
	}

	public Version getPublishedVersion() throws VersionManagementException {
		try {
			// If no version is published the id is null, and the failed unboxing is wrapped as
			// VersionManagementException.
			Integer id = (Integer) QueryExecuter.executeScalar("SELECT vmo_published_vmov_id FROM vm_objects WHERE vmo_id = ?", new Integer(getId()));
			return VersionFactory.createVersionObject(id.intValue());
		} catch (Exception e) {
			throw new VersionManagementException("Failed to get the newest version.", e);
		}
	}

	public void delete() throws VersionManagementException {
		try {
			TransactionManager.begin();
			// The published pointer is cleared first so the object row no longer refers to a
			// version about to be deleted. Then each version removes its notes and row, and the
			// object row goes last.
			QueryExecuter.executeUpdate("UPDATE vm_objects SET vmo_published_vmov_id = NULL WHERE vmo_id = ?", new Integer(getId()));
			Version[] versions = getVersions();
			for (int i = 0; i < versions.length; i++) {
				versions[i].delete();
			}
			QueryExecuter.executeUpdate("DELETE FROM vm_objects WHERE vmo_id = ?", new Integer(getId()));
			TransactionManager.commit();
		} catch (Exception e) {
			TransactionManager.rollbackSilent();
			throw new VersionManagementException("Failed to delete VmObject.", e);
		}
	}

	public static VmObject addVmObject(int type) throws VersionManagementException {
		Integer newID;
		try {
			// Locking on the class keeps the insert and the MAX(vmo_id) read of two callers in
			// this JVM from interleaving, so each caller reads back its own row.
			synchronized (VmObject.class) {
				// A new object gets only its type and an up-to-date flag of 0.
				QueryExecuter.executeUpdate("INSERT INTO vm_objects(vmo_type, vmo_published_uptodate) VALUES(?, 0)", new Integer(type));
				newID = (Integer) QueryExecuter.executeScalar("SELECT MAX(vmo_id) AS vmo_id FROM vm_objects");
			}
		} catch (JDCException e) {
			throw new VersionManagementException("Failed while adding a new VmOjbect in the database.", e);
		}

		return new VmObject(newID.intValue());
	}
}
