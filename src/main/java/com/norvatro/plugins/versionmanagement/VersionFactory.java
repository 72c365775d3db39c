/*
 * Finds a version's object type by looking up its vm_objects row through vm_objects_versions, then
 * dispatches on that type code in createVersionObject.
 */
package com.norvatro.plugins.versionmanagement;

import com.norvatro.jdc.JDCException;
import com.norvatro.jdc.QueryExecuter;

public class VersionFactory {

	public static Version createVersionObject(int versionObjectID) throws VersionManagementException {

		int type = getVersionObjectType(versionObjectID);

		switch (type) {
			
			default:
				throw new VersionManagementException("Objecttype " + versionObjectID + " supported.");
		}
	}

	public static int getVersionObjectType(int versionID) throws VersionManagementException {
		String typeQuery = "SELECT vmo_type FROM vm_objects WHERE vmo_id IN (SELECT vmo_id FROM vm_objects_versions WHERE vmov_id = ?)";
		Object param = new Integer(versionID);
		try {
			Integer theInteger = (Integer) QueryExecuter.executeScalar(typeQuery, param);
			// A null result, meaning no matching version, surfaces as
			// UnknownVersionObjectException. It is not a JDCException, so the catch below lets it
			// through unwrapped.
			if (theInteger == null) throw new UnknownVersionObjectException("Could not find VersionObject " + versionID);
			return theInteger.intValue();
		} catch (JDCException e) {
			throw new VersionManagementException("Unable to instantiate version object.", e);
		}
	}
}
