/*
 * Orders sites so that templates come before other sites, then by display name ignoring case,
 * through one shared stateless instance.
 */
package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;

import java.util.Comparator;

public class SiteComparator implements Comparator<AbstractWorkspaceImpl>
{
    private static final SiteComparator comparator = new SiteComparator();
    
    private SiteComparator()
    {
    }

    public static SiteComparator getInstance()
    {
        return comparator;
    }

    /**
     * Example: a template named "Zeta" against a plain site "alpha" gives -1, so the template
     * sorts first; plain sites "beta" and "Alpha" fall to the name compare and give a positive
     * result.
     */
    public int compare(AbstractWorkspaceImpl o1, AbstractWorkspaceImpl o2)
    {
        if(o1 instanceof WorkspaceTemplateImpl && !(o2 instanceof WorkspaceTemplateImpl))
        {
            return -1;
        }
        else if(!(o1 instanceof WorkspaceTemplateImpl) && o2 instanceof WorkspaceTemplateImpl)
        {
            return 1;
        }
        else
        {
            return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
        }
    }
}
