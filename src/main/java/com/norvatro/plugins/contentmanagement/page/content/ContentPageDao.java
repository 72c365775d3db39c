/*
 * Contract for the content-page DAO, adding two lookups to IPageDao: pages modified in a site for
 * a language, capped at maxCount, and a site's top page by its id.
 */
package com.norvatro.plugins.contentmanagement.page.content;

import com.norvatro.plugins.contentmanagement.page.IPageDao;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.language.Language;

public interface ContentPageDao extends IPageDao {

    public ContentPage[] getModifiedPages(AbstractWorkspace site, Language language, int maxCount);

    public ContentPage getTopPage(int siteId);

}
