/*
 * Builds a fixed, non-resizable properties window in which the user picks a destination directory
 * from a tree of mounts. Construction lays out an optional subclass metadata component, a
 * localized heading and the tree, and building the tree stores the selection model that later
 * reads depend on. Selecting a mount or directory node hands its directory to the subclass through
 * directorySelected, and getSelectedDirectory reads the same selection on demand. The tree lists
 * every mount in studio mode, or the current user's mounts otherwise, sorted by display name
 * ignoring case and filtered to those whose root directory contents the user may view.
 */
package com.norvatro.ricli.components.filesystem;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileSystemTreeModel;
import com.norvatro.ricli.components.filesystem.tree.MountTreeNode;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Border;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

public abstract class DirectorySelectorWindow extends PropertiesWindow {
	
	protected final FileSystemObject initialSelected;
	/**
	 * Assigned in buildDestinationTree from the tree it creates; the selection listener and
	 * getSelectedDirectory both read it.
	 */
	private TreeSelectionModel selectionModel;
	
	public DirectorySelectorWindow(FileSystemObject initialSelected) {
		this.initialSelected = initialSelected;
		
		this.setMovable(false);
		this.setResizable(false);
		
		// Runs inside the constructor, so subclass overrides of buildMetaDataComponent and
		// buildDestinationTree execute before the subclass's own fields are initialized.
		initComponents();
	}
	
	private void initComponents() {
		try {
			Column column = new Column();
			column.setInsets(InsetHelper.POPUP_INSIDE);
			
			// Both parts are built before anything is added, so a FileSystemException from either
			// leaves the window without content and goes to RicliApp.throwable instead of to the
			// caller.
			Component metaData = buildMetaDataComponent();
			Component destinationTree = buildDestinationTree();
			
			// A null metadata component is allowed and is simply left out of the column.
			if (metaData != null) {
				column.add(metaData);
			}
			
			Label destinationLabel = new Label(KeywordConstants.SELECT_DESTINATION_FOLDER.getLocalized());
			ColumnLayoutData destinationLabelLayout = new ColumnLayoutData();
			destinationLabelLayout.setInsets(new Insets(0, 5));
			
			destinationLabel.setLayoutData(destinationLabelLayout);
			destinationLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
			column.add(destinationLabel);
			column.add(destinationTree);
			
			addToPropertiesPane(column);
		} catch (Exception e) {
			RicliApp.throwable(e);
		}
	}
	
	protected Component buildDestinationTree() throws FileSystemException {
		Panel container = new Panel(); 
		container.setBorder(new Border(1, ColorHelper.SKYBLUE, Border.STYLE_SOLID));
		container.setBackground(Color.WHITE);
		FileSystemTree tree = new FileSystemTree();
		selectionModel = tree.getSelectionModel();
		FileSystemTreeModel treeModel = tree.getModel();
		for (IMount mount : getMounts()) {
			treeModel.add(mount);
		}
		container.add(tree);
		
		//Initially expand the tree to the initially selected object or the root.
		if (initialSelected != null ) {
			TreePath sourcePath = treeModel.getTreePath(initialSelected);
			selectionModel.setSelectionPath(sourcePath);
			tree.setExpandedState(sourcePath.getParentPath(), true);
		} else {
			TreePath rootPath = new TreePath(treeModel.getRoot());
			tree.setExpandedState(rootPath, true);
		}
		
		// Registered after the initial selection is set, so that selection does not trigger
		// directorySelected.
		selectionModel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				TreePath selectionPath = selectionModel.getSelectionPath();
				if (selectionPath == null) {
					return;
				}
				
				IDirectory target;
				Object node = selectionPath.getLastPathComponent();
				
				// A mount node stands for its root directory; any other node type returns without
				// calling directorySelected.
				if (node instanceof MountTreeNode) {
					target = ((MountTreeNode)node).getMount().getDirectory();
				} else if (node instanceof DirectoryTreeNode) {
					target = ((DirectoryTreeNode)node).getDirectory();
				} else {
					return;
				}
				
				directorySelected(target);
			}
		});
		return container;
	}
	
	private Collection<IMount> getMounts() throws MountException {
		IMountFactory factory = ServiceLocator.getService(IMountFactory.class);
		
		List<IMount> mounts;
		
		if (RicliApp.getInstance().getMode() == RicliAppMode.STUDIO) {
			mounts = Arrays.asList(factory.getAllMounts());
		} else {
			mounts = Arrays.asList(factory.getMounts(UserContext.currentUser()));
		}
		
		// Arrays.asList gives a fixed-size list, which Collections.sort can still reorder in
		// place.
		Collections.sort(mounts, DisplayNameComparator.IGNORE_CASE);
		
		//Only get the mounts where the current user can at least view the contents of
		//the root directory.
		return CollectionsUtil.selectItems(mounts, new ItemSelector<IMount>() {
			@Override
			public boolean match(IMount mount) {
				IDirectory directory = mount.getDirectory();
				return SecurityUtils.hasPermission(directory,
						PermissionConstants.DIRECTORY_CONTENTS_VIEW);
			}
		});
	}
	
	/**
	 * Resolves the current selection the same way as the listener, returning null when nothing is
	 * selected.
	 */
	protected IDirectory getSelectedDirectory() {
		IDirectory result;
		TreePath selectionPath = selectionModel.getSelectionPath();
		if (selectionPath == null) {
			return null;
		}
		Object node = selectionPath.getLastPathComponent();
		
		if (node instanceof MountTreeNode) {
			result = ((MountTreeNode)node).getMount().getDirectory();
		} else if (node instanceof DirectoryTreeNode) {
			result = ((DirectoryTreeNode)node).getDirectory();
		} else {
			// Nodes other than mounts and directories, such as files or the root, give null.
			return null;
		}
		
		return result;
	}
	
	/**
	 * Called on each selection change that ends on a mount or directory node, with that node's
	 * directory.
	 */
	protected abstract void directorySelected(IDirectory selection);
	
	/**
	 * May return null, in which case no metadata is shown above the heading.
	 */
	protected abstract Component buildMetaDataComponent() throws FileSystemException;
	
}
