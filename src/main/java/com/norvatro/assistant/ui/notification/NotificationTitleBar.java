/*
 * Title strip for notification windows: a gradient panel with the title label, and an optional
 * icon, on the left and an image-only close button on the right. The bar does not close anything
 * itself. Owners attach close behavior through addCloseButtonActionListener, which only forwards
 * the listener to the button. DefaultNotification and InputNotification route it to
 * NotificationManager.
 */
package com.norvatro.assistant.ui.notification;

import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.swing.GradientPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class NotificationTitleBar extends GradientPanel
{
	private static final Color TRANSPARENTCOLOR = new Color(0, 0, 0, 0);

	private static final Font TITLE_FONT = new Font("Tahoma", Font.BOLD, 11);

	private JLabel titleLabel;

	private JButton closeButton;

	public NotificationTitleBar(String title, Image icon)
	{
		super(new Color(87, 154, 214), new Color(151, 184, 226), GradientPanel.Orientation.VERTICAL);

		// Without an icon the label shows text only; with one, the icon is placed before the text.
		if (icon == null)
		{
			titleLabel = new JLabel(title);
		}
		else
		{
			titleLabel = new JLabel(title, new ImageIcon(icon), JLabel.LEADING);
		}
		titleLabel.setFont(TITLE_FONT);
		titleLabel.setForeground(Color.WHITE);

		closeButton = new JButton();
		closeButton.setIcon(new ImageIcon(AssistantImages.AssistantImage.CLOSE_OUT.getImage()));
		closeButton.setRolloverIcon(new ImageIcon(AssistantImages.AssistantImage.CLOSE_OVER.getImage()));
		// With no border and no filled content area, only the images show, and the rollover image
		// replaces the normal one under the pointer.
		closeButton.setBorder(null);
		closeButton.setContentAreaFilled(false);
		
		// Lays the row out as a 5px strut, the title, glue that pushes the button to the right
		// edge, the button, and a final 5px strut.
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		add(Box.createHorizontalStrut(5));
		add(titleLabel);
		add(Box.createGlue());
		add(closeButton);
		add(Box.createHorizontalStrut(5));
		
		// The 3px top and bottom padding on the label sets the bar's height around the text.
		titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
	}

	public void addCloseButtonActionListener(ActionListener actionListener)
	{
		closeButton.addActionListener(actionListener);
	}

	public void removeCloseButtonActionListener(ActionListener actionListener)
	{
		closeButton.removeActionListener(actionListener);
	}
}
