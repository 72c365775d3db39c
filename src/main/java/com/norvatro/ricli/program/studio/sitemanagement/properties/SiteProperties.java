/*
 * Builds the general properties grid for a workspace or workspace template and writes edits back
 * to it. The constructor chooses fields by concrete type: the source template and a workplace link
 * for workspaces, and sharing and feature checkboxes for templates. It adds a default-roles panel
 * when that is permitted, and lets registered property providers append components with their own
 * save hooks. save() combines bean-field saves, default-role changes and, when given a callback,
 * the provider hooks. isChanged() checks the grid and those hooks.
 */
package com.norvatro.ricli.program.studio.sitemanagement.properties;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspaceBPH;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspaceSH;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplateBPH;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.linkpopup.LinkFlipButton;
import com.norvatro.ricli.components.properties.DefaultSaveHookSupport;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.PropertiesProviderTracker;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyOwnerGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import java.util.Arrays;
import java.util.List;

import nextapp.echo.app.TextField;

/**
 * Basic properties that all workspaces have
 */
public class SiteProperties extends SaveablePropertiesGrid {

	/**
	 * The workspace or template whose bean properties the fields read and write.
	 */
	private final AbstractWorkspace site;

	/**
	 * Kept so the properties window can read the name, check whether it is editable, and overwrite
	 * it with a unique name.
	 */
	private BeanPropertyTextGridField nameField;

    /**
     * Stays null when default roles may not be read; saveDefaultRoles then does nothing.
     */
    private AssignSiteRolesPanel rolesPanel;

    /**
     * implementation of the save hooks provided by properties providers
     */
    private DefaultSaveHookSupport defaultPropertiesConfigImpl;

	/**
	 * constructor adds all elements to the grid
	 * @param site the site for which the properties are about
	 */
	public SiteProperties(AbstractWorkspace site){
		super();
		this.site = site;
        defaultPropertiesConfigImpl = new DefaultSaveHookSupport();

        // Only WorkspaceImpl sites show which template they were built from.
        if (site instanceof WorkspaceImpl) {
	        Workspace sw = (Workspace) site;
            addMessage(KeywordConstants.BASED_ON_TEMPLATE.getLocalized(),sw.getWorkspaceTemplate().getDisplayName());
        }

	    nameField = new BeanPropertyTextGridField(AbstractWorkspaceBPH.getDisplayNameProperty(site));
        // WorkspaceImpl names also have to pass WorkspaceHelper's name rules; other sites only
        // need a non-empty name.
        if(site instanceof WorkspaceImpl){
			nameField.setValidator(new WorkspaceNameFieldValidator(nameField,KeywordConstants.NAME_UCASE.getLocalized()));
        }else{
            nameField.setValidator(new NonEmptyStringFieldValidator(nameField,KeywordConstants.NAME_UCASE.getLocalized()));
        }

	    // Caps input at 50 characters.
	    nameField.setMaximumLength(50);
        addField(KeywordConstants.NAME_UCASE.getLocalized(),nameField);
		BeanPropertyTextAreaGridField descriptionArea = new BeanPropertyTextAreaGridField(AbstractWorkspaceBPH.getDescriptionProperty(site));
        addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(),descriptionArea);
        // Any Workspace gets a flip button that shows or hides the workplace link popup, with
        // separate show and hide texts.
        if(site instanceof Workspace){
	        LinkFlipButton workplaceLinkButton = new LinkFlipButton(
	                KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_SHOW.getLocalized(),
	                new WorkplaceLinkPopup((Workspace) site)
	        );

	        workplaceLinkButton.setActiveText(KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_HIDE.getLocalized());

	        addComponent(KeywordConstants.PROPERTIES_HYPERLINK.getLocalized(),workplaceLinkButton);
	    }
		BeanPropertyOwnerGridField ownerSelector = new BeanPropertyOwnerGridField(AbstractWorkspaceBPH.getOwnerProperty(site), site.getUnit(), 79);
        // The owner can be changed only while the application runs in STUDIO mode.
        ownerSelector.setEnabled(RicliApp.getInstance().getMode() == RicliAppMode.STUDIO);
		addField(KeywordConstants.OWNER_UCASE.getLocalized(), ownerSelector);

