/*
 * Swing panel with two checkboxes for the desktop shortcut and autostart options. Each click
 * writes the choice straight into the wizard settings and shows a warning when both boxes are
 * cleared. Checkbox labels and enabled states follow the registered WindowManager's capabilities
 * and are refreshed by update.
 */
package com.norvatro.assistant.config.os.linux;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.ui.installwizard.InstallWizardHelper;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.MessagePanel;
import com.norvatro.util.ServiceHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class LinuxShortcutsWizardPanelView implements WizardPanelView
{
	private CellConstraints cc;
	private JPanel panel;
	/**
	 * Listeners are field initialisers, but they only touch model and the checkboxes when clicked,
	 * after the constructor has set them.
	 */
	private ActionListener desktopListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			setWarning();
			model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.desktop",
					desktopCheck.isSelected());
		}
	};
	private ActionListener autostartListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			setWarning();
			model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.autostart",
					startUpCheck.isSelected());
		}
	};
	private JCheckBox desktopCheck;
	private JCheckBox startUpCheck;
	private MessagePanel warningPanel;

	private final InstallWizardHelper helper;
	private final WizardModel model;

	public LinuxShortcutsWizardPanelView(WizardModel model, InstallWizardHelper helper)
	{
		this.model = model;
		this.helper = helper;

		// initComponents must run first because setDefaults and update dereference the checkboxes
		// and the warning panel.
		initComponents();
		setDefaults();
		update();
	}

	private void setWarning()
	{
		// Recomputed only from the click listeners, so the warning starts hidden even when neither
		// box starts checked.
		warningPanel.setVisible(!desktopCheck.isSelected() && !startUpCheck.isSelected());
	}

	private void setDefaults()
	{
		WindowManager wm = ServiceHelper.getService(WindowManager.class);
		// The desktop box starts checked only when the window manager supports it. setSelected
		// fires no ActionEvent, so the setting is stored here explicitly. Autostart gets no
		// default here and keeps whatever the settings already hold.
		boolean desktopEnabled = wm.supportsDeskTopShortcut();
		desktopCheck.setSelected(desktopEnabled);
		model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.desktop",
				desktopEnabled);
	}

	void update()
	{
		desktopCheck.setText(helper.getLocalized("addToDesktop"));
		startUpCheck.setText(helper.getLocalized("addToStartupLinux"));

		WindowManager wm = ServiceHelper.getService(WindowManager.class);
		desktopCheck.setEnabled(wm.supportsDeskTopShortcut());
		startUpCheck.setEnabled(wm.supportsAutostart());
		if (warningPanel != null)
		{
			warningPanel.setText(helper.getLocalized("noShortcutsWarning"));
		}
	}

	private void initComponents()
	{
		warningPanel = new MessagePanel(MessagePanel.MessageType.WARNING, "");
		panel = new JPanel();
		panel.setOpaque(false);
		// One left-aligned growing column; the rows hold the two checkboxes, a 3dlu gap, and the
		// warning panel in row 4.
		FormLayout layout = new FormLayout("l:d:g", "p, p, 3dlu, p");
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
		builder.add(desktopCheck, cc.xy(1, 1));
		builder.add(startUpCheck, cc.xy(1, 2));
		warningPanel.setVisible(false);
		builder.add(warningPanel, cc.xy(1, 4));
	}

	public JComponent getView()
	{
		return panel;
	}
}
