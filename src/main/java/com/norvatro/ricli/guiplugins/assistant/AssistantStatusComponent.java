/*
 * Shows the assistant's status as a row with an icon, a text, an info button and a popup that
 * holds one action button. The current status is kept in a StatusRegistry, which the info and
 * warning windows also receive. Every change goes through setStatus, which updates the registry
 * and all the visuals together. Changes come from assistant status events, which are queued on the
 * application task queue, and from the Java Web Start detector's change events. Clicking the icon
 * or the text opens the popup, and the action button then starts or stops the assistant or opens
 * the warning window, depending on the registry's status.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.echo.app.JavaWebStartDetector;
import com.norvatro.echo.app.button.PopupButton;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.assistant.AssistantStatusListener;
import com.norvatro.plugins.assistant.event.AssistantStatusEvent;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.assistant.AssistantStarter;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Border;
import nextapp.echo.app.Button;
import nextapp.echo.app.Color;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;

/**
 * Row showing the assistant status, with a popup button offering the matching action.
 *
 */
public class AssistantStatusComponent extends Row implements AssistantStatusListener, ChangeListener, ActionListener {
    /**
     * One generator is shared by all instances; it gives the detector its test id.
     */
    private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("AssistantStatus");

    /**
     * Assigned once in the constructor and passed to the warning and info windows, so they read
     * the same status that this row shows.
     */
    private StatusRegistry statusReg;
    /**
     * Non-null only while the detector sits in this row; removeDetector sets it back to null,
     * which is why statusChange checks it first.
     */
    private JavaWebStartDetector jwsDetector;

    private final PopupButton popupButton;
    private final Button popupActionButton;
    private final Button statusIcon;
    private final Button statusText;
    private final Button infoIcon;

    public AssistantStatusComponent() {
        setCellSpacing(new Extent(3));

        statusReg = new StatusRegistry();

        popupButton = new PopupButton("");
        popupButton.setHeight(new Extent(20));
        popupButton.setPopupWidth(new Extent(240));

        Panel popupPanel = new Panel();
        popupPanel.setFont(FontHelper.DEFAULT_FONT);
        popupPanel.setBackground(Color.WHITE);
        popupPanel.setBorder(new Border(1, ColorHelper.ELEPHANTGRAY, 3));
        popupPanel.setInsets(new Insets(15, 3));

        popupActionButton = new Button();
        popupActionButton.addActionListener(this);
        popupPanel.add(popupActionButton);

        popupButton.add(popupPanel);

        statusIcon = new Button();
        statusIcon.addActionListener(this);

        statusText = new Button();
        statusText.setFont(FontHelper.BIG_FONT);
        statusText.addActionListener(this);

        infoIcon = new Button(RicliImages.INLINE_INFORMATION.getImage());
        infoIcon.setToolTipText(KeywordConstants.ASSISTANT_INFO_BUTTON_TOOLTIP.getLocalized());
        infoIcon.addActionListener(this);

        add(popupButton);
        add(statusIcon);
        add(statusText);
        add(infoIcon);

        // The first status depends only on whether an assistant exists for the current user. The
        // detector is added after the other children, and only in the offline case.
        if (AssistantPlugin.getInstance().existsAssistant(UserContext.currentUser())) {
            setStatus(Status.ONLINE);
        } else {
            setStatus(Status.OFFLINE);
            // Only try to detect java if the user hasn't suppressed the warning window.
            if (!AssistantWarningWindow.isSuppressed()) {
                jwsDetector = new JavaWebStartDetector();
                jwsDetector.addChangeListener(this);
                TEST_ID_GENERATOR.assignTestId(jwsDetector, "JWSDetector");
                add(jwsDetector);
            }
        }
    }

    /**
     * The registry must be updated first, because getStatusText and getStatusToolTipText read the
     * registry and not the argument; in the other order the row would show the previous status.
     */
    private void setStatus(Status status) {
        statusReg.setStatus(status);
        statusIcon.setIcon(status.getStatusImage());
        statusText.setText(getStatusText());
        // WARNING gets the same grey as OFFLINE, and getStatusText also gives it the offline text,
        // so only the icon, tooltip and action tell WARNING apart.
        if (status == Status.ONLINE) {
            statusText.setForeground(new Color(0x5E7F9F));
        } else {
            statusText.setForeground(new Color(0x888888));
        }

        String tooltip = getStatusToolTipText();
        statusIcon.setToolTipText(tooltip);
        statusText.setToolTipText(tooltip);

        popupActionButton.setIcon(status.getActionImage());
        popupActionButton.setText(status.getActionText());
    }

