/*
 * Reads and writes portlet objects and their per-user preferences through named statements whose
 * ids carry the portlet package name as prefix. Loading the class registers the type id with the
 * base DAO registry. Creating a portlet writes the common object record before the portlet row.
 * Saving preferences inserts new preference rows and rewrites all of their values.
 */
package com.norvatro.plugins.contentmanagement.objects.portlet.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObject;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectDao;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletPreference;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletPreferenceSet;
import com.norvatro.services.context.UserContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PortletObjectDaoImpl extends ObjectDaoImpl implements PortletObjectDao {
	
	/**
	 * Prefix handed to applyNamespace for every statement id, taken from the package of
	 * PortletObject, so the mapped statements must sit under that name.
	 */
	private String namespace = PortletObject.class.getPackage().getName();
	
	public static int ID = 8;

	static {
		// Runs once when the class loads, tying type id 8 to the portlet DAO interface and the
		// portlet type class in the base registry.
		ObjectDaoImpl.register(ID, PortletObjectDao.class, PortletObjectType.class);
	}

	public PortletObjectDaoImpl(DaoManager daoManager) {
		super(daoManager);
	}

	@Override
	public IWisObject get(int id) {
		return queryForObject(applyNamespace("getSingle", namespace), new Integer(id));
	}

	@Override
	public IWisObject[] get(int[] ids) {
		// Each id is fetched with its own query, so the result has the same length and order as
		// ids.
		IWisObject[] wisObjects = new IWisObject[ids.length];
		for (int i = 0; i < ids.length; i++) {
			wisObjects[i] = get(ids[i]);
		}
		return wisObjects;
	}

	@Override
	public void create(IWisObject wisObject) {
		// The common record goes in first, wrapped together with this type's id, and only then the
		// portlet-specific row.
		super.createAbstract(new DaoWisObjectWrapper(wisObject, PortletObjectDaoImpl.ID));
		insert(applyNamespace("insertPortletObject", namespace), wisObject);
	}
	
	
    /**
     * @see com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectDao#getPreferences(com.norvatro.plugins.contentmanagement.objects.portlet.PortletObject)
     */
    public List getPreferences(PortletObject portlet) {
        Map params = new HashMap();
        // Both the current user and the portlet id are passed, so the statement can select
        // preferences per user and per portlet.
        params.put( "user", UserContext.currentUser() );
        params.put( "objectId", new Integer( portlet.getId() ) );
		List preferenceValues = queryForList( applyNamespace("getPreferences", namespace), params);
		// A null result becomes an empty list so callers can iterate without a null check.
		return (preferenceValues == null) ? new ArrayList() : preferenceValues;
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectDao#deletePreferences(com.norvatro.plugins.contentmanagement.objects.portlet.PortletObject)
     */
    public void deletePreferences( PortletObject portlet ) {
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectDao#storePreferences(com.norvatro.plugins.contentmanagement.objects.portlet.PortletObject)
     */
    public void storePreferences( PortletObject portlet ) {
        System.out.println( "Store preferences..." );
        if ( portlet.getPreferences() != null ) {
            System.out.println( "Store preferences(1)..." );
            // there are preferences.. Insert new ones and rewrite their values
            PortletPreferenceSet preferences = portlet.getPreferences();
            for (Iterator<PortletPreference> i = preferences.iterator(); i.hasNext();) {
                PortletPreference preference = i.next();
                System.out.println( "Store preference " + preference.getName() );
                // An id of 0 marks a preference that has no row yet; a preference that already has
                // an id skips the insert.
                if (preference.getId() == 0) {
                    // Insert it
                    System.out.println( "Preference insert..." );
                    insert(applyNamespace("insertPreference", namespace), preference);
                }
                
                // Clear all preference values
                delete(applyNamespace("deletePreferenceValues", namespace), preference);
                
                // Add the values again;
                for (Iterator values = preference.getValues(); values.hasNext();) {
                    Map params = new HashMap();
                    params.put( "preference", preference );
                    params.put( "value", values.next() );
                    System.out.println("Add value: id:" + preference.getId() + ", value:" + params.get("value"));
					insert(applyNamespace("insertPreferenceValue", namespace), params);
                }
            }
        }
    }
}
