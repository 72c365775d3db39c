/*
 * Presents a selection model of one item type as a selection model of another type. Every call is
 * forwarded to the source model, converting items on the way in through convertTarget and on the
 * way out through convertSource. The converter is wrapped so that null passes through as null
 * without reaching it. Listeners added here are wrapped in an adapter that converts the item of
 * each source event before passing it on, and a map from each listener to its adapter lets removal
 * hand the source model the adapter that was registered.
 */
package com.norvatro.ricli.components.item.selection.impl;

import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridging item selection models.
 * <p/>
 * This selection model allows to bridge between two type of item selection models using a converter
 * that can convert from SourceItemType to TargetItemType and vice versa.
 */
public class BridgingItemSelectionModel<SourceItemType, TargetItemType> implements
        ItemSelectionModel<TargetItemType> {

    /**
     * Source selection model being bridged.
     */
    private final ItemSelectionModel<SourceItemType> sourceModel;

    /**
     * Converter for items.
     */
    private final Converter<SourceItemType, TargetItemType> converter;

    /**
     * Maps each target listener to the adapter registered for it on the source model, so removal
     * can pass the same adapter object back.
     */
    private final Map<ItemSelectionListener<TargetItemType>, ItemSelectionListener<SourceItemType>> wrappedListeners;

    public BridgingItemSelectionModel(ItemSelectionModel<SourceItemType> sourceModel,
            Converter<SourceItemType, TargetItemType> converter) {
        this.sourceModel = sourceModel;
        // Because of this wrapping, every conversion below treats null as null, so the given
        // converter never has to handle it.
        this.converter = new SafeConverter<>(converter);
        this.wrappedListeners = new HashMap<>();
    }

    @Override
    public boolean getAllowsMultipleSelections() {
        return sourceModel.getAllowsMultipleSelections();
    }

    @Override
    public void setAllowsMultipleSelections(boolean allow) {
        sourceModel.setAllowsMultipleSelections(allow);
    }

    @Override
    public void addSelectedItem(TargetItemType object) {
        sourceModel.addSelectedItem(converter.convertTarget(object));
    }

    @Override
    public TargetItemType getLastSelectedItem() {
        // Null when the source model has no last selected item, since the wrapper skips conversion
        // of null.
        return converter.convertSource(sourceModel.getLastSelectedItem());
    }

    @Override
    public List<TargetItemType> getSelectedItems() {
        // A new list is built on each call, so changes to the returned list do not reach the
        // source model.
        final List<SourceItemType> sourceItems = sourceModel.getSelectedItems();
        final List<TargetItemType> targetItems = new ArrayList<>(sourceItems.size());
        for (SourceItemType sourceItem : sourceItems) {
            targetItems.add(converter.convertSource(sourceItem));
        }
        return targetItems;
    }

    @Override
    public void setSelectedItems(List<TargetItemType> objects) {
        // Null is handed on as null rather than as an empty list, leaving its meaning to the
        // source model.
        if (objects == null) {
            sourceModel.setSelectedItems(null);
            return;
        }

        // Converts element by element, so the source model gets the items in the same order and
        // null elements stay null.
        final List<SourceItemType> sourceItems = new ArrayList<>(objects.size());
        for (TargetItemType targetItem : objects) {
            sourceItems.add(converter.convertTarget(targetItem));
        }

        sourceModel.setSelectedItems(sourceItems);
    }

    @Override
    public void setSelectedItem(TargetItemType item) {
        sourceModel.setSelectedItem(converter.convertTarget(item));
    }

    @Override
    public void addItemSelectionListener(ItemSelectionListener<TargetItemType> listener) {
        // The source model accepts only listeners of the source type, so each target listener gets
        // its own adapter.
        final BridgingSourceItemSelectionListener wrappedListener = new BridgingSourceItemSelectionListener(listener);
        wrappedListeners.put(listener, wrappedListener);
        sourceModel.addItemSelectionListener(wrappedListener);
    }

    @Override
    public void removeItemSelectionListener(ItemSelectionListener<TargetItemType> listener) {
        // For a listener that was never added, the map returns null and that null is what the
        // source model receives.
        sourceModel.removeItemSelectionListener(wrappedListeners.remove(listener));
    }

    /**
     * Adapter registered on the source model; it rebuilds each event with the converted item and
     * forwards it to the target listener.
     */
    private final class BridgingSourceItemSelectionListener implements ItemSelectionListener<SourceItemType> {

        private final ItemSelectionListener<TargetItemType> delegate;

        public BridgingSourceItemSelectionListener(ItemSelectionListener<TargetItemType> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void itemDeselected(ItemSelectionEvent<SourceItemType> event) {
            delegate.itemDeselected(convert(event));
        }

        @Override
        public void itemSelected(ItemSelectionEvent<SourceItemType> event) {
            delegate.itemSelected(convert(event));
        }

        private ItemSelectionEvent<TargetItemType> convert(ItemSelectionEvent<SourceItemType> event) {
            // Only the item is carried into the new event.
            return new ItemSelectionEvent<TargetItemType>(converter.convertSource(event.getItem()));
        }

    }

    /**
     * Converter that can convert item types.
     */
    public static interface Converter<SourceItemType, TargetItemType> {
        /**
         * Called for items read from the source model, such as selected items and event items.
         */
        public TargetItemType convertSource(SourceItemType item);

        /**
         * Called for items given to this model before they are passed to the source model.
         */
        public SourceItemType convertTarget(TargetItemType item);
    }

    /**
     * Makes a converter null safe.
     */
    private static final class SafeConverter<SourceItemType, TargetItemType> implements
            Converter<SourceItemType, TargetItemType> {

        private final Converter<SourceItemType, TargetItemType> delegate;

        public SafeConverter(Converter<SourceItemType, TargetItemType> delegate) {
            this.delegate = delegate;
        }

        @Override
        public TargetItemType convertSource(SourceItemType item) {
            // Null short-circuits here, so the wrapped converter is only called with non-null
            // items.
            return item == null ? null : delegate.convertSource(item);
        }

        @Override
        public SourceItemType convertTarget(TargetItemType item) {
            return item == null ? null : delegate.convertTarget(item);
        }
    }

}
