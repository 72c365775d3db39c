/*
 * Opens a program pane that shows the overview of a single unit. The constructor fetches that
 * unit's overview controller, switches its view into pane mode and adds it to the display; the
 * title combines the localized units label with the unit's name.
 */
package com.norvatro.ricli.program.studio.selectors.unit;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.UnitOverviewController;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

public class UnitManagementProgram extends AbstractProgram {
    private Unit unit;

    public UnitManagementProgram(Unit unit) {
        super(true, true);
        this.unit = unit;
        // The controller's view is cast to DefaultOverview, so any other view type fails here with
        // ClassCastException.
        UnitOverviewController unitOverviewController = UnitOverviewController.getOverview(unit);
        DefaultOverview unitOverview = (DefaultOverview) unitOverviewController.getView();
        unitOverview.setPane(true);
        display.add(unitOverview.getComponent());
    }

    @Override
    public String getTitle() {
        return KeywordConstants.UNITS_UCASE.getLocalized() + " - " + unit.getName();
    }

    public ImageReference getIcon() {
        return null;
    }

    public Unit getUnit() {
        return unit;
    }
}
