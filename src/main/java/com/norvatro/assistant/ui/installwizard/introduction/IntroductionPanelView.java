/*
 * Swing page that introduces the install wizard: a read-only text area listing the visible wizard
 * panels and, when language selection is enabled, a bordered combo of the configured client
 * locales. The constructor only creates components with empty texts. update(), which the owning
 * descriptor calls, fills them from the helper's messages for the current locale. Picking a
 * language stores the locale both in the wizard settings and in the client configuration.
 */
package com.norvatro.assistant.ui.installwizard.introduction;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.client.ClientConfig;
import com.norvatro.assistant.ui.installwizard.InstallWizardHelper;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.assistant.ui.wizard.WizardSettings;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Starting panel for the install wizard.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class IntroductionPanelView implements WizardPanelView {

    private JPanel panel;
    private JLabel selectLanguageLabel;
    private JComboBox languageCombo;
    private JLabel title;
    private JTextArea textArea;
    private TitledBorder languageTitledBorder;

    // When false, the language label, combo and border are never created and stay null, so
    // update() touches them only under this flag.
    private final boolean selectLanguage;
    private final WizardSettings settings;
    private final WizardModel model;
    // Runs on a user selection and also each time update() calls setSelectedItem, since JComboBox
    // sends an action event from setSelectedItem; both paths rewrite the wizard setting and the
    // client locale.
    private ActionListener languageListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Locale locale = getSelectedLocale();
            IntroductionPanelView.this.settings.putSetting("com.norvatro.assistant.installwizard.introduction.locale", locale);
            Config.getClientConfig().setLocale(locale);
        }
    };
    private InstallWizardHelper helper;

    @Override
    public JComponent getView() {
        return panel;
    }

    /**
     * Creates the introduction page of the wizard.
     *
     * @param model the model
     * @param selectLanguage whether to include language selection
     */
    public IntroductionPanelView(WizardModel model, boolean selectLanguage) {
        this.model = model;
        this.selectLanguage = selectLanguage;
        settings = model.getWizardSettings();
        this.helper = new InstallWizardHelper(model, "wizard.installWizard.introPanel");
        initComponents();
    }

    void update() {
        IMessages messages = helper.getMessagesWithBase();
        ResourceBundle rb = ApplicationContext.getResourceBundle(helper.getLocale());
        title.setText(messages.getString("subTitle"));
        List<WizardPanelDescriptor> panels = model.getVisibleOrderPanels();
        // The "text" message receives the panel count; with three visible panels it is followed by
        // three lines of the form "- Title", then a blank line and the closing hint.
        StringBuilder text = new StringBuilder(messages.getString("text", panels.size()));
        for (WizardPanelDescriptor wp : panels) {
            text.append("\n- ").append(wp.getTitle());
        }
        // The closing hint asks for a language choice only when the combo is shown; otherwise the
        // shared resource bundle's generic click-next text is used.
        text.append("\n\n").append(selectLanguage ? messages.getString("languageNext") : rb.getString("wizard.continueClickNext"));
        textArea.setText(text.toString());
        if (selectLanguage) {
            languageTitledBorder.setTitle(messages.getString("languageTitle"));
            selectLanguageLabel.setText(messages.getString("language"));
            // A fresh wrapper selects the matching entry because LanguageComboWrapper compares by
            // the wrapped locale.
            languageCombo.setSelectedItem(new LanguageComboWrapper(helper.getLocale()));
            languageCombo.repaint();
        }
    }

    public Locale getSelectedLocale() {
        // Casts the selected item; the combo only ever holds LanguageComboWrapper entries.
        return ((LanguageComboWrapper) languageCombo.getSelectedItem()).getLocale();
    }

    private void initComponents() {
        panel = new JPanel();
        panel.setOpaque(false);
        // One left-aligned column; the rows are the text area, a 7dlu gap and the optional
        // language area, which is stretched across the column width.
        FormLayout layout = new FormLayout("left:p:g", "p, 7dlu, p");

        title = new JLabel();

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setOpaque(false);
        textArea.setFont(Fonts.PLAIN_FONT);


        PanelBuilder builder = new PanelBuilder(layout, panel);
        CellConstraints cc = new CellConstraints();
        builder.add(textArea, cc.xy(1, 1));

        if (selectLanguage) {
            builder.add(buildLanguageArea(), cc.xy(1, 3, CellConstraints.FILL, CellConstraints.DEFAULT));
        }
    }

    private JComponent buildLanguageArea() {
        PanelBuilder builder = new PanelBuilder(new FormLayout("left:p", "p, 3dlu, p"));
        CellConstraints cc = new CellConstraints();
        selectLanguageLabel = new JLabel();
        selectLanguageLabel.setFont(Fonts.PLAIN_FONT);
        List<LanguageComboWrapper> wrappers = new ArrayList<LanguageComboWrapper>();
        for (Locale locale : ClientConfig.getLocales()) {
            wrappers.add(new LanguageComboWrapper(locale));
        }
        // The combo selects its first locale on construction, before languageListener is attached,
        // so building the page changes no setting.
        languageCombo = new JComboBox(wrappers.toArray());
        languageCombo.setOpaque(false);
        languageCombo.addActionListener(languageListener);
        languageCombo.setFont(Fonts.PLAIN_FONT);

        builder.add(selectLanguageLabel, cc.xy(1, 1));
        builder.add(languageCombo, cc.xy(1, 3));

        languageTitledBorder = BorderFactory.createTitledBorder(new RoundedBorder(Colors.WIZARD_BORDER, 1, 10), "");
        languageTitledBorder.setTitleFont(Fonts.BOLD_FONT);
        Border border = BorderFactory.createCompoundBorder(languageTitledBorder, Borders.DLU4_BORDER);
        builder.setBorder(border);
        JPanel panel = builder.getPanel();
        panel.setOpaque(false);
        return panel;
    }

    // Combo entry for one locale: equals and hashCode delegate to the locale so that selecting by
    // a new wrapper works, and toString supplies the text the combo shows.
    private class LanguageComboWrapper {
        private final Locale wrapped;

        public LanguageComboWrapper(Locale locale) {
            wrapped = locale;
        }

        public Locale getLocale() {
            return wrapped;
        }

        @Override
        public int hashCode() {
            return wrapped.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LanguageComboWrapper) {
                return wrapped.equals(LanguageComboWrapper.class.cast(obj).getLocale());
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            // Display name in the locale's own language; a null or empty name is returned
            // unchanged, otherwise the first letter is upper-cased, e.g. "español" gives
            // "Español".
            String result = wrapped.getDisplayName(wrapped);
            if (result == null || result.length() == 0) {
                return result;
            }
            return Character.toUpperCase(result.charAt(0)) + result.substring(1);
        }
    }
}
