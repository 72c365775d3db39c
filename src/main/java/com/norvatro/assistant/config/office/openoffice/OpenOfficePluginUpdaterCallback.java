/*
 * Adapts the generic plugin update callback to one OpenOffice installation by forwarding each step
 * to an OpenofficePluginInstaller. The caller must invoke prepareUpdateProcedure first, since it
 * creates the installer every later step uses, and startUpdateProcedure before any package query,
 * since it fetches the PackageController. Extension removal is bracketed by restarting and then
 * stopping the office, and addition by ensuring the office is started. A flag records whether
 * anything was added, so the finishing step asks the user to close the office only in that case.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.office.openoffice.conn.installer.PackageController;
import com.norvatro.assistant.config.office.openoffice.plugin.installer.OpenofficePluginInstaller;
import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.progress.StatusManager;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;

import java.util.Collection;

public class OpenOfficePluginUpdaterCallback implements ApplicationPluginUpdaterCallback{

	private DialogHelper dialogHelper;
	private final AbstractOpenOfficeInstall application;

	private OpenofficePluginInstaller installer;
	private PackageController packageController;
	private IMessages messages;
	/**
	 * Set by addExtension and never reset; read by prepareFinishUpdateProcedure.
	 */
	private boolean extensionsAdded= false;

	public OpenOfficePluginUpdaterCallback(AbstractOpenOfficeInstall openOfficeApp) {
		this.dialogHelper= ServiceLocator.getService(DialogHelper.class);
		this.application= openOfficeApp;
		messages= ApplicationContext.getMessages();
	}

	public void prepareUpdateProcedure(StatusManager statusManager) throws Exception {
		// Starts the install procedure as soon as the installer is created; finishUpdateProcedure
		// closes it.
		installer= new OpenofficePluginInstaller(application, statusManager);
		installer.startInstallProcedure();
	}

	public boolean canConnect() throws Exception {
		Boolean hasCorrectJavaVersion= installer.hasCorrectJavaVersion();
		// A null result, meaning undetermined, counts as connectable; only FALSE refuses.
		return hasCorrectJavaVersion!= Boolean.FALSE;
	}

	public boolean canUpdate() throws Exception{
		return this.installer.mayStopOffice();
	}

	public void startUpdateProcedure() {
		this.packageController= installer.getPackageController();
	}

	public String getInstalledVersion(ApplicationExtensionDescriptor descriptor) throws Exception {
		// Queries only the "user" package scope, as does getInstalledExtensions.
		return this.packageController.getPackageVersion("user", descriptor);
	}

	public Collection<ApplicationExtensionDescriptor> getInstalledExtensions() throws Exception {
		return packageController.listPackages("user");
	}

	/**
	 * Removal runs against a restarted office, and endExtensionRemoval stops it again.
	 */
	public void startExtensionRemoval() throws Exception {
		installer.restartOffice();
	}

	public void removeExtension(
			ApplicationExtensionDescriptor officeExtensionDescriptor) throws Exception {
		installer.uninstallExtension(officeExtensionDescriptor);
	}

	public void endExtensionRemoval() throws Exception {
		installer.stopOffice();
	}


	public void addExtension(ApplicationExtensionProvider officeExtensionProvider) throws Exception {
		// Set before installing, so the flag is true even if the installation throws.
		extensionsAdded= true;
		installer.installExtension(officeExtensionProvider);
	}

	public void startExtensionAddition() throws Exception {
		installer.ensureOfficeStarted();
	}

	/**
	 * No step is needed once additions are done.
	 */
	public void endExtensionAddition() throws Exception {

	}

	public void finishUpdateProcedure() throws Exception {
		installer.closeInstallProcedure();
	}

	public void prepareFinishUpdateProcedure() throws Exception {
		// ask the user to close the office manually if it could not be restarted
				if(extensionsAdded){
		// Runs only when an extension was added; if the office cannot be restarted, an information
		// dialog asks the user to close it, with the application name filled into both messages.
		if(!installer.restartOffice()){
		       String title= messages.getString("oooinstaller.closeooo.manual.title", application.getName());
		        String message= messages.getString("oooinstaller.closeooo.manual.message", application.getName());
		        dialogHelper.showMessage(
		        		title, message, DialogHelper.MessageType.INFORMATION);
		}
		}

	}

}