    private String getStatusToolTipText() {
        if (statusReg.getStatus() == Status.WARNING) {
            return KeywordConstants.ASSISTANT_WARNING_BUTTON_TOOLTIP.getLocalized();
        } else {
            return KeywordConstants.ASSISTANT_STATUS_BUTTON_TOOLTIP.getLocalized();
        }
    }

    private String getStatusText() {
        KeywordConstants statusKeyword;
        if (statusReg.getStatus() == Status.ONLINE) {
            statusKeyword = KeywordConstants.ASSISTANT_STATUS_ONLINE;
        } else {
            statusKeyword = KeywordConstants.ASSISTANT_STATUS_OFFLINE;
        }
        return statusKeyword.getLocalized();
    }

    /**
     * The update runs as a task on the application's task queue instead of changing components
     * inside the listener call.
     */
    public void statusChange(AssistantStatusEvent event) {
        final RicliApp app = (RicliApp)getApplicationInstance();
        // App may be null if the current application instance hasn't been set yet.
        if (app == null)  return;

        final Status status;
        switch (event.getStatus()) {
            case OFFLINE:
                status = Status.OFFLINE;
                break;
            case ONLINE:
                status = Status.ONLINE;
                break;
            // Any other event status leaves the display unchanged.
            default:
                return;
        }

        app.enqueueTask(app.getTaskQueue(), new Runnable() {
            public void run() {
                // Once the assistant is online the Java check is no longer needed, so the detector
                // is dropped; going offline keeps it.
                if (status == Status.ONLINE) {
                    if (jwsDetector != null)
                        removeDetector();
                }
                setStatus(status);
            }
        });
    }

    /**
     * Fires on detector changes. If Java is installed, the detector is removed and the row goes to
     * OFFLINE, so the action offers to start the assistant. Otherwise the row goes to WARNING, and
     * the action opens the warning window.
     */
    public void stateChanged(ChangeEvent e) {
        if (jwsDetector.isInstalled()) {
            removeDetector();
            setStatus(Status.OFFLINE);
        } else {
            setStatus(Status.WARNING);
        }
    }

    /**
     * The icon and the text only open the popup. The action button closes it and then acts on the
     * registry's status: for example, WARNING opens AssistantWarningWindow with the shared
     * registry.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == statusIcon || e.getSource() == statusText) {
            popupButton.setSelected(true);
        } else if (e.getSource() == popupActionButton) {
            popupButton.setSelected(false);
            switch (statusReg.getStatus()) {
                case ONLINE:
                    AssistantStarter.stopAssistant();
                    break;
                case OFFLINE:
                    AssistantStarter.startAssistant();
                    break;
                case WARNING:
                    RicliApp.showWindow(new AssistantWarningWindow(statusReg));
                    break;
            }
        } else if (e.getSource() == infoIcon) {
            RicliApp.showWindow(new AssistantInfoWindow(statusReg));
        }
    }

    /**
     * Requires jwsDetector to be non-null; a Label is added so the row keeps the same number of
     * children.
     */
    private void removeDetector() {
        remove(jwsDetector);
        // A placeholder component is added in place of the removed detector.
        add(new Label());
        jwsDetector = null;
    }

    /**
     * The setter is private, but the enclosing class can still call it, so only this component
     * changes the status and the windows can only read it. The status stays null until the
     * constructor's first setStatus.
     */
    public class StatusRegistry {
        private Status status;

        public Status getStatus() {
            return status;
        }

        private void setStatus(Status status) {
            this.status = status;
        }
    }

    /**
     * Each constant pairs the icon for the current status with the icon and text of its popup
     * action. ONLINE and OFFLINE swap their two images, so the action icon shows the state the
     * action leads to.
     */
    public enum Status {
        ONLINE(RicliImages.ASSISTANT_ACTIVE, RicliImages.ASSISTANT_INACTIVE, KeywordConstants.LOGOFF_ASSISTANT),
        OFFLINE(RicliImages.ASSISTANT_INACTIVE, RicliImages.ASSISTANT_ACTIVE, KeywordConstants.LOGON_ASSISTANT),
        WARNING(RicliImages.ASSISTANT_WARNING, RicliImages.ASSISTANT_WARNING, KeywordConstants.ASSISTANT_WARNING_ACTION_BUTTON_TEXT)
        ;

        private final RicliImages statusImage;
        private final RicliImages actionImage;
        private final KeywordConstants actionText;

        private Status(RicliImages statusImage, RicliImages actionImage, KeywordConstants actionText) {
            this.statusImage = statusImage;
            this.actionImage = actionImage;
            this.actionText = actionText;
        }

        private ImageReference getStatusImage() {
            return statusImage.getImage();
        }

        private ImageReference getActionImage() {
            return actionImage.getImage();
        }

        private String getActionText() {
            return actionText.getLocalized();
        }
    }
}
