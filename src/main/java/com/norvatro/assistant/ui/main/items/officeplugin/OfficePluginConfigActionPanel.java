/*
 * Builds a child item's action panel, with its action buttons on top and, 7dlu below, a warning
 * about uninstalling. When the lock service reports locked files at construction time, the warning
 * combines the uninstall text with one naming the count and the application. For 3 locked files,
 * the locked message is formatted with 3 and the application name, and then both texts are merged
 * by the combined message. The count is read only once, so the text changes only when a new panel
 * is built.
 */
package com.norvatro.assistant.ui.main.items.officeplugin;

import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.integration.Application;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.MessagePanel;
import com.norvatro.swing.action.DefaultActionPanel;

import javax.swing.Action;
import javax.swing.JPanel;

public class OfficePluginConfigActionPanel extends JPanel {
    private static final String MESSAGE_PREFIX = "application.section.plugins.config";

    private IMessages messages;

    private DefaultActionPanel actionPanel;

    private final Application application;

    public OfficePluginConfigActionPanel(Application application) {
        this.application = application;
        messages = ApplicationContext.getMessages(MESSAGE_PREFIX);
        initComponents();
    }

    /**
     * Also enables or disables the inner action panel, so its buttons follow this panel's state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        actionPanel.setEnabled(enabled);
    }

    public void addAction(Action action) {
        actionPanel.addAction(action);
    }

    private void initComponents() {
        FormLayout layout = new FormLayout("f:d:g", "t:p, 7dlu, t:p");
        setLayout(layout);
        setOpaque(false);

        actionPanel = new DefaultActionPanel();

        String uninstallWarning = messages.getString("action.warning.uninstall");

        String warningMessage = uninstallWarning;

        int lockedFiles =
                ServiceLocator.getService(FileSystemServiceLocator.class).getLockService().countLockedFiles();

        // Zero or fewer locked files keeps the plain uninstall warning.
        if (lockedFiles > 0) {
            String lockedWarning = messages.getString("action.warning.locked", lockedFiles, application.getName());
            warningMessage = messages.getString("action.warning.combined", uninstallWarning, lockedWarning);
        }

        MessagePanel warning =
                new MessagePanel(MessagePanel.MessageType.WARNING, warningMessage);

        JPanel warningWrapper = new JPanel(new FormLayout("f:100px:g", "f:p:g"));

        warningWrapper.add(warning, "1, 1");

        add(actionPanel, "1, 1");
        add(warningWrapper, "1, 3");
    }
}
