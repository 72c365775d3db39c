package com.norvatro.ricli.components.menu.contextmenu.tree;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.tree.TreeNode;
import com.norvatro.ricli.components.tree.DefaultTreeCellIconRenderer;
import com.norvatro.ricli.components.tree.DefaultTreeCellNameRenderer;
import com.norvatro.ricli.components.tree.DisplayNameTreeCellNameRenderer;
import com.norvatro.ricli.components.tree.ObjectTreeCellIconRenderer;
import com.norvatro.ricli.components.tree.TreeCellIconRenderer;
import com.norvatro.ricli.components.tree.TreeCellNameRenderer;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.ContextMenu;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.DefaultTreeCellRenderer;
import nextapp.echo.extras.app.tree.TreePath;

/**
 * Version of the {@link DefaultTreeCellRenderer} that works
 * with the {@link ContextMenu} Echo3E component.
 */
public class DefaultContextMenuTreeCellRenderer
extends DefaultTreeCellRenderer {

  /** Used by default if the name renderer was not specified
   * or returns <code>null</code>*/
  private static final DefaultTreeCellNameRenderer DEFAULT_NAME_RENDERER = new DefaultTreeCellNameRenderer();

  /**
   * Used for every cell without a null check, so it must be set. The constructors never supply a
   * default for null.
   */
  private TreeCellIconRenderer iconRenderer;

  /**
   * Optional. When null, every name comes from DEFAULT_NAME_RENDERER.
   */
  private TreeCellNameRenderer nameRenderer;

  /**
   * @param iconRenderer Renderer for the icon.  Should never
   *    return <code>null</code>.
   */
  public DefaultContextMenuTreeCellRenderer(TreeCellIconRenderer iconRenderer) {
    this(iconRenderer, null);
  }

  /**
   * @param iconRenderer Renderer for the icon.  Should never
   *    return <code>null</code>.
   * @param nameRenderer Renderer for the node name.  May return
   *    <code>null</code>
   */
  public DefaultContextMenuTreeCellRenderer(TreeCellIconRenderer iconRenderer, TreeCellNameRenderer nameRenderer) {
    this.iconRenderer = iconRenderer;
    this.nameRenderer = nameRenderer;
  }

  /**
   * Uses the {@link DefaultTreeCellIconRenderer} for the icon and the
   * {@link DefaultTreeCellNameRenderer} for names.
   */
  public DefaultContextMenuTreeCellRenderer() {
    this(new DefaultTreeCellIconRenderer());
  }

  /**
   * @param tree A reference to the rendering <code>Tree</code>.
   * @param treePath The path of the node being rendered.
   * @param value The value of the node, as obtained from the tree's
   *              <code>TreeModel</code>.
   * @param column The column being rendered.
   * @param row The row being rendered.
   * @param leaf A flag indicating whether the node is a leaf.
   */
  public Component getTreeCellRendererComponent(Tree tree, TreePath treePath, Object value,
      int column, int row, boolean leaf) {

    // A path with a single element means the node being rendered is the tree's root.
    boolean isRoot = treePath.getPathCount() == 1;
    ClipLabel label = new ClipLabel();

    String stringValue = null;
    // The configured name renderer takes precedence. When it is absent or returns null, the shared
    // default supplies the text. Both casts require value to be a TreeNode.
    if (nameRenderer != null) stringValue = nameRenderer.getName((TreeNode) value);
    if (stringValue == null) stringValue = DEFAULT_NAME_RENDERER.getName((TreeNode)value);
    label.setText(stringValue);
    label.setToolTipText(stringValue);

    ImageReference imgIcon = iconRenderer.getIcon(value, isRoot, leaf);
    label.setIcon(imgIcon);
    // Nodes with a context menu return the menu itself as the cell component, with the label as
    // the area it applies to. All other nodes return the bare label.
    if (value instanceof ContextableTreeNode &&
        ((ContextableTreeNode) value).hasContextMenu()) {
      ContextMenu contextMenu = ((ContextableTreeNode) value).getContextMenu();
      contextMenu.setApplyTo(label);
      return contextMenu;
    } else {
      return label;
    }
  }


  /**
   * @return the default version of the cell renderer.
   */
  public static DefaultContextMenuTreeCellRenderer getDefault() {
    // Builds a new renderer on each call, pairing object icons with display-name text.
    return new DefaultContextMenuTreeCellRenderer(new ObjectTreeCellIconRenderer(),new DisplayNameTreeCellNameRenderer());
  }
}
