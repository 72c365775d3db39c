/*
 * Lets the user pick the import target from a tree of the current user's mounts, sorted by display
 * name. The upper part shows step 2's header, an explanation and a label with the chosen
 * destination. Selecting a mount or a directory writes that directory into the shared ImportConfig
 * and shows its absolute path in the label. setEnabled switches only the tree and the step header.
 */
package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.filesystem.FileSystemTree;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileSystemTreeModel;
import com.norvatro.ricli.components.filesystem.tree.MountTreeNode;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.titledcanvas.TitleBar;

import java.util.Arrays;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImageBorder;
import nextapp.echo.app.Insets;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.BorderPane;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

/**
 * Section that lets the user choose the
 * destination for the import
 */
public class DestinationSection extends TitledCanvasPane {
	private static final Logger logger = Logger.getLogger(DestinationSection.class);
	
	/**
	 * Shared with the other sections. It is written here only when a directory is selected.
	 */
	private ImportConfig importConfig;

	/**
	 * Shows the no-selection message until the first selection, then the path of the latest
	 * selected directory.
	 */
	private DefaultLabel destLabel;
	private IMessages messages;
	private ResourceLoader resourceLoader;
	private StepHeader stepHeader;
	private FileSystemTree destTree;
	
	public DestinationSection(ImportConfig importConfig) {
		this.importConfig = importConfig;
		this.messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
		this.resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
		
		initComponents();
	}
	
	@Override
	public void setEnabled(boolean newValue) {
		destTree.setEnabled(newValue);
		stepHeader.setEnabled(newValue);
	}

	private void initComponents() {
		setInsets(new Insets(8));
		
		CustomResourceImageReference sectionIcon = 
			new CustomResourceImageReference(resourceLoader, "/images/IconMedium_Folder.png");
		
		TitleBar uploadTitle = new TitleBar(messages.getString("program.destination.header"), sectionIcon);
		setTitleComponent(uploadTitle.getComponent());
		
		// The upper column gets 85 pixels; the tree fills the rest.
		SplitPane sp = new SplitPane(SplitPane.ORIENTATION_VERTICAL, new Extent(85));
		setContentComponent(sp);
		
		Column upperContents = new Column();
		upperContents.setInsets(new Insets(8, 4));
		upperContents.setCellSpacing(new Extent(8));
		
		stepHeader = new StepHeader(messages.getString("program.destination.steptitle"), 2);
		upperContents.add(stepHeader);
		
		DefaultLabel explainLabel = new DefaultLabel(messages.getString("program.destination.explain"));
		
		destLabel = new DefaultLabel(messages.getString("program.destination.no_selection"));
		upperContents.add(explainLabel);
		upperContents.add(destLabel);
		sp.add(upperContents);
		sp.add(createDirTree());
	}

	private Component createDirTree() {
		BorderPane treeSpacing = new BorderPane();
		// The outer border has no fill and only 8 pixels of outer spacing. The inner one draws a
		// 1-pixel sky-blue line with 5 pixels of padding around the tree.
		treeSpacing.setBorder(new FillImageBorder(null, new Insets(0), new Insets(8)));
		
		BorderPane innerPane = new BorderPane();
		treeSpacing.add(innerPane);
		
		innerPane.setBorder(new FillImageBorder(ColorHelper.SKYBLUE, new Insets(1), new Insets(5)));
		
		// The current user is used only in the debug message.
		CurrentUserService cus = OsgiServiceLocator.getServiceFromTracker(CurrentUserService.class);
		User currentUser = cus.getCurrentUser();
		
		IMountFactory mountFactory = OsgiServiceLocator.getServiceFromTracker(IMountFactory.class);
		
		destTree = new FileSystemTree();
		final TreeSelectionModel selectionModel = destTree.getSelectionModel();
		FileSystemTreeModel treeModel = destTree.getModel();
		
		// On a MountException the error is logged and the tree is still returned. If getAllMounts
		// itself failed, the tree shows only the root with no mounts.
		try {
			// Get all mounts for the current user.
			IMount[] mounts = mountFactory.getAllMounts();
			if (logger.isDebugEnabled())
				logger.debug("Found " + mounts.length + " mounts for user " + currentUser);
			
			// Case is ignored, so for example "archive" sorts before "Backup".
			Arrays.sort(mounts, DisplayNameComparator.IGNORE_CASE);
			for (IMount mount : mounts) {
				treeModel.add(mount);
			}
		} catch (MountException e) {
			logger.error("Error getting mounts for user", e);
		}
		
		// The root is expanded so the mounts are visible without a click.
		TreePath rootPath = new TreePath(treeModel.getRoot());
		destTree.setExpandedState(rootPath, true);
		
		// Register a listener that takes the selected directory
		// as the import destination.
		selectionModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				TreePath selectionPath = selectionModel.getSelectionPath();
				if(selectionPath == null)
					return;
				
				Object node = selectionPath.getLastPathComponent();
				IDirectory target;
				if (node instanceof MountTreeNode) {
					target = ((MountTreeNode)node).getMount().getDirectory();
				} else if (node instanceof DirectoryTreeNode) {
					target = ((DirectoryTreeNode)node).getDirectory();
				} else {
					// only directories should be selectable
					return;
				}
				
				directorySelected(target);
			}
		});
		
		innerPane.add(destTree);
		return treeSpacing;
	}
	
	/**
	 * The config is updated before the label. The message receives the path as its only argument.
	 */
	private void directorySelected(IDirectory target) {
		importConfig.setDestination(target);
		
		destLabel.setText(messages.getString("program.destination.result", new Object[] {getDestinationPath(target)}));
	}
	
	/**
	 * If resolving the absolute path fails, the error is logged and the directory's plain name is
	 * shown instead.
	 */
	private String getDestinationPath(IDirectory destination) {
		try {
			return destination.getAbsolutePath();
		} catch (MountException e) {
			logger.error("Error while getting absolute path", e);
			
			return destination.getName();
		}
	}
}
