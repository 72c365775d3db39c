package com.norvatro.ricli.program.studio.usermanagement.entity.group.properties;

import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.group.api.GroupBPH;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyMappedRadioGroupGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.EqualsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Properties type to be used when adding or editing a internal group.
 * 
 */
public class InternalGroupProperties extends SaveablePropertiesGrid {
	/**
	 * The group edited in place. save() writes field values into this same instance, and it never
	 * changes after construction.
	 */
	private final Group group;

	/**
	 * Create a new InternalGroupProperties to show or edit the given group.
	 * The given group will be edited on a changing of properties if you save these changes.
	 * 
	 * @param group The group to be edited.
	 * @param context The unit being edited from; when it differs from the group's unit the grid is disabled.
	 */
	public InternalGroupProperties(Group group, Unit context) {
		super();
		this.group = group;
		// A null context never disables the grid. This is the case in the wizard, where the new
		// group has no unit yet.
		if (context != null && !EqualsHelper.equals(group.getUnit(), context)) {
			// validate if current unit of group is not the same as current updating unit
			// if true then just disable
			this.setEnabled(false);
		}
		if (group.getId() != -1) {
			// add ref code when editing only
			LabelGridField refField = new LabelGridField(Integer.toString(group.getId()));
			this.addField(KeywordConstants.REF_CODE_UCASE.getLocalized(), refField);
		}
		String typeString = KeywordConstants.GROUP_LCASE.getLocalized();
		this.addField(KeywordConstants.TYPE_UCASE.getLocalized(), new LabelGridField(typeString));

		BeanPropertyTextGridField name = new BeanPropertyTextGridField(GroupBPH.getNameProperty(group));
		// The name is required and limited to 50 characters.
		name.setMaximumLength(50);
		name.setValidator(new NonEmptyStringFieldValidator(name, KeywordConstants.NAME_UCASE.getLocalized()));
		this.addField(KeywordConstants.NAME_UCASE.getLocalized(), name);

		BeanPropertyTextAreaGridField description = new BeanPropertyTextAreaGridField(GroupBPH.getDescriptionProperty(group));
		this.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), description);

		BeanPropertyCheckBoxGridField active = new BeanPropertyCheckBoxGridField(GroupBPH.getActiveProperty(group));
		this.addField(KeywordConstants.ACTIVE_UCASE.getLocalized(), active);

		// share modes: 0 = own unit, 2 = own unit and below
		List<BeanPropertyMappedRadioGroupGridField.MappedRadioOption> options = new ArrayList<BeanPropertyMappedRadioGroupGridField.MappedRadioOption>();
		options.add(new BeanPropertyMappedRadioGroupGridField.MappedRadioOption(KeywordConstants.OWN_UNIT_UCASE.getLocalized(), 0));
		options.add(new BeanPropertyMappedRadioGroupGridField.MappedRadioOption(KeywordConstants.OWN_UNIT_AND_BELOW_UCASE.getLocalized(), 2));

		BeanPropertyMappedRadioGroupGridField groups = new BeanPropertyMappedRadioGroupGridField(GroupBPH.getShareModeProperty(group), options);
		// The whole radio group is enabled only when the group allows share mode 0.
		groups.setEnabled(group.isShareModeAllowed(0));
		this.addField(KeywordConstants.AVAILABILITY_UCASE.getLocalized(), groups);
	}

	/**
	 * Create a new InternalGroupProperties to add a new group.
	 * 
	 */
	public InternalGroupProperties() {
		// New groups start active and have no context, so the unit check never disables the grid.
		this(createActiveGroup(), null);
	}

	private static GroupImpl createActiveGroup() {
		GroupImpl result = new GroupImpl();
		result.setActive(true);
		return result;
	}

	/**
	 * Create a new InternalGroupProperties to edit a existing group.
	 * 
	 * @param group The group to be edited.
	 */
	public InternalGroupProperties(GroupImpl group) {
		// The context is the group's own unit, so the check in the main constructor compares the
		// unit with itself.
		this(group, group.getUnit());
	}

	/**
	 * Returns the instance being edited. After save() it holds the entered values.
	 */
	public Group getGroup() {
		return group;
	}
}
