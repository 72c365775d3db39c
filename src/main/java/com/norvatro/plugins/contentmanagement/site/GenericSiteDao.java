package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

import java.util.List;

/**
 * Generic interface for accessing sites
 */
public interface GenericSiteDao
{
    /**
      * Gets the site with the specified id
      * @param spaceId the id of the site
      * @return the site
      */
    public AbstractWorkspace get(int spaceId);

    /**
     * Gets the sites with the specified ids
     * @param spaceIds the ids of the sites
     * @return the sites with the specified ids
     */
    public List<AbstractWorkspace> get(int... spaceIds);

    /**
      * Returns all sites
      * @param fetchControl the fetch control
      * @return the sites
      */
    public FetchResult<AbstractWorkspace> getAll(FetchControl fetchControl);

    /**
     * Gets the class of the specified site id
     * @param id the id of the site
     * @return the class of the site
     */
    public Class<? extends AbstractWorkspace> getClassForId(int id);
}
