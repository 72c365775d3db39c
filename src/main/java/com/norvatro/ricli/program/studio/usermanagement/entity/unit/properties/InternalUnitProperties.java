/*
 * Editable property grid for a unit's name, description and active flag, each bound to the unit's
 * bean properties. save first lets the grid write its fields back, then persists the unit with
 * update. UnitPropertiesProvider registers it as a save hook for units that are not external.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties;

import static com.norvatro.services.language.KeywordConstants.*;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitBPH;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesSaveHook;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;

public class InternalUnitProperties extends SaveablePropertiesGrid implements PropertiesSaveHook {

	public InternalUnitProperties(Unit unit) {
		super();

		this.unit = unit;

		// A unit with an id of -1 gets no reference-code row. Any other id, such as 42, is shown
		// as the text "42".
		if (unit.getId() != -1) {
			LabelGridField referenceCode = new LabelGridField(Integer.toString(unit.getId()));
			addField(REF_CODE_UCASE.getLocalized(), referenceCode);
		}

		BeanPropertyTextGridField nameField = new BeanPropertyTextGridField(UnitBPH.getNameProperty(unit));
		nameField.setMaximumLength(50);
		// The validator rejects an empty name and labels the error with the localized name
		// caption.
		nameField.setValidator(new NonEmptyStringFieldValidator(nameField, NAME_UCASE.getLocalized()));
		addField(NAME_UCASE.getLocalized(), nameField);

		BeanPropertyTextAreaGridField descriptionField = new BeanPropertyTextAreaGridField(UnitBPH.getDescriptionProperty(unit));
		descriptionField.setMaximumLength(100);
		addField(DESCRIPTION_UCASE.getLocalized(), descriptionField);

		BeanPropertyCheckBoxGridField activeField = new BeanPropertyCheckBoxGridField(UnitBPH.getActiveProperty(unit));
		addField(ACTIVE_UCASE.getLocalized(), activeField);
	}

	/**
	 * Set in the constructor and used only by save to persist the unit.
	 */
	private Unit unit;

	@Override
	public boolean save() {
		// update runs only after the grid's own save returns true. Otherwise nothing is persisted
		// and false is returned.
		if (super.save()) {
			try {
				unit.update();
			} catch (Exception e) {
				// Exceptions from update are reported through RicliApp.throwable and not rethrown,
				// so the method still returns true.
				RicliApp.throwable(e);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean save(PropertiesWindow.SaveCallback callback) {
		// Runs save() first, then signals the callback. The result of save() is what the caller
		// gets.
		boolean save = save();
		callback.succeeded();
		return save;
	}

}
