/*
 * Edits the manager's global title in a properties window, shown below a group box with general
 * explanatory text. The title field is filled from the manager when the window is built, and save
 * writes it back.
 */
package com.norvatro.workplace.embedder.studio;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;

import nextapp.echo.app.Label;

public class SettingsWindow extends PropertiesWindow
{
	private IMessages messages;
	private PropertiesGrid propsGrid;
	private EmbeddedApplicationManager applicationManager;
	private TextGridField titleField;

	public SettingsWindow(EmbeddedApplicationManager applicationManager, IMessagesProvider messagesProvider)
	{
		this.applicationManager = applicationManager;
		this.messages = messagesProvider.getMessages();
		setTitle(messages.getString("configtool.settings.window.title"));
		initComponents();
	}
	
	private void initComponents()
	{
		propsGrid = new PropertiesGrid();
		
		RoundedGroupBox infoBox = new RoundedGroupBox(messages.getString("configtool.settings.window.general.caption"));
		infoBox.add(new Label(messages.getString("configtool.settings.window.general.text")));
		
		// null is passed in place of a label, so the info box sits in the grid above the title
		// field.
		propsGrid.addComponent(null, infoBox);
		
		titleField = new TextGridField(applicationManager.getTitle());
		propsGrid.addField(messages.getString("configtool.settings.window.options.field.title"), titleField);
		
		addToPropertiesPane(propsGrid.getComponent());
	}

	@Override
	public boolean isDirty()
	{
		return propsGrid.isChanged();
	}

	@Override
	public void save(SaveCallback saveCallback)
	{
		// The title is written only when its field has changed. No validation runs, so the value
		// is passed through exactly as entered, and the callback succeeds either way.
		if(titleField.isChanged())
			applicationManager.setTitle(titleField.getValue());
		
		saveCallback.succeeded();
	}
}
