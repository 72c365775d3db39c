/*
 * Builds the About item of the Assistant main panel: a content panel with a vendor logo, a bold
 * header, version and build text with the server address and current year, and, when licence text
 * is configured, a checkbox that shows or hides that text. It also builds an action panel holding
 * one support action. The nested UserObject rebuilds both panels each time they are requested and
 * drops them on close. The support action hands a newly built exception to the error reporting
 * service to start a support report.
 */
package com.norvatro.assistant.ui.main.items.about;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.error.ErrorReportingService;
import com.norvatro.assistant.http.download.DownloadHelper;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.LabelTextArea;
import com.norvatro.swing.RoundedPanel;
import com.norvatro.swing.action.DefaultActionPanel;
import com.norvatro.swing.border.RoundedBorder;
import com.norvatro.version.VersionInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultCaret;

/**
 * Implementation of {@link com.norvatro.assistant.ui.api.ItemDescriptor} that represents a about item shown in the Assistant
 * main panel.
 */
public class AboutItemDescriptor extends DefaultItemDescriptor
{
    /**
     * Rebuilt by createContentPanel on each getContentPanel call and cleared in onClose.
     */
    private JPanel        contentPanel;
    /**
     * Set by createActionPanel and cleared in onClose; getDefaultButton reads it, so it is only
     * usable after getActionPanel has run.
     */
    private DefaultActionPanel actionPanel;

    /**
     * Sole action in the action panel, and the one whose button getDefaultButton returns.
     */
    private Action supportAction =
            new DefaultAction("about.support")
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The current main frame controller's window becomes the parent passed to the
                    // reporting service.
                    MainFrameBuilder mainFrameBuilder =
                            ServiceLocator.getService(MainFrameBuilder.class);
                    JFrame parent =
                            mainFrameBuilder.getCurrentController().getView();

