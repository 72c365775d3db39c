/*
 * Builds a user's workplace settings panel: a rounded group box holding an interface-language
 * drop-down, followed by a properties grid that providers fill in under the extension point
 * identifier. The drop-down is preselected from the user's current locale. save first writes the
 * selected locale onto the user, then passes the callback to the save-hook support that the
 * providers were given when the grid was filled. isDirty compares only the locale, so field
 * changes made through the provider grid do not make it true.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user.properties;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.properties.DefaultSaveHookSupport;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.PropertiesProviderTracker;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;

import java.util.Locale;
import java.util.Objects;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;

public class WorkplaceSettingsControl extends Column {
	
	private final User user;
	
	private ObjectDropDownMenu languageField;
	
	private DefaultSaveHookSupport defaultPropertiesConfigImpl;
	
	public WorkplaceSettingsControl(User user) {
		super();
		this.user = user;
		setCellSpacing(ExtentHelper.VERTICAL_COMPONENT_SPACING);
		
		// Must exist before initComponents runs, because the providers invoked there are passed
		// this same instance, and save later triggers it with the callback.
		defaultPropertiesConfigImpl = new DefaultSaveHookSupport();
		
		initComponents();
	}
	
	protected void initComponents() {
		// interface language
		String title = KeywordConstants.INTERFACE_LANGUAGE.getLocalized();
		Component interfaceLanguageGroup = addGroupControl(title);
		
		Row row = new Row();
		row.setCellSpacing(ExtentHelper.FORMFIELD_GRID_SPACE);
		
		Label label = new DefaultLabel(title);
		
		ObjectMenuModel languageModel = new DefaultObjectMenuModel();
		languageModel.addItems((Object[])Language.getUILanguages());
		languageField = new ObjectDropDownMenu(languageModel);
		languageField.setWidth(new Extent(160));
		// Preselects the language for the user's stored locale; isDirty later compares the
		// selection back against that locale.
		languageField.setSelectedItem(Language.get(user.getLocale()));
		 
		row.add(label);
		row.add(languageField);
		
		interfaceLanguageGroup.add(row);
		
		// workplace settings
		
        SaveablePropertiesGrid saveablePropertiesGrid = new SaveablePropertiesGrid(new Insets(0));
        add(saveablePropertiesGrid.getComponent());
      
        
        // init control
		PropertiesProviderTracker pt = ServiceLocator.getService(PropertiesProviderTracker.class);
        // The grid is already added to this column; the providers for this extension point are
        // invoked with the user, this grid and the shared save-hook support that save later
        // triggers.
        pt.invokeProviders(user, getExtensionPointIdentifier(), saveablePropertiesGrid, defaultPropertiesConfigImpl);
	}
	
	public String getExtensionPointIdentifier() {
		return "com.norvatro.usermanagement.user.properties.workplace_settings";
	}
	
	/**
	 * Adds a titled rounded group box to this column and returns its inner column, so callers
	 * place their rows inside the box's form insets with 7-pixel spacing rather than directly in
	 * the outer column.
	 */
	protected Component addGroupControl(String title) {
		
		RoundedGroupBox programTabSettings = new RoundedGroupBox(title);
		
		Column contents = new Column();
		programTabSettings.add(contents);
		add(programTabSettings);
		contents.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
		contents.setCellSpacing(new Extent(7));
		
		return contents;
	}
	
	private Language getSelectedLanguage() {
		return (Language)languageField.getSelectedItem();
	}
	
	/**
	 * Returns null when nothing is selected, and save then writes that null onto the user as the
	 * locale.
	 */
	private Locale getSelectedLocale() {
		Language language = getSelectedLanguage();
		
		return language == null ? null : language.getLocale();
	}
	
	public void save(PropertiesWindow.SaveCallback callback) {
		user.setLocale(getSelectedLocale());
		
		defaultPropertiesConfigImpl.save(callback);
	}
	
	public boolean isDirty() {
		// Objects.equals treats two null locales as equal, so a user with no locale and no
		// selection is not dirty.
		return !Objects.equals(getSelectedLocale(), user.getLocale());
	}
}
