/*
 * A pageable overview that also keeps the header columns it was given, returning them as given or
 * as the list of field ids, one per column in the same order.
 */
package com.norvatro.ricli.components.overview.impl;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.titledcanvas.TitleBar;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderOverview<ModelType extends ItemModel & PageableModel,
    ItemFieldType extends ItemField> extends AbstractPageableOverview<ModelType> {

    private List<HeaderOverviewColumn<ItemFieldType>> headerColumns;

    public HeaderOverview(TitleBar titleBar,
            List<HeaderOverviewColumn<ItemFieldType>> hColumns,
            ModelType model) {
        super(titleBar, model);
        // Stored by reference, so later changes to the caller's list show through both getters; a
        // null list makes the field getter throw.
        headerColumns = hColumns;
    }

    public List<HeaderOverviewColumn<ItemFieldType>> getHeaderColumns() {
        return headerColumns;
    }

    public List<ItemFieldType> getHeaderFields() {
        // Sized to the column count; columns with ids A then B yield the list A, B.
        List<ItemFieldType> headerFields = new ArrayList<ItemFieldType>(headerColumns.size());
        for (HeaderOverviewColumn<ItemFieldType> column : headerColumns) {
            headerFields.add(column.getId());
        }
        return headerFields;
    }
}
