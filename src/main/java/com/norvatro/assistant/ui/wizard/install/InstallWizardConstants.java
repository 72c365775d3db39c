package com.norvatro.assistant.ui.wizard.install;

/**
 * Interface which defines the identifier (setting keys, panel ids, wizard id) of the wizard.
 */
public interface InstallWizardConstants {

	static final String WIZARD_ID = "com.norvatro.assistant.installwizard";
	
	static final String PANEL_INTRODUCTION = "com.norvatro.assistant.installwizard.introduction";
	static final String PANEL_AGREEMENT = "com.norvatro.assistant.installwizard.license";
	static final String PANEL_OPTIONS = "com.norvatro.assistant.installwizard.options";
	static final String PANEL_SHORTCUTS = "com.norvatro.assistant.installwizard.shortcuts";
	static final String PANEL_FINISH = "com.norvatro.assistant.installwizard.finish";

	/**
	 * Setting keys are the owning panel id plus a suffix, e.g.
	 * "com.norvatro.assistant.installwizard.introduction.locale". Changing a panel id changes its
	 * keys too.
	 */
	static final String SETTING_LOCALE = PANEL_INTRODUCTION+".locale";
	static final String SETTING_AGREEMENT_SIGNED = PANEL_AGREEMENT+".signed";
	
	static final String SETTING_BROWSER = PANEL_OPTIONS+".browser";
	static final String SETTING_APPLICATIONS = PANEL_OPTIONS+".applications";

	/**
	 * The shortcut keys are built on PANEL_OPTIONS, so they share a prefix with the browser and
	 * autostart keys.
	 */
	static final String SETTING_SHORTCUT_DESKTOP = PANEL_OPTIONS+".shortcut.desktop";
	static final String SETTING_SHORTCUT_STARTMENU = PANEL_OPTIONS+".shortcut.startmenu";
	static final String SETTING_SHORTCUT_STARTMENU_FOLDERNAME = PANEL_OPTIONS+".shortcut.startmenu.foldername";
	
	static final String SETTING_AUTOSTART = PANEL_OPTIONS+".autostart";

}
