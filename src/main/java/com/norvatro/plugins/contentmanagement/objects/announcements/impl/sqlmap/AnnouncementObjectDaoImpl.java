/*
 * Persists announcement portlet and startlet objects on top of the generic object DAO. It
 * registers itself with ObjectDaoImpl under type ID 9 when the class loads. Create first writes
 * the generic part through createAbstract, wrapped with this type ID, then the announcement part.
 * Update runs the base update before the announcement update. Delete removes the announcement part
 * before the base delete, the reverse of create's order. Every statement name is qualified with
 * the announcement package name through applyNamespace.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementObjectDao;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementStartletObject;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;

public class AnnouncementObjectDaoImpl extends ObjectDaoImpl
		implements AnnouncementObjectDao {
	private static final String namespace = AnnouncementPortletObject.class
			.getPackage().getName();
	/**
	 * This type ID is used both for the registration below and for wrapping objects in create.
	 */
	public static int ID = 9;

	static {
		ObjectDaoImpl.register( ID, AnnouncementObjectDao.class,
				AnnouncementPortletObjectType.class );
	}

	public AnnouncementObjectDaoImpl(DaoManager dm) {
		super( dm );
	}

	@Override
	public IWisObject get(int id) {
		return queryForObject( applyNamespace( "getPortlet", namespace ),
				new Integer( id ) );
	}

	@Override
	public void create(IWisObject object) {
		super.createAbstract( new DaoWisObjectWrapper( object, ID ) );
		// Startlets go to the startlet insert. Any other object, including a plain portlet, goes
		// to the portlet insert.
		if ( object instanceof AnnouncementStartletObject ) {
			insert( applyNamespace( "createStartlet", namespace ), object );
		} else {
			insert( applyNamespace( "createPortlet", namespace ), object );
		}
	}

	@Override
	public void update(IWisObject object) {
		super.update( object );
		update( applyNamespace( "update", namespace ), object );
	}

	@Override
	public void delete(IWisObject object) {

		delete( applyNamespace( "delete", namespace ), object );

		// The base delete runs last, after the announcement-specific row is removed.
		super.delete( object );
	}
}
