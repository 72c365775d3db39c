/*
 * Do-nothing action with an empty name; INSTANCE is a shared instance, yet the constructor stays
 * public.
 */
package com.norvatro.ricli.util.action;

import nextapp.echo.app.event.ActionEvent;

public class NullAction extends AbstractAction {
    public static final NullAction INSTANCE = new NullAction();
	public NullAction() {
		super("");
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

}
