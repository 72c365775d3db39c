package com.norvatro.swingx.plaf;

import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

import org.jdesktop.swingx.plaf.basic.BasicLookAndFeelAddons;

/**
 * SwingX addon of the assistant: the plain (Basic) SwingX defaults on every platform, with the
 * task panes in the assistant's colors: white panes, titles in the border title blue on a white to
 * light grey gradient, and the light grey border of the wizard.
 *
 * Must be set before a SwingX component class is loaded. The task pane keys are loaded first, so
 * the Basic task pane defaults that JXTaskPane contributes later leave them as they are.
 */
public class AssistantLookAndFeelAddons extends BasicLookAndFeelAddons {
	private static final Object[] TASK_PANE_DEFAULTS = {
			"TaskPane.font", new FontUIResource(Fonts.BOLD_FONT),
			"TaskPane.background", new ColorUIResource(Color.WHITE),
			"TaskPane.borderColor", new ColorUIResource(Colors.WIZARD_BORDER),
			"TaskPane.titleForeground", new ColorUIResource(Colors.BORDER_TITLE),
			"TaskPane.titleOver", new ColorUIResource(Colors.BORDER_TITLE.brighter()),
			"TaskPane.titleBackgroundGradientStart", new ColorUIResource(Color.WHITE),
			"TaskPane.titleBackgroundGradientEnd", new ColorUIResource(new Color(0xe7e7e7)),
			"TaskPane.specialTitleForeground", new ColorUIResource(Color.WHITE),
			"TaskPane.specialTitleBackground", new ColorUIResource(Colors.BORDER_TITLE),
			"TaskPane.specialTitleOver", new ColorUIResource(Colors.INFO_PANEL_BACKGROUND),
	};

	@Override
	public void initialize() {
		super.initialize();
		loadDefaults(TASK_PANE_DEFAULTS);
	}

	@Override
	public void uninitialize() {
		unloadDefaults(TASK_PANE_DEFAULTS);
		super.uninitialize();
	}
}
