/*
 * Tree node that wraps a workspace, keeps it for retrieval through getSite and uses its display
 * name as the node label.
 */
package com.norvatro.ricli.program.studio.selectors.space.studio;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

public class SiteTreeNode<SiteType extends AbstractWorkspace>
        extends DefaultMutableTreeNode {

    private SiteType site;

    public SiteTreeNode(SiteType site) {
        this(site, null);
    }

    public SiteTreeNode(SiteType site, Unit baseUnit) {
        super();

        this.site = site;

        // The owning unit is appended only when a base unit is given and differs, e.g. site "Docs"
        // in unit "Sales" under base "HQ" gives "Docs <Sales>"; a null base unit yields the plain
        // name.
        if (baseUnit != null && !site.getUnit().equals(baseUnit)) {
            setUserObject(site.getDisplayName() + " <" + site.getUnit().getDisplayName() + ">");
        } else {
            setUserObject(site.getDisplayName());
        }
    }

    public SiteType getSite() {
        return site;
    }
}
