/*
 * Operations on one stored version: reading its notes, owning object and XML data, updating,
 * publishing and deleting it. Version implements all of them over the vm_objects_versions table
 * and its note rows.
 */
package com.norvatro.plugins.versionmanagement;

import java.util.HashMap;

public interface IVersion {

	public int getId();
	public Note getFirstNote () throws VersionManagementException;
	public VmObject getVmObject() throws VersionManagementException;
	public int getStarterUserId() throws VersionManagementException;
	public void delete() throws VersionManagementException;
	public Note[] getNotes() throws VersionManagementException;
	public String getXmlDataAsString() throws VersionManagementException;
	public void update(String xmlData, HashMap params) throws VersionManagementException;
	public void addNote(String name, String description, int type, String xmlData, String ip, int userID) throws VersionManagementException;
	public void publish(int userID, String ip) throws VersionManagementException;

}