		if ( site instanceof WorkspaceTemplateImpl ) {
			WorkspaceTemplate swt = (WorkspaceTemplate) site;

			BeanPropertyCheckBoxGridField sharingCheckbox = new BeanPropertyCheckBoxGridField(
					WorkspaceTemplateBPH.getSharedProperty(swt),
					KeywordConstants.WORKSPACE_TEMPLATE_SHARE.getLocalized());
			// Locks the checkbox only when the template is already shared and un-sharing is not
			// allowed; for example, shared=true with disabling disallowed gives enabled=false.
			sharingCheckbox.setEnabled( !swt.isShared() || swt.isShareDisablingAllowed() );
			addField(KeywordConstants.AVAILABILITY_UCASE.getLocalized(), sharingCheckbox);

			BeanPropertyCheckBoxGridField startspaceCheckbox = new BeanPropertyCheckBoxGridField(
					WorkspaceTemplateBPH.getStartSpaceProperty(swt),
					KeywordConstants.USE_WORKSPACE_AS_START.getLocalized());
			addField(KeywordConstants.START_SPACE.getLocalized(), startspaceCheckbox);

			BeanPropertyCheckBoxGridField hasmountCheckbox = new BeanPropertyCheckBoxGridField(
					WorkspaceTemplateBPH.getMountVisibleProperty(swt),
					KeywordConstants.USE_WORKSPACE_FOLDER.getLocalized());
			addField(KeywordConstants.WORKSPACE_FOLDER.getLocalized(), hasmountCheckbox, "workspace.files.checkbox");

			BeanPropertyCheckBoxGridField hasForumCheckbox = new BeanPropertyCheckBoxGridField(
					WorkspaceTemplateBPH.getForumVisibleProperty(swt),
					KeywordConstants.USE_WORKSPACE_FORUM.getLocalized());
			addField(KeywordConstants.WORKSPACE_FORUM.getLocalized(), hasForumCheckbox);

			BeanPropertyCheckBoxGridField hasMembersTabCheckbox = new BeanPropertyCheckBoxGridField(
					WorkspaceTemplateBPH.getMemberTabVisibleProperty(swt),
					KeywordConstants.USE_WORKSPACE_MEMBERS.getLocalized());
			addField(KeywordConstants.WORKSPACE_MEMBERS.getLocalized(), hasMembersTabCheckbox);
		}

        // The roles panel is added only when the site's default roles may be read.
        if(AbstractWorkspaceSH.mayGetDefaultRoles(site)){
            rolesPanel = new AssignSiteRolesPanel(site, KeywordConstants.ROLES_FOR_NEW_MEMBERS.getLocalized());
            addComponent(null,rolesPanel);
        }

        // now let property-providers add components
        PropertiesProviderTracker providerTracker = ServiceLocator.getService(
                PropertiesProviderTracker.class);
        // Providers receive this grid and the hook support under the key "workspace.properties";
        // the hooks they register are run by save(callback).
        providerTracker.invokeProviders(site, "workspace.properties", this, defaultPropertiesConfigImpl);
    }

	public boolean isNameEditable() {
		return nameField.isEditable();
	}

	public String getName() {
		return nameField.getValue();
	}

	/**
	 * Writes straight into the underlying TextField, so the next getName() and validation see the
	 * new text.
	 */
	public void setName(String name) {
		((TextField)nameField.getComponent()).setText(name);
	}

    /**
     * sets the new values of all the properties of the site to write them later on to the database
     * @return true - if at least one property has changed ... false - nothing has changed
     */
    @Override
    public boolean save() {
        // The non-short-circuit | makes saveDefaultRoles run even when the grid reported a change;
        // with || the role edits would be lost.
        return super.save() | saveDefaultRoles();
	}

    public boolean save(PropertiesWindow.SaveCallback callback){
        // Likewise, the provider hooks always run, whatever save() returned.
        return save() | defaultPropertiesConfigImpl.save(callback);
    }

    @Override
    public boolean isChanged(){
        return super.isChanged() || defaultPropertiesConfigImpl.isChanged();
    }

    /**
     * Saves the default roles assigned by this user
     * @return true -if some changes are saved
     */
    private boolean saveDefaultRoles(){
        // No roles panel means no roles could have been edited.
        if (rolesPanel == null) return false;

        // This snapshot is taken before any change, so each role is added only if absent and
        // removed only if present. For example, current {A} with added {A,B} adds just B and
        // returns true.
        List currentRoles = Arrays.asList(site.getDefaultRoles());
        boolean change = false;
        for( Role role : rolesPanel.getAddedRoles() ) {             
            if( !currentRoles.contains(role) ) {
                site.addDefaultRole(role);
                change = true;
            }
        }

        for(Role role : rolesPanel.getRemovedRoles()) {
            if( currentRoles.contains(role) ) {
                site.removeDefaultRole(role);
                change = true;
            }
        }

        return change;
    }
}
