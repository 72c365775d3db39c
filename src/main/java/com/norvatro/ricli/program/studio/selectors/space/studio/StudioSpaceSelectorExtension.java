/*
 * Workbase bar extension whose drop-down holds a single "manage" option that, like a click on the
 * bar title, opens the site management program for the unit chosen in the injected unit selector.
 * The menu and its listener are built once in the constructor and returned by getContents. Both
 * entry points lead into launchWorkspaceManagement, which reads the unit when it is called rather
 * than at construction.
 */
package com.norvatro.ricli.program.studio.selectors.space.studio;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.workbase.bar.AbstractWorkbaseBarExtension;
import com.norvatro.ricli.program.studio.selectors.unit.UnitSelectorExtension;
import com.norvatro.ricli.program.studio.sitemanagement.SiteManagementProgramStarter;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.menu.DefaultOptionModel;

public class StudioSpaceSelectorExtension extends AbstractWorkbaseBarExtension {
    public static final String IDENTIFIER = "studio.spaces";
    /**
     * Shared by the menu item and the listener's action-command check; both must agree for the
     * option to do anything.
     */
    private static final String OPTION_ID = "manage";

    private ObjectDropDownMenu workspacesMenu;
    /**
     * Queried on each launch, so a unit change made after construction is picked up.
     */
    private UnitSelectorExtension unitSelector;

    public StudioSpaceSelectorExtension(UnitSelectorExtension unitSelector) {
        super(StudioSpaceSelectorExtension.IDENTIFIER, KeywordConstants.WORKSPACES_UCASE.getLocalized(), RicliImages.ICON_WORKSPACE_MEDIUM.getImage(false));
        this.unitSelector = unitSelector;
        setAfterIdentifier("studio.unitselector");

        ActionListener actionListener = new SpaceActionListener();
        ObjectMenuModel model = new ObjectMenuModel();
        model.addItem(new DefaultOptionModel(StudioSpaceSelectorExtension.OPTION_ID, KeywordConstants.MANAGE_UCASE.getLocalized(), RicliImages.ICON_MANAGEMENT_SMALL.getImage()));

        workspacesMenu = new ObjectDropDownMenu(model, null);
        workspacesMenu.addActionListener(actionListener);
        // Button and pop-up list use the same 110-pixel width.
        workspacesMenu.setWidth(new Extent(110));
        workspacesMenu.setMenuWidth(new Extent(110));
    }

    @Override
    public Component getContents() {
        return workspacesMenu;
    }

    @Override
    public ActionListener getTitleActionListener() {
        // A new listener is returned on each call; it launches management directly, without going
        // through the menu.
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                launchWorkspaceManagement();
            }
        };
    }

    private void launchWorkspaceManagement() {
        SiteManagementProgramStarter starter = new SiteManagementProgramStarter(this.unitSelector.getUnit());
        RicliApp.getInstance().getWorkbaseBody().addProgram(starter);
    }

    private class SpaceActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Any other action command reaching this listener is ignored.
            if (StudioSpaceSelectorExtension.OPTION_ID.equals(e.getActionCommand())) {
                launchWorkspaceManagement();
            }
        }
    }
}
