/*
 * Couples a pageable item model with an overview view: it keeps the view's model in step with its
 * own, listens to the model for content changes, and relays the view's item selections to
 * listeners through an ItemSelectionEventForwarder whose source is either the given
 * SelectionManageable or this controller. Page size and total item count are read from and written
 * to the model. A separate, lazily created listener list carries action events that subclasses
 * raise with fireActionPerformed.
 */
package com.norvatro.ricli.components.overview;

import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListenable;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.ricli.util.selection.ItemSelectionEventForwarder;
import com.norvatro.ricli.util.selection.SelectionManageable;

import java.util.EventListener;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.event.EventListenerList;

/**
 * <p>
 * A default implementation of an overview controller.
 *
 * @param
 * <OverviewModelType> The item model type.
 * @param
 * <ItemType> The type of each item.
 * @param
 * <OverviewType> The overview view type.
 */
public abstract class AbstractOverviewController<OverviewModelType extends
        ItemModel<ItemType> & PageableModel<ItemType>, ItemType,
        OverviewType extends PageableOverview>
        implements OverviewController<OverviewModelType, ItemType, OverviewType>,
        ItemModelChangeListener<ItemType>, SelectionManageable {

    private OverviewModelType model;
    private OverviewType overview;
    private boolean enabled = true;

    protected ItemType currentItem;

    private ItemSelectionEventForwarder<?> selectionForwarder;

    // helper
    private EventListenerList listenerList;

    /**
     * <p>
     * Create a default overview controller.
     *
     * @param
     * model The overview model component.
     * @param overview The overview view component.
     */
    public AbstractOverviewController(
            OverviewModelType model, OverviewType overview) {

        this(model, overview, null);
    }

    /**
     * <p>
     * Create a default overview controller.
     *
     * @param
     * model The overview model component.
     * @param overview The overview view component.
     * @param selectionSource The selection source.
     */
    public AbstractOverviewController(
            OverviewModelType model, OverviewType overview,
            SelectionManageable selectionSource) {

        // The view must be stored before setModel, which pushes the model into it.
        this.overview = overview;
        setModel(model);

        // A null selectionSource makes this controller the reported source of forwarded selection
        // events.
        this.selectionForwarder = new ItemSelectionEventForwarder<>(
                selectionSource != null
                ? selectionSource
                : this);

        // Selections made in the view's selection model reach listeners added with
        // addSelectionListener through this forwarder.
        overview.getItemSelectionModel().addItemSelectionListener(
                selectionForwarder);
    }

    public OverviewModelType getModel() {
        return model;
    }

    /**
     * The model must be non-null and implement ItemModelChangeListenable, or the cast and call
     * below fail; the controller unregisters from the old model first so it never hears changes
     * from two models.
     */
    public void setModel(OverviewModelType model) {

        if (this.model != null) {
            ((ItemModelChangeListenable) this.model).removeChangeListener(this);
        }

        this.model = model;
        this.overview.setModel(model);

        ((ItemModelChangeListenable) this.model).addChangeListener(this);
    }

    public void init() {
    }

    /**
     * Delegates to the model's page size; the view is not touched here.
     */
    public void setMaxItemsPerPage(int amount) {
        this.model.setPageSize(amount);
    }

    @Override
    public OverviewType getView() {
        return overview;
    }

    public int getMaxItemsPerPage() {
        return this.model.getPageSize();
    }

    public int getTotal() {
        return this.model.getTotalItemCount();
    }

    /**
     * Empty in this class; subclasses override it to react to model changes.
     */
    @Override
    public void contentChanged(ItemModelChange<ItemType> change) {
    }

    /**
     * The model must also implement Disposable for this cast to succeed; the view is disposed
     * after it.
     */
    @Override
    public void dispose() {
        if (model != null) {
            ((Disposable) model).dispose();
        }

        if (overview != null) {
            overview.dispose();
        }
    }

    /**
     * <p>
     * Enables or disables this overview.
     *
     * @param
     * enabled Whether enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * <p>
     * Determines whether this overview is currently enabled.
     *
     * @return Whether enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void addSelectionListener(ActionListener listener) {
        this.selectionForwarder.addListener(listener);
    }

    /**
     * Part of SelectionManageable; clears the selection in the view's own selection model, not in
     * any other selection source.
     */
    @Override
    public void deSelect() {
        overview.getItemSelectionModel().setSelectedItem(null);
    }

    public void removeSelectionListener(ActionListener listener) {
        this.selectionForwarder.removeListener(listener);
    }

    public Object getSelectionSource() {
        return this.selectionForwarder.getSelectionSource();
    }

    /**
     * Changes only which source the forwarder reports; the forwarder stays attached to the same
     * view selection model.
     */
    public void setSelectionSource(SelectionManageable selectionSource) {
        this.selectionForwarder.setSelectionSource(selectionSource);
    }

    // helper
    private boolean hasEventListenerList() {
        return listenerList != null;
    }

    /**
     * Creates the list on first use, so controllers without action listeners never allocate one.
     */
    private EventListenerList getEventListenerList() {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        return listenerList;
    }

    public void addActionListener(ActionListener listener) {
        getEventListenerList().addListener(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        getEventListenerList().removeListener(ActionListener.class, listener);
    }

    protected void fireActionPerformed(ActionEvent evt) {
        // No listener was ever added, so there is nothing to notify and the list stays
        // unallocated.
        if (!hasEventListenerList()) {
            return;
        }

        EventListener[] listeners
                = getEventListenerList().getListeners(ActionListener.class);

        // Listeners are called synchronously on the caller's thread, in the order the list returns
        // them.
        for (EventListener listener : listeners) {
            ((ActionListener) listener).actionPerformed(evt);
        }
    }
}
