/*
 * Page type for content sites: a page with no parent is the site's top page and takes its name
 * from the workspace, while child pages keep their own names. Sub-page lookups all go through the
 * DAO that PageTypesHandler chooses for this class. Copies are built through ContentPageFactory,
 * so each copy gets a fresh template. The security annotations on each method declare which page
 * permission the caller needs.
 */
package com.norvatro.plugins.contentmanagement.page.content;

import com.norvatro.WisException;
import com.norvatro.jdc.JDCException;
import com.norvatro.plugins.contentmanagement.page.AbstractPage;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageTypesHandler;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.ISingleOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.services.language.Language;
import com.norvatro.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@Secured
public class ContentPage extends AbstractPage {

    public ContentPage() {
    }

    /**
     * Builds a top page with no parent and no name, because getName derives a top page's name from
     * its site.
     */
    @SystemPermission
    public ContentPage(AbstractWorkspace site, ITemplate template) {
        super(site, null, template);
    }

        public ContentPage(IPage parent, String name, ITemplate template) {
        super(parent, name, template);
    }

    @Override
    @Unchecked
    @Privileged
    public String getName() throws JDCException {
        if (getParent() == null) {//we assume that top page name == site name
            return getSpace().getDisplayName();
        }
        return super.getName();
    }

    @Override
    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
    @Privileged
    public void setName(String name) {
        // A top page ignores renames because its name comes from the site. For a child page, the
        // stored name is written only when it actually changes, and the comparison handles null,
        // so passing "News" to a page already named "News" skips the inherited setter.
        if (getParent() != null) {
            String prevName = getName();
            if ((prevName == null && name != null) || (prevName != null && !prevName.equals(name))) {
                super.setName(name);    
            }
        }
        
    }

    @MethodPermissions(value = {
        @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW),
        @MethodPermission(type = PermissionConstants.PAGE_ADD, target = "args[0]")
    })
    @Privileged
    public IPage copyPage(IPage newParent, AbstractWorkspace newSite) throws WisException {
        ContentPage newPage;
        // A null parent makes the copy the top page of newSite. Otherwise the copy is created
        // under newParent with this page's current name, and then the inherited copyPage fills it
        // in.
        if (newParent == null) {
            newPage = ContentPageFactory.getInstance().createPage(newSite);
        } else {
            newPage = ContentPageFactory.getInstance().createPage(newParent, this.getName());
        }

        copyPage(newPage, newParent, newSite);
        return newPage;
    }

    @Override
    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    public IPage[] getSubPages() {
        ISingleOrderFetchControl fetchControl = new SingleOrderFetchControl();
        // Returns the sub-pages in their defined order, unwrapped from the FetchResult into a
        // plain array.
        fetchControl.setOrder(Orderings.DEFINED);
        return (IPage[]) PageTypesHandler.getDao(this).getSubPages(this, fetchControl)
                .getObjects(IPage.class);
    }

    @Override
    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    public FetchResult getSubPages(IFetchControl fetchControl) {
        return PageTypesHandler.getDao(this).getSubPages(this, fetchControl);
    }

    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    public IPage[] getViewableSubPages(Language language) {
        ISingleOrderFetchControl fetchControl = new SingleOrderFetchControl();
        fetchControl.setOrder(Orderings.DEFINED);
        IPage[] subPages = (IPage[]) PageTypesHandler.getDao(this).getSubPages(this, fetchControl)
                .getObjects(IPage.class);
        // Arrays.asList returns a fixed-size list whose iterator cannot remove entries, so the
        // entries are copied into an ArrayList before filtering.
        List l = Arrays.asList(subPages);
        ArrayList<IPage> pages = new ArrayList<IPage>();
        pages.addAll(l);
        Iterator<IPage> iter = pages.iterator();
        while (iter.hasNext()) {
            IPage iterPage = iter.next();
            // Drops each sub-page that the current user may not view and each inactive one, and
            // keeps the DAO's order for the rest.
            if (!SecurityUtils.hasPermission(iterPage, PermissionConstants.PAGE_VIEW) || !iterPage.isActive()) {
                iter.remove();
            }
        }
        return CollectionsUtil.toArray(pages, IPage.class);
    }
}
