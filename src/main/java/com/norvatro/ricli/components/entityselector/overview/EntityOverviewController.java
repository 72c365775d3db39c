/*
 * Wires an EntityOverview view to an entity model. The starting entities are loaded into the
 * model, the model is bound to the view and the title is set. The shorter constructors only fill
 * in default display flags.
 */
package com.norvatro.ricli.components.entityselector.overview;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.overview.AbstractOverviewController;

import java.util.List;

public class EntityOverviewController extends AbstractOverviewController<EntityOverviewItemModel, EntityItem, EntityOverview> {
    public EntityOverviewController(String title, List<Entity> startEntities, EntityOverviewItemModel model, boolean showTooltip, boolean showInline) {
        this(title, startEntities, model, showTooltip, showInline, false);
    }


    public EntityOverviewController(String title, List<Entity> startEntities, EntityOverviewItemModel model, boolean showTooltip, boolean showInline, boolean externalAware) {
        super(model, new EntityOverview(model, showTooltip, showInline, externalAware));
        // Start entities are appended to what the model already holds rather than replacing it. A
        // GroupMemberOverviewItemModel keeps its fetched members and adds these after them. The
        // list must be non-null, since its size is read during conversion.
        getModel().addEntity(startEntities);
        EntityOverview view = getView();
        view.setModel(getModel());
        view.setName(title);
    }

    public EntityOverviewController(String title, List<Entity> startEntities, EntityOverviewItemModel model) {
        // Uses the same defaults as EntityOverview's one-argument constructor: no tooltip, inline
        // display, not external-aware.
        this(title, startEntities, model, false, true, false);
    }

}
