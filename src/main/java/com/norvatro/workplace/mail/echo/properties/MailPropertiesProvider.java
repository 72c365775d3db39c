/*
 * Adds a mail checkbox to the properties of workspace templates and writes its value back through
 * a save hook. Only requests with the workspace.properties identifier and a WorkspaceTemplate
 * object are handled; anything else returns without changes. The checkbox starts at the current
 * mail setting. The hook refuses to save while mail is checked but the template's mount is not
 * visible.
 */
package com.norvatro.workplace.mail.echo.properties;

import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.components.properties.grid.api.PropertiesSaveHook;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;
import com.norvatro.ricli.components.properties.grid.fields.simple.CheckBoxGridField;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

public class MailPropertiesProvider
implements PropertiesProvider {
	
	public void provideProperties( final IDomainObject domainObject, String propertiesIdentifier, PropertiesGroup propertiesGroup, SaveHookSupport saveHookSupport ) {
		if (!propertiesIdentifier.equals("workspace.properties")) return;
		
		if (domainObject instanceof WorkspaceTemplate) {
			IMessages messages = I18nUtil.getMessages("properties.workspacetemplate.");
			
			final WorkspaceTemplate template = (WorkspaceTemplate) domainObject;
			final WorkspaceMailService mailService = OsgiServiceLocator.getService( WorkspaceMailService.class );
			// Checked once, when the fields are built. A user without this right sees a disabled
			// checkbox, and save then writes nothing but still reports success.
			final boolean mayUpdate = OsgiServiceLocator.getService( MailSecurity.class )
				.maySetMailEnabled(template);
			
			final CheckBoxGridField showMailField = new CheckBoxGridField( mailService.isMailEnabled(template), messages.getString( "show_mail_tab" ) );
			showMailField.setEnabled(mayUpdate);
			propertiesGroup.insertField( messages.getString("mail"), showMailField, "workspace.files.checkbox" );
			
			saveHookSupport.addSaveHook( new PropertiesSaveHook() {
				public boolean save(PropertiesWindow.SaveCallback saveCallback) {
					// Example: with the checkbox checked and template.isMountVisible() false,
					// isValid is false. A warning notification is shown and false is returned
					// before anything is written.
					if (!isValid()) {
						IMessages messages = I18nUtil.getMessages("properties.workspacetemplate.files_disabled.warning.");
						new NotificationMessage(messages.getString("title"), messages.getString("message")).invoke();
						return false;
					}
					
				    if (mayUpdate) {
				        mailService.setMailEnabled(template, showMailField.getValue());
				    }
				    
					saveCallback.succeeded();
					return true;
				}
				
				public boolean isChanged() {
					// An invalid combination counts as changed even without edits. It is reported
					// even when mayUpdate is false and the field was never touched.
					return (mayUpdate && showMailField.isChanged()) || !isValid();
				}
				
				private boolean isValid() {
					return !showMailField.getValue() || template.isMountVisible();
				}
			});
		}
	}
}
