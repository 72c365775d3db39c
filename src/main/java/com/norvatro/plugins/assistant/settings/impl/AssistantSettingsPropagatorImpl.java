/*
 * Pushes a unit's assistant status-indicator setting down onto the users beneath it. propagate
 * builds an IParentWalker rooted at the unit, with selectors for User and Unit and a creator that
 * supplies one Visitor per parent unit reached. Each visitor then writes the show flag into the
 * settings of the users it is handed. The root unit gets a visitor that always overwrites, while
 * other units get one that writes only when that unit inherits from its parent. All reads and
 * writes go through the settings service passed in.
 */
package com.norvatro.plugins.assistant.settings.impl;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.walker.ClassItemSelector;
import com.norvatro.domain.walker.IParentWalker;
import com.norvatro.domain.walker.Visitor;
import com.norvatro.domain.walker.VisitorCreator;
import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.assistant.settings.AssistantUnitSettings;
import com.norvatro.plugins.assistant.settings.AssistantUserSettings;
import com.norvatro.plugins.assistant.settings.propagate.AssistantSettingsPropagator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;

public class AssistantSettingsPropagatorImpl implements AssistantSettingsPropagator {

    @Override
    public void propagate(AssistantSettingsService service, Unit unit) {
        IParentWalker unitWalker = new IParentWalker(
                unit,
                new PropagateVisitorCreator(service, unit),
                new ClassItemSelector(User.class),
                new ClassItemSelector(Unit.class)
        );
        unitWalker.walk();
    }

    /**
     * Visitor for a unit below the root; it captures the unit's inherit flag and show value once,
     * when it is created, so later changes to that unit's stored settings do not affect a visitor
     * already built.
     */
    private class PropagateVisitor implements Visitor {

        private final AssistantSettingsService service;
        private boolean useSettingsFromParent;
        private boolean showAssistantStatusIndicator;

        /**
         * Creates a PropagateVisitor for the specified unit settings.
         *
         * @param service
         *            the assistant settings service must be supplied.
         * @param unitSettings
         *            the Assistant Settings of the unit this visitor represents.
         */
        public PropagateVisitor(
            AssistantSettingsService service,
            AssistantUnitSettings unitSettings
        ) {
            this.service = service;
            this.useSettingsFromParent = unitSettings.isUseSettingsFromParent();
            this.showAssistantStatusIndicator = unitSettings
                    .isShowAssistantStatusIndicator();
        }

        @Override
        public void visit(IChild node, IParent parent) {
            // Users under a unit that keeps its own settings are left untouched; the cast assumes
            // the walker only hands users to visitors.
            if (useSettingsFromParent) {
                User user = (User) node;
                AssistantUserSettings userSettings = service
                        .getUserSettings(user);
                userSettings
                        .setShowAssistantStatusIndicator(showAssistantStatusIndicator);
            }
        }
    }

    private class PropagateVisitorCreator implements VisitorCreator {

        private final Unit unit;

        private final AssistantSettingsService service;

        /**
         * Creates a PropagateVisitorCreator for the supplied Unit.
         *
         * @param unit
         *            the unit whose Assistant Settings should be propagated. No
         *            PropagateVisitor will be created for this unit. However it
         *            will be used as the root object in the walk, so its
         *            descendants will be affected.
         */
        public PropagateVisitorCreator(AssistantSettingsService service, Unit unit) {
            this.service = service;
            this.unit = unit;
        }

        @Override
        public Visitor create(IParent parent) {
            // The cast assumes the walk only offers units as parents.
            Unit pUnit = (Unit) parent;
            AssistantUnitSettings unitSettings = service.getUnitSettings(pUnit);

            // Comparison uses equals, so the root is recognised even if the walker supplies a
            // different instance equal to it.
            if (pUnit.equals(unit)) {
                return new DirectPropagateVisitor(service, unitSettings
                        .isShowAssistantStatusIndicator());
            } else {
                return new PropagateVisitor(service, unitSettings);
            }
        }
    }

    /**
     * Visitor for the root unit's own users: it writes the given show value to every user it
     * visits, whatever the unit's inherit flag.
     */
    private class DirectPropagateVisitor implements Visitor {

        private final AssistantSettingsService service;
        private final boolean show;

        public DirectPropagateVisitor(AssistantSettingsService service, boolean show) {
            this.service = service;
            this.show = show;
        }

        @Override
        public void visit(IChild node, IParent parent) {
            User user = (User) node;
            AssistantUserSettings userSettings = service.getUserSettings(user);
            userSettings.setShowAssistantStatusIndicator(show);
        }
    }
}
