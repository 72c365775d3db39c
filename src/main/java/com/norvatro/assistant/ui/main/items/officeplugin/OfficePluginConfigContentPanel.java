/*
 * Shows the info text for one office application's plugin: an introduction and an explanation,
 * each a localized message formatted with the application's name, stacked with a paragraph gap
 * between them.
 */
package com.norvatro.assistant.ui.main.items.officeplugin;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.integration.Application;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.LabelTextArea;

import javax.swing.JPanel;

public class OfficePluginConfigContentPanel extends JPanel {
    private static final String MESSAGE_PREFIX = "application.section.plugins.config";

    private final Application application;

    private IMessages messages;

    public OfficePluginConfigContentPanel(Application application) {
        this.application = application;
        messages = ApplicationContext.getMessages(MESSAGE_PREFIX);
        initComponents();
    }

    private void initComponents() {
        // Both rows take their preferred height in one growing column of at least 50dlu; $pg is
        // the paragraph gap between the two texts.
        FormLayout layout = new FormLayout("f:50dlu:g", "p, $pg, p");
        PanelBuilder builder = new PanelBuilder(layout, this);
        builder.setOpaque(false);

        String introMessage = messages.getString("collaboration", application.getName());
        String actionMessage = messages.getString("explain", application.getName());

        LabelTextArea introText = new LabelTextArea(introMessage);
        LabelTextArea actionText = new LabelTextArea(actionMessage);

        builder.add(introText, "1, 1");
        builder.add(actionText, "1, 3");
    }

}
