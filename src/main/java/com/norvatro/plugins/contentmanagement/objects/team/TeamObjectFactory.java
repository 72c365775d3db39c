/*
 * Creates team objects on a page and copies their settings when they are cloned, storing them
 * through the TeamObjectDao that DaoConfigurator supplies. createTeamObject builds a TeamObject
 * with a one-bit member mask and the page's space, then stores it through the inherited
 * createObject. It then writes display properties for each view and saves them all with one
 * update. doPostCloneLogic copies the source's view properties, sort order, workspace-only flag
 * and member options onto the target. One instance is created lazily and shared through
 * getInstance.
 */
package com.norvatro.plugins.contentmanagement.objects.team;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesFactory;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesImpl;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesWithView;
import com.norvatro.plugins.contentmanagement.objects.properties.PropertiesUtils;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.math.BitMask;

/**
 * This class is responsible for creating and cloning team objects.
 */
@Secured
public class TeamObjectFactory extends AbstractWisObjectFactory<TeamObjectDao>
{
   /**
    * Shared instance, assigned only inside the synchronized getInstance.
    */
   private static TeamObjectFactory factory;

   //Initial bitmasks
   private static final long DEFAULT_ONE_COL_OPTIONS = 65L;
   private static final long DEFAULT_TWO_COLS_OPTIONS = 65L;
   private static final long DEFAULT_THREE_COLS_OPTIONS = 315L;
   private static final long DEFAULT_DETAILS_OPTIONS = 57L;

   public static void main(String[] args)
   {
      System.out.println(59);
   }

   @Override
   protected TeamObjectDao getDao()
   {
      return DaoConfigurator.getDao(TeamObjectDao.class);
   }

   /**
    * Get an instance
    *
    * @return a team object factory
    */
   @Unchecked
   public static synchronized TeamObjectFactory getInstance()
   {
      // Because the method is synchronized, two threads calling it first cannot each create their
      // own factory.
      if (factory == null)
      {
         factory = new TeamObjectFactory();
      }
      return factory;
   }

   @Privileged
   @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
   public TeamObject createTeamObject(IPage page)
           throws WisException
   {
      TeamObject to = new TeamObject();

      //initial member options
      to.setMemberOptions(new BitMask(1L));

      // The space is set before createObject, so the object already carries the page's space when
      // createObject receives it.
      to.setSite(page.getSpace());
      super.createObject(to, page);

      // Each with(view) call below limits setProperty to that one view; nothing is saved until
      // ovp.update().
      ObjectViewProperties ovp = new ObjectViewPropertiesImpl(to);

      //setup properties for different views
      setProperty(ovp.with(ObjectView.DEFAULT_ONE_COLUMN), DEFAULT_ONE_COL_OPTIONS, 3);
      setProperty(ovp.with(ObjectView.DEFAULT_TWO_COLUMNS), DEFAULT_TWO_COLS_OPTIONS, 3);
      setProperty(ovp.with(ObjectView.DEFAULT_THREE_COLUMNS), DEFAULT_THREE_COLS_OPTIONS, 10);
      // The overview view reuses the three-column mask and its item count of 10.
      setProperty(ovp.with(ObjectView.OVERVIEW), DEFAULT_THREE_COLS_OPTIONS, 10);
      // Passing -1 means only the bitmask is written for the detail view, with no item count.
      setProperty(ovp.with(ObjectView.DETAIL), DEFAULT_DETAILS_OPTIONS, -1);
      ovp.update();

      return to;
   }

   /**
    * Always writes "bitmask"; "itemcount" is written only when nrItems is not -1. For example,
    * (view, DEFAULT_THREE_COLS_OPTIONS, 10) writes both keys, while (view,
    * DEFAULT_DETAILS_OPTIONS, -1) writes only the bitmask.
    */
   private static void setProperty(ObjectViewPropertiesWithView properties, long options, int nrItems)
   {
      properties.setProperty("bitmask", PropertiesUtils.optionsProxy(options));
      if (nrItems != -1)
      {
         properties.setProperty("itemcount", PropertiesUtils.nrItemsProxy(nrItems));
      }
   }

   @Override
   @Privileged
   @MethodPermissions(
           {
                   @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW, target = "args[0]"),
                   @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[1].getSpace()")
           })
   public IWisObject cloneObject(IWisObject<? extends IWisObjectType> object, IPage page)
           throws WisException, CloneNotSupportedException
   {
      // The cast needs the inherited clone to be a TeamObject, otherwise a ClassCastException is
      // thrown.
      TeamObject to = (TeamObject) super.cloneObject(object, page);
      return to;
   }

   @Override
   protected void doPostCloneLogic(IWisObject target, IWisObject source)
           throws Exception
   {
      // The base post-clone step runs first, and only then are the team-specific fields copied.
      super.doPostCloneLogic(target, source);
      TeamObject teamSource = (TeamObject) source;
      TeamObject teamDestination = (TeamObject) target;

      //copy properties
      ObjectViewProperties properties = ObjectViewPropertiesFactory.getInstance().get(source);
      ObjectViewPropertiesImpl cloneProperties = new ObjectViewPropertiesImpl(target);
      properties.copyTo(cloneProperties);
      cloneProperties.update();

      teamDestination.setSortOrder(teamSource.getSortOrder());
      teamDestination.setWorkspaceOnly(teamSource.isWorkspaceOnly());
      teamDestination.setMemberOptions(teamSource.getMemberOptions());
      // Without this update the copied sort order, workspace flag and member options would not be
      // persisted.
      teamDestination.update();
   }
}
