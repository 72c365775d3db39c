/*
 * Shows one message as a rounded panel, with a 16-pixel icon beside a text pane, colored by one of
 * three message kinds. The constructor applies the kind's colors to the panel before building the
 * layout, so the text pane can copy the panel's foreground when it is created. setText updates
 * both the stored text and the pane.
 */
package com.norvatro.swing;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.Color;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Message panel for warnings messages.
 *
 */
public class MessagePanel extends RoundedPanel {
	// fields
	private String text;
	private IntelliPane warningText;
	/**
	 * Fixed for the panel's life; the kind's colors and icon are read only during construction.
	 */
	private final MessageType type;
	
	/**
	 * Message panel types.
	 */
	public enum MessageType {
		/**
		 * Each constant fetches its image through ImageHelper once, when the enum is first
		 * initialized, and all panels of that kind share it.
		 */
		INFO (Colors.INFO_PANEL_BACKGROUND, Colors.INFO_PANEL_FOREGROUND,
				ImageHelper.getImage("information.png")),
		WARNING (Colors.WARNING_PANEL_BACKGROUND, Colors.WARNING_PANEL_FOREGROUND,
				ImageHelper.getImage("warning.png")),
		ERROR (Colors.ERROR_PANEL_BACKGROUND, Colors.ERROR_PANEL_FOREGROUND,
				ImageHelper.getImage("error.png"));
		
		// fields
		private Color backgroundColor;
		private final Color foregroundColor;
		private Image icon;
		
		MessageType(Color backgroundColor, Color foregroundColor, Image icon) {
			this.backgroundColor = backgroundColor;
			this.foregroundColor = foregroundColor;
			this.icon = icon;
		}
	}
	
	/**
	 * Construct a new instance.
	 * 
	 * @param type
	 * @param text
	 */
	public MessagePanel(MessageType type, String text) {
		super(10);
		this.type = type;
		this.text = text;
		setBorder(new RoundedBorder(Colors.WIZARD_BORDER, 1, 10));
		setBackground(type.backgroundColor);
		// Must come before initComponents, which copies this foreground onto the text pane.
		setForeground(type.foregroundColor);
		initComponents();
	}
	
	/**
	 * Set the text.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		warningText.setText(text);
	}
	
	/**
	 * Initialize components.
	 */
	private void initComponents() {
		// Three columns: the icon at preferred size, a 2dlu gap, and a text column that fills and
		// grows; the single row grows vertically.
		FormLayout layout = new FormLayout("p, 2dlu, f:d:g", "p:g");
		PanelBuilder builder = new PanelBuilder(layout, this);
		// The shared image is scaled to 16x16 here, once per panel.
		ImageIcon icon = new ImageIcon(type.icon.getScaledInstance(16, 16, Image.SCALE_DEFAULT));
		JLabel warningIconLabel =  new JLabel(icon);
		
		warningText = new IntelliPane(text, new IntelliPane.IntelliInfo[0]);
		warningText.setForeground(this.getForeground());

		// The icon stays vertically centered in the growing row, while the text in column 3 takes
		// the default fill.
		builder.add(warningIconLabel, new CellConstraints(1, 1,
				CellConstraints.DEFAULT, CellConstraints.CENTER));
		builder.add(warningText, new CellConstraints(3, 1));
	}
}
