/*
 * Looks up workspaces of either kind without knowing the kind in advance. A single-id get first
 * reads the stored type code through the get-type statement, then hands off to the workspace or
 * template DAO that getDao chooses. getClassForId maps the same code straight to an implementation
 * class. Multi-id and paged reads run their own statements on this DAO directly.
 */
package com.norvatro.plugins.contentmanagement.site.impl.sqlmap;

import com.ibatis.dao.client.DaoException;
import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.GenericSiteDao;
import com.norvatro.plugins.contentmanagement.site.ISiteDao;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.ISiteWorkspaceDao;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.ISiteWorkspaceTemplateDao;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class uses the type information to get the right dao to retrieve
 * the specific type of AbstractSite.
 * </p>
 */
public class GenericSiteDaoImpl extends SqlMapBaseDaoTemplate<AbstractWorkspace>
   implements GenericSiteDao
{
   public GenericSiteDaoImpl( DaoManager daoManager )
   {
      // Passes the same package name argument as ISiteDaoImpl does.
      super(daoManager,AbstractWorkspaceImpl.class.getPackage().getName());
   }

   /**
    * {@inheritDoc}
    */
   @SuppressWarnings("unchecked")
   public Class<? extends AbstractWorkspaceImpl> getClassForId( final int spaceId )
   {
      int spaceType = queryForObject(Integer.class,"get-type",spaceId);
      // Type code 4 (WORKSPACE) maps to WorkspaceImpl and 2 (WORKSPACE_TEMPLATE) to
      // WorkspaceTemplateImpl; any other code ends in the exception below.
      if(spaceType == ISiteDaoImpl.WORKSPACE) {
         return WorkspaceImpl.class;
      } else if (spaceType == ISiteDaoImpl.WORKSPACE_TEMPLATE) {
         return WorkspaceTemplateImpl.class;
      }
      throw new IllegalArgumentException("The id "+spaceId+" is not a valid workspace, the type for this ("+spaceType+") is unkown.");
   }

   /**
    * {@inheritDoc}
    */
   public AbstractWorkspace get( final int spaceId )
   {
      // determine what it is
      Integer spaceType = queryForObject(Integer.class,"get-type",spaceId);
      // No type row means no such space, so null is returned without consulting a typed DAO.
      if(spaceType == null)
         return null;
      
      // perform get with correct dao
      return getDao(spaceType).get(spaceId);
   }

   /**
    * {@inheritDoc}
    */
   @SuppressWarnings("unchecked")
   public List<AbstractWorkspace> get( int... spaceIDs )
   {
      // shortcut
      if(spaceIDs.length == 0)
         return Collections.emptyList();

      // Results are keyed by their id property so the list below can follow the caller's order.
      final Map<Integer,AbstractWorkspace> spaces = (Map<Integer,AbstractWorkspace>)queryForMap("get-by-ids",spaceIDs,"id");
      
      // put in list
      List<AbstractWorkspace> spaceList = new ArrayList<AbstractWorkspace>(spaceIDs.length);

      // Output matches the input position by position: ids {7, 3, 7} give [space 7, space 3, space
      // 7], and an id with no row yields a null entry.
      for( int id : spaceIDs)
      {
         spaceList.add(spaces.get(id));
      }
      
      return spaceList;
   }

   /**
    * {@inheritDoc}
    */
   public FetchResult<AbstractWorkspace> getAll( FetchControl fetchControl )
   {
      // Pages through get-all under fetchControl, with count-all supplying the total.
      return queryForFetchResult("get-all","count-all",fetchControl);
   }

   /**
    * Returns the dao to use
    *
    * @param spaceType The type of space
    *
    * @return the dao to use
    */
   @SuppressWarnings("unchecked")
   private ISiteDao<? extends AbstractWorkspace> getDao( int spaceType )
   {
      // Uses the same codes as getClassForId; a code matching neither constant raises DaoException
      // rather than IllegalArgumentException.
      switch(spaceType)
      {
         case ISiteDaoImpl.WORKSPACE_TEMPLATE : 
            return (ISiteWorkspaceTemplateDao)DaoConfigurator.getDao(ISiteWorkspaceTemplateDao.class);
         case ISiteDaoImpl.WORKSPACE : 
            return (ISiteWorkspaceDao)DaoConfigurator.getDao(ISiteWorkspaceDao.class);
         default : throw new DaoException("Space type "+spaceType+" is unsupported");
      }
   }
}
