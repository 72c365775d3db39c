package com.norvatro.ricli.components.overview;

import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.render.OverviewItemPaneRenderer;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.api.Disposable;

import nextapp.echo.app.Extent;

/**
 * <p>
 * An overview is a component which displays a list of items from a model. The
 * items can be linked to actions, such as 'edit' or 'delete'.
 *
 * @param <ModelType> The overview model type.
 */
public interface Overview<ModelType extends ItemModel> extends Disposable {

    /**
     * The renderer that draws the model's items into the overview.
     */
    public OverviewItemPaneRenderer getItemPaneRenderer();

    /**
     * Replaces the item renderer. An implementation may refuse this once the overview has been
     * rendered, because the renderer's output is already part of the displayed content.
     */
    public void setItemPaneRenderer(OverviewItemPaneRenderer renderer);

    /**
     * <p>
     * Get the underlying data model.
     *
     * @return the data model
     */
    public ModelType getModel();

    /**
     * Returns the context Menu Model of this overview.
     *
     * @return the context menu model, or {@code null}
     */
    public ActionMenuModel getContextMenuModel();

    /**
     * Returns the default action for this overview.
     *
     * @return the default action
     */
    public Action getDefaultAction();

    /**
     * Sets the default action of this overview.
     *
     * <p>
     * Note a default action must only be set if a contextmenu exists for this
     * overview.
     *
     * @param defaultAction the default action
     */
    public void setDefaultAction(Action defaultAction);

    /**
     * <p>
     * Update the data model.
     *
     * @param model The new model.
     */
    public void setModel(ModelType model);

    /**
     * Returns the item selection model of this overview.
     *
     * @return the item selection model
     */
    public ItemSelectionModel getItemSelectionModel();

    /**
     * Sets the item selection model of this overview.
     *
     * @param itemSelectionModel the new item selection model
     */
    public void setItemSelectionModel(ItemSelectionModel itemSelectionModel);

    /**
     * Sets the height of this overview.
     *
     * @param height the height
     */
    public void setHeight(Extent height);
}
