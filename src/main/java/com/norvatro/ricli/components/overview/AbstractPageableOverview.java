/*
 * Classic overview whose model is also pageable, so the page size can be set through the overview.
 */
package com.norvatro.ricli.components.overview;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.components.titledcanvas.TitleBar;

public abstract class AbstractPageableOverview<ModelType extends ItemModel & PageableModel>
        extends AbstractClassicOverview<ModelType>
        implements PageableOverview<ModelType, TitledCanvas> {

    public AbstractPageableOverview(TitleBar titleBar, ModelType model) {
        super(titleBar, model);
    }

    /**
     * Writes to whatever model is current; a later setModel does not carry this value over.
     */
    @Override
    public void setMaxItemsPerPage(int maxItems) {
        getModel().setPageSize(maxItems);
    }
}
