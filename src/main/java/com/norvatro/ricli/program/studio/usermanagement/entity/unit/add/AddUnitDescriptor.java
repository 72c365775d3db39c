/*
 * Builds the only panel of the add-unit wizard, with inputs for name, description and active flag.
 * On finish it creates a unit under the given parent through the unit factory, copies the
 * description and active flag onto it, and persists it with update. aboutToDisplayPanel leaves
 * only Cancel and Finish enabled and marks step 1 as current. A blank name ends finish with a
 * NotFinishedException. So does any exception raised while creating or saving, after it has been
 * reported to the application.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.add;

import static com.norvatro.services.language.KeywordConstants.*;

import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.style.InsetHelper;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Label;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.TextField;

public class AddUnitDescriptor extends WizardPanelDescriptor implements WizardCancelAble, WizardFinishAble<Unit> {

	private TextArea descriptionField;
	private TextField nameField;
	private Label nameLabel;
	private Label descriptionLabel;
	private Label activeLabel;
	/**
	 * Set once in the constructor and passed to the factory in finish, so the new unit is created
	 * under this parent.
	 */
	private Unit parent;
	private BitmaskCheckBox activeField;

	@Override
	public String getTitle() {
		return ADD_UNIT_UCASE.getLocalized();
	}

	public AddUnitDescriptor(Unit parent) {
		this.parent = parent;
		Grid grid = new Grid();
		
		nameLabel = new Label(NAME_UCASE.getLocalized());
		nameLabel.setFont(FontHelper.DEFAULT_FONT);
		grid.add(nameLabel);
		nameField = new TextField();
		// Name and description limits of 50 and 100 characters are the same ones
		// InternalUnitProperties applies when a unit is edited later.
		nameField.setMaximumLength(50);
		nameField.setStyleName("TextField160");
		grid.add(nameField);
		grid.setInsets(InsetHelper.POPUP_INSIDE);

		descriptionLabel = new Label(DESCRIPTION_UCASE.getLocalized());
		descriptionLabel.setFont(FontHelper.DEFAULT_FONT);
		grid.add(descriptionLabel);
		descriptionField = new TextArea();
		descriptionField.setStyleName("TextArea160");
		descriptionField.setMaximumLength(100);
		descriptionField.setHeight(new Extent(50));
		descriptionField.setFont(FontHelper.DEFAULT_FONT);
		grid.add(descriptionField);
		
		activeLabel = new Label(ACTIVE_UCASE.getLocalized());
		activeLabel.setFont(FontHelper.DEFAULT_FONT);
		grid.add(activeLabel);
		activeField = new BitmaskCheckBox<>();
		// New units start active unless the user clears the box.
		activeField.setSelected(true);
		grid.add(activeField);
		
		setPanelComponent(grid);
	}

	@Override
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();
		// Back and Next are off because this panel is the wizard's single step, so Finish or
		// Cancel are the only ways out.
		getWizard().setBackButtonEnabled(false);
		getWizard().setNextButtonEnabled(false);
		getWizard().setCancelButtonEnabled(true);
		getWizard().setFinishButtonEnabled(true);
		getWizard().getModel().setCurrentStep(1);
	}

	@Override
	public boolean cancel() {
		return true;
	}

	@Override
	public Unit finish(WizardController.FinishOperation operation) throws NotFinishedException {
		// The check trims, so input such as "   " counts as empty. The untrimmed text is what
		// reaches createUnit.
		if (nameField.getText().trim().equals("")) {
			throw new NotFinishedException("Unit name may not be empty");
		} else {
			try {
				Unit unit = UnitFactoryImpl.getInstance().createUnit(parent, nameField.getText());
				unit.setDescription(descriptionField.getText());
				unit.setActive(activeField.isSelected());
				unit.update();
				return unit;
			} catch (Exception e) {
				RicliApp.throwable(e);
				throw new NotFinishedException("Failed to update unit", e);
			}
		}
	}

}
