/*
 * Builds Echo extras Tree components. Flags set on the builder beforehand decide whether the tree
 * shows a header drawn by OverviewHeaderRenderer and whether a listener removes the root from the
 * selection. Every built tree uses a cell renderer that rewraps the default label as a ClipLabel.
 * The flags are read in construct, so changing them later affects only trees built afterwards.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.DefaultTreeCellRenderer;
import nextapp.echo.extras.app.tree.TreeCellRenderer;
import nextapp.echo.extras.app.tree.TreeColumnModel;
import nextapp.echo.extras.app.tree.TreeLayoutData;
import nextapp.echo.extras.app.tree.TreeModel;
import nextapp.echo.extras.app.tree.TreePath;

public class TreeBuilder {

  private boolean overviewHeaderEnabled;
  /**
   * Defaults to true, so the root stays selectable unless this is switched off before construct;
   * the header flag defaults to false.
   */
  private boolean rootSelectionEnabled = true;

  public void setOverviewHeaderEnabled(boolean overviewHeaderEnabled) {
    this.overviewHeaderEnabled = overviewHeaderEnabled;
  }

  public void setRootSelectionEnabled(boolean rootSelectionEnabled) {
    this.rootSelectionEnabled = rootSelectionEnabled;
  }

  public Tree construct(TreeModel treeModel) {
    return construct(treeModel, (TreeColumnModel) null);
  }

  public Tree construct(TreeModel treeModel, TreeColumnModel treeColumnModel) {
    Tree tree = new Tree(treeModel, treeColumnModel);
    tree.setStyleName("Tree");
    if (overviewHeaderEnabled) {
      tree.setHeaderVisible(true);
      tree.setDefaultHeaderRenderer(new OverviewHeaderRenderer());
    }
    if (!rootSelectionEnabled) {
      // The listener sits on the selection model, so every selection change re-checks the root
      // path and deselects it.
      tree.getSelectionModel().addChangeListener(new PreventRootSelectionListener(tree));
    }

    tree.setCellRenderer(new DefaultTreeCellRenderer() {

      @Override
      public Component getTreeCellRendererComponent(Tree tree, TreePath treePath, Object value, int column, int row, boolean isRoot) {
        // The cast expects the default renderer to return a Label; only its text and icon carry
        // over to the new ClipLabel, so any other property set on that Label is dropped.
        Label rendered = (Label) super.getTreeCellRendererComponent(tree, treePath, value, column, row, isRoot);
        return new ClipLabel(rendered.getText(), rendered.getIcon());
      }
    });


    return tree;
  }

  private static final class OverviewHeaderRenderer implements TreeCellRenderer {

    private static final GridLayoutData HEADER_LAYOUT = new GridLayoutData();

    static {
      HEADER_LAYOUT.setAlignment(new Alignment(Alignment.DEFAULT, Alignment.CENTER));
    }

    public Component getTreeCellRendererComponent(Tree t, TreePath tp, Object v, int column, int row, boolean root) {

      // True for column 1 and later: those columns get a two-cell grid with a 7-pixel separator
      // before the header text. For example, column 2 yields separator then label, while column 0
      // yields only the label with a 5-pixel left inset.
      boolean firstColumn = column > 0;

      Grid grid = new Grid(firstColumn ? 2 : 1);
      grid.setWidth(ExtentHelper.PERCENT_HECTO);
      grid.setHeight(ExtentHelper.MENUBAR_HEIGHT);

      if (firstColumn) {
        ImageIcon seperator = new ImageIcon(RicliImages.SEPERATOR.getImage());
        seperator.setLayoutData(HEADER_LAYOUT);
        grid.setColumnWidth(0, new Extent(7));
        grid.add(seperator);
      }
      else {
        grid.setInsets(new Insets(5, 0, 0, 0));
      }

      Component contents = createHeaderContents(v);
      if (contents == null) {
        // A one-pixel strut fills the cell when the value is null or prints as empty, so the grid
        // still holds a contents cell.
        contents = new Strut(1, 1);
      }
      contents.setLayoutData(HEADER_LAYOUT);
      grid.add(contents);

      TreeLayoutData layoutData = new TreeLayoutData();
      layoutData.setBackgroundImage(new FillImage(RicliImages.TOPBAR_MID.getImage()));
      grid.setLayoutData(layoutData);

      return grid;
    }

    private Component createHeaderContents(Object value) {
      if (value == null) {
        return null;
      }
      String stringRepr = value.toString();
      if (stringRepr.length() == 0) {
        return null;
      }
      Label contents = new Label(stringRepr);
      contents.setLineWrap(false);
      return contents;
    }
  }

  private static final class PreventRootSelectionListener implements ChangeListener {
    private final Tree tree;

    private PreventRootSelectionListener(Tree tree) {
      this.tree = tree;
    }

    public void stateChanged(ChangeEvent e) {
      // A one-element path holding the model root matches only the root, so other selected paths
      // stay selected.
      TreePath path = new TreePath(tree.getModel().getRoot());
      if (tree.getSelectionModel().isPathSelected(path)) {
        tree.getSelectionModel().removeSelectionPath(path);
      }
    }
  }
}
