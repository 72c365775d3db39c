package com.norvatro.workplace.mail.api.security;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.Folder;

/**
 * Permission checks for mail features, one question per method. Each returns true only when the
 * action is allowed. Viewing a folder, viewing a file's contents and counting a file's comments
 * are separate checks, so callers must ask the one matching their action.
 */
public interface MailSecurity
{
	/**
	 * Is access allowed to set mail enabled on the provided workspace template?
	 */
	boolean maySetMailEnabled(WorkspaceTemplate template);

	/**
   * Is access allowed to set workspace as a mail folder of some workspace?
   * @param workspace - the workspace that may or may not be set to a workspace's mail folder
   * @return True, if setting is allowed, false otherwise
   */
  boolean maySetWorkspaceMailFolder(Workspace workspace);
	
	/**
	 * Is access allowed to view this folder?
	 * @param folder The folder
	 * 
	 * @return True, if the folder is allowed to be viewed, false otherwise
	 */
	boolean mayViewFolderContents(Folder folder);
	
	/**
	 * Is access allowed to view the contents of this file?
	 * @param file The file
	 * 
	 * @return True, if the contents are allowed to be viewed, false otherwise
	 */
	boolean mayViewFileContents(IFile file);
	
	/**
	 * Is access allowed to count the number of comments for this file?
	 * 
	 * @param file The file
	 * 
	 * @return True, if the number of comments on the file is allowed to be counted, false otherwise
	 */
	boolean mayCountFileComments(IFile file);
}
