/*
 * Gives the user interface, for one Application, a configuration panel and two Swing actions that
 * reinstall or uninstall that application's plugins. The actions are inner classes, so each click
 * reads the outer application field and hands it to a new ApplicationPluginUpdater. Each action
 * keeps its small icon in step with its enabled state. It does this by loading the enabled or
 * disabled variant of its image whenever setEnabled is called.
 */
package com.norvatro.assistant.ui.integration.impl;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationPluginUpdater;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationController;
import com.norvatro.assistant.ui.main.items.officeplugin.OfficePluginConfigContentPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ApplicationIntegrationControllerImpl implements ApplicationIntegrationController {

    private final static String MESSAGE_PREFIX = "application.section.plugins.config";

    private final Application application;

    private ReInstallAction reInstallAction;
    private UnInstallAction unInstallAction;

    /**
     * Built once in the constructor from the same application and returned unchanged by
     * getControlPanel.
     */
    private OfficePluginConfigContentPanel controlPanel;


    public ApplicationIntegrationControllerImpl(Application application) {
        this.application = application;

        reInstallAction = new ReInstallAction();
        unInstallAction = new UnInstallAction();

        controlPanel = new OfficePluginConfigContentPanel(application);
    }


    public JPanel getControlPanel() {
        return controlPanel;
    }

    public Action getReinstallAction() {
        return reInstallAction;
    }

    public Action getUninstallAction() {
        return unInstallAction;
    }

    private class ReInstallAction extends DefaultModifiableAction {
        public ReInstallAction() {
            super(MESSAGE_PREFIX + ".action.reinstall.caption");

            // The mnemonic is the first character of the localized string, widened to its char
            // code, so a value of "R" gives 82. An empty string would throw
            // StringIndexOutOfBoundsException. Unlike the caption, this key is looked up without
            // MESSAGE_PREFIX.
            putValue(Action.MNEMONIC_KEY, new Integer(messages.getString("action.reinstall.mnemonic").charAt(0)));
            updateIcon(true);
        }

        /**
         * Overridden so that every enable or disable also swaps the icon to the matching image
         * variant.
         */
        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue);

            updateIcon(newValue);
        }

        public void actionPerformed(ActionEvent e) {
            // A fresh updater is made per click, so no updater state carries over between
            // invocations.
            final ApplicationPluginUpdater updater = new ApplicationPluginUpdater(application);
            updater.reinstallPlugins();
        }

        private void updateIcon(boolean enabled) {
            putValue(SMALL_ICON, new ImageIcon(AssistantImages.AssistantImage.PLUGIN.getImage(enabled)));
        }
    }

    private class UnInstallAction extends DefaultModifiableAction {
        public UnInstallAction() {
            super(MESSAGE_PREFIX + ".action.uninstall.caption");

            putValue(Action.MNEMONIC_KEY, new Integer(messages.getString("action.uninstall.mnemonic").charAt(0)));
            updateIcon(true);
        }

        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue);
            updateIcon(newValue);
        }

        public void actionPerformed(ActionEvent e) {
            final ApplicationPluginUpdater updater = new ApplicationPluginUpdater(application);
            updater.uninstallPlugins(false);
        }


        private void updateIcon(boolean enabled) {
            putValue(SMALL_ICON, new ImageIcon(AssistantImages.AssistantImage.PLUGIN_UNINSTALL.getImage(enabled)));
        }
    }


}
