package com.norvatro.plugins.contentmanagement.site.impl.sqlmap;

import com.ibatis.dao.client.DaoException;
import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.ISiteDao;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Implementation of an ISiteDao.
 * </p>
 */
public abstract class ISiteDaoImpl<Type extends AbstractWorkspace>
   extends SqlMapBaseDaoTemplate<Type> implements ISiteDao<Type>
{
   /**
    * These codes must match the values GenericSiteDaoImpl compares the get-type result against.
    * Changing them would make existing rows unreadable by type.
    */
   protected static final int WORKSPACE_TEMPLATE = 2;
   protected static final int WORKSPACE = 4;
   
   public ISiteDaoImpl( DaoManager daoManager )
   {
      super(daoManager,AbstractWorkspaceImpl.class.getPackage().getName());
   }

   /**
    * {@inheritDoc}
    */
   @SuppressWarnings("unchecked")
   public Type get( int spaceId )
   {
      // The cast is unchecked, and an id with no row returns null.
      return queryForObject("get-by-id",spaceId);
   }

   /**
    * Inserts the given space to the database.
    *
    * @param space The space to insert
    */
   public void create( Type space )
   {
      Map<String,Object> parameters = new HashMap<String,Object>();
      parameters.put("space",space);
      // The code comes from the runtime class, not from Type, so the insert map carries both the
      // space and its code.
      parameters.put("type",getType(space));
      insert("insert",parameters);
   }

   /**
    * Deletes the given space to the database.
    *
    * @param space The space to remove
    */
   public void delete( final Type space )
   {
      delete("delete",space);
   }

   /**
    * Updates the given space in the database.
    *
    * @param space The space to update
    */
   public void update( final Type space )
   {
      update("update",space);
   }

   /**
    * Returns the type of the given workspace, its either a template or site or
    * exception if its unkown.
    *
    * @param spaceType The space to get its type for
    *
    * @return the type of workspace, can be either WORKSPACE_TEMPLATE for a template
    *           or WORKSPACE for a workspace
    */
   private int getType( final AbstractWorkspace spaceType )
   {
      if(spaceType instanceof WorkspaceTemplateImpl)
      {
         return WORKSPACE_TEMPLATE;
      } else if(spaceType instanceof WorkspaceImpl)
      {
         return WORKSPACE;
      }
      // A null space passes neither instanceof test and fails here with NullPointerException
      // instead of DaoException.
      throw new DaoException("Unknown space class: "+spaceType.getClass().getName());
   }
}
