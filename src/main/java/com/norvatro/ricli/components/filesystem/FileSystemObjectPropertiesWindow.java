package com.norvatro.ricli.components.filesystem;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.program.studio.filemanagement.properties.FileSystemObjectProperties;
import com.norvatro.services.language.KeywordConstants;

/**
 * Tabbed properties window for a file system object. Directories also get a role assignments tab.
 */
public class FileSystemObjectPropertiesWindow extends TabbedPropertiesWindow {
	
	private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("FSOPropertiesWindow");
	
	private FileSystemObjectProperties props;
	
	/**
	 * Construct a new properties window for a {@link FileSystemObject}.
	 * @param fso the {@link FileSystemObject} to display properties for.
	 * @param showFileFolder <code>true</code> if the File/Folder properties should be enabled, <code>false</code> otherwise.
	 */
	public FileSystemObjectPropertiesWindow(FileSystemObject fso, boolean showFileFolder) {
		// Routes a close request from the properties panel to this window.
		props = new FileSystemObjectProperties(fso) {
			@Override
			protected void userClose() {
				FileSystemObjectPropertiesWindow.this.userClose();
			}
		};
		
		// Set before render so the rendered panel reflects it.
		props.setFileFolderEnabled(showFileFolder);
		props.render();
		
		setTitle(KeywordConstants.PROPERTIES_UCASE.getLocalized() + ": " + fso.getDisplayName());
		
		addTab(KeywordConstants.PROPERTIES_UCASE.getLocalized(), props);
		
		/**
		 * Note: This addRoleAssignmentsTab is being added blindly assuming that the fso directory being passed in is from the site rootMount. 
		 *       If we start displaying FileSystemObjectPropertiesWindow for non-site rootMount, then this needs to be changed to query per rootMount.
		 */
		if (fso instanceof IDirectory) {
			try {
				IRootMount rootMount = ((IDirectory)fso).getRootMount();
				Workspace workspace = ((SiteWorkspaceRootMount)rootMount).getWorkspace();
				addRoleAssignmentsTab(fso, workspace.getUnit());
			} catch (MountException e) {
				RicliApp.throwable(e);
			}
		}
		setTestIdGenerator(TEST_ID_GENERATOR);
	}
	
	@Override
	public boolean isDirty() {
		return props.isDirty();
	}
	
	@Override
	public void save(PropertiesWindow.SaveCallback callback) {
		// The callback runs only when saving succeeds. On failure it is not called.
		if (props.save()) {
			callback.succeeded();
		}
	}
	
}
