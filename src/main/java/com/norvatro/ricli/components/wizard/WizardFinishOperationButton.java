/*
 * A button built from its label text and given the popup button style.
 */
package com.norvatro.ricli.components.wizard;

import nextapp.echo.app.Button;

public class WizardFinishOperationButton extends Button {

	public WizardFinishOperationButton(String text) {
		super(text);
                setStyleName("WisButton.PopupButton");
	}

}
