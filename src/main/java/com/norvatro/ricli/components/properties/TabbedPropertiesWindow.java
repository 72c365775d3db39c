package com.norvatro.ricli.components.properties;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.WisTabCanvas;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.program.studio.usermanagement.role.assignment.RoleAssignmentOverviewController;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.extras.app.TabPane;
import nextapp.echo.extras.app.layout.TabPaneLayoutData;

/**
 * Properties window with a tab pane.
 *
 */
public abstract class TabbedPropertiesWindow extends PropertiesWindow {

    /**
     * TabCanvas insets.
     */
    private static final Insets TAB_INSETS = new Insets(7);

    /**
     * Holds all the tabs.
     */
    protected TabPane tabs;

    /**
     * The tab position for the role assignments.
     */
    private int roleAssignmentsTab = -1;

    /**
     * Create a new TabbedPropertiesWindow.
     */
    public TabbedPropertiesWindow() {
        // super() has already added the properties pane and locked add, so the tab pane has to go
        // through addToPropertiesPane.
        super();

        tabs = new TabPane();
        // Set before any tab exists; it points at whichever tab ends up at index 0.
        tabs.setActiveTabIndex(0);
        tabs.setStyleName("TabPane.properties");

        this.addToPropertiesPane(tabs);
    }

    /**
     * Create a new tab at the end with the tabName and tabComponent.
     *
     * @param tabName name of the tab
     * @param tabComponent component to add as tab
     */
    public void addTab(final String tabName, final Component tabComponent) {
        // A location of -1 appends the tab at the end.
        this.addTab(tabName, tabComponent, -1);
    }

    /**
     * Create a new tab with the tabName and tabComponent at the specified location index.
     *
     * @param tabName name of the tab
     * @param tabComponent component to add as tab
     * @param location for adding the tab to reach this location index
     *
     */
    public void addTab(final String tabName, final Component tabComponent, final int location) {
        // Each tab is wrapped in a WisTabCanvas carrying its title in TabPaneLayoutData.
        // getActiveTabTitle and setActiveTab(Component) cast to these types, so children must not
        // be added to tabs any other way.
        WisTabCanvas tabCanvas = new WisTabCanvas();
        tabCanvas.setInsets(TAB_INSETS);
        tabCanvas.add(tabComponent);

        TabPaneLayoutData layoutData = new TabPaneLayoutData();
        layoutData.setTitle(tabName);
        tabCanvas.setLayoutData(layoutData);

        tabs.add(tabCanvas, location);
    }

    /**
     * Returns the name of the active tab.
     *
     * @return Name of the active tab.
     */
    public String getActiveTabTitle() {
        return ((TabPaneLayoutData) this.tabs.getComponent(this.tabs.getActiveTabIndex()).getLayoutData()).getTitle();
    }

    /**
     * Activate the specified tab.
     *
     * @param tabIndex identifies the tab to activate
     */
    public void setActiveTab(final int tabIndex) {
        this.tabs.setActiveTabIndex(tabIndex);
    }

    /**
     * Activate the specified tab.
     *
     * @param tab component the tab to activate
     */
    public void setActiveTab(final Component tab) {
        for (int i = 0; i < this.tabs.getComponentCount(); i++) {
            WisTabCanvas tabCanvas = (WisTabCanvas) this.tabs.getComponent(i);
            // Matches the caller's component, the only child inside its canvas, not the canvas
            // itself. A null tab throws NullPointerException.
            if (tab.equals(tabCanvas.getComponent(0))) {
                this.tabs.setActiveTabIndex(i);
                return;
            }
        }

        throw new IllegalArgumentException("The specified component not found.");
    }

    /**
     * Add the role assignments tab at the specified location.
     *
     * @param domainObject domain object to check for role assignments view permission
     * @param unit unit to check for role assignments view permission
     * @param tabLocation tab location for adding the 'role assignments' overview to reach this position. '-1' means at the end. Set the tab to active by using {@link TabbedPropertiesWindow#activateRoleAssignmentsTab()}.
     *
     */
    @Deprecated
    public void addRoleAssignmentsTab(final IDomainObject domainObject, final Unit unit, final int tabLocation) {
        // Without view permission nothing is added and roleAssignmentsTab stays -1, so
        // activateRoleAssignmentsTab then throws.
        if (SecurityUtils.hasPermission(domainObject, PermissionConstants.ROLE_ASSIGNMENTS_VIEW)) {
            Component roleAssignmentComponent = createRoleOverview(domainObject, unit);
            this.addTab(KeywordConstants.ROLE_ASSIGNMENTS.getLocalized(), roleAssignmentComponent, tabLocation);
            // -1 appends, so the index is the last one: with three tabs before, the new tab sits
            // at index 3 (count 4 minus 1).
            this.roleAssignmentsTab = tabLocation == -1 ? this.tabs.getComponentCount() - 1 : tabLocation;
        }
    }

    /**
     * Activate the role assignments tab.
     * @deprecated Use {@link #setActiveTab(int)} or {@link #setActiveTab(Component)} instead.
     */
    @Deprecated
    public void activateRoleAssignmentsTab() {
        if (this.roleAssignmentsTab == -1) {
            throw new IllegalStateException("The role assignments tab has not be initialized.");
        }
        this.setActiveTab(this.roleAssignmentsTab);
    }

    /**
     * Add the role assignments tab at the end of the tab pane.
     *
     * @param domainObject domain object to check for role assignments view permission
     * @param unit unit to check for role assignments view permission
     *
     */
    @Deprecated
    public void addRoleAssignmentsTab(final IDomainObject domainObject, final Unit unit) {
        this.addRoleAssignmentsTab(domainObject, unit, -1);
    }

    /**
     * Create the role assignment overview as a tab.
     *
     * @param domainObject on which the roles relate to
     * @param unit the unit
     * @return the component with the ui and needed logic
     */
    private Component createRoleOverview(final IDomainObject domainObject, final Unit unit) {
        return RoleAssignmentOverviewController.createOverview(domainObject, unit).getView().getComponent();
    }
    
    @Override
    public void setTestIdGenerator(final TestIdGenerator generator) {
        // The superclass passes the generator to the button pane; the tab pane gets its own id
        // here.
        super.setTestIdGenerator(generator);
        generator.assignTestId(this.tabs, "Tabs");
    }
}
