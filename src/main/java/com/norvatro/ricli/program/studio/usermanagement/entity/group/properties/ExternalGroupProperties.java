/*
 * Shows a read-only property grid for a group synchronized from an external source. Rows are the
 * id as a reference code, a type label, name and description as plain labels, and an active
 * checkbox and availability radio group that are both disabled. No field accepts input, so saving
 * this grid has nothing of the user's to write back.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group.properties;

import com.norvatro.plugins.usermanagement.group.ExternalGroup;
import com.norvatro.plugins.usermanagement.group.api.GroupBPH;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyLabelGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyMappedRadioGroupGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Properties type to be used when editing a external group.
 * Writing in this class has no use.
 * 
 */
public class ExternalGroupProperties extends SaveablePropertiesGrid {

	public ExternalGroupProperties(ExternalGroup group) {
		// Unlike the internal grid, the reference code is shown for every id.
		LabelGridField refField = new LabelGridField(Integer.toString(group.getId()));
		this.addField(KeywordConstants.REF_CODE_UCASE.getLocalized(), refField);
		// The localized group word is filled into the external-synchronized type template.
		String typeString = KeywordConstants.EXTERNAL_SYNCHRONIZED_TYPE.getLocalized(KeywordConstants.GROUP_LCASE.getLocalized());
		this.addField(KeywordConstants.TYPE_UCASE.getLocalized(), new LabelGridField(typeString));

		BeanPropertyLabelGridField name = new BeanPropertyLabelGridField(GroupBPH.getNameProperty(group));
		this.addField(KeywordConstants.NAME_UCASE.getLocalized(), name);

		BeanPropertyLabelGridField description = new BeanPropertyLabelGridField(GroupBPH.getDescriptionProperty(group));
		this.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), description);

		BeanPropertyCheckBoxGridField active = new BeanPropertyCheckBoxGridField(GroupBPH.getActiveProperty(group));
		active.setEnabled(false);
		this.addField(KeywordConstants.ACTIVE_UCASE.getLocalized(), active);

		// share modes: 0 = own unit, 2 = own unit and below
		List<BeanPropertyMappedRadioGroupGridField.MappedRadioOption> options = new ArrayList<BeanPropertyMappedRadioGroupGridField.MappedRadioOption>();
		// Only share modes 0 and 2 are offered. A value with neither code, such as 3, has no
		// matching option here.
		options.add(new BeanPropertyMappedRadioGroupGridField.MappedRadioOption(KeywordConstants.OWN_UNIT_UCASE.getLocalized(), 0));
		options.add(new BeanPropertyMappedRadioGroupGridField.MappedRadioOption(KeywordConstants.OWN_UNIT_AND_BELOW_UCASE.getLocalized(), 2));

		BeanPropertyMappedRadioGroupGridField groups = new BeanPropertyMappedRadioGroupGridField(GroupBPH.getShareModeProperty(group), options);
		// Disabled like the checkbox above, so the share mode is display only.
		groups.setEnabled(false);
		addField(KeywordConstants.AVAILABILITY_UCASE.getLocalized(), groups);
	}
}
