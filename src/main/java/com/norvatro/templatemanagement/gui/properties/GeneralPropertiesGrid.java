/*
 * Shows and saves the name and description of a custom template container in a properties grid.
 * The constructor looks up the localized messages and builds both fields from the container's
 * current values. save copies back to the container only the fields the user changed.
 */
package com.norvatro.templatemanagement.gui.properties;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

/**
 * PropertiesGrid used within the {@link TemplateContainerPropertiesWindow}
 */
public class GeneralPropertiesGrid extends SaveablePropertiesGrid {

	/** The messages instance used in this component */
	private IMessages messages;
	private final CustomTemplateContainer customTemplateContainer;
	private TextGridField nameField;
	private TextAreaGridField descriptionField;

	/**
	 * Create a new properties grid for the given {@link CustomTemplateContainer}.
	 * @param customTemplateContainer
	 */
	public GeneralPropertiesGrid(CustomTemplateContainer customTemplateContainer) {
		this.customTemplateContainer = customTemplateContainer;

		// Must run before initComponents, which reads its labels from these messages.
		messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();

		initComponents();
	}

	/**
	 * Initialize the components and set up the layout.
	 */
	private void initComponents() {

        // Kept in a local so the validator's message names the field with the same label the grid
        // shows.
        final String nameFieldLabel = messages.getString("tool.properties.general.name");
		nameField = new TextGridField(customTemplateContainer.getName());

		// Only the name is validated, so an empty name is rejected while the description may be
		// left empty.
		nameField.setValidator(new NonEmptyStringFieldValidator(nameField, nameFieldLabel));
		descriptionField = new TextAreaGridField(customTemplateContainer.getDescription());

		// add fields to this grid
		addField(nameFieldLabel, nameField);
		addField(messages.getString("tool.properties.general.description"), descriptionField);
	}

	@Override
	public boolean save() {

		// Returns false without touching the container when the grid reports no change.
		if (!isChanged()) {
			return false;
		}

		// Tells the caller whether any setter on the container was called.
		boolean changed = false;

		if (nameField.isChanged()) {
			customTemplateContainer.setName(nameField.getValue());			
			changed = true;
		}

		if (descriptionField.isChanged()) {
			customTemplateContainer.setDescription(descriptionField.getValue());			
			changed = true;
		}

		return changed;
	}
}
