package com.norvatro.ricli.program.workspace.modules.pages;

import com.norvatro.plugins.contentmanagement.page.IPage;

/**
 * Static helper class for pages related methods.
 *
 */
public class PagesHelper {

    /**
     * Returns the tab page of the given page.
     * @param page the page to get the tab page
     * @return the page's tab page
     */
    public static IPage getTabPage(IPage page) {
        // The top page comes from the page's own space.
        return getTabPage(page, page.getSpace().getTopPage());
    }

    /**
     * Returns the ancestor of the given page (or the page itself) whose parent
     * is <code>topPage</code>.
     * @param page the page to get the tab page
     * @param topPage the top page the tab page lies directly below
     * @return the page's tab page
     */
    public static IPage getTabPage(IPage page, IPage topPage) {
        // page must lie below topPage; the walk climbs parents until it finds the page directly
        // under topPage. For top > A > B > C, getTabPage(C) returns A, and getTabPage(A) returns
        // A.
        IPage tmpPage = page;
        while(!tmpPage.getParent().equals(topPage)) {
            tmpPage = tmpPage.getParent();
        }
        return tmpPage;
    }
}
