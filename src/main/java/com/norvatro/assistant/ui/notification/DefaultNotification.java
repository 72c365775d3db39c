/*
 * Base for undecorated, always-on-top notification dialogs on a white background. Subclasses build
 * their body component and pass it to initBodyPanel. That method stacks a title bar above the
 * body, routes the close button to NotificationManager and packs the dialog. display refuses to
 * show the dialog until initBodyPanel has run.
 */
package com.norvatro.assistant.ui.notification;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;

public abstract class DefaultNotification extends JDialog implements INotification
{
	private NotificationTitleBar titleBar;

	private PanelBuilder builder;

	private String title;

	private Image icon;

	/**
	 * Set only at the end of initBodyPanel; display checks it.
	 */
	private boolean initialized = false;

	public DefaultNotification(String title, final Image icon)
	{
		super();

		this.title = title;
		this.icon = icon;

		getContentPane().setBackground(Color.WHITE);

		setUndecorated(true);
		setAlwaysOnTop(true);
	}

	protected void initBodyPanel(JComponent bodyPanel)
	{
		bodyPanel.setOpaque(false);

		// Uses one growing column, with a preferred-height title row above a top-aligned growing
		// body row.
		FormLayout layout = new FormLayout("d:g", "p,top:p:g");

		builder = new PanelBuilder(layout);

		final CellConstraints cc = new CellConstraints();

		titleBar = new NotificationTitleBar(title, icon);
		titleBar.addCloseButtonActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Closing goes through the manager so later notifications move up and queued ones
				// get a chance to appear.
				NotificationManager.getInstance().disposeNotification(DefaultNotification.this);
			}

		});
		builder.add(titleBar, cc.xy(1, 1));

		builder.add(bodyPanel, cc.xy(1, 2));
		builder.getPanel().setOpaque(false);

		getContentPane().add(builder.getPanel());

		// Packing gives getSize real dimensions, which NotificationManager uses to place and stack
		// the dialog.
		pack();

		initialized = true;
	}

	public NotificationTitleBar getTitleBar()
	{
		return titleBar;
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
