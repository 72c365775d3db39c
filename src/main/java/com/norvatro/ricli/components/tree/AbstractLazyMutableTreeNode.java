/*
 * Tree node that fills in its children on first demand. Each child-access override calls
 * ensureLoaded before delegating to the parent class, and ensureLoaded calls the subclass's
 * loadChildren at most once. After that, loaded stays true and later accesses use whatever
 * children exist.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.echo.app.tree.ModelAwareDefaultMutableTreeNode;
import com.norvatro.echo.app.tree.TreeNode;

import java.util.Enumeration;

public abstract class AbstractLazyMutableTreeNode extends ModelAwareDefaultMutableTreeNode {

  private boolean loaded = false;
  private boolean loading = false;

  public AbstractLazyMutableTreeNode(DefaultTreeModel model, Object userObject) {
    super(model, userObject);
  }

  public AbstractLazyMutableTreeNode(DefaultTreeModel model, Object userObject, boolean allowsChildren) {
    super(model, userObject, allowsChildren);
  }

  private void ensureLoaded() {
    // The loading flag stops recursion when loadChildren calls children or getChildCount on this
    // node; those calls then see the partly filled child list.
    if (!loaded && !loading) {
      loading = true;
      // Nodes that do not allow children have nothing to load.
      if (allowsChildren) {
        loadChildren();
      }
      // If loadChildren throws, these lines are skipped and loading stays true, so later accesses
      // skip loading.
      loading = false;
      loaded = true;
    }
  }

  protected abstract void loadChildren();


  // OVERRIDEN BEHAVIOUR ==============================================================================================================

  /*
   * All methods are overriden so that loadChildren gets called lazy.
   */

  @Override
  public Enumeration children() {
    ensureLoaded();
    return super.children();
  }

  @Override
  public TreeNode getChildAt(int index) {
    ensureLoaded();
    return super.getChildAt(index);
  }

  @Override
  public TreeNode getChildBefore(TreeNode aChild) {
    ensureLoaded();
    return super.getChildBefore(aChild);
  }

  @Override
  public int getChildCount() {
    ensureLoaded();
    return super.getChildCount();
  }

  @Override
  public int getIndex(TreeNode aChild) {
    ensureLoaded();
    return super.getIndex(aChild);
  }
}
