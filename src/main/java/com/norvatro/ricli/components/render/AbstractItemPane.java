/*
 * Keeps an Echo panel in step with an overview's item model and selection model, rebuilding it
 * lazily when the panel is validated. A full render clears the render items and the render state,
 * registers one listener on both models, drops a selection that is no longer in the model, and
 * delegates to renderItems or renderNoItems. Between full renders, the listener turns model
 * changes into flags: an update to a single item flags only that render item, while deletes,
 * page-size changes and other change types flag the whole pane. The next visible validation then
 * either rebuilds everything or re-renders just the flagged items.
 */
package com.norvatro.ricli.components.render;

import com.norvatro.domain.IDomainObject;
import com.norvatro.echo.app.util.ComponentUtilities;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.overview.Overview;
import com.norvatro.ricli.components.overview.OverviewOld;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoRefreshHelper;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;

import org.apache.log4j.Logger;

/**
 * RenderItemType is the concrete per-item holder kept in items, so lookups and re-renders can be
 * cast back to it.
 */
public abstract class AbstractItemPane<RenderItemType extends AbstractRenderItem> {
    private static final Logger logger = Logger.getLogger(AbstractItemPane.class);

    /**
     * Supplies both the item model and the selection model; the constructor rejects null.
     */
    protected Overview overview;
    /**
     * Cleared at the start of each full render; nothing in this class adds to it, so getItemHolder
     * and incremental validation only see holders added by subclasses.
     */
    protected List<RenderItemType> items;
    /**
     * Null means not registered, which stops render from adding a second listener; dispose resets
     * it to null.
     */
    private ItemListener listener;
    /**
     * Starts true so the first visible validation performs a full render; render sets it back to
     * false.
     */
    private boolean fullRenderRequired;
    /**
     * Stable container handed out by getComponent; rerender swaps its child rather than replacing
     * the panel.
     */
    private Panel content;

    protected AbstractItemPane(Overview overview) {
        if (overview == null)
            throw new IllegalArgumentException("Argument overview cannot be null");
        this.overview = overview;
        this.items = new ArrayList<RenderItemType>();
        this.fullRenderRequired = true;
        this.content = new ItemPanel();

    }

    /**
     * Called only from render, after items and the render state have been cleared, and only for a
     * non-empty list.
     */
    protected abstract Component renderItems(List modelItems);

    /**
     * Runs at the start of every full render and again from dispose.
     */
    public abstract void clearRenderState();

    /**
     * After removal from both models the listener is nulled, so a later render registers a new one
     * and a second dispose skips removal.
     */
    public void dispose() {
        clearRenderState();
        if (listener != null) {
            overview.getItemSelectionModel().removeItemSelectionListener(listener);
            overview.getModel().removeChangeListener(listener);
            listener = null;
        }
    }

    /**
     * Fallback used when the model returns zero items.
     */
    protected Component renderNoItems() {
        Label noItems = new Label(KeywordConstants.NO_ITEMS_FOUND_UCASE.getLocalized());
        noItems.setFont(FontHelper.DEFAULT_FONT);
        return noItems;
    }

    public Component getComponent() {
        return content;
    }

    protected Component render() {
        if (logger.isDebugEnabled())
            logger.debug("Rendering overview: " + overview);

        items.clear();
        clearRenderState();

        if (listener == null) {
            listener = new ItemListener();
            overview.getItemSelectionModel().addItemSelectionListener(listener);
            overview.getModel().addChangeListener(listener);
        }


        // If the last selected item is not on the current model page, the selection is set to null
        // so it does not refer to an item that has no render item.
        final List modelItems = overview.getModel().getItems();
        // clear the selection if the selected item is not among the model items
        if (!modelItems.contains(overview.getItemSelectionModel().getLastSelectedItem())) {
            overview.getItemSelectionModel().setSelectedItem(null);
        }

        Component content;
        if (modelItems.size() == 0) {
            content = renderNoItems();
        } else {
            content = renderItems(modelItems);
        }

        if (overview instanceof OverviewOld) {
            ((OverviewOld) overview).doFooter();
        }

        // From here on, validation only re-renders individually flagged items until a change sets
        // the flag again.
        fullRenderRequired = false;
        return content;
    }

    /**
     * Linear search by equals over the current render items; a null item returns null without
     * scanning, and an item on another page also yields null.
     */
    protected RenderItemType getItemHolder(Object item) {
        if (item == null)
            return null;

        for (AbstractRenderItem renderItem : items) {
            if (renderItem.item.equals(item)) {
                return (RenderItemType) renderItem;
            }
        }
        return null;
    }

