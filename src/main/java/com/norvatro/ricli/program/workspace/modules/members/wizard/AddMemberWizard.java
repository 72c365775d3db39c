/*
 * Builds and opens a two-step wizard for adding members to a workspace. createController shares
 * one navigator helper between the initial panel and the invite step-two panel. It registers both
 * panels with a controller whose step count equals the number of panels. showWizard wraps that
 * controller in a window titled with the workspace's localized display name and shows it.
 */
package com.norvatro.ricli.program.workspace.modules.members.wizard;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.program.workspace.members.wizard.InitialAddMemberPanel;
import com.norvatro.ricli.program.workspace.members.wizard.InviteMemberStepTwoPanel;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.Collection;

public class AddMemberWizard {

    public static final String ADD_TYPE_KEY = "addType";

    public static enum AddType {
        NEW_USER,
        EXISTING_ENTITY
    }

    public static WizardWindow showWizard(Workspace workspace) {

        WizardController<Entity[]> controller = createController(workspace);

        final WizardWindow wizardWindow = new WizardWindow(controller,
                KeywordConstants.INVITE_WORKSPACE_MEMBERS_TO_SPACE
                                    .getLocalized(new String[] {workspace.getDisplayName()}));

        RicliApp.showWindow(wizardWindow);
        return wizardWindow;
    }

    public static WizardController<Entity[]> createController(Workspace workspace) {
        final DefaultWizardNavigatorHelper navigatorHelper = new DefaultWizardNavigatorHelper();
        // The same collection is handed to both the navigator helper and the controller, so both
        // see the two panels in the order they are added here.
        final Collection panels = new ArrayList();

        panels.add(new InitialAddMemberPanel(workspace, navigatorHelper));
        panels.add(new InviteMemberStepTwoPanel(workspace, navigatorHelper));

        navigatorHelper.setPanels(panels);
        WizardController<Entity[]> controller = new WizardController<Entity[]>();
        // The step count comes from the collection's size, so it matches the number of panels
        // registered on the next line: two.
        controller.getWizard().getModel().setSteps(panels.size());
        controller.registerWizardPanels(panels);

        return controller;
    }

}
