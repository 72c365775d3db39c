/*
 * Shows a Swing panel with two check boxes, one for the desktop shortcut and one for autostart,
 * with a warning below them that is initially hidden. Each box's listener stores its state in the
 * wizard settings through the helper and shows the warning only when both boxes are cleared. The
 * constructor builds the components and then writes the defaults, desktop on and autostart off,
 * straight into the settings. The labels stay empty until update is called.
 */
package com.norvatro.assistant.mac.impl.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.MessagePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This view allows the user to select the options related to where to store the
 * shortcut, Desktop, menu, etc for the Application.
 */
public class InstallWizardMacShortcutsPanelView implements WizardPanelView {

	private CellConstraints cc;
	private JPanel panel;
	/**
	 * The listeners read desktopCheck and helper only when they fire, and by then the constructor
	 * has assigned both.
	 */
	private ActionListener desktopListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			setWarning();
			helper.setDesktop(desktopCheck.isSelected());
		}
	};
	private ActionListener autostartListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			setWarning();
			helper.setAutostart(startUpCheck.isSelected());
		}
	};
	private JCheckBox desktopCheck;
	private JCheckBox startUpCheck;

	private MessagePanel warningPanel;
	private final InstallWizardHelper helper;
	private final WizardModel model;

	public InstallWizardMacShortcutsPanelView(WizardModel model, InstallWizardHelper helper) {
		super();
		this.model = model;
		this.helper = helper;
		initComponents();
		// Must follow initComponents because it selects the check boxes. It overwrites whatever
		// values the settings already held for these two keys.
		setDefaults();
	}

	private void setWarning(){
		warningPanel.setVisible(
			!desktopCheck.isSelected() &&
			!startUpCheck.isSelected()
		);
		//TODO ADD Dock warning
	}

	private void setDefaults(){
		// Desktop
		desktopCheck.setSelected(true);
		// setSelected does not fire ActionListeners, so the setting is written explicitly here
		// instead of through desktopListener.
		model.getWizardSettings().putSetting(
			"com.norvatro.assistant.installwizard.options.shortcut.desktop",true
		);
		
		// Autostart
		startUpCheck.setSelected(false);
		model.getWizardSettings().putSetting(
			"com.norvatro.assistant.installwizard.options.autostart",false
		);
	}

	/**
	 * Update display locale.
	 * This method must be executed in UI thread
	 */
	void update(){
		// The warning text is refreshed together with the check box labels, so all three follow a
		// locale change.
		IMessages messages = helper.getMessages();

		desktopCheck.setText(messages.getString("wizard.installWizard.ShortcutConfigPanel.addToDesktop"));
		

		startUpCheck.setText(messages.getString("wizard.installWizard.ShortcutConfigPanel.addToStartupLinux"));
		


		if (warningPanel != null){
			warningPanel.setText(messages.getString("wizard.installWizard.ShortcutConfigPanel.noShortcutsWarning"));
		}
	}

	private void initComponents() {
		warningPanel = new MessagePanel(MessagePanel.MessageType.WARNING, "");

		panel = new JPanel();
		panel.setOpaque(false);

		// One growing column and five rows: desktop, autostart, an unused row, a 3dlu gap, and the
		// warning.
		FormLayout layout = new FormLayout("l:d:g",
				"p, p, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout,panel);
		cc = new CellConstraints();

		int row = 1, col = 1;
		// Shortcuts Panel
		desktopCheck = new JCheckBox();
		desktopCheck.setOpaque(false);
		desktopCheck.setFont(Fonts.PLAIN_FONT);
		desktopCheck.addActionListener(desktopListener);


		startUpCheck = new JCheckBox();
		startUpCheck.setOpaque(false);
		startUpCheck.setFont(Fonts.PLAIN_FONT);
		startUpCheck.addActionListener(autostartListener);


		builder.add(desktopCheck, cc.xy(col, row));
		row ++;
		builder.add(startUpCheck, cc.xy(col,row));
		// skip the unused row and the gap row
		row += 2;

		warningPanel.setVisible(false);
		// row goes from 1 for desktop to 2 for autostart, then to 4 after skipping two rows, and
		// the pre-increment places the warning in row 5.
		builder.add(warningPanel,cc.xy(col,++row));
	}

	public JComponent getView() {
		return panel;
	}

}
