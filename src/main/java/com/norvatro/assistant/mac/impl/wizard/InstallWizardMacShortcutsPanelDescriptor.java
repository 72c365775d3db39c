/*
 * Drives the Mac shortcuts step of the install wizard. It builds the helper and the view, and
 * fills in the view's texts on the Swing thread during construction. It redraws the view when the
 * locale or an option setting changes, and summarizes the chosen options as HTML-like text for the
 * finish page. In apply it asks the Mac window manager to create the desktop shortcut and the
 * autostart entry, gathering any IOExceptions into one WizardApplyMultiException that is thrown at
 * the end.
 */
package com.norvatro.assistant.mac.impl.wizard;

import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.mac.impl.windowmanager.MacWindowManager;
import com.norvatro.assistant.ui.wizard.WizardApplyMultiException;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptorAdapter;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEvent;
import com.norvatro.assistant.ui.wizard.events.system.WizardSystemLocaleChanged;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.io.IOException;

/** Application Short cut (Mac) Config Panel Wizard Descriptor
 * 
 * <b>Settings</b>
 * <dl>
 * 		<dt>Autostart</dt>
 * 		<dd>true if the setting was selected, otherwise false</dd>
 * 		<dt>Shortcut\Desktop</dt>
 * 		<dd>true if the setting was selected, otherwise false</dd>
 * 		<dt>Shortcut\Dock</dt>
 * 		<dd>true if the setting was selected, otherwise false</dd>
 * </dl>
 * 
 */
public class InstallWizardMacShortcutsPanelDescriptor extends WizardPanelDescriptorAdapter {

	private InstallWizardHelper helper;
	private InstallWizardMacShortcutsPanelView view;
	
	private Logger logger = Logger.getLogger(InstallWizardMacShortcutsPanelDescriptor.class);

	public InstallWizardMacShortcutsPanelDescriptor(WizardModel model) {
		super(model, "com.norvatro.assistant.installwizard.shortcuts", "com.norvatro.assistant.installwizard.options",false);
		this.helper = new InstallWizardHelper(model);
		view = new InstallWizardMacShortcutsPanelView(model,helper);
		// update must run on the UI thread. This call blocks until the labels are filled in, so
		// the view has text before the constructor returns.
		SwingUtil.invokeAndWaitSilent(new Runnable(){
			public void run() {
				view.update();
			}
		});
	}

	public String getTitle() {

		return helper.getMessages().getString(
			"wizard.installWizard.ShortcutConfigPanel.title");

	}

	public WizardPanelView getWizardPanelView() {

		return view;
	}

	/**
	 * Matches only settings events for the same key that InstallWizardHelper.getLocale reads.
	 */
	private boolean isLocaleChange(WizardEvent<?> event){
		if (event instanceof WizardSettingsEvent){
			WizardSettingsEvent e = (WizardSettingsEvent) event;
			return "com.norvatro.assistant.installwizard.introduction.locale".equals(e.getSetting());
		}
		return false;
	}

	/**
	 * Returns true when the event caused the view to refresh and false otherwise. Locale events,
	 * meaning a system locale change or the locale setting, and changes to the desktop, autostart
	 * or dock keys all refresh the view. Every other event returns false.
	 */
	public boolean update(WizardEvent<?> event) {
		if (event instanceof WizardSystemLocaleChanged || isLocaleChange(event)){
			view.update();
		} else {
			if (event instanceof WizardSettingsEvent){
				WizardSettingsEvent e = (WizardSettingsEvent) event;
				String s = e.getSetting();
				if (s.equals("com.norvatro.assistant.installwizard.options.shortcut.desktop")
					|| s.equals("com.norvatro.assistant.installwizard.options.autostart")
					|| s.equals("com.norvatro.assistant.installwizard.options.shortcut.dock")){
					view.update();
					return true;					
				}
			}
			return false;
		}
		
		return true;
	}

	public String getSubtract() {

		IMessages mesg = helper.getMessages();

		String resource = "wizard.installWizard.finishWizardPanel.settings.Shortcuts.";

		StringBuilder sb = new StringBuilder();

		// Produces a bold title followed by two indented lines. For example, with desktop true and
		// autostart false, the keys read are "...Shortcuts.desktop" and
		// "...Shortcuts.startupNotLinux".
		sb.append("<b>").append(mesg.getString(resource+"title")).append("</b>");

		sb.append("<br><indent>").append(mesg.getString(resource+"desktop"+(helper.isDesktop() ? "" : "Not")));

		sb.append("<br><indent>").append(mesg.getString(resource+"startup"+ (helper.isAutostart() ? "" : "NotLinux")));

		return sb.toString();
	}

	public void apply() throws WizardApplyMultiException{
		// The cast requires the registered WindowManager service to be a MacWindowManager; any
		// other implementation throws ClassCastException here.
		MacWindowManager wm = (MacWindowManager) OsgiServiceLocator.getService(WindowManager.class);
		WizardApplyMultiException wame = new WizardApplyMultiException();

		// Runs before either option is checked, so it is called even when both options are off.
		wm.initApplication();

		if (helper.isDesktop()){
			try {
				wm.createDesktopShortcut();
			} catch (IOException e1) {
				// Each failure is logged and collected instead of rethrown, so a failed desktop
				// shortcut does not stop the autostart attempt.
				logger.error(e1.getMessage(),e1);
				wame.addException(e1);
			}
		}
		
		if (helper.isAutostart()){
			try {
				wm.createAutostart();
			} catch (IOException e1) {
				logger.error(e1.getMessage(),e1);
				wame.addException(e1);
			}
		}

		// Thrown only when at least one creation failed; it then carries every IOException that
		// was caught.
		if (!wame.getExceptions().isEmpty()) throw wame;

	}
}
