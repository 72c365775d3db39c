package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class is the interface to the
 * Persistent Instances of the CalendarItem object;
 *
 */
@Secured
public class CalendarFactory
{
  /**
   * Holds singleton instance of this class.
   */
  private static CalendarFactory calendarFactory = null;

  /**
   * Private constructor; use getInstance() to obtain the factory.
   */
  private CalendarFactory()
  {
  }

  /**
   * Use to obtain the calendar factory
   * @return singleton
   */
  @Unchecked
  public static CalendarFactory getInstance()
  {

    if (calendarFactory == null)
      calendarFactory = new CalendarFactory();

    return calendarFactory;
  }


  /**
   * This function allows the user to create a CalendarItem in the given object ownership space.
   *
   * @param space Object ownership space.
   * @param description Object description.
   * @param startDateTime Date and time for beginning of the event
   * @param endDateTime Date and time for end of the event
   * @param entity The person creating/adding the item to the site
   * @return calendarItem Calendar Item.
   */
  @MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_ADD,target="args[0]")
  public CalendarItem createCalendarItem(AbstractWorkspace space, String description,
      Calendar startDateTime, Calendar endDateTime, Entity entity)
  {

    try
    {
      CalendarItemDao dao = DaoConfigurator.getDao(CalendarItemDao.class);
      CalendarItem ci = new CalendarItem(space, description, startDateTime, endDateTime, entity);
      
      //notify listeners for the created calendar
      notifyVetoListeners(ci,ObservableType.CREATED);

      dao.create(ci);

      notifyNonVetoListeners(ci,ObservableType.CREATED);
      return ci;
    }
    catch (VetoException ve)
    {
      throw new ContentManagementException(KeywordConstants.EXCEPTION_FAILED_TO_CREATE_CALENDAR_ITEM, ve, new Object[0]);
    }
  }

  
  /**
   * Gets the calendar item for the given item id
   * @param itemId calendar item id
   * @return Calendar item
   */
  @Unchecked
  public CalendarItem getCalendarItem(int itemId)
  {
    CalendarItemDao dao = DaoConfigurator.getDao(CalendarItemDao.class);
    return dao.get(itemId);
  }
  
  
  /**
   * Gets the calendar items matching the fetch control for those of the given
   * spaces whose contents the current user may view.
   * @param spaces List of spaces
   * @param calFetchControl calFetchControl
   * @return calendar items
   */
  @Unchecked
  public List<CalendarItem> getItemsInPeriod(List<AbstractWorkspace> spaces, CalendarFetchControl calFetchControl)
  {
    CalendarItemDao dao = DaoConfigurator.getDao(CalendarItemDao.class);
    List<AbstractWorkspace> permissionSafeSpaces = new ArrayList<AbstractWorkspace>();
    for(AbstractWorkspace workspace : spaces){
      if(SecurityUtils.hasPermission(workspace, PermissionConstants.PORTLET_CONTENTS_VIEW)){
        permissionSafeSpaces.add(workspace);
      }
        
    }
    return dao.getCalendarItemsForSpaces(permissionSafeSpaces, calFetchControl).getObjects();
  }
  
  
  /**
   * Counts the calendar items matching the fetch control for those of the given
   * spaces whose contents the current user may view.
   * @param spaces List of spaces
   * @param calFetchControl calFetchControl
   * @return number of calendar items
   */
  @Unchecked
  public int countItemsInPeriod(List<AbstractWorkspace> spaces, CalendarFetchControl calFetchControl)
  {
    CalendarItemDao dao = DaoConfigurator.getDao(CalendarItemDao.class);
    List<AbstractWorkspace> permissionSafeSpaces = new ArrayList<AbstractWorkspace>();
    for(AbstractWorkspace workspace : spaces){
      if(SecurityUtils.hasPermission(workspace, PermissionConstants.PORTLET_CONTENTS_VIEW)){
        permissionSafeSpaces.add(workspace);
      }
        
    }
    return dao.countCalendarItemsForSpaces(permissionSafeSpaces, calFetchControl);
  }
  
  /**
   * This notifies all of those veto listeners.
   *
   * @param obj Object for notification purposes.
   * @throws VetoException if a veto listener refuses to allow the change.
   */
  protected void notifyVetoListeners(ChangeObject obj) throws VetoException
  {
    EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
    notifier.notifyVetoListeners( obj);
  }
  
  /**
   * This notifies all of those non-veto listeners.
   *
   * @param obj Object for notification purposes.
   */
  protected void notifyNonVetoListeners(ChangeObject obj)
  {
    EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
    notifier.notifyNonVetoListeners( obj);
  }  
  
  /**
   * This notifies all of those veto listeners.
   *
   * @param obj Object for notification purposes.
   * @param observableType observableType
   * @throws VetoException if a veto listener refuses to allow the change.
   */
  protected void notifyVetoListeners(Object obj, ObservableType observableType) throws VetoException
  {
    EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
    notifier.notifyVetoListeners( new ChangeObject(obj,observableType));
  }
  
  /**
   * This notifies all of those non-veto listeners.
   *
   * @param obj Object for notification purposes.
   * @param observableType observableType
   */
  protected void notifyNonVetoListeners(Object obj, ObservableType observableType)
  {
    EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
    notifier.notifyNonVetoListeners( new ChangeObject(obj,observableType));
  }
  
  /**
   * Deletes a single calendar item
   * @param ci calendar item to delete
   * @throws VetoException if a veto listener refuses to allow the change.
   */
  @MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_DELETE,target="args[0]")
  public void deleteItem(CalendarItem ci) throws VetoException
  {
    CalendarItemDao dao = DaoConfigurator.getDao(CalendarItemDao.class);
    
    //notify listeners for the deleted calendar
    notifyVetoListeners(ci,ObservableType.DELETE);
    notifyNonVetoListeners(ci,ObservableType.DELETE);
    
    dao.delete(ci);
  }
  
  /**
   * Deletes all calendar items for the given site.
   * @param site site whose calendar items are deleted
   */
  @MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_DELETE,target="args[0]")
  public void deleteItemsForSite(AbstractWorkspace site) 
  {
    CalendarItemDao dao = DaoConfigurator.getDao(CalendarItemDao.class);
    dao.deleteCalendarItemsForSite(site);
  }
}
