/*
 * Read-only property grid for an externally synchronized unit. It shows the reference code, a
 * localized type text, and name, description and active fields bound to the unit's bean
 * properties. Unlike InternalUnitProperties it has no save path, and UnitPropertiesProvider
 * registers no save hook for it.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties;

import static com.norvatro.services.language.KeywordConstants.*;

import com.norvatro.plugins.usermanagement.unit.ExternalUnit;
import com.norvatro.plugins.usermanagement.unit.api.UnitBPH;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyLabelGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;

public class ExternalUnitProperties extends PropertiesGrid {

	public ExternalUnitProperties(ExternalUnit unit) {

		// The id is turned into fixed text once, so the row does not follow later id changes.
		LabelGridField referenceCode = new LabelGridField(Integer.toString(unit.getId()));
		addField(REF_CODE_UCASE.getLocalized(), referenceCode);

		// The type text is built from a localized pattern filled with the localized lowercase word
		// for unit.
		String typeString = EXTERNAL_SYNCHRONIZED_TYPE.getLocalized(UNIT_LCASE.getLocalized());
		addField(TYPE_UCASE.getLocalized(), new LabelGridField(typeString));

		BeanPropertyLabelGridField nameField = new BeanPropertyLabelGridField(UnitBPH.getNameProperty(unit));
		addField(NAME_UCASE.getLocalized(), nameField);

		BeanPropertyLabelGridField descriptionField = new BeanPropertyLabelGridField(UnitBPH.getDescriptionProperty(unit));
		addField(DESCRIPTION_UCASE.getLocalized(), descriptionField);

		BeanPropertyCheckBoxGridField activeField = new BeanPropertyCheckBoxGridField(UnitBPH.getActiveProperty(unit));
		// Disabled so the active flag is only displayed and cannot be changed from this grid.
		activeField.setEnabled(false);
		addField(ACTIVE_UCASE.getLocalized(), activeField);
	}
}
