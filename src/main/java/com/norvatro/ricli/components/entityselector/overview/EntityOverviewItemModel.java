/*
 * An in-memory paged item model that stores EntityItems but exposes entity-level operations
 * through EntityHolder. Each incoming Entity is wrapped by EntityItem.createEntityItem with this
 * model's unit as context, and reads unwrap the items back to entities. transform is a small eager
 * mapping helper that every bulk add, remove and read uses.
 */
package com.norvatro.ricli.components.entityselector.overview;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.pagable.impl.InMemoryPagedItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityOverviewItemModel extends InMemoryPagedItemModel<EntityItem> implements EntityHolder {
    /**
     * The context unit given to every item this model wraps. It is fixed at construction.
     */
    private Unit unit;


    public EntityOverviewItemModel(Unit unit) {
        this.unit = unit;
    }

    private EntityItem convert(Entity item) {
        return EntityItem.createEntityItem(item, unit);
    }

    /**
     * Builds a new list from getAllItems in the same order. Changing the returned collection does
     * not change the model.
     */
    public Collection<Entity> getEntities() {
        return transform(getAllItems(), new Function<EntityItem, Entity>() {
            @Override
            public Entity apply(EntityItem input) {
                return input.getEntity();
            }
        });
    }


    public static interface Function<T, R> {
        public R apply(T input);
    }

    /**
     * Maps eagerly into a new ArrayList sized to the source and keeps the source's iteration
     * order. A null source throws NullPointerException from size().
     */
    public static <T, R> Collection<R> transform(Collection<T> src, Function<? super T, ? extends R> convertor) {
        Collection<R> result = new ArrayList<R>(src.size());
        for (T item : src) {
            result.add(convertor.apply(item));
        }
        return result;
    }

    public int getEntityCount() {
        return getTotalItemCount();
    }

    @Override
    public void addEntity(Entity entity) {
        addItem(convert(entity));
    }

    @Override
    public void addEntity(Collection<Entity> items, boolean replaceCurrent) {
        Collection<EntityItem> entityItems = transform(items, new EntityConvertor());
        if (replaceCurrent) {
            setItems(entityItems);
        } else {
            addItems(entityItems);
        }

    }

    @Override
    public void addEntity(Collection<Entity> items) {
        addItems(transform(items, new EntityConvertor()));
    }

    @Override
    public void removeEntity(Collection<Entity> items) {
        // Removal passes freshly wrapped items, not the stored ones. They still equal the stored
        // items for the same entities, because EntityItem equality compares only the entity.
        removeItems(transform(items, new EntityConvertor()));
    }

    private final class EntityConvertor implements Function<Entity, EntityItem> {
        @Override
        public EntityItem apply(Entity input) {
            return convert(input);
        }
    }

    private final class EntityItemConvertor implements Function<EntityItem, Entity> {
        @Override
        public Entity apply(EntityItem input) {
            return input.getEntity();
        }
    }
    /**
     * Adapts an Entity-typed change into one about this model. The item is wrapped (null stays
     * null), the change type and position are kept, and the result is fired to this model's
     * listeners.
     */
    private final class ConvertingItemModelChangeListener implements ItemModelChangeListener<Entity> {
        @Override
        public void contentChanged(ItemModelChange<Entity> change) {
            EntityItem item = change.getItem() == null ? null : convert(change.getItem());
            ItemModelChange<EntityItem> adaptedChange = new ItemModelChange<EntityItem>(getModel(), item, change.getType(), change.getPosition());
            fireModelChanged(adaptedChange);
        }

        private EntityOverviewItemModel getModel() {
            return EntityOverviewItemModel.this;
        }
    }

    /**
     * Both overrides only delegate to the superclass, so loading and counting behave exactly as in
     * InMemoryPagedItemModel.
     */
    private static class InMemoryPagedEntityItemModel extends InMemoryPagedItemModel<Entity> {

        @Override
        protected List<Entity> loadItems(int start, int numberToLoad) {
            return super.loadItems(start, numberToLoad);
        }

        @Override
        protected int loadTotalItemCount() {
            return super.loadTotalItemCount();
        }
    }


}
