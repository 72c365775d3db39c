/*
 * Gives the install wizard panels one shared view of the wizard settings. It works out the display
 * locale from the wizard's locale setting, with the locale service's current locale passed as the
 * default. It then loads messages for that locale, either through the OSGi messages provider or
 * from this bundle's own class loader. It also reads and writes the three install option flags
 * under fixed setting keys. Nothing is cached, so every call reflects the settings as they are
 * now.
 */
package com.norvatro.assistant.mac.impl.wizard;

import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;

import java.util.Locale;

/**
 * Wizard Helper
 *
 * This class allows to have some global functionality related to
 * the Wizard.
 */
public class InstallWizardHelper {

	private final WizardModel model;

	public InstallWizardHelper(WizardModel model){
		this.model = model;
	};

	public IMessages getMessages(){
		IMessagesProvider messagesProvider = OsgiServiceLocator
				.getService(IMessagesProvider.class);
		// The locale is looked up again on every call, so a change to the introduction locale
		// setting takes effect the next time messages are fetched.
		return messagesProvider.getMessages(getLocale());
	}

	public IMessages getLocalMessages(){
		// Resources come from this class's class loader instead of the provider service, which
		// keeps the lookup inside this bundle.
		return new DefaultMessages(getLocale(), getClass().getClassLoader());
	}

	/**
	 * Get locale
	 * @return Locale currently used
	 */
	public Locale getLocale(){
		CurrentLocaleService localeService = OsgiServiceLocator
				.getService(CurrentLocaleService.class);

		// A locale stored by the wizard takes precedence over the service locale. The service is
		// still looked up on every call, even when the setting is present.
		Locale locale = model.getWizardSettings().getSetting(
				"com.norvatro.assistant.installwizard.introduction.locale",
				localeService.getCurrentLocale());

		return locale;
	}
	
	// ------------------------------------- Options Panel Helper function

	public void setDesktop(boolean selected){
		model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.desktop", selected);
	}
	
	public boolean isDesktop(){
		// When the setting is absent, the desktop and dock flags default to true and autostart to
		// false. These match the values the view writes in setDefaults.
		return model.getWizardSettings().getSetting("com.norvatro.assistant.installwizard.options.shortcut.desktop", true);
	}
	
	public void setAutostart(boolean selected){
		model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.autostart", selected);
	}
	
	public boolean isAutostart(){
		return model.getWizardSettings().getSetting("com.norvatro.assistant.installwizard.options.autostart", false);
	}
	
	public void setDock(boolean selected){
		model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.shortcut.dock", selected);
	}
	
	public boolean isDock(){
		return model.getWizardSettings().getSetting("com.norvatro.assistant.installwizard.options.shortcut.dock", true);
	}

}
