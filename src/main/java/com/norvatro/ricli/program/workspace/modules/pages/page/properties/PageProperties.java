/*
 * Editable property grid for one page. It shows a reference code (the page id), the name, the
 * description in the program's language and the owner, plus two read-only lines naming the creator
 * and the last modifier with long-style timestamps. The constructor fills each field from the
 * page. save runs validation and then writes the name, description and owner back.
 */
package com.norvatro.ricli.program.workspace.modules.pages.page.properties;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.IPageBPH;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyOwnerGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonNullFieldValidator;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;

public class PageProperties extends PropertiesGrid {

  private IPage page;
  private AbstractWorkspaceProgram program;

  private TextGridField nameField;
  private TextAreaGridField descriptionField;
  private BeanPropertyOwnerGridField ownerField;

  public PageProperties(IPage page, AbstractWorkspaceProgram program) {

    this.page = page;
    this.program = program;

    // The id is shown as a label, so it cannot be edited.
    LabelGridField referenceField = new LabelGridField(Integer.toString(page.getId()));
    addField(KeywordConstants.REF_CODE_UCASE.getLocalized(), referenceField);

    nameField = new TextGridField(page.getName());
    // The validator rejects an empty name and is given the localized name label for its message.
    nameField.setValidator(new NonEmptyStringFieldValidator(nameField, KeywordConstants.NAME_UCASE.getLocalized()));
    nameField.setMaximumLength(255);

    addField(KeywordConstants.NAME_UCASE.getLocalized(), nameField);

    // Descriptions are stored per locale; only the one for the program's current language is
    // loaded here and written back in save.
    descriptionField = new TextAreaGridField(page.getDescription(program.getLanguage().getLocale()));
    addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);

    ownerField = new BeanPropertyOwnerGridField(
      IPageBPH.getOwnerProperty(page), page.getSpace().getUnit(), 6);
    ownerField.setValidator(new NonNullFieldValidator(ownerField, KeywordConstants.OWNER_UCASE.getLocalized()));
    addField(KeywordConstants.OWNER_UCASE.getLocalized(), ownerField);

    // The creator line fills the localized PAGE_CREATED_BY text with the page owner's display name
    // and the creation date in long style.
    LabelGridField createdField = new LabelGridField(KeywordConstants.PAGE_CREATED_BY.getLocalized(
      page.getOwner().getDisplayName(),
      ServiceLocator.getService(DateFormatter.class).formatDateTime(page.getCreationDate(), DateFormatter.Style.LONG)));

    // These read-only lines are added with a null caption, unlike the labelled fields above.
    addField(null, createdField);

    LabelGridField lastModifiedField = new LabelGridField(KeywordConstants.PAGE_LAST_MODIFIED_BY.getLocalized(
      page.getLastModifier().getDisplayName(),
      ServiceLocator.getService(DateFormatter.class).formatDateTime(page.getDateLastModified(), DateFormatter.Style.LONG)));

    addField(null, lastModifiedField);
  }

  public boolean save() {

    // Nothing is written unless every field validates; false tells the caller that the page was
    // left unchanged.
    if (!doValidation()) {
      return false;
    }

    Language language = program.getLanguage();

    // The values are applied in order: name, then the description for the current locale, then the
    // owner through its bean property field.
    page.setName(nameField.getValue());
    page.setDescription(language.getLocale(), descriptionField.getValue());
    ownerField.save();

    return true;
  }
}
