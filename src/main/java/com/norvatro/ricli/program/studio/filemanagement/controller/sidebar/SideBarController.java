/*
 * Assembles the file-management sidebar of a dual-pane view from the chosen sections: details of
 * the current selection, a new-directory form and a file-upload form. The constructor adds the
 * details panel once, then applies the target. setTarget creates the directory or upload
 * controller the first time the target permits it, and on later calls retargets it and shows or
 * hides it according to the permission. Item selection events feed the details panel.
 * setTestIdGenerator reaches only controllers that already exist, so sections created by a later
 * setTarget are not given the generator.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller.sidebar;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.ricli.components.dualpane.MultiContentDualPaneView;
import com.norvatro.ricli.components.filesystem.details.DetailSectionController;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.program.studio.filemanagement.controller.sidebar.upload.FileUploadController;
import com.norvatro.ricli.program.studio.filemanagement.view.sidebar.NewDirectorySection;
import com.norvatro.ricli.program.studio.filemanagement.view.sidebar.UploadFileSection;
import com.norvatro.ricli.util.api.Disposable;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class SideBarController implements ItemSelectionListener<FileSystemObject>, Disposable, TestIdSupport {

	public static enum Section {
		DETAILS,
		NEW_DIRECTORY,
		UPLOAD_FILE
	}

	/**
	 * This is a fixed-size view over the sections passed in and is only queried with contains.
	 */
	private List<Section> availableSections;
	private DirectoryCreationController directoryCreationController;
	private FileUploadController fileUploadController;

	private MultiContentDualPaneView dualPane;
	private DetailSectionController detailSectionController;
	
	private TestIdGenerator testIdGenerator;

	private SideBarController(IDirectory target, MultiContentDualPaneView dualPane, Section... sections) {
		this.dualPane = dualPane;
		this.availableSections=Arrays.asList(sections);
		
		// A null target is allowed only when neither form section is requested. For example,
		// createController(null, pane, Section.DETAILS) works, but adding NEW_DIRECTORY throws.
		if(target==null && ( this.availableSections.contains(Section.NEW_DIRECTORY) || this.availableSections.contains(Section.UPLOAD_FILE) ))
			throw new NullPointerException("target");
		
		// The details panel is added to the sidebar before any per-target section.
		if(this.availableSections.contains(Section.DETAILS)) {
			this.detailSectionController = new DetailSectionController();
			dualPane.addSideBarComponent(this.detailSectionController.getComponent());
		}
		
		if ( target != null )
			this.setTarget(target);
	}

	/**
	 * The mount form uses the mount's directory and enables every section.
	 */
	public static SideBarController createController(IMount target, MultiContentDualPaneView dualView) {
		return createController(target.getDirectory(), dualView, Section.values());
	}

	public static SideBarController createController(IDirectory target, MultiContentDualPaneView dualView) {
		return createController(target, dualView, Section.values());
	}

	public static SideBarController createController(IDirectory target, MultiContentDualPaneView dualView, Section... sections) {
 		return new SideBarController(target, dualView, sections);
	}

	public void setTarget(IDirectory target) {
		if(target==null)
			throw new NullPointerException("target");
		if(this.availableSections.contains(Section.NEW_DIRECTORY)) {
			// The permission check is made with a null name. When it passes, the form is built and
			// added on the first call, and on later calls it is retargeted and shown again. When
			// it fails, an existing form is hidden rather than removed.
			if(IDirectorySH.mayCreateSubDirectory(target, null)) {
				if(directoryCreationController==null) {
					this.directoryCreationController=new DirectoryCreationController(target);
					NewDirectorySection newDirectorySection = this.directoryCreationController.getView();
					this.dualPane.addSideBarComponent(newDirectorySection);
				}
				else {
					this.directoryCreationController.setTarget(target);
					this.directoryCreationController.getView().setVisible(true);
				}
			}
			else if(directoryCreationController!=null)
				this.directoryCreationController.getView().setVisible(false);
		}
		if(this.availableSections.contains(Section.UPLOAD_FILE)) {
			// The casts pick the overload taking a name and a stream. The upload form follows the
			// same create, reuse or hide pattern as the directory form.
			if(IDirectorySH.mayCreateFile(target, (String) null, (InputStream) null)) {
				if(this.fileUploadController==null) {
					this.fileUploadController=new FileUploadController(target);
					UploadFileSection uploadFileSection = this.fileUploadController.getView();
					this.dualPane.addSideBarComponent(uploadFileSection);
				}
				else {
					this.fileUploadController.setTarget(target);
					this.fileUploadController.getView().setVisible(true);
				}
			}
			else if(this.fileUploadController!=null)
				this.fileUploadController.getView().setVisible(false);
		}
	}

	@Override
	public void itemSelected(ItemSelectionEvent<FileSystemObject> event) {
		if(this.detailSectionController!=null)
			this.detailSectionController.setSelection(event.getItem());
	}

	@Override
	public void itemDeselected(ItemSelectionEvent<FileSystemObject> event) {
		if(this.detailSectionController!=null)
			this.detailSectionController.setSelection(null);
	}

	@Override
	public TestIdGenerator getTestIdGenerator() {
		return this.testIdGenerator;
	}

	@Override
	public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
		// Existing form controllers are registered under the fixed names AddDirectory and AddFile.
		this.testIdGenerator = testIdGenerator;
		if(this.directoryCreationController!=null)
			testIdGenerator.assignTestIdGenerator(this.directoryCreationController, "AddDirectory");
		if(this.fileUploadController!=null)
			testIdGenerator.assignTestIdGenerator(this.fileUploadController, "AddFile");
	}

	@Override
	public void dispose() {
		// Only the details controller is disposed here, and only when the DETAILS section created
		// it.
		if(this.detailSectionController!=null)
			this.detailSectionController.dispose();
	}
}
