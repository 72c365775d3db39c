package com.norvatro.ricli.components.render.list;

import com.norvatro.echo.app.ClickContainer;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.overview.OverviewOld;
import com.norvatro.ricli.components.render.AbstractItemPane;
import com.norvatro.ricli.components.render.AbstractOverviewItemPaneRenderer;
import com.norvatro.ricli.components.render.AbstractRenderItem;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.services.context.RequestContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.ContextMenu;

import org.apache.log4j.Logger;

/**
 * A {@link AbstractOverviewItemPaneRenderer} used to render calendar items in a {@link Column} container
 * using a {@link ListItemRenderer}.  Instances of this class are associated with an
 * {@link OverviewOld}.
 */
public class CalendarItemPaneRenderer
        extends AbstractOverviewItemPaneRenderer {

    private static final Logger logger = Logger.getLogger(CalendarItemPaneRenderer.class);

    /**
     * The Overview.
     */
    private OverviewOld overview;

    /**
     * The {@link ListItemRenderer} used to render items.
     */
    private ListItemRenderer<CalendarItem> itemRenderer;

    /**
     * properties is not checked in the constructor, but renderItems reads its period on every
     * render.
     */
    private CalendarPortletObject properties;

    /**
     * the row count of the items in the list
     */
    private int rowCount;

    /**
     * the previous item header
     * When the item header is the same as its predecessor, it will not be shown again
     */
    private String prevItemHeader;

    /**
     * Creates a new <code>CalendarItemPaneRenderer</code>.
     *
     * @param overview the Overview.
     * @param itemRenderer the item renderer to use.
     * @param properties the calendar properties providing the period.
     */
    public CalendarItemPaneRenderer(OverviewOld overview, ListItemRenderer<CalendarItem> itemRenderer, CalendarPortletObject properties) {
        if (overview == null) {
            throw new IllegalArgumentException("Argument overview cannot be null");
        }
        if (itemRenderer == null) {
            throw new IllegalArgumentException("Argument itemRenderer cannot be null");
        }

        this.overview = overview;
        this.itemRenderer = itemRenderer;
        this.properties = properties;
    }

    /**
     * Creates the {@link Component} to be used as a placeholder when no
     * items are present in the list.  If <code>null</code> is returned, the
     * default placeholder of the item pane is used.
     *
     * @return the placeholder {@link Component}, or <code>null</code> if none
     *         should be provided.
     */
    protected Component getNoItemsComponent() {
        // Subclasses can override this to supply their own empty-list placeholder.
        return null;
    }

    /**
     * Implementation of {@link AbstractOverviewItemPaneRenderer#createPaneComponent()} method.  This method creates a new
     * instance of {@link CalendarPane}.  Note that this method will be called only by {@link AbstractOverviewItemPaneRenderer}, and
     * should be not be called explicitly by derived classes.
     */
    @Override
    protected Component createPaneComponent() {
        return new CalendarPane(overview).getComponent();
    }

    /**
     * Implementation of {@link AbstractItemPane} for calendar-based rendering.
     * {@link AbstractItemPane#renderItems(List)} method is
     * overridden to create a {@link Column} containing items.  The objects
     * of the underlying model are rendered using a {@link ListItemRenderer} with
     * each row in the component filled with one item.
     */
    private class CalendarPane
            extends AbstractItemPane<CalendarRenderItem> {

        /**
         * Creates a new {@link CalendarPane}.
         *
         * @param overview the {@link OverviewOld}.
         */
        public CalendarPane(OverviewOld overview) {
            super(overview);
        }

        /**
         * @see AbstractItemPane#renderNoItems()
         */
        @Override
        protected Component renderNoItems() {
            Component noItemsComponent = getNoItemsComponent();
            if (noItemsComponent == null) {
                return super.renderNoItems();
            } else {
                return noItemsComponent;
            }
        }

        /**
         * @see AbstractItemPane#renderItems(java.util.List)
         */
        protected Component renderItems(List items) {
            if (logger.isDebugEnabled()) {
                logger.debug("Rendering items for overview: " + overview);
            }

            Column component = new Column();
            final TestIdGenerator itemTestIdGenerator = testIdGenerator.createNested("Item");
            // The period decides how consecutive items are grouped under headers: by week number
            // for MONTH, day name for WEEK_OF_YEAR, month name for YEAR.
            final CalendarPortletObject.CalendarPeriod period = properties.getPeriod();
            for(final Object currentItem : items) {
                final ClickContainer clickContainer = new ClickContainer();
                // Context clicks are enabled on every row. The single context menu, if any, is
                // attached to the whole column below.
                clickContainer.setContextEnabled(true);
                clickContainer.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        overview.getItemSelectionModel().setSelectedItem(currentItem);
                    }
                });

                CalendarItem calItem = (CalendarItem) currentItem;
                Calendar start = calItem.getStart();
                String itemHeader = "";
                // Periods without a case leave the header empty for every item.
                switch (period) {
                    case MONTH:
                        // This comparison needs prevItemHeader to be non-null, so clearRenderState
                        // must run before items are rendered. A header is set only when it
                        // differs, ignoring case, from the previous one. Later items of the same
                        // group get an empty header.
                        if (!prevItemHeader.equalsIgnoreCase("wk " + start.get(Calendar.WEEK_OF_YEAR))) {
                            itemHeader = "wk " + start.get(Calendar.WEEK_OF_YEAR);
                            prevItemHeader = itemHeader;
                        }
                        break;
                    case WEEK_OF_YEAR:
                        // Day and month names are formatted in the language of the current
                        // request.
                        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", RequestContext.getLanguage().getLocale());
                        if (!prevItemHeader.equalsIgnoreCase(dayFormat.format(start.getTime()))) {
                            itemHeader = dayFormat.format(start.getTime());
                            prevItemHeader = itemHeader;
                        }
                        break;
                    case YEAR:
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", RequestContext.getLanguage().getLocale());
                        if (!prevItemHeader.equalsIgnoreCase(monthFormat.format(start.getTime()))) {
                            itemHeader = monthFormat.format(start.getTime());
                            prevItemHeader = itemHeader;
                        }
                        break;
                }

                // rowCount is read and then incremented, so rows are 0-based. After this line
                // rowCount equals the 1-based row number.
                final CalendarRenderItem item = new CalendarRenderItem(calItem, rowCount++, itemHeader) {
                    @Override
                    protected void notifyReplaced(Component oldContent) {
                        clickContainer.remove(oldContent);
                        clickContainer.add(content);
                    }
                };
                item.render();

                // The hint is the 1-based row: the first item has row 0 and hint "1".
                String buttonNameHint = Integer.toString(rowCount);
                itemTestIdGenerator.assignTestId(item.content, buttonNameHint);

                component.add(clickContainer);

                this.items.add(item);
            }

            ActionMenuModel contextMenuModel = overview.getContextMenuModel();
            // The context menu wraps the whole column and is created only when there is at least
            // one item.
            if (contextMenuModel != null && !items.isEmpty()) {
                ContextMenu contextMenu = new ContextMenu(component, contextMenuModel, contextMenuModel.getMenuStateModel());
                contextMenu.setStyleName("ContextMenu");
                contextMenuModel.connect(contextMenu);
                return contextMenu;
            } else {
                return component;
            }

        }

        /**
         * Resets the row count and the previous item header.
         */
        @Override
        public void clearRenderState() {
            // Rendering must start from these values, because the header comparison dereferences
            // prevItemHeader.
            rowCount = 0;
            prevItemHeader = "";
        }
    }

    /**
     * Abstract implementation of {@link AbstractRenderItem} for use with {@link CalendarItemPaneRenderer.CalendarPane}.  The method
     * {@link #notifyReplaced(Component)} must be implemented by a derived class, which places the rendered
     * component held in the field <code>content</code>.
     */
    private abstract class CalendarRenderItem
            extends AbstractRenderItem<CalendarItem> {

        /**
         * The row number of this item.
         */
        private int row;

        /**
         * The rendered component.
         */
        protected Component content;

        /**
         * Creates a new <code>CalendarRenderItem</code>.
         *
         * @param item the item of the underlying model corresponding to this list item.
         * @param row the row of this item in the list (0-based)
         * @param header the list item header
         */
        private CalendarRenderItem(CalendarItem item, int row, String header) {
            super(item, overview.getItemSelectionModel());

            this.row = row;
            // The header is written into the CalendarItem itself, so the item renderer can read it
            // from the model object.
            item.setHeader(header);

        }

        /**
         * Renders or updates this <code>CalendarRenderItem</code>, ensuring <code>content</code>
         * contains an up-to-date rendering of the item represented by this class's
         * <code>item</code> field.
         */
        protected void render() {
            boolean isSelected = item.equals(selectionModel.getLastSelectedItem());
            if (logger.isDebugEnabled()) {
                logger.debug("Rendering " + (isSelected ? "selected " : "") + "item [" + item + "] (" + row + ")");
            }

            // An existing component is updated in place only when the renderer supports updates.
            // Otherwise a new component replaces it.
            if (content != null && itemRenderer instanceof UpdatableListItemRenderer) {
                ((UpdatableListItemRenderer) itemRenderer).updateComponent(content, item, row, isSelected);
            } else {
                Component oldContent = content;
                // content is assigned before notifyReplaced, because the callback reads the new
                // content from the field.
                content = itemRenderer.createComponent(item, row, isSelected);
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
