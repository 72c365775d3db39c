/*
 * Specialises the single entity selector for picking an owner. The model is seeded with the
 * current owner, and the view label is set to that owner in the constructor. The selection window
 * it opens gets an owner title and is switched into owner-selector mode.
 */
package com.norvatro.ricli.components.entityselector.impl.single;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorWindow;
import com.norvatro.services.language.KeywordConstants;

import java.util.Collections;

public class OwnerEntitySelectorController extends SingleEntitySelectorController {
    public OwnerEntitySelectorController(Unit start, Entity currentOwner, int allow) {
        super(new EntitySelectorModel(start, Collections.singletonList(currentOwner)), allow);
        getView().setName(currentOwner);
    }

    @Override
    public EntitySelectorWindow select() {
        // super.select() has already created and shown the window, so the title and owner mode are
        // applied to a window that is already displayed.
        EntitySelectorWindow window = super.select();
        window.setTitle(KeywordConstants.SELECT_UCASE.getLocalized() + ": " + KeywordConstants.OWNER_UCASE.getLocalized());
        window.getEntitySelectorController().getView().setAsOwnerSelector();
        return window;
    }
}
