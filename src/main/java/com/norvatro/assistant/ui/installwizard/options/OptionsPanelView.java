/*
 * Swing page for the install wizard's options: a description line, a bordered browser question
 * with a combo, and optionally a bordered section hosting an embedded shortcut view. Components
 * are created lazily on the first getView() call. The setters therefore work in two modes: before
 * the build they only store values that buildBrowserSection reads, and afterwards they update the
 * live combo. A selection in the combo is written to the wizard settings by browserListener, and
 * update() refills all localized texts from the helper's current locale.
 */
package com.norvatro.assistant.ui.installwizard.options;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.installwizard.InstallWizardHelper;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.IntelliPane;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

@SuppressWarnings({"rawtypes","unchecked"})
public class OptionsPanelView implements WizardPanelView {
    private static final String IMAGE_INFO_PATH = AssistantImages.AssistantImage.INFORMATION.getPath();
    private boolean askBrowser;
    private List<Browser> browsers;
    private Browser browser;
    // Created in initComponents and reused by buildBrowserSection and buildShortcutsSection, so
    // those builders must run after it is set.
    private CellConstraints cc;
    private JLabel descriptionLabel;
    private JPanel browserPanel;
    private IntelliPane browserQuestion;
    private IntelliPane.IntelliInfo browserIntelliInfo;
    private JComboBox browserChoose;
    private JPanel panel;
    // Copies the combo selection into the browser field and the wizard's browser setting; it
    // ignores its event argument, which allows the direct call with null in buildBrowserSection.
    private ActionListener browserListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            browser = (Browser) browserChoose.getSelectedItem();
            model.getWizardSettings().putSetting(
                    "com.norvatro.assistant.installwizard.options.browser", browser);
        }
    };
    private final WizardModel model;
    private InstallWizardHelper helper;
    private WizardPanelView shortcutsPanelView;
    private TitledBorder shortcutsPanelTitle;
    private TitledBorder browserSectionTitle;

    /**
     * Creates the panel.
     *
     * @param model the wizard model
     */
    public OptionsPanelView(WizardModel model) {
        this.model = model;
        this.helper = new InstallWizardHelper(model, "wizard.installWizard.OptionsPage");
    }

    /**
     * Sets the view for the shortcut panel.
     *
     * @param view the view
     */
    public void setShortcutsPanelView(WizardPanelView view) {
        this.shortcutsPanelView = view;
    }

    // Before the view is built the flag is only stored, and it is applied when the browser panel
    // is created.
    public void setAskBrowser(boolean askBrowser) {
        this.askBrowser = askBrowser;
        if (browserPanel != null) {
            browserPanel.setVisible(askBrowser);
        }
    }

    public void setAvailableBrowsers(List<Browser> browsers) {
        this.browsers = browsers;
        if (this.browserChoose != null) {
            // The stored browser is reselected when one is set, else the first entry; a successful
            // selection on the live combo fires browserListener, which updates the setting.
            this.browserChoose.setModel(new DefaultComboBoxModel(browsers.toArray()));
            if (browser != null) {
                this.browserChoose.setSelectedItem(browser);
            } else if (!browsers.isEmpty()) {
                this.browserChoose.setSelectedIndex(0);
            }
        }
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
        if (this.browserChoose != null && this.browsers != null) {
            // After the build, a browser missing from the list makes the first entry selected
            // instead, and through browserListener that entry also replaces the field and the
            // setting.
            if (browsers.contains(browser)) {
                this.browserChoose.setSelectedItem(browser);
            } else if (!browsers.isEmpty()) {
                this.browserChoose.setSelectedIndex(0);
            }
        }
    }

    // Reads the live combo, so it is only valid after the view has been built.
    Browser getBrowser() {
        return (Browser) browserChoose.getSelectedItem();
    }

    void update() {
        // Needs the components from initComponents; buildView runs it right after them, and the
        // descriptor calls it again on locale changes and on browser or applications setting
        // changes.
        ResourceBundle rb = ApplicationContext.getResourceBundle(helper.getLocale());
        descriptionLabel.setText(rb.getString("wizard.selectOptionsContinue"));
        browserSectionTitle.setTitle(helper.getLocalized("browser.title"));
        browserQuestion.setText(helper.getLocalized("browser.label"));
        browserIntelliInfo.setToolTipText(helper.getLocalized("browser.tooltip"));
        browserQuestion.setIntelliInfos(new IntelliPane.IntelliInfo[]{browserIntelliInfo});
        // The shortcut title border exists only when a shortcut view was set before the build.
        if (shortcutsPanelTitle != null) {
            shortcutsPanelTitle.setTitle(helper.getMessages().getString("wizard.installWizard.ShortcutConfigPanel.title"));
        }
    }

    @Override
    public JComponent getView() {
        // Built once; later setter calls act on the built components directly.
        if (panel == null) {
            buildView();
        }
        return panel;
    }

    private void buildView() {
        initComponents();
        update();
    }

    private void initComponents() {
        panel = new JPanel();
        panel.setOpaque(false);
        // One filling column; the rows are the description, a 3dlu gap, the browser section,
        // another gap and the optional shortcut section.
        FormLayout layout = new FormLayout("f:d:g", "p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout, panel);
        builder.setOpaque(false);
        cc = new CellConstraints();


        descriptionLabel = new JLabel();
        descriptionLabel.setFont(Fonts.PLAIN_FONT);

        browserPanel = buildBrowserSection();

        builder.add(descriptionLabel, cc.xy(1, 1));
        builder.add(browserPanel, cc.xy(1, 3));
        if (shortcutsPanelView != null) {
            builder.add(buildShortcutsSection(), cc.xy(1, 5));
        }
    }

    private JPanel buildBrowserSection() {
        // The question pane and the combo share one row, separated by 10px.
        PanelBuilder builder = new PanelBuilder(new FormLayout("d, 10px, p", "p"));
        browserSectionTitle = BorderFactory.createTitledBorder(new RoundedBorder(Colors.WIZARD_BORDER, 1, 20), "");
        browserSectionTitle.setTitleFont(Fonts.BOLD_FONT);
        Border border = BorderFactory.createCompoundBorder(browserSectionTitle, Borders.EMPTY_BORDER);
        builder.setBorder(border);
        browserIntelliInfo = new IntelliPane.IntelliInfo(IMAGE_INFO_PATH, "", "");
        browserQuestion = new IntelliPane("", new IntelliPane.IntelliInfo[]{browserIntelliInfo});
        browserQuestion.setFont(Fonts.PLAIN_FONT);
        // Null browsers means setAvailableBrowsers was not called before the build, which gives an
        // empty combo that a later call fills.
        if (browsers != null) {
            browserChoose = new JComboBox(browsers.toArray());
            if (browser != null) {
                // The listener is not attached yet, so this selection does not touch the setting.
                browserChoose.setSelectedItem(browser);
            }
            // With no browser configured the combo shows the first one, so that one is the
            // setting. A configured browser that is not listed, such as a custom command, is kept.
            if (browser == null && !browsers.isEmpty()) {
                browserListener.actionPerformed(null);
            }
        } else {
            browserChoose = new JComboBox();
        }
        browserChoose.setOpaque(false);
        browserChoose.addActionListener(browserListener);// add the listener later to make sure that the init will not trigger it
        browserChoose.setFont(Fonts.PLAIN_FONT);
        // Shows each entry by its name instead of its toString.
        browserChoose.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Browser browser = (Browser) value;
                return super.getListCellRendererComponent(list, browser.getName(), index, isSelected, cellHasFocus);
            }
        });

        builder.add(browserQuestion, cc.xy(1, 1));
        builder.add(browserChoose, cc.xy(3, 1));
        JPanel panel = builder.getPanel();
        panel.setOpaque(false);
        // Hidden when askBrowser is false, which the descriptor sets when no Browser service
        // exists.
        panel.setVisible(askBrowser);
        return panel;
    }

    private JPanel buildShortcutsSection() {
        FormLayout layout = new FormLayout("f:d:g", "p");
        PanelBuilder builder = new PanelBuilder(layout);
        // The title stays empty until update() sets the localized shortcut heading.
        shortcutsPanelTitle = BorderFactory.createTitledBorder(new RoundedBorder(Colors.WIZARD_BORDER, 1, 20), "");
        shortcutsPanelTitle.setTitleFont(Fonts.BOLD_FONT);
        Border border = BorderFactory.createCompoundBorder(shortcutsPanelTitle, Borders.EMPTY_BORDER);
        builder.setBorder(border);
        // Embeds the shortcut view's component in the full-width column of this bordered section.
        builder.add(shortcutsPanelView.getView(), cc.xy(1, 1));
        builder.setOpaque(false);
        return builder.getPanel();
    }
}
