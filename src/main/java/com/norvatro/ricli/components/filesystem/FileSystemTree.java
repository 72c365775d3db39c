package com.norvatro.ricli.components.filesystem;

import com.norvatro.echo.app.tree.TreeNode;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileSystemTreeIconRenderer;
import com.norvatro.ricli.components.filesystem.tree.FileSystemTreeModel;
import com.norvatro.ricli.components.filesystem.tree.FileTreeNode;
import com.norvatro.ricli.components.filesystem.tree.MountTreeNode;
import com.norvatro.ricli.components.menu.contextmenu.tree.DefaultContextMenuTreeCellRenderer;
import com.norvatro.ricli.components.tree.TreeCellNameRenderer;

import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreeModel;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

/**
 * A wrapper for the Echo3-Extras<code>Tree</code> customized for use with the
 * filesystem.  This <code>Tree</code> restricts usage to a model of type
 * <code>FileSystemTreeModel</code>.
 * In addition the Tree itself will prevent selecting of the root node if desired.
 */
public class FileSystemTree extends Tree {
	
	/**
	 * Instantiates a new file system tree.
	 */
	public FileSystemTree() {
		// By default the root node cannot be selected.
		this(true);
	}
	
	/**
	 * Instantiates a new file system tree.
	 *
	 * @param preventRootSelection if true the root node will not be selectable.  <br/><br/> <b>NOTE:</b> This property will not work
	 * if the <code>TreeSelectionModel</code> is changed
	 */
	public FileSystemTree(boolean preventRootSelection) {
		// Starting with a FileSystemTreeModel, and allowing only that type in setModel, is what
		// keeps the cast in getModel valid.
		super(new FileSystemTreeModel());
		
		this.setCellRenderer(new DefaultContextMenuTreeCellRenderer(new FileSystemTreeIconRenderer(),
				new FileSystemNameRenderer()));
		this.setStyleName("Tree");
		
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_SELECTION);
		
		if (preventRootSelection) {
			// Only covers the selection model present now. A replacement model loses this
			// listener.
			getSelectionModel().addChangeListener(new PreventRootSelectionListener());
		}
	}
	
	@Override
	public FileSystemTreeModel getModel() {
		return (FileSystemTreeModel)super.getModel();
	}
	
	@Override
	public void setModel(TreeModel model) {
		if (!(model instanceof FileSystemTreeModel)) {
			throw new IllegalArgumentException("Model must be an instance of FileSystemTreeModel");
		}
		super.setModel(model);
	}
	
	/**
	 * Ensures that the root node of the <code>FileSystemTree</code> cannot
	 * be selected
	 */
	private final class PreventRootSelectionListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			// The root path is rebuilt on every event so it follows the current model's root.
			TreePath rootPath = new TreePath(getModel().getRoot());
			// Removing only when the root is selected keeps a change event raised by the removal
			// from removing again.
			if (getSelectionModel().isPathSelected(rootPath)) {
				getSelectionModel().removeSelectionPath(rootPath);
			}
		}
	}
	
	class FileSystemNameRenderer implements TreeCellNameRenderer {
		@Override
		public String getName(TreeNode node) {
			if (node instanceof MountTreeNode) {
				return ((MountTreeNode)node).getMount().getDisplayName();
			} else if (node instanceof DirectoryTreeNode) {
				return ((DirectoryTreeNode)node).getDirectory().getName();
			} else if (node instanceof FileTreeNode) {
				return ((FileTreeNode)node).getFile().getName();
			}
			
			// Node types not listed above get no name.
			return null;
		}
	}
}
