/*
 * Creates member objects for a page's space, gives them default per-view display properties, and
 * carries those properties over when a member object is cloned. One shared instance comes from the
 * synchronized getInstance, and getDao supplies the member DAO from DaoConfigurator for the base
 * factory's persistence calls. createMemberObject persists the object through createObject first,
 * then writes options for five views into one property set and saves them with a single update.
 * Checked WisException is rethrown as RuntimeException, so callers see no checked exception.
 */
package com.norvatro.plugins.contentmanagement.objects.member;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.ObjectDao;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesFactory;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesImpl;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesWithView;
import com.norvatro.plugins.contentmanagement.objects.properties.PropertiesUtils;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

@Secured
public class MemberObjectFactory extends AbstractWisObjectFactory {

  /**
   * Singleton instance.
   */
  private static MemberObjectFactory factory;

  protected ObjectDao getDao() {
    return ((ObjectDao)DaoConfigurator.getDao(MemberObjectDao.class));
  }

  @Unchecked
  public synchronized static MemberObjectFactory getInstance() {
    // Lazy creation inside a synchronized static method, so concurrent first calls still produce
    // exactly one instance.
    if (factory == null) {
      factory = new MemberObjectFactory();
    }
    return factory;
  }

  /*
   * Default constructor.
   */
  private MemberObjectFactory() {
  }

  @Transactional
  @MethodPermission (type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
  @Privileged
  public MemberObject createMemberObject(IPage page) {
    try {
      MemberObject mo = new MemberObject();
      mo.setSite(page.getSpace());

      createObject(mo, page);

      // The property set wraps the already-created object; each with(view) call scopes the writes
      // to one view, and nothing is stored until ovp.update() runs below.
      ObjectViewProperties ovp = new ObjectViewPropertiesImpl(mo);
      // Default options
      setProperty(ovp.with(ObjectView.DEFAULT_ONE_COLUMN), 8748L, 10);
      setProperty(ovp.with(ObjectView.DEFAULT_TWO_COLUMNS), 8748L, 10);
      setProperty(ovp.with(ObjectView.DEFAULT_THREE_COLUMNS), 2005948L, 10);
      setProperty(ovp.with(ObjectView.OVERVIEW), 2005948L, 10);
      // The detail view passes -1, so only the bitmask is written and no DefaultItemCount entry is
      // stored for it.
      setProperty(ovp.with(ObjectView.DETAIL), 1973180L, -1);
      ovp.update();

      return mo;
    } catch (WisException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Stores the options mask under "MemberPropertyBitmask" and, unless nrItems is -1, the item
   * count under "DefaultItemCount"; both values go through PropertiesUtils proxies first.
   */
  private static void setProperty(ObjectViewPropertiesWithView properties, long m_options, int nrItems) {
    properties.setProperty("MemberPropertyBitmask", PropertiesUtils.optionsProxy(m_options));
    if (nrItems != -1) {
      properties.setProperty("DefaultItemCount", PropertiesUtils.nrItemsProxy(nrItems));
    }
  }

  /**
   * Runs the base clone logic, then copies the source's stored view properties into a fresh
   * property set for the target and saves it, and finally copies sorting and member options before
   * updating the target. Both casts throw ClassCastException if either object is not a
   * MemberObject.
   */
  protected void doPostCloneLogic(IWisObject target, IWisObject source) throws Exception {
    super.doPostCloneLogic(target, source);

    MemberObject memberSource = (MemberObject) source;
    MemberObject memberDestination = (MemberObject) target;

    ObjectViewProperties properties = ObjectViewPropertiesFactory.getInstance().get(source);
    ObjectViewPropertiesImpl cloneProperties = new ObjectViewPropertiesImpl(target);
    properties.copyTo(cloneProperties);
    cloneProperties.update();

    memberDestination.setSorting(memberSource.getSorting());
    memberDestination.setMemberOptions((int)memberSource.getMemberOptions().get());

    memberDestination.update();
  }

}
