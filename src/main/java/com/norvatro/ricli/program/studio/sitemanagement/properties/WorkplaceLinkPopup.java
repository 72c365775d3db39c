/*
 * Popup that shows a copyable link to open the given workspace, built from the URL of an
 * OpenWorkspaceAction for its id, together with a localized description block. SiteProperties
 * attaches it to a flip button.
 */
package com.norvatro.ricli.program.studio.sitemanagement.properties;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.action.OpenWorkspaceAction;
import com.norvatro.ricli.components.linkpopup.LinkPopup;
import com.norvatro.services.language.KeywordConstants;

/**
 * To show the copy-link fields for an additional workplace access
 */
public class WorkplaceLinkPopup extends LinkPopup {
	private final Workspace space;

	public WorkplaceLinkPopup(Workspace space) {
		this.space = space;

		// Runs after the field is assigned, because building the link reads the workspace id.
		initComponents();
	}

	private void initComponents() {
	    OpenWorkspaceAction action = new OpenWorkspaceAction(space.getId());
	    addLink(KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_TITLE.getLocalized(),action.getUrl());
	    addLinkDescription(KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_WORKSPACE_DESC_TITLE.getLocalized(),
	    		KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_WORKSPACE_DESC_TEXT.getLocalized());
	}

}
