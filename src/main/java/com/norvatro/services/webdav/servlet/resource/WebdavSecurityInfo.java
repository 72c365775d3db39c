/*
 * Produces the privilege parts of a WebDAV response for one file-system object. generate asks
 * SecurityUtils.hasPermission about each privilege and writes only the granted ones as a
 * current-user-privilege-set, while generateSupportedPrivileges writes every privilege name that
 * applies to the object's kind, with no check. Both methods branch on the same cases: a null
 * object, a file, or a mount or directory. For each kind, the two sets therefore use the same
 * names. Every privilege in either set is written through writePermission, as a privilege element
 * that holds one empty element.
 */
package com.norvatro.services.webdav.servlet.resource;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.webdav.servlet.WebdavFsHelper;
import com.norvatro.services.webdav.servlet.util.XMLWriter;

import java.util.HashMap;
import java.util.Map;

public class WebdavSecurityInfo {

	public static final String CURRENT_USER_PRIVILIGE_SET_ELEMENT = "current-user-privilege-set";
	public static final String SUPPORTED_PRIVILIGE_SET_ELEMENT = "supported-privilege-set";
	
	private static final String SUPPORTED_PRIVILEGE_ELEMENT = "supported-privilege";
	public static final String PRIVILEGE_ELEMENT = "privilege";
	
	/**
	 * Privilege element names. generate pairs each one with a PermissionConstants value, and the
	 * write...SupportedPrivileges methods list them by object kind.
	 */
	private static final String DIRECTORY_ADD_ELEMENT = "directory-add";	
	private static final String DIRECTORY_DELETE_ELEMENT = "directory-delete";
	
	private static final String FILE_ADD_ELEMENT = "file-add";
	private static final String FILE_DELETE_ELEMENT = "file-delete";
	private static final String FILE_CONTENTS_EDIT_ELEMENT = "file-contents-edit";
	private static final String FILE_REACTIONS_VIEW_ELEMENT = "file-reactions-view";
	private static final String FILE_REACTIONS_ADD_ELEMENT = "file-reactions-add";
	
	private static final String FILE_SYSTEM_OBJECT_PROPERTIES_VIEW_ELEMENT = "file-system-object-properties-view";
	private static final String FILE_SYSTEM_OBJECT_PROPERTIES_EDIT_ELEMENT = "file-system-object-properties-edit";
	
	private static final String FILE_SYSTEM_OBJECT_CONTENTS_VIEW_ELEMENT = "file-system-object-contents-view";	
	
