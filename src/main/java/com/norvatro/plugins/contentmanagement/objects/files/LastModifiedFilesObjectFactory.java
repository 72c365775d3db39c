/*
 * Creates and clones last modified files portlet objects through a lazily built singleton.
 * Creation persists the object on a page first, then writes default view settings for five views
 * and saves them with one update. Cloning goes through the parent, which calls back into
 * doPostCloneLogic so the source's view properties are copied onto the new object. Permission
 * annotations tie creation to the target page's space, and cloning additionally to view rights on
 * the source object.
 */
package com.norvatro.plugins.contentmanagement.objects.files;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesFactory;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesImpl;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesWithView;
import com.norvatro.plugins.contentmanagement.objects.properties.PropertiesUtils;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

@Secured
public class LastModifiedFilesObjectFactory extends AbstractWisObjectFactory<LastModifiedFilesObjectDao> {
	
	//=========================================================================
	//== Data Members
	//=========================================================================
	private static LastModifiedFilesObjectFactory factory;
	/**
	 * Compact views show details inline by default (mask 512).
	 */
	private static final long DEFAULT_OPTIONS = FilePortletsProperties.SHOW_DETAILS_INLINE;
	/**
	 * Resolves to 1|4|8|16|64|256 = 349: name, location, size, version, modification details and
	 * in-use state; it is used only for the detail view.
	 */
	private static final long DEFAULT_DETAIL_OPTIONS =
		FilePortletsProperties.SHOW_FILENAME | FilePortletsProperties.SHOW_LOCATION | FilePortletsProperties.SHOW_SIZE
		| FilePortletsProperties.SHOW_VERSION | FilePortletsProperties.SHOW_MODIFICATION_DETAILS
		| FilePortletsProperties.SHOW_INUSE;
	
  //=========================================================================
  //== Constructor/initialization.
  //=========================================================================
  /**
   * Retrieve the singleton LastModifiedFilesObjectFactory instance.
   * @return The LastModifiedFilesObjectFactory instance.
   */
  @Unchecked
  public static synchronized LastModifiedFilesObjectFactory getInstance() {
    // The method is synchronized, so concurrent first calls cannot build two factories.
    if (factory == null) {
    	factory = new LastModifiedFilesObjectFactory();
    }

    return factory;
  }
	
  //=========================================================================
  //== AbstractWisObjectFactory Implementation.
  //=========================================================================
  /**
   * {@inheritDoc}
   */
  @Override
  protected LastModifiedFilesObjectDao getDao() {
    // Looked up on each call rather than cached in a field.
    return DaoConfigurator.getDao(
    		LastModifiedFilesObjectDao.class);
  }
  
  /**
   * Creates a last modified files object on the given page with default view properties.
   */
  @MethodPermission(type=PermissionConstants.WORKSPACE_PORTLETS_ADD,target="args[0].getSpace()")
  @Privileged	
  public LastModifiedFilesObject createLastModifiedFilesObject(IPage page) throws WisException {
        // The site is set from the page's space before creation, and the permission check targets
        // that same space.
        LastModifiedFilesObject lmfo = new LastModifiedFilesObject();
        lmfo.setSite(page.getSpace());
        super.createObject(lmfo, page);
        // View properties are built only after createObject has run, so they are attached to the
        // object that was just created.
        ObjectViewProperties ovp = new ObjectViewPropertiesImpl(lmfo);
        // Each view gets the option mask and an item count: 3 for one and two columns, 10 for
        // three columns, 15 for the overview; the detail view passes -1, so it stores only its
        // mask.
        setProperty(ovp.with(ObjectView.DEFAULT_ONE_COLUMN), DEFAULT_OPTIONS, 3);
        setProperty(ovp.with(ObjectView.DEFAULT_TWO_COLUMNS), DEFAULT_OPTIONS, 3);
        setProperty(ovp.with(ObjectView.DEFAULT_THREE_COLUMNS), DEFAULT_OPTIONS, 10);
        setProperty(ovp.with(ObjectView.OVERVIEW), DEFAULT_OPTIONS, 15);
        setProperty(ovp.with(ObjectView.DETAIL), DEFAULT_DETAIL_OPTIONS, -1);
        // All five views are set first and then saved together by this single update.
        ovp.update();
        return lmfo;
    }

  // an item count of -1 leaves the item count property unset
  private static void setProperty(ObjectViewPropertiesWithView properties, long options, int nrItems) {
      // The mask is always written, through the options proxy.
      properties.setProperty(FilePortletsProperties.BITMASK_KEY, PropertiesUtils.optionsProxy(options));
      // -1 is the only value that skips the count; any other number, including 0, is stored.
      if (nrItems != -1) {
          properties.setProperty(FilePortletsProperties.DEFAULT_NR_OF_ITEMS_KEY, PropertiesUtils.nrItemsProxy(nrItems));
      }
  }
  
  /**
   * Clones the given object onto the target page.
   */
  @MethodPermissions({
      // Both permissions apply: adding portlets in the target page's space and viewing the
      // contents of the source object.
      @MethodPermission(type=PermissionConstants.WORKSPACE_PORTLETS_ADD,target="args[1].getSpace()"),
      @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW,target="args[0]")
  })
  @Privileged
  public LastModifiedFilesObject cloneObject(final LastModifiedFilesObject lastModifiedFilesObject,
	      final IPage targetContainer) throws WisException, CloneNotSupportedException {

      // The parent returns the generic type, so the cast depends on it cloning through this
      // object's own clone.
      return (LastModifiedFilesObject) super.cloneObject(lastModifiedFilesObject, targetContainer );
  }
  
  /**
	 * {@inheritDoc}
	 */
  @Override
  protected void doPostCloneLogic(IWisObject targetObject, IWisObject fromObject) throws Exception {
      // The parent's post-clone work runs first, then the view settings are copied.
      super.doPostCloneLogic(targetObject, fromObject );
      ObjectViewProperties fromOvp = ObjectViewPropertiesFactory.getInstance().get(fromObject);
      // A fresh properties holder is made for the target, filled from the source's properties, and
      // saved with update; without this step the clone would have no view settings.
      ObjectViewPropertiesImpl toOvp = new ObjectViewPropertiesImpl(targetObject);
      fromOvp.copyTo(toOvp);
      toOvp.update();
  }
}
