package com.norvatro.ricli.program.studio.tools.ldap;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.studio.tools.ldap.synchronizeroverview.SynchronizerOverviewController;
import com.norvatro.services.language.KeywordConstants;

/**
 * An overview display of LDAP servers and the administration therein.
 * 
 */
public class LDAPProgram extends AbstractProgram {

    /** @see #getContextUnit() **/
    private final Unit contextUnit;
    
    /**
     * Create a new LDAP Program instance.
     * 
     * @param contextUnit
     *            The context unit in which it is being created.
     */
    public LDAPProgram(final Unit contextUnit) {
        // Superclass setup runs first so that getDisplay() is available when initComponents adds
        // the overview.
        super(true, true);
        this.contextUnit = contextUnit;
        // Must follow the contextUnit assignment, because the overview is built for that unit.
        initComponents();
    }

    /** {@inheritDoc} */
    @Override
    public String getTitle() {
        // The title names the unit, so each unit's LDAP program is told apart by its display name.
        return KeywordConstants.LDAP_MANAGEMENT.getLocalized() + " - " + contextUnit.getDisplayName();
    }

    private void initComponents() {
        final SynchronizerOverviewController controller = SynchronizerOverviewController.createOverview(contextUnit);
        // The cast fails with a ClassCastException if createOverview returns another view type.
        final DefaultOverview view = (DefaultOverview) controller.getView();
        view.setPane(true);
        getDisplay().add(view.getComponent());
    }

    /**
     * Returns the UserManagement unit in which this application is being run in.
     * 
     * @return Returns the unit.
     */
    public Unit getContextUnit() {
        return contextUnit;
    }

}
