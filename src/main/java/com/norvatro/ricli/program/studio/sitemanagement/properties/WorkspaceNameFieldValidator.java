/*
 * Validates a workspace name field by combining two checks: the name must be non-empty, and
 * WorkspaceHelper.isWorkspaceNameValid must accept it. SiteProperties puts it on the name field of
 * WorkspaceImpl sites.
 */
package com.norvatro.ricli.program.studio.sitemanagement.properties;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceHelper;
import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.AggregateFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.services.language.KeywordConstants;

public class WorkspaceNameFieldValidator extends AggregateFieldValidator {
    public WorkspaceNameFieldValidator(final GridField<String> field, String fieldName){
        super();
        addValidator(new NonEmptyStringFieldValidator(field,fieldName));
        addValidator(new NameValidator(field));
    }

    /**
     * Reads the field value when validation runs, not at construction, so it sees the user's
     * latest edit.
     */
    private static class NameValidator implements FieldValidator {
        private final GridField<String> field;

        public NameValidator(GridField<String> field) {
            this.field = field;
        }

        @Override
        public String getValidationMessage() {
            return KeywordConstants.WORKSPACE_NAME_INVALID.getLocalized();
        }

        @Override
        public boolean isValid() {
            return WorkspaceHelper.isWorkspaceNameValid(field.getValue());
        }
    }
}
