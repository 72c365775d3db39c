/*
 * Adds the assistance entries to the desktop menu bars when a user logs in. On a LOGIN event it
 * appends a separator, the help button, another separator and the about button to the leading bar,
 * then a separator and the logout button to the trailing bar. Every other event is ignored. Each
 * button is bound to an action from WorkplaceActionFactory through ButtonActionMapper, and all
 * three actions share one test-id generator.
 */
package com.norvatro.ricli.guiplugins.assistance;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.action.WorkplaceActionFactory;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.workbase.menu.WorkbaseMenuSeparator;
import com.norvatro.ricli.guiplugins.GuiPlugin;
import com.norvatro.ricli.guiplugins.GuiPluginEvent;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Row;

public class AssistancePlugin implements GuiPlugin {
	/**
	 * A single generator named "Assistance" is given to the help, about and logout actions, so
	 * their test ids share one scope.
	 */
	private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("Assistance");
    @Override
    public void executeEvent(GuiPluginEvent event) {
        switch (event.getEvent()) {
            case LOGIN:
                // Each LOGIN event appends a new set of components to both bars.
                Row leadingMenuBar = RicliApp.getInstance().getDesktopPane().getLeadingMenuBar();
                leadingMenuBar.add(new WorkbaseMenuSeparator());
                leadingMenuBar.add(createHelpButton());
                leadingMenuBar.add(new WorkbaseMenuSeparator());
                leadingMenuBar.add(createAboutButton());

                Row trailingMenuBar = RicliApp.getInstance().getDesktopPane().getTrailingMenuBar();
                trailingMenuBar.add(new WorkbaseMenuSeparator());
                trailingMenuBar.add(createLogoutButton());
                break;
            default:
                break;
        }

    }

    private Button createAboutButton() {
        Button button = new Button();
        // Keeps the button on a single line inside the menu row.
        button.setLineWrap(false);
        // The tooltip is filled with the vendor name from the Vendor service, looked up each time
        // a button is created.
        String vendorName = ServiceLocator.getService(Vendor.class).getVendor();
        button.setToolTipText(
                KeywordConstants.TOPBAR_TOOLTIP_ABOUT.getLocalized(
                        new String[]{ vendorName }
                )
        );
        Action aboutAction = WorkplaceActionFactory.createAboutAction();
        aboutAction.setTestIdGenerator(TEST_ID_GENERATOR);
        ButtonActionMapper.connect(button, aboutAction, 2);
        return button;
    }

    private Button createHelpButton() {
        Button button = new Button();
        button.setLineWrap(false);
        WorkplaceActionFactory.HelpAction helpAction = WorkplaceActionFactory.createHelpAction(); 
        helpAction.setTestIdGenerator(TEST_ID_GENERATOR);
        // Unlike the about and logout buttons, the help tooltip comes from the action itself
        // rather than from a keyword.
        button.setToolTipText(helpAction.getToolTipText());
        ButtonActionMapper.connect(button, helpAction, 2);
        return button;
    }

    private Button createLogoutButton() {
        Button button = new Button();
        button.setToolTipText(KeywordConstants.LOGOUT_UCASE.getLocalized());
        Action logoutAction = WorkplaceActionFactory.createLogOutAction();
        logoutAction.setTestIdGenerator(TEST_ID_GENERATOR);
        ButtonActionMapper.connect(button, logoutAction, 1);
        return button;
    }
}
