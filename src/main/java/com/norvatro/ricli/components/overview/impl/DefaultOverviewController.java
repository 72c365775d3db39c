package com.norvatro.ricli.components.overview.impl;

import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.util.selection.SelectionManageable;

/**
 * A controller for a <code>DefaultOverview</code>.  It registers itself as an item selection listener of the overview
 * and keeps track of the currently selected item.<br>
 *
 * This class is the convenience class if you are just using the DefaultOverview.
 *
 */
public class DefaultOverviewController<OverviewModelType extends AbstractPagedItemModel<ItemType>, ItemType>
    extends AbstractOverviewController<OverviewModelType, ItemType, DefaultOverview<OverviewModelType>>
    implements ItemSelectionListener<ItemType>
{

    /**
     * Uses no parent selection manager.
     */
    public DefaultOverviewController(OverviewModelType model, DefaultOverview<OverviewModelType> overview) {
        this(model, overview, null);
    }

    public DefaultOverviewController(OverviewModelType model,
            DefaultOverview<OverviewModelType> overview,
            SelectionManageable parentSelectionManager) {

        // Registration comes after the superclass constructor, so currentItem only follows
        // selection events from this point on.
        super(model, overview, parentSelectionManager);

        //Register with the overview's selection model
        overview.getItemSelectionModel().addItemSelectionListener(this);
    }

    /*
     * ItemSelectionListener overrides.
     */

    @Override
    public void itemDeselected(ItemSelectionEvent<ItemType> e) {
        // Any deselection clears the current item, even when another item is still selected.
        currentItem = null;
    }

    @Override
    public void itemSelected(final ItemSelectionEvent<ItemType> e) {
        // The most recently selected item becomes the current item.
        currentItem = e.getItem();
    }

    /**
     * Creates an instance of <code>DefaultOverviewController</code> with a new <code>DefaultOverview</code> for the
     * given model.  This will register itself with the overview's selection model.
     */
    public DefaultOverviewController(OverviewModelType model) {
        // Builds a new DefaultOverview on the same model and then delegates to the two-argument
        // constructor.
        this(model, new DefaultOverview<OverviewModelType>(model));
    }
}