	/**
	 * Builds a map from privilege name to whether it is granted, then passes it to
	 * writePermissions, which drops the false entries. An object that is not null, an IFile, an
	 * IMount or an IDirectory leaves the map empty, which gives an empty
	 * current-user-privilege-set.
	 */
	public static void generate(FileSystemObject object, XMLWriter writer){
		Map<String,Boolean> permissions = new HashMap<String,Boolean>();
		// A null object is granted contents-view only, and without any permission check.
		if(object == null){
			// mounts
			permissions.put(FILE_SYSTEM_OBJECT_CONTENTS_VIEW_ELEMENT, true);
		}else if(object instanceof IFile){
			IFile file = (IFile)object;
			permissions.put(FILE_DELETE_ELEMENT, SecurityUtils.hasPermission(file,PermissionConstants.FILE_DELETE));
			permissions.put(FILE_SYSTEM_OBJECT_PROPERTIES_VIEW_ELEMENT, SecurityUtils.hasPermission(file,PermissionConstants.FILE_PROPERTIES_VIEW));
			permissions.put(FILE_SYSTEM_OBJECT_PROPERTIES_EDIT_ELEMENT, SecurityUtils.hasPermission(file,PermissionConstants.FILE_PROPERTIES_EDIT));
			permissions.put(FILE_SYSTEM_OBJECT_CONTENTS_VIEW_ELEMENT,SecurityUtils.hasPermission(file,PermissionConstants.FILE_CONTENTS_VIEW));			
			permissions.put(FILE_CONTENTS_EDIT_ELEMENT, SecurityUtils.hasPermission(file, PermissionConstants.FILE_CONTENTS_EDIT));
			permissions.put(FILE_REACTIONS_VIEW_ELEMENT, SecurityUtils.hasPermission(file, PermissionConstants.FILE_REACTION_OVERVIEW));
			permissions.put(FILE_REACTIONS_ADD_ELEMENT, SecurityUtils.hasPermission(file, PermissionConstants.FILE_REACTION_ADD));				
		}else if(object instanceof IMount || object instanceof IDirectory){
			// Mounts and directories take one path: WebdavFsHelper.getDirectory yields the
			// IDirectory that all seven checks below run against.
			IDirectory directory = WebdavFsHelper.getDirectory(object);
			permissions.put(DIRECTORY_ADD_ELEMENT, SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_ADD));			
			permissions.put(FILE_ADD_ELEMENT, SecurityUtils.hasPermission(directory, PermissionConstants.FILE_ADD));			
			permissions.put(DIRECTORY_DELETE_ELEMENT, SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_DELETE));			
			// Directories also report file-delete, here checked on the directory itself with the
			// FILE_DELETE permission.
			permissions.put(FILE_DELETE_ELEMENT, SecurityUtils.hasPermission(directory, PermissionConstants.FILE_DELETE));						
			// These three element names are the same as for files, but here they map to the
			// DIRECTORY_ permission constants.
			permissions.put(FILE_SYSTEM_OBJECT_PROPERTIES_VIEW_ELEMENT, SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_PROPERTIES_VIEW));			
			permissions.put(FILE_SYSTEM_OBJECT_PROPERTIES_EDIT_ELEMENT, SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_PROPERTIES_EDIT));			
			permissions.put(FILE_SYSTEM_OBJECT_CONTENTS_VIEW_ELEMENT, SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_CONTENTS_VIEW));						
		}
		
		writePermissions(writer,permissions);
	}

	/**
	 * Lists names by object kind only, without asking about permissions. An object of any other
	 * kind gets an empty supported-privilege-set, and the opening and closing tags are written in
	 * every case.
	 */
	public static void generateSupportedPrivileges(FileSystemObject object, XMLWriter writer) {
		writer.writeElement(null, SUPPORTED_PRIVILIGE_SET_ELEMENT, XMLWriter.OPENING);
		
		if(object == null){
			writeRootSupportedPrivileges(writer);
		}else if(object instanceof IFile){
			writeFileSupportedPrivileges(writer);
		}else if(object instanceof IMount || object instanceof IDirectory){
			writeDirectorySupportedPrivileges(writer);
		}
		
		writer.writeElement(null, SUPPORTED_PRIVILIGE_SET_ELEMENT, XMLWriter.CLOSING);
	}

	/**
	 * These are the same seven names the directory branch of generate can grant, so a client sees
	 * every privilege that could appear for a directory.
	 */
	private static void writeDirectorySupportedPrivileges(XMLWriter writer) {
		writeSupportedPrivilege(writer, DIRECTORY_ADD_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_ADD_ELEMENT, null);
		writeSupportedPrivilege(writer, DIRECTORY_DELETE_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_DELETE_ELEMENT, null);	
		writeSupportedPrivilege(writer, FILE_SYSTEM_OBJECT_PROPERTIES_VIEW_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_SYSTEM_OBJECT_PROPERTIES_EDIT_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_SYSTEM_OBJECT_CONTENTS_VIEW_ELEMENT, null);
	}

	/**
	 * These match the seven names checked in the IFile branch of generate.
	 */
	private static void writeFileSupportedPrivileges(XMLWriter writer) {
		writeSupportedPrivilege(writer, FILE_DELETE_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_SYSTEM_OBJECT_PROPERTIES_VIEW_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_SYSTEM_OBJECT_PROPERTIES_EDIT_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_SYSTEM_OBJECT_CONTENTS_VIEW_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_CONTENTS_EDIT_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_REACTIONS_VIEW_ELEMENT, null);
		writeSupportedPrivilege(writer, FILE_REACTIONS_ADD_ELEMENT, null);
	}

	private static void writeRootSupportedPrivileges(XMLWriter writer) {
		writeSupportedPrivilege(writer, FILE_SYSTEM_OBJECT_CONTENTS_VIEW_ELEMENT, null);
	}

	/**
	 * Wraps one privilege element and a description property in a supported-privilege element.
	 * Every caller here passes null as the description.
	 */
	private static void writeSupportedPrivilege(XMLWriter writer, String privilegeName, String description){
		writer.writeElement(null, SUPPORTED_PRIVILEGE_ELEMENT, XMLWriter.OPENING);		
		writePermission(writer, privilegeName);
		writer.writeProperty(null,"description",description);		
		writer.writeElement(null, SUPPORTED_PRIVILEGE_ELEMENT, XMLWriter.CLOSING);
	}
	
	/**
	 * HashMap iteration order is unspecified, so granted privileges come out in no fixed order. A
	 * map with no true values yields an empty element.
	 */
	private static void writePermissions(XMLWriter writer, Map<String,Boolean> permissions){
		writer.writeElement(null, CURRENT_USER_PRIVILIGE_SET_ELEMENT, XMLWriter.OPENING);
		for(Map.Entry<String,Boolean> permissionEntry : permissions.entrySet()){
			if(permissionEntry.getValue()){
				writePermission(writer,permissionEntry.getKey());
			}
		}
		
		writer.writeElement(null, CURRENT_USER_PRIVILIGE_SET_ELEMENT, XMLWriter.CLOSING);
	}

	private static void writePermission(XMLWriter writer, String privilegeName) {
		writer.writeElement(null, PRIVILEGE_ELEMENT, XMLWriter.OPENING);		
		// The privilege name becomes an empty element written with "W" as its first argument,
		// while the surrounding elements pass null.
		writer.writeElement("W", privilegeName, XMLWriter.NO_CONTENT);
		writer.writeElement(null, PRIVILEGE_ELEMENT, XMLWriter.CLOSING);
	}
}