    /**
     * Null and deleted holders are skipped; when a full render is flagged and the item is a domain
     * object, it is first swapped for the instance returned by DaoRefreshHelper.getFreshInstance.
     */
    protected void renderItem(RenderItemType renderedItem) {
        if (renderedItem == null)
            return;
        if (renderedItem.isDeleted()) {
            if (logger.isDebugEnabled())
                logger.debug("Item [" + renderedItem.item + "] has been deleted, skip rendering");
            return;
        }
        if (renderedItem.isFullRenderRequired() && renderedItem.item instanceof IDomainObject) {
            renderedItem.item = ServiceLocator.getService(DaoRefreshHelper.class).getFreshInstance
                    ((IDomainObject) renderedItem.item);
        }
        renderedItem.render();

    }

    /**
     * Replaces the panel's content with the result of a full render.
     */
    private void rerender() {
        content.removeAll();
        content.add(render());
    }

    /**
     * Rendering is deferred to validate so that several changes between validations lead to one
     * rebuild; while the panel is not render-visible, flags simply accumulate.
     */
    private final class ItemPanel extends Panel {
        @Override
        public void validate() {
            super.validate();
            if (ComponentUtilities.isRenderVisible(this)) {
                if (fullRenderRequired) {
                    rerender();
                } else {
                    // Incremental path: only holders still flagged, such as ones marked by an
                    // UPDATE change or never rendered since construction, are rendered again.
                    for (AbstractRenderItem renderItem : items) {
                        if (renderItem.isFullRenderRequired()) {
                            renderItem((RenderItemType) renderItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Set while itemSelected pages through the model, so contentChanged ignores the page changes
     * that paging itself produces.
     */
    private class ItemListener implements ItemSelectionListener<Object>, ItemModelChangeListener {
        private boolean adjusting;

        /**
         * When the selected item has no holder and the model is paged, it rewinds to the first
         * page and steps forward until the item is found. Example: the item is on page 3 of 5, so
         * firstPage is called and then nextPage twice, and a full render is flagged. If no page
         * contains the item, the model returns to the first page.
         */
        public void itemSelected(ItemSelectionEvent<Object> event) {
            AbstractRenderItem renderedItem = getItemHolder(event.getItem());
            if (renderedItem == null && overview.getModel() instanceof AbstractPagedItemModel) {
                // try to switch to right page
                adjusting = true;
                AbstractPagedItemModel model = (AbstractPagedItemModel) overview.getModel();
                if (model.hasPrevPage()) {
                    model.firstPage();
                }
                boolean contained = false;
                while (!(contained = model.getItems().contains(event.getItem()))) {
                    if (model.hasNextPage()) {
                        model.nextPage();
                    } else {
                        break;
                    }
                }
                adjusting = false;
                if (!contained) {
                    model.firstPage();
                } else {
                    fullRenderRequired = true;
                }
                return;
            }
            // A found holder is re-rendered so its appearance follows the selection; with an
            // unpaged model, a missing item is only logged.
            if (renderedItem != null) {
                renderItem((RenderItemType) renderedItem);
            } else if (logger.isDebugEnabled()) {
                logger.debug("Selected item [" + event.getItem() + "] not contained in overview");
            }
        }

        /**
         * Deselection never changes pages; it only re-renders an existing holder.
         */
        public void itemDeselected(ItemSelectionEvent<Object> event) {
            AbstractRenderItem renderedItem = getItemHolder(event.getItem());
            if (renderedItem != null) {
                renderItem((RenderItemType) renderedItem);
            } else if (logger.isDebugEnabled()) {
                logger.debug("Deselected item [" + event.getItem() + "] not contained in overview");
            }
        }

        public void contentChanged(ItemModelChange change) {
            if (logger.isDebugEnabled()) {
                logger.debug("Got model change " + change.getType() + (change.getItem() == null ? "" : " [" + change.getItem() + "]"));
            }
            // Changes caused by this listener's own paging are ignored.
            if (adjusting) {
                if (logger.isDebugEnabled())
                    logger.debug("Skipped change handling, model is adjusting...");
                return;
            }
            // A full rebuild is already pending and will cover this change.
            if (fullRenderRequired) {
                if (logger.isDebugEnabled())
                    logger.debug("Skipped change handling, full render already required...");
                return;
            }

            switch (change.getType()) {
                // Count updates leave the rendered items untouched.
                case ITEM_COUNT_UPDATE:
                    break;
                case UPDATE:
                    // An update without an item flags the whole pane; an update with an item flags
                    // only its holder, and an item that has no holder is just logged.
                    if (change.getItem() == null) {
                        fullRenderRequired = true;
                    } else {
                        AbstractRenderItem itemHolder = getItemHolder(change.getItem());
                        if (itemHolder == null) {
                            if (logger.isDebugEnabled())
                                logger.debug("Updated item [" + change.getItem() + "] not contained in overview");
                        } else {
                            itemHolder.markFullRenderRequired();
                        }
                    }
                    break;
                // Deletes, page-size changes and any other change type all require a full rebuild.
                case DELETE:
                    fullRenderRequired = true;
                    break;
                case PAGE_SIZE_UPDATE:
                    fullRenderRequired = true;
                    break;
                default:
                    fullRenderRequired = true;
                    break;
            }
        }
    }
}
