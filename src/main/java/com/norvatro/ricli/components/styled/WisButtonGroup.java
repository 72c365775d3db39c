package com.norvatro.ricli.components.styled;

import nextapp.echo.app.RadioButton;
import nextapp.echo.app.button.ButtonGroup;

/**
 * Custom ButtonGroup that allows us to keep track of the selected button.
 */
public class WisButtonGroup extends ButtonGroup {
	private RadioButton selectedButton;
	
	@Override
	public void updateSelection(RadioButton changedButton) {
		super.updateSelection(changedButton);
		// A button being deselected leaves the record unchanged.
		if (changedButton.isSelected()) {
			selectedButton = changedButton;
		}
	}
	
	public RadioButton getSelectedButton() {
		// Returns null until some button has been selected.
		return selectedButton;
	}
}