                    ErrorReportingService ers =
                            ServiceLocator.getService(ErrorReportingService.class);
                    // The exception is built here rather than caught, so the report records a user
                    // request instead of a real failure.
                    ers.reportError(parent, new Exception("User Requested Support Report"));
                }
            };

    /**
     * Bound to the licence checkbox; each click flips the agreement panel's visibility, and since
     * the panel starts hidden and the box unticked, ticked means shown.
     */
    private Action agreementAction =
            new DefaultAction("about.viewUsageAgreement")
            {
                public void actionPerformed(ActionEvent e)
                {
                    agreementPanel.setVisible(!agreementPanel.isVisible());
                }
            };

    /**
     * Replaced on every createContentPanel call that finds licence text, and agreementAction reads
     * the field at click time, so it toggles the most recently built panel.
     */
    private RoundedPanel agreementPanel;



    /**
     * Constructs a new AboutItemDescriptor.
     */
    public AboutItemDescriptor()
    {
        super("com.norvatro.assistant.main.items.about.about",
                "about.title.full",
                new ImageIcon(AssistantImages.AssistantImage.ABOUT_HEADER_SMALL.getImage()));

        setUserObject(new UserObject());
    }

    private void createContentPanel()
    {
        CellConstraints cc = new CellConstraints();


        // Three columns: 1px margins around a filled middle column that grows. Ten rows: icon at
        // 2, header at 4, version text in the fixed 100px row 6, a 20px gap at 7, the licence
        // checkbox at 8 and the agreement panel at 10, with 1px spacers between.
        FormLayout layout = new FormLayout(
                "1px,f:p:g,1px",
                "1px,p,1px,p,1px,100px,20px,p,1px,d");

        PanelBuilder pb = new PanelBuilder(layout);
        pb.setOpaque(false);

        // The "about" bundle supplies the header, text and usageAgreement keys used below.
        IMessages messages = ApplicationContext.getMessages("about");

        final WorkplaceServer server =
                ServiceLocator.getService(WorkplaceServer.class);

        // Added empty and filled later by the download thread, so building the panel does not wait
        // for the network.
        final JLabel iconLabel = new JLabel();
        pb.add(iconLabel, cc.rc(2,2,"c, c"));

        // Downloads the vendor logo off the event thread; both outcomes set the icon through
        // invokeLater, because Swing components must only be changed on the event dispatch thread.
        new Thread()
        {
            public void run()
            {
                try
                {
                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DownloadHelper dh = ServiceLocator.getService(DownloadHelper.class);
                    dh.download("vendor-logo.png", bos);
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // The byte stream is complete here because the download call returned
                            // before this runnable was queued.
                            iconLabel.setIcon(new ImageIcon(bos.toByteArray()));
                        }
                    });

                } catch (IOException e)
                {
                    // A failed download falls back to the bundled default vendor icon; only
                    // IOException is handled this way.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            iconLabel.setIcon(new ImageIcon(AssistantImages.AssistantImage.DEFAULT_VENDOR_ICON.getImage()));
                        }
                    });

                }
            }
        }.start();

        JLabel header =
                (JLabel) pb.add(
                        new JLabel(messages.getString("header")),
                        cc.xy(2,4));

        VersionInfo versionInfo = ServiceLocator.getService(VersionInfo.class);
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // The text message gets four parameters: version string, build string, the web application
        // URL with "Spaces" appended, and the calendar year read just above.
        pb.add(new LabelTextArea(
                messages.getString("text",
                        versionInfo.getVersionString(),
                        versionInfo.getBuildString(),
                        server.getWebApplicationUrl().toExternalForm() + "Spaces",
                        year)),
               cc.xy(2,6));

        // Use bold font (after replacement of params in string)
        header.setFont(header.getFont().deriveFont(Font.BOLD));

        String usageAgreement =
                Config.getClientConfig().getLicenseConfig().getLicenseText();
        // The checkbox and agreement panel are added only when licence text is non-null and
        // non-empty; otherwise rows 8 and 10 hold nothing.
        if (usageAgreement != null &&
                usageAgreement.length() > 0)
        {
            JCheckBox cb = (JCheckBox)
                    pb.add(new JCheckBox(agreementAction),
                           cc.xy(2, 8));
            cb.setOpaque(false);

            agreementPanel =
                    new RoundedPanel(20);

            // One filling, growing column and one default-height row; the builder adds straight
            // into agreementPanel.
            PanelBuilder agreementBuilder =
                    new PanelBuilder(new FormLayout("f:p:g","d"),
                                     agreementPanel);

            agreementPanel.setBorder(
                    BorderFactory.createTitledBorder(
                            new RoundedBorder(Colors.WIZARD_BORDER, 1, 10),
                            messages.getString("usageAgreement"),
                            TitledBorder.LEADING,
                            TitledBorder.TOP,
                            Fonts.PLAIN_FONT,
                            Colors.BORDER_TITLE));

            agreementPanel.setOpaque(false);
            JTextArea licenseArea =
                    new JTextArea();

            licenseArea.setBackground(Color.WHITE);
            licenseArea.setEditable(false);
            licenseArea.setFont(
                    new Font("Courier",
                             Font.PLAIN,
                             12));           //NON-NLS
            // Word wrapping keeps long licence lines inside the panel width instead of forcing
            // horizontal scrolling.
            licenseArea.setWrapStyleWord(true);
            licenseArea.setLineWrap(true);
            licenseArea.setText(usageAgreement);

            JScrollPane uaScrollPane =
                    new JScrollPane(licenseArea);

            // Keep the view at the first line instead of following the caret
            ((DefaultCaret)licenseArea.getCaret()).
                    setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

            // Starts hidden to match the unticked checkbox, keeping the two in step as
            // agreementAction toggles.
            agreementPanel.setVisible(false);

            agreementBuilder.add(uaScrollPane,
                                 cc.xy(1,1));

            pb.add(agreementPanel, cc.xy(2,10));

        }

        // Stored for getContentPanel to return.
        contentPanel = pb.getPanel();

    }

    private void createActionPanel()
    {
        // A fresh panel on each call, so getDefaultButton looks up the button in the newest one.
        actionPanel = new DefaultActionPanel();
        actionPanel.addAction(this.supportAction);
    }

    /**
     * UserObject implementation for {@link AboutItemDescriptor}.
     */
    class UserObject extends AbstractMainItemUserObject
    {
        public UserObject()
        {
            super(AboutItemDescriptor.this);
        }

        /**
         * {@inheritDoc}
         */
        public void onClose()
        {
            // Release references to UI resources
            AboutItemDescriptor.this.contentPanel = null;
            AboutItemDescriptor.this.actionPanel = null;

            super.onClose();
        }

        /**
         * {@inheritDoc}
         */
        public JPanel getContentPanel()
        {
            // Builds a new panel on every request, so the logo download and licence panel are
            // redone each time.
            createContentPanel();
            return contentPanel;
        }

        /**
         * {@inheritDoc}
         */
        public JPanel getActionPanel()
        {
            createActionPanel();
            return actionPanel;
        }


        /**
         * Return the {@link JButton} for the support action.  This needs to be done because
         * the default button is the button for the "Support" action.
         *
         * @return The button for the support action.
         */
        public JButton getDefaultButton()
        {
            // Looks the button up in the panel last built by getActionPanel; before that call or
            // after onClose the field is null.
            return actionPanel.getButtonFor(supportAction);
        }
    }


}
