/*
 * Lays out the install page for office plugins: the overview controller's control panel fills a
 * growing top row, and a localized explanation taken from the install message prefix sits beneath
 * it, separated by a standard line gap.
 */
package com.norvatro.assistant.ui.main.items.officeplugin;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.integration.ApplicationPluginOverviewController;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.LabelTextArea;

import javax.swing.JPanel;

public class InstallOfficePluginContentPanel extends JPanel {
    private static final String MESSAGE_PREFIX = "application.section.plugins.install";

    private IMessages messages;

    private final ApplicationPluginOverviewController controller;

    public InstallOfficePluginContentPanel(ApplicationPluginOverviewController controller) {
        this.controller = controller;
        messages = ApplicationContext.getMessages(MESSAGE_PREFIX);
        initComponents();
    }

    private void initComponents() {
        // One growing column; the controller's panel gets at least 130dlu of height and grows,
        // while the explanation row takes only its preferred height.
        FormLayout layout = new FormLayout("f:50dlu:g", "f:130dlu:g, $lg, p");
        PanelBuilder builder = new PanelBuilder(layout, this);
        builder.setOpaque(false);

        String explainMessage = messages.getString("explain");
        LabelTextArea explainText = new LabelTextArea(explainMessage);

        builder.add(controller.getControlPanel(), "1, 1");
        builder.add(explainText, "1, 3");
    }
}
