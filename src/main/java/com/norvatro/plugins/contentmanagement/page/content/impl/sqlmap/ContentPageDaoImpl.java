/*
 * Reads content pages through named SQL map statements, passing each statement a single id or a
 * parameter map and casting or converting what comes back. Sub-page fetching joins a list
 * statement with a count statement under one fetch control, then rebuilds the fetched objects with
 * the inherited constructList before returning them.
 */
package com.norvatro.plugins.contentmanagement.page.content.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageDao;
import com.norvatro.plugins.contentmanagement.page.impl.sqlmap.IPageDaoImpl;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.language.Language;

import java.util.HashMap;
import java.util.Map;

public class ContentPageDaoImpl extends IPageDaoImpl implements ContentPageDao {
	
	public ContentPageDaoImpl(DaoManager daoManager) {
		super(daoManager);
	
	}
	
	@Override
	public IPage get(int id) {
		// The declared return type is IPage, but the row is cast to ContentPage, so the mapped
		// statement must yield a ContentPage or null.
		return (ContentPage) queryForObject("com.norvatro.plugins.contentmanagement.page.ContentPage_get", new Integer(id));
	}
	
	@Override
	public FetchResult getSubPages(IPage superPage, IFetchControl fetchControl) {
		// Only a control passed in by the caller gets the page order resolver attached; a freshly
		// created default control is used as it is.
		if (fetchControl != null) {
			attachPageOrderResolver(fetchControl);
		} else {
			fetchControl = new FetchControl();
		}
		// The super page travels to both the list and the count statement as the "page" DAO
		// parameter.
		fetchControl.setDaoParam("page", superPage);
		FetchResult result = queryForFetchResult("com.norvatro.plugins.contentmanagement.page.ContentPage_getSubPages",
				"com.norvatro.plugins.contentmanagement.page.ContentPage_countSubPages", fetchControl);
		result.setObjects(constructList(result.getObjects()));
		return result;
	}
	
	public ContentPage[] getModifiedPages(AbstractWorkspace site, Language language, int amount) {
		Map args = new HashMap();
		args.put("site", site);
		args.put("language", language);
		args.put("amount", amount);
		// The list result is copied into a typed array, so no matching pages give a zero-length
		// array rather than null.
		return (ContentPage[]) (queryForList("com.norvatro.plugins.contentmanagement.page.ContentPage_getModifiedPages", args)).toArray(new ContentPage[0]);
	}
	
	@Override
	public ContentPage getTopPage(int siteId) {
		return (ContentPage) queryForObject("com.norvatro.plugins.contentmanagement.page.ContentPage_getTopPage", Integer.valueOf(siteId));
	}
	
}
