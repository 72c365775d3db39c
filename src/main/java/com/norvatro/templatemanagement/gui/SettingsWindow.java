/*
 * A properties window that edits global settings: three option bits of the menu configuration and
 * the auto-update flag of TemplateManagement. While the window is built, the current menu config
 * int is stored in previousConfig and each checkbox is set from its bit. getNewMenuConfig starts
 * from previousConfig and overwrites only those three bits, so all other bits pass through
 * unchanged. isDirty compares only the menu config, so a window where only auto-update changed is
 * not dirty. save writes the menu config, makes it the new baseline, writes auto-update and then
 * reports success at once.
 */
package com.norvatro.templatemanagement.gui;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.styled.DefaultCheckBox;
import com.norvatro.templatemanagement.menu.api.MenuConfiguration;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationOptions;
import com.norvatro.templatemanagement.templates.api.TemplateManagement;
import com.norvatro.util.math.BitMask;

import nextapp.echo.app.CheckBox;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

/**
 * Settings window for the Template Library. Allows the user to change global configuration.
 */
public class SettingsWindow extends PropertiesWindow
{
	/**
	 * Vertical gap between the group boxes in the contents column.
	 */
	private static final Extent CELL_SPACING = new Extent(5);
	/**
	 * Set up in the static block with an 18 px horizontal inset and no vertical inset; used to
	 * indent the two menu sub-options and the auto-update box.
	 */
	private static final ColumnLayoutData NESTED_OPTION_LAYOUT = new ColumnLayoutData();
	
	private IMessages messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
	/**
	 * The last loaded or saved menu bit field. It is the baseline for isDirty and the source of
	 * every bit this window does not edit.
	 */
	private int previousConfig;

	private CheckBox enabledOption;
	private CheckBox allowMacrosOption;
	private CheckBox showExtensionsOption;
	private CheckBox autoUpdateOption;
	
	static
	{
		NESTED_OPTION_LAYOUT.setInsets(new Insets(18, 0));
	}
	
	/**
	 * Constructor.
	 */
	public SettingsWindow()
	{
		setTitle(messages.getString("tool.settings.title"));
		initComponents();
	}
	
	/**
	 * A missing service throws RuntimeException, so both building the window and saving fail when
	 * TemplateManagement is not available.
	 */
	private TemplateManagement getTemplateManagement()
	{
		TemplateManagement templateManagement =
			OsgiServiceLocator.getServiceFromTracker(TemplateManagement.class);
		if(templateManagement == null)
		{
			throw new RuntimeException("No TemplateManagement service found.");
		}
		return templateManagement;
	}
	
	private void initComponents()
	{
		Column contents = new Column();
		contents.setCellSpacing(CELL_SPACING);
		
		RoundedGroupBox infoBox = new RoundedGroupBox(messages.getString("tool.settings.general.caption"));
		infoBox.add(new Label(messages.getString("tool.settings.general.text")));
		contents.add(infoBox);
		
		contents.add(createMenuConfigComponent());
		contents.add(createClientConfigComponent());
		
		contents.add(InlineMessage.createInfoMessage(
			messages.getString("tool.settings.availability_info.text")));
			
		addToPropertiesPane(contents);
	}
	
	private RoundedGroupBox createMenuConfigComponent()
	{
		MenuConfiguration menuConfiguration =
			OsgiServiceLocator.getServiceFromTracker(MenuConfiguration.class);
		// Also sets previousConfig, so this must run before getNewMenuConfig or isDirty is used.
		previousConfig = menuConfiguration.getMenuConfig();
		BitMask mask = new BitMask(previousConfig);
		RoundedGroupBox menuOptionsBox = new RoundedGroupBox(
			messages.getString("tool.settings.office_options.caption"));
		Column optionsColumn = new Column();
		
		enabledOption = new DefaultCheckBox(messages.getString("tool.settings.office_options.menu.enable"), 
			mask.get(MenuConfigurationOptions.TOP_MENU.getMask()));
		// Greys out the two sub-options while the top menu box is unchecked. Their checked state
		// is kept and still written by getNewMenuConfig.
		enabledOption.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				boolean enabled = ((CheckBox)e.getSource()).isSelected();
				showExtensionsOption.setEnabled(enabled);
				allowMacrosOption.setEnabled(enabled);
			}
		});
		
		optionsColumn.add(enabledOption);
		
		showExtensionsOption = new DefaultCheckBox(messages.getString("tool.settings.office_options.menu.show_extensions"), 
			mask.get(MenuConfigurationOptions.SHOW_EXTENSION.getMask()));
		showExtensionsOption.setLayoutData(NESTED_OPTION_LAYOUT);
		optionsColumn.add(showExtensionsOption);
		
		allowMacrosOption = new DefaultCheckBox(messages.getString("tool.settings.office_options.menu.allow_macros"), 
			mask.get(MenuConfigurationOptions.ALLOW_MACRO_EXECUTION.getMask()));
		allowMacrosOption.setLayoutData(NESTED_OPTION_LAYOUT);
		optionsColumn.add(allowMacrosOption);
		
		menuOptionsBox.add(optionsColumn);
		
		// Perform toggle action to enable/disable nested options.
		enabledOption.doAction();
		
		return menuOptionsBox;
	}
	
	private RoundedGroupBox createClientConfigComponent()
	{
		RoundedGroupBox clientOptionsBox = new RoundedGroupBox(
			messages.getString("tool.settings.client_options.caption"));
		Column optionsColumn = new Column();
		
		autoUpdateOption = new DefaultCheckBox(messages.getString("tool.settings.client_options.autoUpdate"), 
				getTemplateManagement().isAutoUpdate());
		autoUpdateOption.setLayoutData(NESTED_OPTION_LAYOUT);
		optionsColumn.add(autoUpdateOption);
		
		clientOptionsBox.add(optionsColumn);
		
		return clientOptionsBox;
	}
	
	/**
	 * Returns the new Menu Configuration Settings
	 */
	private int getNewMenuConfig()
	{
		// Starting from previousConfig keeps the bits none of the three options cover; any such
		// bit set before is still set in the result.
		BitMask mask = new BitMask(previousConfig);
		mask.set(MenuConfigurationOptions.TOP_MENU.getMask(), enabledOption.isSelected());
		mask.set(MenuConfigurationOptions.SHOW_EXTENSION.getMask(), showExtensionsOption.isSelected());
		mask.set(MenuConfigurationOptions.ALLOW_MACRO_EXECUTION.getMask(), allowMacrosOption.isSelected());
		// The mask value is narrowed to int to match what the menu configuration services use.
		return (int)mask.get();
	}

	/**
	 * @return true if the content has changed
	 */
	public boolean isDirty()
	{
		// Only the menu bits are compared, so toggling just the auto-update box does not mark the
		// window dirty.
		return previousConfig != getNewMenuConfig();
	}
	
	/**
	 * Save the properties
	 * @param callback a callback that must be called immediately or after a delay during the async save
	 */
	public void save(SaveCallback callback)
	{
		int newConfig = getNewMenuConfig();
		MenuConfigurationEditor menuConfigurationEditor =
			OsgiServiceLocator.getServiceFromTracker(MenuConfigurationEditor.class);
		menuConfigurationEditor.setMenuConfig(newConfig);
		// Updating the baseline right after writing makes isDirty false again for the values just
		// saved.
		previousConfig = newConfig;
		// Auto-update is written on every save, changed or not. If either write throws,
		// callback.succeeded is never reached.
		getTemplateManagement().setAutoUpdate(autoUpdateOption.isSelected());
		callback.succeeded();
	}
}
