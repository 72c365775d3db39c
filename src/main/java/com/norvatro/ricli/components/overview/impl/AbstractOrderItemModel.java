/*
 * Combines the shared item-model base with the ordering contract, leaving subclasses to move an
 * item up or down and to report whether it sits first or last.
 */
package com.norvatro.ricli.components.overview.impl;

import com.norvatro.ricli.components.item.impl.AbstractItemModel;

public abstract class AbstractOrderItemModel<ItemType> extends AbstractItemModel<ItemType> implements OrderItemModel<ItemType> {

    @Override
    public abstract void moveUp(ItemType file);

    @Override
    public abstract void moveDown(ItemType file);

    @Override
    public abstract boolean isFirst(ItemType file);

    @Override
    public abstract boolean isLast(ItemType filterExpression);
}
