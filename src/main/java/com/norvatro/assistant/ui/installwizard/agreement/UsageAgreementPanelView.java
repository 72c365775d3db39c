/*
 * Builds the usage agreement panel: a description, a read-only scrolling license text, an
 * acceptance label and a checkbox, stacked in one JGoodies column. Ticking the checkbox writes the
 * license signed flag into the wizard settings instead of acting directly. update refreshes the
 * three localized texts for the wizard's current locale. The license text is read from the client
 * configuration only once, at construction.
 */
package com.norvatro.assistant.ui.installwizard.agreement;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.ui.installwizard.InstallWizardHelper;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.LabelTextArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

/**
 * An UI for entering a users usage agreement acknowledgement based on the panel descriptor's state.
 *
 */

public class UsageAgreementPanelView implements WizardPanelView {

    private LabelTextArea descriptionLabel;
    private LabelTextArea acceptLabel;
    private JCheckBox agreementCheck;
    private JTextArea licenseArea;
    private JPanel panel;
    private ActionListener acceptAgreementListener =
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stores the checkbox state as a boxed Boolean under the signed setting, so
                // settings listeners such as the panel descriptor react to it.
                helper.getSettings().putSetting("com.norvatro.assistant.installwizard.license.signed", agreementCheck.isSelected());
            }
        };

    /**
     * The constructor assigns this first because update reads localized text through it.
     */
    private InstallWizardHelper helper;

    public UsageAgreementPanelView(WizardModel model) {
        helper = new InstallWizardHelper(model, "wizard.installWizard.UsageAgreementPanel");
        // The components must exist before the text setter and update touch them.
        initComponents();
        setUsageAgreementText(Config.getClientConfig().getLicenseConfig().getLicenseText());
        update();
    }


    public void setUsageAgreementText(String usageAgreement) {
        this.licenseArea.setText(usageAgreement);
    }

    public boolean isAcceptUsageAgreement() {
        return this.agreementCheck.isSelected();
    }

    public void setAcceptUsageAgreement(boolean accept) {
        agreementCheck.setSelected(accept);
    }

    /**
     * Always returns true. The keys review, accept and acceptCheck resolve under the
     * UsageAgreementPanel message base.
     */
    public boolean update() {
        descriptionLabel.setText(helper.getLocalized("review"));
        acceptLabel.setText(helper.getLocalized("accept"));
        agreementCheck.setText(helper.getLocalized("acceptCheck"));
        return true;
    }

    public JComponent getView() {
        return this.panel;
    }
    
    private void initComponents() {
        panel = new JPanel();
        panel.setOpaque(false);
        // One growing column. The rows are description, 3dlu gap, a license area that fills and
        // grows, gap, accept label, gap, checkbox, so the components go to rows 1, 3, 5 and 7.
        FormLayout layout = new FormLayout("fill:p:g",
        		"p, 3dlu, f:d:g, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout, panel);
        CellConstraints cc = new CellConstraints();
        descriptionLabel = new LabelTextArea();
        descriptionLabel.setFont(Fonts.PLAIN_FONT);
        licenseArea = new JTextArea();
        licenseArea.setBackground(Color.WHITE);
        licenseArea.setEditable(false);
        licenseArea.setFont(new Font("Courier", Font.PLAIN, 12));
        // Lines break at word boundaries instead of scrolling horizontally.
        licenseArea.setWrapStyleWord(true);
        licenseArea.setLineWrap(true);
        JScrollPane uaScrollPane = new JScrollPane(licenseArea);
        // keep the view at the start of the license text
        ((DefaultCaret)licenseArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        acceptLabel = new LabelTextArea();
        acceptLabel.setFont(Fonts.PLAIN_FONT);
        agreementCheck = new JCheckBox();
        agreementCheck.setOpaque(false);
        agreementCheck.setFont(Fonts.PLAIN_FONT);
        agreementCheck.addActionListener(acceptAgreementListener);
        builder.add(descriptionLabel, cc.xy(1, 1));
        builder.add(uaScrollPane, cc.xy(1, 3));
        builder.add(acceptLabel, cc.xy(1, 5));
        builder.add(agreementCheck, cc.xy(1, 7));
    }
}
