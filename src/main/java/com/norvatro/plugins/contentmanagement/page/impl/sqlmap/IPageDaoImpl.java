/*
 * Loads and stores content pages through named SQL-map statements. Reading a page takes two steps:
 * its stored type code is looked up by id, mapped to a page class, and the page-type DAO that
 * PageTypesHandler returns for that class builds the object. Sub-page listings and the object
 * lists attached to a page come back as raw rows or id lists, which are turned into IPage or
 * IWisObject instances (objects through AbstractWisObjectFactory). Each write to a page's template
 * parts is followed by an object-usage update, so the usage data follows the filled parts.
 */
package com.norvatro.plugins.contentmanagement.page.impl.sqlmap;

import com.ibatis.dao.client.DaoException;
import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.WisObjectShortcutImpl;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectShortcut;
import com.norvatro.plugins.contentmanagement.page.AbstractPage;
import com.norvatro.plugins.contentmanagement.page.FilledTemplatePart;
import com.norvatro.plugins.contentmanagement.page.FilledTemplatePartImpl;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.IPageDao;
import com.norvatro.plugins.contentmanagement.page.PageTypesHandler;
import com.norvatro.plugins.contentmanagement.page.content.ContentPage;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.IOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.sqlmap.SqlMapFetchControlWrapper;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IPageDaoImpl extends SqlMapBaseDaoTemplate implements IPageDao {

  public IPageDaoImpl(DaoManager daoManager) {
    // The second argument is taken from AbstractPage's class rather than written as a literal, so
    // it tracks that class's package.
    super(daoManager, AbstractPage.class.getPackage().getName());
  }

  /**
   * Mapping from order constants to order statements.
   */
  private static final Map<IPage.Orderings, String> PAGE_ORDER_RESOLVER;

  static {
    // The map is static and shared by every instance; only the DEFINED ordering has an SQL clause,
    // so other orderings get no entry from this map.
    PAGE_ORDER_RESOLVER = new HashMap<IPage.Orderings, String>();

    PAGE_ORDER_RESOLVER.put(IPage.Orderings.DEFINED,
                            "sp_order ASC");
  }

  /**
   * Sets the order resolver to <code>control</code> if <code>control</code> is an instance of
   * {@link IOrderFetchControl}.
   */
  protected void attachPageOrderResolver(IFetchControl control) {
    // A null control fails the instanceof test, so callers may pass null and nothing happens.
    if (control instanceof IOrderFetchControl) {
      ((IOrderFetchControl) control).setOrderStatementResolver(PAGE_ORDER_RESOLVER);
    }
  }

  private Integer getType(int pageId) {
    // The boxed Integer is null when the statement finds no row, and callers use that null to mean
    // the page does not exist.
    return (Integer) queryForObject("AbstractPage_getType", Integer.valueOf(pageId));
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#get(int)
   */
  public IPage get(int pageId) {
    Integer type = this.getType(pageId);
    // A missing page returns null here, unlike getClassForId, which throws for the same case.
    if (type == null) {
      return null;
    }
    return construct(pageId, type.intValue());
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getClassForId(int)
   */
  public Class<? extends IPage> getClassForId(int id) {
    Integer type = this.getType(id);
    if (type == null) {
      throw new IllegalArgumentException("Page with id " + id + " does not exist");
    }
    // A type code that getClassForType does not know yields null instead of an exception.
    return getClassForType(type.intValue());
  }

  /**
   * Constructs an object of the given type and the given id.
   **/
  protected IPage construct(int pageId, Class<? extends IPage> type) {
    // Building is delegated, so each page subclass is loaded by its own DAO; this class reads only
    // the id and type columns itself.
    return PageTypesHandler.getDao(type).get(pageId);
  }

  /**
   * Constructs an object of the given type and the given id.
   **/
  protected IPage construct(int pageId, int type) {
    return construct(pageId, getClassForType(type));
  }

  protected Class<? extends IPage> getClassForType(int type) {
    switch (type) {
      // Type code 0 is the only mapped value; create always stores 0, so pages inserted by this
      // class resolve to ContentPage.
      case 0:
        return ContentPage.class;
      default:
        // should not occur
        return null;
    }
  }

  /**
   * Constructs one IPage from map.
   */
  private IPage construct(Map<Integer, Integer> objectmap) {
    // Each row is expected to carry the sp_id and sp_type columns; the string keys are looked up
    // as Objects, and a missing column gives null and a NullPointerException on intValue.
    return construct(objectmap.get("sp_id").intValue(),
                     objectmap.get("sp_type").intValue());
  }

  /**
   * Constructs an array of IPage objects from an array of
   * IPage maps.
   */
  private IPage[] constructArray(List<Map<Integer, Integer>> list) {
    IPage[]            result               = new IPage[list.size()];
    Map<Integer, Integer> objectmap;

    // Indexes match the input list, so result[i] is the page built from row i.
    for (int i = 0; i < list.size(); i++) {
      objectmap = list.get(i);
      result[i] = construct(objectmap);
    }

    return result;
  }

  /**
   * Constructs an list of IPage objects from an list of IPage maps.
   */
  protected List constructList(List<Map<Integer, Integer>> list) {
    // The list is presized to the row count; rows are converted in iteration order, which keeps
    // the order the SQL returned.
    List         result     = new ArrayList(list.size());
    Iterator<Map<Integer, Integer>> iter       = list.iterator();

    while (iter.hasNext()) {
      result.add(construct((Map) iter.next()));
    }

    return result;
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#countUnitPages(com.norvatro.plugins.usermanagement.unit.api.Unit)
   */
  public int countUnitPages(Unit unit) {
    // The unit itself is the statement parameter, with no fetch control.
    return queryForCount("AbstractPage_countPagesForUnit",
                         unit);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#countSubPages(com.norvatro.plugins.contentmanagement.page.IPage,com.norvatro.services.dao.fetchcontrol.IFetchControl)
   */
  public int countSubPages(IPage page, IFetchControl control) {
    // A fresh FetchControl lets callers pass null and still get a count over all sub-pages.
    if (control == null) {
      control = new FetchControl();
    }

    // The parent page goes in as a DAO parameter of the control, so the same control carries both
    // the paging settings and the filter into the statement.
    control.setDaoParam("page", page);

    return queryForCount("AbstractPage_countSubPages", control);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getSubPages(com.norvatro.plugins.contentmanagement.page.IPage,com.norvatro.services.dao.fetchcontrol.IFetchControl)
   */
  public FetchResult getSubPages(IPage page, IFetchControl control) {
    // Only a caller-supplied control gets the order resolver; a fresh default control is used as
    // is.
    if (control == null) {
      control = new FetchControl();
    } else {
      this.attachPageOrderResolver(control);
    }

    control.setDaoParam("page", page);

    // The list statement and the count statement share the same control, so the total count is
    // made with the same page filter as the listed rows.
    FetchResult result = queryForFetchResult("AbstractPage_getSubPages",
                                             "AbstractPage_countSubPages", control);

    // convert objects from Maps to IPage
    result.setObjects(constructList(result.getObjects()));

    return result;
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getObjects(com.norvatro.plugins.contentmanagement.page.IPage,
   *      boolean)
   */
  public IWisObject[] getObjects(IPage page, boolean includeShared) {
    // Passing a null control means no order resolver and no caller paging settings.
    return getObjects(page, includeShared, null);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getObjects(com.norvatro.plugins.contentmanagement.page.IPage,
   *      boolean, com.norvatro.services.dao.fetchcontrol.IFetchControl)
   */
  public IWisObject[] getObjects(IPage page, boolean includeShared, IFetchControl control) {
    this.attachPageOrderResolver(control);

    Map args = new HashMap();
    args.put("page", page);
    // The flag is boxed because statement parameters are read from a map of objects.
    args.put("includeShared", new Boolean(includeShared));
    // The control is wrapped before it reaches the SQL map, unlike getObjectShortcuts, which
    // passes its control unwrapped.
    args.put("control", new SqlMapFetchControlWrapper(control));

    // The statement returns object ids only; the objects themselves are loaded by the factory
    // afterwards.
    List objectIds = queryForList("AbstractPage_getObjects", args);

    try {
      // Ids go to the factory as an int array in query order.
      return AbstractWisObjectFactory.getInstance().getObjects(CollectionsUtil.toIntArray(objectIds));
    } catch (ContentManagementException e) {
      // The checked factory exception is rethrown as DaoException, which callers of this DAO do
      // not have to declare.
      throw new DaoException(e);
    }
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getUsedObjects(com.norvatro.plugins.contentmanagement.page.IPage)
   */
  public IWisObject[] getUsedObjects(IPage page) {
    try {
      // The page itself is the only parameter here, with no fetch control or shared-object flag.
      List objectIds = queryForList("AbstractPage_getUsedObjects", page);

      return AbstractWisObjectFactory.getInstance().getObjects(CollectionsUtil.toIntArray(objectIds));
    } catch (ContentManagementException e) {
      throw new DaoException(e);
    }
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getObjectShortcuts(com.norvatro.plugins.contentmanagement.page.IPage)
   */
  public WorkplaceObjectShortcut[] getObjectShortcuts(IPage page) {
    // Delegates with a null control, so shortcuts come back in the statement's own order.
    return getObjectShortcuts(page, null);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getObjectShortcuts(com.norvatro.plugins.contentmanagement.page.IPage,
   *      com.norvatro.services.dao.fetchcontrol.IFetchControl)
   */
  public WorkplaceObjectShortcut[] getObjectShortcuts(IPage page, IFetchControl control) {
    attachPageOrderResolver(control);

    Map args = new HashMap();
    args.put("page", page);
    args.put("control", control);

    List objectIds = queryForList("AbstractPage_getObjectShortcuts", args);

    try {
      // Objects are loaded from the id list in one factory call, then each is paired with this
      // page.
      IWisObject[]             objects = AbstractWisObjectFactory.getInstance().getObjects(CollectionsUtil.toIntArray(objectIds));

      WorkplaceObjectShortcut[] result  = new WorkplaceObjectShortcut[objects.length];

      for (int i = 0; i < objects.length; i++) {
        // Each shortcut links the requested page with one object, so result[i] matches objects[i].
        result[i] = new WisObjectShortcutImpl(page, objects[i]);
      }

      return result;
    } catch (ContentManagementException e) {
      throw new DaoException(e);
    }
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#addObject(com.norvatro.plugins.contentmanagement.page.IPage,
   *      com.norvatro.plugins.contentmanagement.objects.IWisObject)
   */
  public void addObject(IPage page, IWisObject object) {
    Map args = new HashMap();
    args.put("page", page);
    args.put("object", object);

    // Adding an object inserts a link row only and does not change object usage; that is updated
    // only by the template-part methods.
    insert("AbstractPage_addObject", args);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#addObjectShortcut(com.norvatro.plugins.contentmanagement.page.IPage,
   *      com.norvatro.plugins.contentmanagement.objects.IWisObject)
   */
  public void addObjectShortcut(IPage page, IWisObject object) {
    Map args = new HashMap();
    args.put("page", page);
    args.put("object", object);
    // Same parameters as addObject but a different statement, so shortcuts are kept apart from
    // directly attached objects.
    insert("AbstractPage_addObjectShortcut", args);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#clearTemplateParts(com.norvatro.plugins.contentmanagement.page.IPage)
   */
  public void clearTemplateParts(IPage page) {
    // All filled parts of the page are removed before usage is recalculated.
    delete("AbstractPage_clearTemplateParts", page);
    // Null object means the usage update runs with only the page parameter.
    updateObjectUsage(page, null);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#create(com.norvatro.plugins.contentmanagement.page.IPage)
   */
  public void create(IPage page) {
    Map params = new HashMap();
    params.put("page", page);
    // The type code is fixed at 0, which getClassForType resolves to ContentPage, whatever class
    // the given page has.
    params.put("type", Integer.valueOf(0));
    insert("AbstractPage_insert", params);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#update(com.norvatro.plugins.contentmanagement.page.IPage)
   */
  public void update(IPage page) {
    // Only the page is passed, so the statement reads every value it needs from the page's own
    // properties.
    update("AbstractPage_update", page);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#delete(com.norvatro.plugins.contentmanagement.page.IPage)
   */
  public void delete(IPage page) {
    // Deletes by page; any cleanup of linked rows happens in the SQL statement, not here.
    delete("AbstractPage_delete", page);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getFilledTemplatePart(com.norvatro.plugins.contentmanagement.page.IPage,
   *      com.norvatro.plugins.contentmanagement.templates.ITemplatePart)
   */
  public FilledTemplatePartImpl getFilledTemplatePart(IPage         page,
                                                       ITemplatePart templatePart) {
    Map args = new HashMap();
    args.put("page", page);
    args.put("templatePart", templatePart);

    // The cast expects the statement to map its row to FilledTemplatePartImpl; no row gives null.
    return (FilledTemplatePartImpl) queryForObject("FilledTemplatePart_get", args);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#getFilledTemplateParts(com.norvatro.plugins.contentmanagement.page.IPage,
   *      com.norvatro.plugins.contentmanagement.objects.IWisObject)
   */
  public FilledTemplatePart[] getFilledTemplateParts(IPage     page,
                                                     IWisObject object) {
    Map args = new HashMap();
    args.put("page", page);
    args.put("object", object);

    // Rows are copied into an array whose element type is FilledTemplatePartImpl, then returned as
    // the interface array type.
    return (FilledTemplatePart[]) CollectionsUtil.toArray(queryForList("FilledTemplatePart_getFilledWithObject",
                                          args), FilledTemplatePartImpl.class);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#setTemplatePartSearchable(com.norvatro.plugins.contentmanagement.page.IPage,
   *      com.norvatro.plugins.contentmanagement.templates.ITemplatePart,
   *      boolean)
   */
  public void setTemplatePartSearchable(IPage page, ITemplatePart templatePart, boolean searchable) {
    Map args = new HashMap();
    args.put("page", page);
    args.put("templatePart", templatePart);
    args.put("searchable", new Boolean(searchable));
    // Updates the searchable flag of one template part on one page without touching its content.
    update("AbstractPage_setTemplatePartSearch", args);
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#createFilledTemplatePart(com.norvatro.plugins.contentmanagement.page.FilledTemplatePart)
   */
  public void createFilledTemplatePart(FilledTemplatePart templatePart) {
    // The insert comes first so the usage update sees the new part.
    insert("FilledTemplatePart_insert", templatePart);
    // Page and object come from the part itself, so the usage update records the object just
    // placed on the page.
    updateObjectUsage(templatePart.getPage(), templatePart.getObject());
  }

  /**
   * @see com.norvatro.plugins.contentmanagement.page.IPageDao#clearTemplatePart(com.norvatro.plugins.contentmanagement.page.IPage,
   *      com.norvatro.plugins.contentmanagement.templates.ITemplatePart)
   */
  public void clearTemplatePart(IPage page, ITemplatePart templatePart) {
    Map args = new HashMap();
    args.put("page", page);
    args.put("templatePart", templatePart);

    // Removes one part, leaving the page's other parts in place.
    delete("AbstractPage_clearTemplatePart", args);

    // As in clearTemplateParts, usage is recalculated for the page with no object parameter.
    updateObjectUsage(page, null);
  }

  /**
   * Updates the object usage of the page.
   *
   * @param page the page whose object usage is updated
   * @param object the object used by the page, or <code>null</code>
   */
  protected void updateObjectUsage(IPage      page,
                                   IWisObject object) {
    // Checked here because every caller passes a page, and a null one would reach the statement
    // without a page key.
    if (page == null) {
      throw new IllegalArgumentException("Argument page cannot be null");
    }

    Map args = new HashMap();
    args.put("page", page);

    // The object key is left out completely when null, so the statement can tell whether a
    // specific object was supplied.
    if (object != null) {
      args.put("object", object);
    }

    update("AbstractPage_updateObjectUsage", args);
  }
}
