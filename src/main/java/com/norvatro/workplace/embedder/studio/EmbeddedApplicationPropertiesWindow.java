/*
 * Shows an existing embedded application's name and URL for editing and writes the result back to
 * the manager as a replacement. The window title names the application and is refreshed after each
 * save. isDirty reports whether either field has changed since the grid was built.
 */
package com.norvatro.workplace.embedder.studio;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.workplace.embedder.EmbeddedApplication;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.WellFormedUrlFieldValidator;

public class EmbeddedApplicationPropertiesWindow extends PropertiesWindow
{
	private final EmbeddedApplicationManager applicationManager;
	private final IMessagesProvider messagesProvider;

	private PropertiesGrid propsGrid;
	private IMessages messages;
	private TextGridField nameField;
	private TextGridField urlField;
	/**
	 * Points at the entry the manager currently holds. save replaces that entry and then moves
	 * this reference to the new one.
	 */
	private EmbeddedApplication originalApplication;
	
	public EmbeddedApplicationPropertiesWindow(EmbeddedApplicationManager applicationManager, IMessagesProvider messagesProvider, EmbeddedApplication application)
	{
		this.applicationManager = applicationManager;
		this.messagesProvider = messagesProvider;
		this.originalApplication = application;
		this.messages = messagesProvider.getMessages();
		
		updateTitle();
		initComponents(application);
	}
	
	private void updateTitle()
	{
		setTitle(messages.getString("configtool.overview.properties.window.title", new Object[]{originalApplication.getName()}));
	}
	
	private void initComponents(EmbeddedApplication application)
	{
		String nameLabel = messages.getString("configtool.overview.name");
		String urlLabel = messages.getString("configtool.overview.url");
		
		this.propsGrid = new PropertiesGrid();
		
		nameField = new TextGridField(application.getName());
		// These are the same checks as in the add wizard: the name must not be empty and the URL
		// must be well formed.
		nameField.setValidator(new NonEmptyStringFieldValidator(nameField , nameLabel));
		
		urlField = new TextGridField(application.getUrl());
		urlField.setValidator(new WellFormedUrlFieldValidator(messagesProvider, urlField, urlLabel));
		
		propsGrid.addField(nameLabel, nameField);
		propsGrid.addField(urlLabel, urlField);
		
		addToPropertiesPane(propsGrid.getComponent());
	}
	
	@Override
	public boolean isDirty()
	{
		return propsGrid.isChanged();
	}

	@Override
	public void save(SaveCallback callback)
	{
		// If validation fails, the method returns without calling the callback, so nothing in the
		// manager changes.
		if(!propsGrid.doValidation())
			return;
		
		EmbeddedApplication newApplication = new EmbeddedApplication(nameField.getValue(), urlField.getValue());
		
		// The application is replaced rather than edited in place. The old entry is removed, and a
		// new one built from the fields is added.
		applicationManager.removeApplication(originalApplication);
		applicationManager.addApplication(newApplication);
		
		// Without this, a second save would remove the already-replaced entry again instead of the
		// one just added.
		this.originalApplication = newApplication;
		
		updateTitle();
		callback.succeeded();
	}
}
