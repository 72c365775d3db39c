/*
 * Confirmation dialog asking whether to delete a unit, with its title and question built from the
 * unit's display name.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.services.language.KeywordConstants;

public class UnitDeleteMessage extends ConfirmationMessage {

    private Unit unit;

    public UnitDeleteMessage(Unit unit) {
        this.unit = unit;
        setTitle(KeywordConstants.REMOVE_OBJECT_UCASE.getLocalized(unit.getDisplayName()));
        setText(KeywordConstants.REMOVE_UNIT_QUESTION.getLocalized(unit.getDisplayName()));
    }

    @Override
    public boolean yes() {
        // A failed deletion is reported through RicliApp.throwable, and true is returned either
        // way.
        try {
            unit.delete();
        } catch (Exception e) {
            RicliApp.throwable(e);
        }
        return true;
    }
}
