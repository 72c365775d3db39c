/*
 * Shows the model's items as a fixed-size list with a toolbar of move up and move down actions.
 * Each action listens to the overview's selection model and to the model's change events,
 * recomputing its enabled state from the last selected item, so up is off for the first item and
 * down is off for the last. A click moves that item through the model.
 */
package com.norvatro.ricli.components.overview.impl;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.AbstractClassicOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;

public class OrderOverview<ItemType, ModelType extends OrderItemModel<ItemType>>
    extends AbstractClassicOverview<ModelType>
{

    /**
     * Toolbar with the move up and move down actions.
     */
    private Component toolbar;


    public OrderOverview( String title, ModelType model, ListItemRenderer perItemRenderer) {
        super(new TitleBar(title), model);
        constructMenuBar();
        setItemPaneRenderer(new ListItemPaneRenderer(this, perItemRenderer));
    }

    private void constructMenuBar() {
        MoveUpAction orderUpAction = new MoveUpAction();
        MoveDownAction orderDownAction = new MoveDownAction();

        ToolBarBuilder tbb = new ToolBarBuilder();

        tbb.addAction(orderUpAction);
        tbb.addAction(orderDownAction);

        toolbar = tbb.getToolBar();
    }

    @Override
    public TitledCanvas getComponent() {
        // Each call sets a fixed 200 by 150 size on the canvas the superclass returns.
        TitledCanvas canvas = (TitledCanvas) super.getComponent();
        canvas.setWidth(new Extent(200));
        canvas.setHeight(new Extent(150));
        return canvas;
    }

    @Override
    protected List<Component> getMenuBars() {
        // Copies the superclass list so the toolbar is appended without changing the list the
        // superclass handed back.
        List<Component> menuBars = new ArrayList<Component>(super.getMenuBars());
        menuBars.add(toolbar);
        return menuBars;
    }

    private abstract class MoveAction
        extends AbstractAction
        implements ItemSelectionListener<ItemType>, ItemModelChangeListener<ItemType> {

        private MoveAction(String name, ImageReference icon, ImageReference disabledIcon) {
            super(name, icon, disabledIcon);
            // Starts disabled because nothing is selected yet; the listeners registered next
            // enable it once a movable item is selected.
            this.setEnabled(false);
            // Registering here requires the selection model and model to be available before
            // either action is constructed.
            OrderOverview.this.getItemSelectionModel().addItemSelectionListener(this);
            OrderOverview.this.getModel().addChangeListener(this);
        }

        @Override
        public void itemDeselected(ItemSelectionEvent e) {
            // Deselection disables without asking the model.
            this.setEnabled(false);
        }

        @Override
        public void itemSelected(ItemSelectionEvent e) {
            recalcEnabled();
        }

        @Override
        public void contentChanged(ItemModelChange<ItemType> e) {
            // A content change such as a move can put the selected item at either end, so
            // enablement is recomputed.
            recalcEnabled();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ItemType selectedItem = getSelectedItem();
            // With nothing selected the click does nothing.
            if (selectedItem != null) {
                performMove(selectedItem);
            }
        }

        private void recalcEnabled() {
            ItemType selectedItem = getSelectedItem();
            // Example: selecting the first of three items disables up and enables down; once the
            // model reports that item moved to second place, both become enabled.
            this.setEnabled(selectedItem == null ? false : canMove(selectedItem));
        }

        private ItemType getSelectedItem() {
            // Unchecked cast; with several items selected, only the last selected one is tested or
            // moved.
            return (ItemType) OrderOverview.this.getItemSelectionModel().getLastSelectedItem();
        }

        protected abstract void performMove(ItemType selectedItem);

        protected abstract boolean canMove(ItemType item);
    }

    private final class MoveUpAction
        extends MoveAction {
        private MoveUpAction() {
            super(
                    KeywordConstants.MOVEUP_UCASE.getLocalized(),
                    RicliImages.ARROW_UP.getImage(),
                    RicliImages.ARROW_UP_DISABLED.getImage());
        }

        @Override
        public void performMove(ItemType item) {
            OrderOverview.this.getModel().moveUp(item);
        }

        @Override
        protected boolean canMove(ItemType item) {
            // Up is allowed for any item the model does not report as first.
            return !OrderOverview.this.getModel().isFirst(item);
        }
    }

    private final class MoveDownAction
        extends MoveAction {

        private MoveDownAction() {
            super(
                    KeywordConstants.MOVEDOWN_UCASE.getLocalized(),
                    RicliImages.ARROW_DOWN.getImage(),
                    RicliImages.ARROW_DOWN_DISABLED.getImage());
        }

        @Override
        public void performMove(ItemType item) {
            OrderOverview.this.getModel().moveDown(item);
        }

        @Override
        protected boolean canMove(ItemType file) {
            // Down is allowed for any item the model does not report as last.
            return !OrderOverview.this.getModel().isLast(file);
        }
    }
}
