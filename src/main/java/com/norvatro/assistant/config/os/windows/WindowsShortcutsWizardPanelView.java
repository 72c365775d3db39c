/*
 * Builds the Swing form for the Windows shortcut options and writes every user choice straight
 * into the wizard settings. Three checkbox listeners and a document listener on the folder field
 * each write one setting as it changes. A warning appears when all three options are cleared, and
 * the Start menu section shows only while its checkbox is ticked. update re-applies the localized
 * texts and replaces the folder name with the localized default unless the user has edited it.
 */
package com.norvatro.assistant.config.os.windows;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.ui.installwizard.InstallWizardHelper;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.LabelTextArea;
import com.norvatro.swing.MessagePanel;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Form for the shortcut wizard panel for Windows
 *
 */
public class WindowsShortcutsWizardPanelView implements WizardPanelView {

    /**
     * Shared by initComponents and buildStartMenuSection, so it must be assigned before the Start
     * menu section is built.
     */
    private CellConstraints cc;
    private JPanel startMenuPanel;
    private TitledBorder startMenuFolderTitle;
    private JLabel startMenuFolderLabel;
    private JTextField startMenuFolderName;
    private JPanel panel;
    /**
     * True once the folder field has been edited. A programmatic setText also sets it through the
     * document listener, so callers reset it afterwards.
     */
    private boolean startMenuFolderNameChanged = false;

