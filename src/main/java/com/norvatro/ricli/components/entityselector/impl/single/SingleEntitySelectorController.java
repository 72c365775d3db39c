package com.norvatro.ricli.components.entityselector.impl.single;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.entityselector.EntityFilter;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorWindow;
import com.norvatro.ricli.components.entityselector.listen.EntitySelectorChangeListener;

import java.util.List;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * Connects a SingleEntitySelector view to an EntitySelectorModel that holds at most one entity.
 * The label follows additions to the model, and the button opens the picker window.
 */
public class SingleEntitySelectorController {
    private int allow;
    private EntitySelectorModel selectorModel;
    private SingleEntitySelector singleEntitySelector;
    private EntityFilter filter;

    /**
     * Creates a new entity selector controller for a single selector.
     * @param start the start unit for the selector.
     * @param allow the allowed selections.
     * @throws IllegalArgumentException if allow has bit EntitySelectorController.ALLOW_MULTIPLE set.
     */
    public SingleEntitySelectorController(Unit start, int allow) {
        this(start, new SingleEntitySelector(), allow);
    }


    public SingleEntitySelectorController(EntitySelectorModel selectorModel, int allow) {
        this(selectorModel, new SingleEntitySelector(), allow);
    }

    /**
     * Creates a new entity selector controller for a single selector.
     * @param start the start unit for the selector.
     * @param singleEntitySelector the view that will be used (or set into) and populated.
     * @throws IllegalArgumentException if allow has bit EntitySelectorController.ALLOW_MULTIPLE set.
     */
    public SingleEntitySelectorController(Unit start, SingleEntitySelector singleEntitySelector, int allow) {
        this(new EntitySelectorModel(start), singleEntitySelector, allow);
    }


    /**
     * The view is only appended to: the label listener goes on the model and the button listener
     * on the view, and neither is ever removed.
     */
    public SingleEntitySelectorController(EntitySelectorModel selectorModel, SingleEntitySelector singleEntitySelector, int allow) {
        this.selectorModel = selectorModel;
        this.singleEntitySelector = singleEntitySelector;
        this.allow = allow;
        // 0x20 is the ALLOW_MULTIPLE bit
        if ((allow & 0x20) > 0) {
            throw new IllegalArgumentException("The allow parameter may not include ALLOW_MULTIPLE");
        }
        selectorModel.addSelectorChangeListener(new EntitySelectorChangeListener() {
            @Override
            public void entitiesAdded(List<Entity> entities) {
                SingleEntitySelectorController.this.getView().setName(entities.size() > 0 ? entities.get(0) : null);
            }

            @Override
            public void entitiesRemoved(List<Entity> entities) {
            }
        });
        singleEntitySelector.addSelectButtonActionListener(new SelectButtonActionListener());
    }

    /**
     * Clear first so the model keeps one entity and getEntity returns this one.
     */
    public void setEntity(Entity entity) {
        selectorModel.removeAllEntities();
        selectorModel.addEntity(entity);
    }

    public Entity getEntity() {
        // Returns the first entity, or null when the model is empty.
        return selectorModel.getEntities().size() > 0 ? selectorModel.getEntities().get(0) : null;
    }

    public SingleEntitySelector getView() {
        return singleEntitySelector;
    }


    public void setSearchEntityFilter(EntityFilter filter) {
        this.filter = filter;
    }

    public EntityFilter getSearchEntityFilter() {
        return filter;
    }

    /**
     * Opens a new window on every call. The search filter is null until it has been set.
     */
    public EntitySelectorWindow select() {
        EntitySelectorWindow window = new EntitySelectorWindow(selectorModel, allow, filter);
        RicliApp.showWindow(window);
        return window;
    }

    private class SelectButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            select();
        }
    }

}
