package com.norvatro.ricli.components.render.grid;

import com.norvatro.echo.app.ClickContainer;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.overview.Overview;
import com.norvatro.ricli.components.render.AbstractItemPane;
import com.norvatro.ricli.components.render.AbstractOverviewItemPaneRenderer;
import com.norvatro.ricli.components.render.AbstractRenderItem;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.util.action.Action;

import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Grid;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.ContextMenu;

import org.apache.log4j.Logger;

/**
 * A {@link AbstractOverviewItemPaneRenderer} used to render items in a {@link Grid} container
 * using a {@link GridItemRenderer}.  Instances of this class are associated with an
 * {@link Overview}.
 */
public class GridItemPaneRenderer
        extends AbstractOverviewItemPaneRenderer {

    /**
     * One logger is shared by the outer renderer and its inner pane and item classes.
     */
    private static final Logger logger = Logger.getLogger(GridItemPaneRenderer.class);

    /**
     * The {@link Overview}.
     */
    private Overview overview;

    /**
     * The {@link GridItemRenderer} used to render items.
     */
    private GridItemRenderer itemRenderer;

    /**
     * The pane rendering the items.
     */
    private ItemPane itemPane;

    /**
     * Creates a new <code>GridItemPaneRenderer</code>.
     *
     * @param overview the overview.
     * @param itemRenderer the item renderer to use.
     */
    public GridItemPaneRenderer(Overview overview, GridItemRenderer itemRenderer) {
        if (overview == null) {
            throw new IllegalArgumentException("Argument overview cannot be null");
        }
        if (itemRenderer == null) {
            throw new IllegalArgumentException("Argument itemRenderer cannot be null");
        }

        // Both arguments are checked above, so the overview and the item renderer are never null
        // after construction.
        this.overview = overview;
        this.itemRenderer = itemRenderer;
    }

    /**
     * Returns the {@link GridItemRenderer} used to render items.
     *
     * @return the item renderer.
     */
    public GridItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    /**
     * Implementation of {@link AbstractOverviewItemPaneRenderer#createPaneComponent()} method.  This method creates a new
     * instance of {@link ItemPane}.  Note that this method will be called only by {@link AbstractOverviewItemPaneRenderer}, and
     * should be not be called explicitly by derived classes.
     */
    @Override
    protected Component createPaneComponent() {
        // The pane is kept in a field so that clearRenderState and dispose can reach it. It stays
        // null until the pane component is first created.
        itemPane = new ItemPane(overview);
        return itemPane.getComponent();
    }

    /**
     * @see AbstractOverviewItemPaneRenderer#clearRenderState()
     */
    public void clearRenderState() {
        super.clearRenderState();

        // Before createPaneComponent has run there is no pane to clear.
        if (itemPane != null) {
            itemPane.clearRenderState();
        }
    }

    /**
     * @see AbstractOverviewItemPaneRenderer#dispose()
     */
    public void dispose() {
        super.dispose();

        // Before createPaneComponent has run there is no pane to dispose.
        if (itemPane != null) {
            itemPane.dispose();
        }
    }

    /**
     * Implementation of {@link AbstractItemPane} for grid-based rendering.
     * {@link AbstractItemPane#renderItems(List)} method is
     * overridden to create a {@link Grid} containing items.  The objects
     * of the underlying model are rendered using a {@link GridItemRenderer} with
     * each cell in the grid filled with one item.
     *
     * Click events are not generated explicitly for the {@link Overview}.
     * Instead, a <code>ClickContainer</code> is placed in each cell.  This container directs click
     * events to the {@link ItemSelectionModel}.
     */
    private class ItemPane extends AbstractItemPane<GridRenderItem> {

        /**
         * Creates a new {@link ItemPane}.
         *
         * @param overview the {@link Overview}.
         */
        public ItemPane(Overview overview) {
            super(overview);
        }

        /**
         * @see AbstractItemPane#renderItems(java.util.List)
         */
        protected Component renderItems(List items) {
            if (logger.isDebugEnabled()) {
                logger.debug("Rendering overview: " + overview);
            }

            // The grid always has three columns, whatever the number of items.
            Grid component = new Grid(3);
            final TestIdGenerator itemTestIdGenerator = testIdGenerator.createNested("Item");
            for(final Object currentItem : items) {
                // Row and column come from the number of cells already added. With 3 columns, the
                // seventh item (6 cells added) gets row 6 / 3 = 2 and column 6 % 3 = 0.
                final int row = (int) Math.ceil(component.getComponentCount() / component.getSize());
                final int column = component.getComponentCount() % component.getSize();
                final ClickContainer container = new ClickContainer();
                // Double clicks must be enabled for the "double" action command checked in the
                // listener below.
                container.setDoubleClicksEnabled(true);
                // The anonymous subclass swaps the rendered content inside this cell's container
                // whenever render() replaces it.
                final GridRenderItem item = new GridRenderItem(currentItem, row, column) {

                    /**
                     * @see com.norvatro.ricli.components.render.grid.GridItemPaneRenderer.GridRenderItem#notifyReplaced(nextapp.echo.app.Component)
                     */
                    @Override
                    protected void notifyReplaced(Component oldContent) {
                        container.remove(oldContent);
                        container.add(content);
                    }
                };
                // The item must be rendered before its content is used. Until then content is
                // null, and it is needed for the test id and for adding to the container.
                item.render();

                // The hint is 1-based, for example row 0, column 2 gives "1x3".
                String buttonNameHint = row + 1 + "x" + (column + 1);
                itemTestIdGenerator.assignTestId(item.content, buttonNameHint);

                container.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // Every click selects the item first. On a double click the default action
                        // then runs with this item already selected, and only if it exists and is
                        // enabled.
                        overview.getItemSelectionModel().setSelectedItem(currentItem);
                        if ("double".equals(e.getActionCommand())) {
                            Action defaultAction = overview.getDefaultAction();
                            if (defaultAction != null && defaultAction.isEnabled()) {
                                defaultAction.actionPerformed(e);
                            }
                        }
                    }
                });
                container.add(item.content);

                ActionMenuModel contextMenuModel = overview.getContextMenuModel();
                // Without a context menu model the container becomes the grid cell directly.
                // Otherwise each cell gets its own ContextMenu wrapping the container, and that
                // menu becomes the cell.
                if (contextMenuModel == null) {
                    component.add(container);
                } else {
                    container.setContextEnabled(true);
                    ContextMenu contextMenu = new ContextMenu(container);
                    contextMenu.setStyleName("ContextMenu");
                    contextMenuModel.connect(contextMenu);
                    component.add(contextMenu);
                }

                // Each rendered item is recorded in the pane's item list.
                this.items.add(item);
            }

            return component;
        }

        /**
         * @see AbstractItemPane#clearRenderState()
         */
        public void clearRenderState() {
            // Do nothing.
        }
    }

    /**
     * Abstract implementation of {@link AbstractRenderItem} for use with {@link GridItemPaneRenderer.ItemPane}.  The method
     * {@link #notifyReplaced(Component)} must be implemented by a derived class, which places the rendered
     * component held in the field <code>content</code>.
     */
    private abstract class GridRenderItem
            extends AbstractRenderItem<Object> {

        /**
         * The row number of this item.
         */
        private int row;

        /**
         * The column number of this item.
         */
        private int column;

        /**
         * The rendered component.
         */
        protected Component content;

        /**
         * Creates a new <code>GridRenderItem</code>.
         *
         * @param item the item of the underlying model corresponding to this list item.
         * @param row the row of this item in the grid (0-based)
         * @param column the column of this item in the grid (0-based)
         */
        private GridRenderItem(Object item, int row, int column) {
            super(item, overview.getItemSelectionModel());

            this.row = row;
            this.column = column;
        }

        /**
         * Renders or updates this <code>GridRenderItem</code>, ensuring <code>content</code>
         * contains an up-to-date rendering of the item represented by this class's
         * <code>item</code> field.
         */
        protected void render() {
            // An item counts as selected only when it equals the model's last selected item.
            boolean isSelected = item.equals(selectionModel.getLastSelectedItem());
            if (logger.isDebugEnabled()) {
                logger.debug("Rendering " + (isSelected ? "selected " : "") + "item [" + item + "] (" + row + "," + column + ")");
            }

            // An existing component is updated in place only when the renderer supports updates.
            // Otherwise a new component replaces it, which is always the case on the first render.
            if (content != null && itemRenderer instanceof UpdatableGridItemRenderer) {
                ((UpdatableGridItemRenderer) itemRenderer).updateComponent(content, item, row, column, isSelected);
            } else {
                Component oldContent = content;
                // content is assigned before notifyReplaced, because the callback reads the new
                // content from the field.
                content = itemRenderer.createComponent(item, row, column, isSelected);
                notifyReplaced(oldContent);
            }
        }

        /**
         * Notifies that the given component has been replaced.
         * This method is invoked after the newly-rendered Component has been assigned to
         * the <code>content</code> field.
         *
         * @param oldContent the replaced Component (may be null)
         */
        protected abstract void notifyReplaced(Component oldContent);
    }
}
