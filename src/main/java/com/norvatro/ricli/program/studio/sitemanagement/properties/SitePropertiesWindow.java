package com.norvatro.ricli.program.studio.sitemanagement.properties;

import com.norvatro.plugins.contentmanagement.site.SpaceSecurityHelper;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceHelper;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Extent;
import nextapp.echo.app.WindowPane;

/**
 * Window for editing the properties of sites
 * 
 */
public abstract class SitePropertiesWindow<SiteType extends AbstractWorkspace> extends TabbedPropertiesWindow {

	/** the site whose properties are edited */
	protected SiteType site;

    private SiteProperties properties;

    /**
     * constructor
     * @param site the site object for the properties
     */
	public SitePropertiesWindow(SiteType site) {
		super();
		this.site = site;
		// The title is set from the site's display name before the tabs are built, and refreshed
		// again after a successful save.
		updateTitle();

		properties = new SiteProperties(site);
		addTab(KeywordConstants.PROPERTIES_UCASE.getLocalized(), properties.getComponent());

		//add customized tabs
		addCustomTabs();
        // The role assignment tab is only added when the current user may view the site's roles.
        if(SpaceSecurityHelper.mayViewRoles(site)){
			addRoleAssignmentsTab(site, site.getUnit());
        }

	}

	/**
	 * add customized tabs of a specific SitePropertiesWindow type
	 */
	protected void addCustomTabs() {
		// Nothing to do in super. overrided in subclass when needed
	}

	protected void updateTitle() {
		setTitle(KeywordConstants.PROPERTIES_UCASE + " - " + site.getDisplayName());
	}

    @Override
    public boolean isDirty() {
        return properties.isChanged();
    }

	@Override
	public void save(final PropertiesWindow.SaveCallback callback) {
		// we register a splitter, as we have to check that the name is not in use on finished validation
		PropertiesWindow.SaveCallbackSplitter splitter = new PropertiesWindow.SaveCallbackSplitter(3, callback);

        // first do validation
        if (!properties.doValidation()) return;

		// 1. check if name field is not used by other workspaces, than save
		if (!checkNameUniqueness(splitter.get(), callback))
			return;

		// 2. save
        if(properties.save(splitter.get())){
            // The site is only written back when at least one property changed; on failure the
            // third part never succeeds.
            try{
                site.update();
				updateTitle();
            }catch(Exception e){
                RicliApp.throwable(e);
				return;
            }
        }

		// 3. notify other listeners that registered for save call
		splitter.get().succeeded();
	}

    /**
     * Returns false when a rename question is shown; the current save stops, and answering yes
     * starts a new save with the original callback and the suggested unique name.
     */
    private boolean checkNameUniqueness(final PropertiesWindow.SaveCallback callback, final PropertiesWindow.SaveCallback originalCallback) {
		if ( (site instanceof WorkspaceImpl) && properties.isNameEditable()) {
			String name = properties.getName();
			if (!WorkspaceHelper.isWorkspaceNameUnique((Workspace) site, name)) {
				final String uniqueName = WorkspaceHelper.createUniqueWorkspaceName(name);
				String title = KeywordConstants.WORKSPACE_NAME_EXISTS_TITLE.getLocalized();
				String text = KeywordConstants.WORKSPACE_NAME_EXISTS_RENAME_QUESTION.getLocalized(new String[]{name,uniqueName});
				WindowPane window = new ConfirmationMessage(title, text) {
					@Override
					public boolean yes() {
						// rerun save with the unique name
						properties.setName(uniqueName);
						SitePropertiesWindow.this.save(originalCallback);
						return true;
					}

					@Override
					public boolean no() {
						// setting the properties tab here if the user denies this
						SitePropertiesWindow.this.setActiveTab(0);
						return true;
					}
				}.getWindow();
				window.setHeight(new Extent(165));
				RicliApp.showWindow(window);
				return false;
			}
		}
		// Reached when the name is unique, not editable, or the site is not a workspace.
		callback.succeeded();
		return true;
	}

}