    /**
     * Every checkbox listener recomputes the warning before storing its checkbox state under its
     * own setting key.
     */
    private ActionListener startMenuListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            setWarning();
            // Hiding the folder section leaves its folder-name setting in the settings.
            startMenuPanel.setVisible(startMenuCheck.isSelected());
            model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.startmenu",
                    startMenuCheck.isSelected());
        }
    };
    private ActionListener desktopListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            setWarning();
            model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.desktop",
                    desktopCheck.isSelected());
        }
    };
    private ActionListener autostartListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            setWarning();
            model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.autostart",
                    startUpCheck.isSelected());
        }
    };

    private LabelTextArea startMenuQuestion;
    private JCheckBox startMenuCheck;
    private JCheckBox desktopCheck;
    private JCheckBox startUpCheck;
    private DocumentListener startMenuFolderNameListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            handleUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
            handleUpdate(e);
        }

        public void changedUpdate(DocumentEvent e) {
            handleUpdate(e);
        }

        // Insert, remove and attribute changes all store the full current text, so the setting
        // always matches the field.
        private void handleUpdate(DocumentEvent e) {
            startMenuFolderNameChanged = true;
            model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.startmenu.foldername",
                    startMenuFolderName.getText());

        }
    };

    private final InstallWizardHelper helper;
    private final WizardModel model;
    private MessagePanel warningPanel;

    public WindowsShortcutsWizardPanelView(WizardModel model, InstallWizardHelper helper) {
        this.model = model;
        this.helper = helper;
        // The warning panel is built first because initComponents hides it and adds it to the
        // layout. initComponents must run before setDefaults and update, which use its components.
        warningPanel = buildNoShortcutsWarning();
        initComponents();
        setDefaults();
        update();
    }

    private void setDefaults() {
        // setSelected fires no ActionEvent, so each default is also written to the settings here.
        // Autostart stays unchecked and is not written.
        desktopCheck.setSelected(true);
        model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.desktop", true);
        startMenuCheck.setSelected(true);
        model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.startmenu", true);
        startMenuFolderName.setText(helper.getMessages().getString("general.workplaceAssistant"));
        // the programmatic default is not a user edit
        startMenuFolderNameChanged = false;
        model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.startmenu.foldername",
                startMenuFolderName.getText());
        startMenuPanel.setVisible(true);
    }

    private void setWarning() {
        // Visible only when the desktop, startup and Start menu options are all unchecked.
        warningPanel.setVisible(!desktopCheck.isSelected() && !startUpCheck.isSelected() && !startMenuCheck.isSelected());
    }

    public boolean update() {
        desktopCheck.setText(helper.getLocalized("addToDesktop"));
        startUpCheck.setText(helper.getLocalized("addToStartup"));
        startMenuCheck.setText(helper.getLocalized("addToPrograms"));
        startMenuQuestion.setText(helper.getLocalized("selectLocation"));
        startMenuFolderTitle.setTitle(helper.getLocalized("programFolder"));
        startMenuFolderLabel.setText(helper.getLocalized("programFolder"));

        // Keeps a user-typed folder name across locale changes, while an untouched default is
        // re-localized. The flag is reset because setText fires the document listener.
        if (!startMenuFolderNameChanged) {
            startMenuFolderName.setText(helper.getMessages().getString("general.workplaceAssistant"));
            startMenuFolderNameChanged = false;
            model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.startmenu.foldername",
                    startMenuFolderName.getText());
        }

        if (warningPanel != null)
            warningPanel.setText(helper.getLocalized("noShortcutsWarning"));
        return true;
    }

    public JComponent getView() {
        return panel;
    }

    private void initComponents() {
        panel = new JPanel();
        panel.setOpaque(false);

        // One growing, left-aligned column. Rows 1 to 3 hold the checkboxes, row 5 the Start menu
        // section and row 7 the warning, with 3dlu gap rows between them.
        FormLayout layout = new FormLayout(
                "l:100px:g",
                "p, p, p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout, panel);
        cc = new CellConstraints();

        desktopCheck = new JCheckBox();
        desktopCheck.setOpaque(false);
        desktopCheck.setFont(Fonts.PLAIN_FONT);
        desktopCheck.addActionListener(desktopListener);

        startUpCheck = new JCheckBox();
        startUpCheck.setOpaque(false);
        startUpCheck.setFont(Fonts.PLAIN_FONT);
        startUpCheck.addActionListener(autostartListener);

        startMenuCheck = new JCheckBox();
        startMenuCheck.setOpaque(false);
        startMenuCheck.setFont(Fonts.PLAIN_FONT);
        startMenuCheck.addActionListener(startMenuListener);
        startMenuPanel = buildStartMenuSection();

        warningPanel.setVisible(false);
        builder.add(desktopCheck, cc.xy(1, 1));
        builder.add(startUpCheck, cc.xy(1, 2));
        builder.add(startMenuCheck, cc.xy(1, 3));
        builder.add(startMenuPanel, cc.xy(1, 5, "f, d"));
        builder.add(warningPanel, cc.xy(1, 7, "f, d"));

    }

    private JPanel buildStartMenuSection() {
        // Row 1 holds the question across all three columns. Row 3 puts the label in column 1 and
        // the field in column 3, with a gap column and a gap row between.
        FormLayout layout = new FormLayout(
                "l:d, $lcgap, f:p:g",
                "p, $nlgap, p");
        PanelBuilder builder = new PanelBuilder(layout);
        // The title starts empty and is filled with the localized text by update.
        startMenuFolderTitle = BorderFactory.createTitledBorder(new RoundedBorder(Colors.WIZARD_BORDER, 1, 20), "");
        startMenuFolderTitle.setTitleFont(Fonts.BOLD_FONT);
        // Adds 5 pixels of horizontal padding inside the rounded titled border.
        Border border = BorderFactory.createCompoundBorder(startMenuFolderTitle, BorderFactory.createEmptyBorder(0, 5, 0, 5));
        startMenuQuestion = new LabelTextArea();
        startMenuFolderLabel = new JLabel();
        startMenuFolderLabel.setFont(Fonts.PLAIN_FONT);
        startMenuFolderName = new JTextField();
        startMenuFolderName.setFont(Fonts.PLAIN_FONT);
        startMenuFolderName.setColumns(30);
        startMenuFolderName.getDocument().addDocumentListener(startMenuFolderNameListener);
        builder.setBorder(border);
        builder.add(startMenuQuestion, cc.xywh(1, 1, 3, 1));
        builder.add(startMenuFolderLabel, cc.xy(1, 3));
        builder.add(startMenuFolderName, cc.xy(3, 3));
        builder.setOpaque(false);
        return builder.getPanel();
    }

    private MessagePanel buildNoShortcutsWarning() {
        // Starts without text; update sets the localized warning.
        return new MessagePanel(MessagePanel.MessageType.WARNING, "");
    }


}
