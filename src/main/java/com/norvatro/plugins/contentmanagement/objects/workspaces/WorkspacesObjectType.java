/*
 * Object type for workspaces portlet content: it is identified by the code given here, binds the
 * WorkspacesObject class, and supplies the workspaces factory singleton.
 */
package com.norvatro.plugins.contentmanagement.objects.workspaces;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class WorkspacesObjectType extends WisObjectType<WorkspacesObjectFactory> {

    public WorkspacesObjectType() {
        // Name and description share one keyword, so both read the same in any locale.
        super("workspaces-portlet object", WorkspacesObject.class, Keyword.getKeyword(KeywordConstants.WORKSPACES_UCASE), Keyword.getKeyword(KeywordConstants.WORKSPACES_UCASE));
    }

    public WorkspacesObjectFactory getFactory() {
        return WorkspacesObjectFactory.getInstance();
    }
}
