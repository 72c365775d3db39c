package com.norvatro.plugins.contentmanagement.site.workspacetype;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;

/**
 * Thrown when no build settings exist for a workspace template.
 */
public class SettingsNotFoundException extends RuntimeException {

    /**
     * @param template the template without settings
     */
    public SettingsNotFoundException(WorkspaceTemplate template) {
        // A null template fails here with NullPointerException, since getId() builds the message.
        super("Settings not found for template: " + template.getId());
    }
}
