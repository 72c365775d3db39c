/*
 * Builds the general properties grid for a workspace object: two read-only labels show the
 * localized type name and the numeric id, and three fields edit the name, description and owner
 * through bean property handles taken from the object. Name changes are checked by a non-empty
 * validator before saving, and dirty tracking comes from the grid's own change tracking.
 */
package com.norvatro.ricli.program.workspace.object.properties;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectBPH;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyOwnerGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

/**
 * Workspace Object properties page.
 */
public class ObjectProperties extends SaveablePropertiesGrid implements ObjectPropertiesComponent {

    /**
     * Constructs the properties page.
     * 
     * @param object the Object to generate the properties for.
     */
    public ObjectProperties(IWisObject<IWisObjectType> object) {

        // create labels
        LabelGridField contentType = new LabelGridField(object.getType().getName(RequestContext.getLocale()));
        // The type name is resolved for the current request locale, so the label is fixed text and
        // is not saved back.
        this.addField(KeywordConstants.CONTENT_TYPE_UCASE.getLocalized(), contentType);

        // obj id
        LabelGridField referenceCode = new LabelGridField(String.valueOf(object.getId()));
        // The id is turned into text with String.valueOf and shown read-only, e.g. an id of 42
        // shows as "42".
        this.addField(KeywordConstants.REF_CODE_UCASE.getLocalized(), referenceCode);

        // name
        BeanPropertyTextGridField nameField = new BeanPropertyTextGridField(IWisObjectBPH.getNameProperty(object));
        // An empty name fails validation, and the validator is given the same localized label as
        // the field's row.
        nameField.setValidator(new NonEmptyStringFieldValidator(nameField, KeywordConstants.NAME_UCASE
                .getLocalized()));
        // The name input is capped at 50 characters.
        nameField.setMaximumLength(50);
        this.addField(KeywordConstants.NAME_UCASE.getLocalized(), nameField);

        // description
        BeanPropertyTextAreaGridField descriptionField =
                new BeanPropertyTextAreaGridField(IWisObjectBPH.getDescriptionProperty(object));
        // No validator is attached, so the description needs no check before saving.
        this.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);

        // owner
        int allow = 79;
        // The owner choices are limited to the unit of the object's site, and the value in allow
        // is passed through unchanged.
        BeanPropertyOwnerGridField ownerField =
                new BeanPropertyOwnerGridField(IWisObjectBPH.getOwnerProperty(object), object.getSite().getUnit(), allow);
        this.addField(KeywordConstants.OWNER_UCASE.getLocalized(), ownerField);
    }

    /**
     * Maps the interface's dirty flag onto the grid's change tracking, so it reflects edits made
     * since the grid was filled or last saved.
     */
    @Override
    public boolean isDirty() {
        return super.isChanged();
    }

}
