package com.norvatro.ricli.components.menu.action;

import com.norvatro.ricli.util.action.AbstractAction;

import java.beans.PropertyChangeListener;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * A menu separator.
 */
public class MenuSeparatorAction
	extends AbstractAction
{

	/**
	 * Singleton instance that should be used to represent separators.
	 */
	public static final MenuSeparatorAction INSTANCE = new MenuSeparatorAction();

	/**
	 * Private so that the single INSTANCE is the only separator. ActionMenuModel recognises
	 * separators by identity.
	 */
	private MenuSeparatorAction()
	{
		super(null);
		// Every separator shares this test id.
		setTestId("Separator");
	}

	/**
	 * Listeners are dropped, so a separator never reports property changes and never causes a
	 * rebuild.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Do nothing
	}

	/**
	 * Separators are not selectable, so there is nothing to perform.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Do nothing
	}

	@Override
	public void addActionListener(ActionListener l)
	{
		// Do nothing
	}
}
