/*
 * Edits a role's name, description and shared flag through fields bound to the role's bean
 * properties, and persists the role on save. A role with id 0 is created through the role factory
 * in the context unit; any other role is updated in place.
 */
package com.norvatro.ricli.program.studio.usermanagement.role;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.security.roles.RoleBPH;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.services.language.KeywordConstants;

/**
 * Grid to edit a role
 */
public class RolePropertiesGrid extends SaveablePropertiesGrid {

    private BeanPropertyCheckBoxGridField sharedField;

    private boolean sharedEnabled;

    private DefaultRole role;

    private Unit context;

    public RolePropertiesGrid(DefaultRole role, Unit context) {
        this.role = role;
        this.context = context;

        BeanPropertyTextGridField nameField = new BeanPropertyTextGridField(RoleBPH.getNameProperty(role));
        // Names are limited to 50 characters and must be non-empty; the validator is given the
        // localized name label for its message.
        nameField.setMaximumLength(50);
        nameField.setValidator(new NonEmptyStringFieldValidator(nameField, KeywordConstants.NAME_UCASE.getLocalized()));
        addField(KeywordConstants.NAME_UCASE.getLocalized(), nameField);

        BeanPropertyTextAreaGridField descriptionField = new BeanPropertyTextAreaGridField(RoleBPH.getDescriptionProperty(role));
        descriptionField.setMaximumLength(255);
        addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);

        // The shared box is editable unless the role is already shared and share disabling is not
        // allowed: unshared gives true, shared and allowed gives true, shared and not allowed
        // gives false.
        sharedEnabled = !role.isShared() || role.isShareDisablingAllowed();

        sharedField = new BeanPropertyCheckBoxGridField(RoleBPH.getSharedProperty(role));

        addField(KeywordConstants.SHARED_UCASE.getLocalized(), sharedField);

        sharedField.setEnabled(sharedEnabled);
    }

    public RolePropertiesGrid(Unit context) {
        // A new DefaultRole is created, to be stored in the given unit context.
        this(new DefaultRole(), context);
    }

    public RolePropertiesGrid(DefaultRole role) {
        // An existing role is edited in the context of its own unit.
        this(role, role.getUnit());
    }

    public boolean save() {
        if (super.save()) {
            // Runs only after the grid's own save succeeds; otherwise nothing is persisted and
            // false is returned. Id 0 marks a role not yet stored: the factory creates it from the
            // edited values and the field is replaced by the returned role, so getRole then
            // returns the created instance.
            if (role.getId() == 0) {
                role = RoleFactory.getInstance().createRole(role.getName(), context, role.getDescription(), role.isShared());
            } else {
                role.update();
            }
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the role
     *
     * @return The role
     */
    public DefaultRole getRole() {
        return role;
    }

}
