/*
 * Frame-based notification, undecorated, always on top and white, whose required icon also becomes
 * the frame icon. As in DefaultNotification, initBodyPanel puts a title bar above the body and
 * packs the frame, and display requires that step first. Both the close button and a
 * window-closing request go through userClose. userClose can be overridden and by default asks
 * NotificationManager to dispose the frame.
 */
package com.norvatro.assistant.ui.notification;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class InputNotification extends JFrame implements INotification
{
	private NotificationTitleBar titleBar;

	private PanelBuilder builder;

	private String title;

	private Image icon;

	/**
	 * Set only at the end of initBodyPanel; display checks it.
	 */
	private boolean initialized = false;

	public InputNotification(final String title, final Image iconImg)
	{
		super(title);

		this.icon = iconImg;
		this.title = title;

		// The check runs after super(title), so the frame already exists when a null icon is
		// rejected.
		if (iconImg == null)
		{
			throw new IllegalArgumentException("The argument 'icon' may not be null.");
		}

		setUndecorated(true);

		setIconImage(iconImg);

		getContentPane().setBackground(Color.WHITE);

		setAlwaysOnTop(true);
	}

	public void initBodyPanel(JComponent bodyPanel)
	{
		bodyPanel.setOpaque(false);

		// Uses a preferred-size growing column, so the width follows the body and title bar, with
		// the title row above a top-aligned growing body row.
		FormLayout layout = new FormLayout("p:g", "p,top:p:g");

		builder = new PanelBuilder(layout);

		final CellConstraints cc = new CellConstraints();

		titleBar = new NotificationTitleBar(title, icon);
		titleBar.addCloseButtonActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				userClose();
			}

		});
		// Handles window-closing requests from the platform, not only the close button, so those
		// also pass through the manager and restack the others.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				userClose();
			}
		});
		builder.add(titleBar, cc.xy(1, 1));

		builder.add(bodyPanel, cc.xy(1, 2));
		builder.getPanel().setOpaque(false);

		getContentPane().add(builder.getPanel());

		pack();

		initialized = true;
	}

	/**
	 * The single path for user-initiated closing; an override changes both the button and the
	 * window-close behavior.
	 */
	protected void userClose()
	{
		NotificationManager.getInstance().disposeNotification(this);
	}

	@Override
	public void display()
	{
		if (!initialized)
		{
			throw new IllegalStateException("The body is not initialized yet, call initBodyPanel first.");
		}

		super.setVisible(true);
	}
}
