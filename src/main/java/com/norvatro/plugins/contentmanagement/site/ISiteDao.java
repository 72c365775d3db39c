/*
 * Typed data-access contract for one kind of site: it adds fetch-controlled listing, create,
 * update and delete to WisDomainDao, and AbstractWorkspaceImpl saves and removes itself through
 * it.
 */
package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.dao.WisDomainDao;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

public interface ISiteDao<Type extends AbstractWorkspace> extends WisDomainDao<Type>
{
    public FetchResult<Type> getAll(IFetchControl fetchControl);

    public void create(Type siteType);

    public void update(Type type);

    public void delete(Type type);
}
