/*
 * Adds search settings, sort settings, and event wiring for child adds/removes and item updates on
 * top of a paged item model. Changing either setting returns to the first page, and sort changes
 * first notify the registered OrderChangeListeners. Subclasses call initItemAddRemoveListener once
 * for the parent whose children they list. They may also enable per-item update listeners, which
 * loadItems then attaches to each loaded item. Both event paths end in notifyListeners, so an
 * override of it sees inserts, deletes and updates alike.
 */
package com.norvatro.ricli.components.overview2.advanced;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.UpdatingRicliEventListener;
import com.norvatro.ricli.components.item.orderable.OrderChangeListener;
import com.norvatro.ricli.components.item.orderable.OrderSettings;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.components.item.searchable.SearchSettings;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdvancedItemModel<ItemType, FieldType extends ItemField> extends
        AbstractPagedItemModel<ItemType> implements AdvancedItemModel<ItemType, FieldType> {

    /** * list of order change listeners */
    private List<OrderChangeListener> orderChangeListeners = new ArrayList<OrderChangeListener>();

    /**
     * Current search criteria; null until setSearchSettings is called.
     */
    private SearchSettings searchSettings;

    private OrderSettings orderSettings;

    /**
     * Non-null means initItemAddRemoveListener has already run for this model.
     */
    private RicliEventListener itemAddRemoveListener;

    private boolean itemUpdateListenersEnabled;

    /**
     * @see ItemSearchModel#setSearchSettings(com.norvatro.ricli.components.item.searchable.SearchSettings)
     */
    public void setSearchSettings(SearchSettings searchSettings) {
        // Stored before firstPage so that a reload started there already sees the new criteria.
        this.searchSettings = searchSettings;
        // reset page to first page
        firstPage();
    }

    /**
     * @see ItemSearchModel#getSearchSettings()
     */
    public SearchSettings getSearchSettings() {
        return searchSettings;
    }

    /**
     * @see com.norvatro.ricli.components.item.orderable.ItemOrderModel#addOrderChangeListener(com.norvatro.ricli.components.item.orderable.OrderChangeListener)
     */
    public void addOrderChangeListener(OrderChangeListener listener) {
        this.orderChangeListeners.add(listener);
    }

    /**
     * @see com.norvatro.ricli.components.item.orderable.ItemOrderModel#removeOrderChangeListener(com.norvatro.ricli.components.item.orderable.OrderChangeListener)
     */
    public void removeOrderChangeListener(OrderChangeListener listener) {
        this.orderChangeListeners.remove(listener);
    }

    /**
     * @see com.norvatro.ricli.components.item.orderable.ItemOrderModel#setOrderSettings(com.norvatro.ricli.components.item.orderable.OrderSettings)
     */
    public void setOrderSettings(OrderSettings settings) {
        this.orderSettings = settings;
        // Listeners run before firstPage, and getOrderSettings already returns the new settings
        // when they are called.
        fireOrderChangeListeners();
        // update the items and reset page to first page
        firstPage();
    }

    /**
     * @see com.norvatro.ricli.components.item.orderable.ItemOrderModel#getOrderSettings()
     */
    public OrderSettings getOrderSettings() {
        return orderSettings;
    }

    /**
     * Subscribes to CHILD_ADDED and CHILD_REMOVED events of childClass children under parent. Only
     * one call is allowed per model; a second call throws IllegalStateException.
     */
    protected <ParentType extends IDomainObject & IParent> void initItemAddRemoveListener(
            ParentType parent,
            Class<ItemType> childClass) {
        if (itemAddRemoveListener != null)
            throw new IllegalStateException("The listener is already added.");

        // Built through the overridable factory so subclasses can wrap the default listener.
        itemAddRemoveListener = createAddRemoveListener();

        RicliEventForwarder.getInstance().addClientEventListener(parent, childClass,
                itemAddRemoveListener,
                RicliEvent.EventType.CHILD_ADDED,
                RicliEvent.EventType.CHILD_REMOVED);
    }

    protected RicliEventListener createAddRemoveListener() {
        return new ItemAddRemoveListener();
    }

    /**
     * The anonymous subclass routes item changes into this model's notifyListeners, so subclass
     * overrides also handle updates. The forwarder gets the value returned by addEventListener,
     * not updateListener itself.
     */
    protected void addItemUpdateEventListener(ItemType item) {
        UpdatingRicliEventListener updateListener = new UpdatingRicliEventListener<ItemType>(
                this, item) {
            @Override
            protected void notifyListeners(ItemModelChange change) {
                AbstractAdvancedItemModel.this.notifyListeners(change);
            }
        };

        RicliEventForwarder.getInstance().addClientEventListener(
                item,
                addEventListener(updateListener), RicliEvent.EventType.UPDATE);
    }

    protected boolean isItemUpdateListenersEnabled() {
        return itemUpdateListenersEnabled;
    }

    /**
     * Enabling is one-way: passing false after true throws IllegalStateException, and every other
     * transition is accepted. Only loads after enabling attach listeners.
     */
    protected void setItemUpdateListenersEnabled(boolean enabled) {
        if (itemUpdateListenersEnabled && !enabled)
            throw new IllegalStateException("Update listeners are already enabled.");

        this.itemUpdateListenersEnabled = enabled;
    }

    /**
     * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadItems()
     */
    @Override
    protected List<ItemType> loadItems() {
        List<ItemType> items = super.loadItems();

        // Registers listeners on each load, so a page of 20 items yields 20 registrations.
        if (itemUpdateListenersEnabled)
            for (ItemType item : items)
                addItemUpdateEventListener(item);

        return items;
    }

    protected void fireOrderChangeListeners() {
        // Runs in insertion order; adding or removing a listener inside orderChanged makes the
        // ArrayList iterator throw ConcurrentModificationException.
        for (OrderChangeListener listener : orderChangeListeners) {
            listener.orderChanged();
        }
    }

    /**
     * Builds changes without naming an item: CHILD_ADDED becomes INSERT, and any other type, here
     * CHILD_REMOVED, becomes DELETE.
     */
    protected class ItemAddRemoveListener implements RicliEventListener {
        /**
         * @see com.norvatro.ricli.event.RicliEventListener#eventPerformed(com.norvatro.ricli.event.RicliEvent)
         */
        @SuppressWarnings("unchecked")
        public void eventPerformed(RicliEvent event) {
            notifyListeners(new ItemModelChange<ItemType>(
                    AbstractAdvancedItemModel.this,
                    (event.getType() == RicliEvent.EventType.CHILD_ADDED) ? ItemModelChange.ChangeType.INSERT
                            : ItemModelChange.ChangeType.DELETE));
        }
    }
}
