/*
 * A pageable overview view for entity items. The title bar is built from the same model the
 * overview shows. Each item is drawn by a list item renderer set up with the tooltip, inline and
 * external-aware flags.
 */
package com.norvatro.ricli.components.entityselector.overview;

import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.EntityListItemRenderer;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;

public class EntityOverview extends AbstractPageableOverview<EntityOverviewItemModel> {
    public EntityOverview(EntityOverviewItemModel model) {
        // Defaults: no tooltip, inline display on, not external-aware.
        this(model, false, true, false);
    }

    public EntityOverview(EntityOverviewItemModel model, boolean showTooltip, boolean showInline, boolean externalAware) {
        super(createTitleBar(model), model);
        setItemPaneRenderer(new ListItemPaneRenderer(this, new EntityListItemRenderer(showTooltip, showInline, externalAware)));
    }

    /**
     * This must be static because it runs inside the super(...) argument list, before the instance
     * exists.
     */
    private static TitleBar createTitleBar(EntityOverviewItemModel model) {
        return new OverviewTitleBar<EntityOverviewItemModel>(null, null, model, 1);
    }
}
