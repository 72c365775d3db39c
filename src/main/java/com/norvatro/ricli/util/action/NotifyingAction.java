/*
 * Action that also lets Echo ActionListeners be added and removed.
 */
package com.norvatro.ricli.util.action;

import nextapp.echo.app.event.ActionListener;

public interface NotifyingAction extends Action {
	public void addActionListener(ActionListener listener);
	public void removeActionListener(ActionListener listener);
}
