/*
 * Puts a unit chooser in the workbase bar: a flip button whose drop-down content is a tree with a
 * unit node and a manage node. An item selection model holds the current unit, and its listener
 * keeps the button text equal to that unit's display name. Picking a unit node in the tree selects
 * that unit; picking the manage node opens a unit management program for the current unit in the
 * workbase body. After either choice the button is deselected to close the drop-down.
 */
package com.norvatro.ricli.program.studio.selectors.unit;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.FlipButton;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.components.menu.contextmenu.tree.NonVisualSelectionContextMenuTreeCellRenderer;
import com.norvatro.ricli.components.tree.UnitTreeCellIconRenderer;
import com.norvatro.ricli.components.usermanagement.UnitTreeNode;
import com.norvatro.ricli.components.workbase.bar.AbstractWorkbaseBarExtension;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.program.studio.selectors.space.studio.ManageTreeNode;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreeModel;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

/**
 * extension that allows the user to change the unit
 */
public class UnitSelectorExtension extends AbstractWorkbaseBarExtension
{
    public static final String IDENTIFIER = "studio.unitselector";

    private final Unit startUnit;

    private FlipButton button;

    private Tree _tree;

    private ItemSelectionModel<Unit> selectionModel;

    public UnitSelectorExtension(Unit startUnit)
    {
        super(IDENTIFIER, KeywordConstants.UNITS_UCASE.getLocalized(), RicliImages.Set.ICON_UNIT.getImage(RicliImages.Set.Size.MEDIUM));
        this.startUnit = startUnit;
        this.selectionModel = new DefaultItemSelectionModel<Unit>();
        // This listener writes to the button field, which is assigned further down, so no
        // selection may happen before the button exists.
        this.selectionModel.addItemSelectionListener(new ItemSelectionListener<Unit>() {
            public void itemSelected(ItemSelectionEvent<Unit> event) {
                button.setText(event.getItem().getDisplayName());    
            }

            public void itemDeselected(ItemSelectionEvent<Unit> event) {
                // Deselecting clears the button text rather than leaving the previous unit's name.
                button.setText(null);
            }
        });

        // create tree
        this._tree = new Tree(createModel());
        final NonVisualSelectionContextMenuTreeCellRenderer dcmtcr = new NonVisualSelectionContextMenuTreeCellRenderer(new UnitTreeCellIconRenderer());
        this._tree.setCellRenderer(dcmtcr);
        // Hiding the placeholder root leaves only the unit node and the manage node as top-level
        // entries.
        this._tree.setRootVisible(false);

        this._tree.setStyleName("Tree");

		// Every change to the tree's selection runs UnitActionListener, including changes that
		// leave the selection empty.
		this._tree.getSelectionModel().addChangeListener(new UnitActionListener());

        // create Button with attached Tree
        button = new FlipButton(startUnit.getDisplayName());
        button.setFont(FontHelper.DEFAULT_FONT);
        button.setWidth(new Extent(110));
        button.setHeight(new Extent(17));        
        button.setBackgroundImage(new FillImage(RicliImages.TREE_DROP_DOWN.getImage()));
        button.setContent(this._tree);

        // Must stay after the button is created, because the selection listener registered above
        // sets the button text; this also sets that text from the start unit.
        selectionModel.setSelectedItem(startUnit);
    }

    public Component getContents()
    {
        return this.button;
    }

	/**
	 * creates the model
	 * @return the treemodel
	 */
	private TreeModel createModel() {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultTreeModel model = new DefaultTreeModel(root);

		// The tree is built from the start unit only; later changes through setUnit do not rebuild
		// it.
		root.add(new UnitTreeNode(model, startUnit));
        root.add(new ManageTreeNode());

		return model;
	}

    public ItemSelectionModel<Unit> getSelectionModel()
    {
        return selectionModel;
    }

    public Unit getUnit() {
        // Returns the last item the selection model recorded, which is the start unit until
        // another one is selected.
        return selectionModel.getLastSelectedItem();
    }

    public void setUnit(Unit unit)
    {
        selectionModel.setSelectedItem(unit);
    }

    /**
	 * listens for the selection of units
	 */
	private class UnitActionListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
            final TreeSelectionModel selectionModel = _tree.getSelectionModel();

			// An empty selection is ignored and the drop-down stays open.
			if (selectionModel.isSelectionEmpty())
			{
                return;
            }

			// get last node in path
			final Object selected = selectionModel.getSelectionPath().getLastPathComponent();
			if (selected instanceof UnitTreeNode) {
				final UnitTreeNode companyNode = (UnitTreeNode) selected;
				setUnit(companyNode.getUnit());
			} else if (selected instanceof ManageTreeNode) {
                final WorkbaseBody wb = RicliApp.getInstance().getWorkbaseBody();
				// The starter is built from the unit selected at this moment, so the management
				// program opens for the current unit, not the node's.
				wb.addProgram(new UnitManagementProgramStarter(getUnit()));
			}

            //we own the tree so we need to manually close it
			button.setSelected(false);
		}
	}
}
