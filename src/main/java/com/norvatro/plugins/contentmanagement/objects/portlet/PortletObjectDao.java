/*
 * Persistence contract for per-object portlet preferences: it reads them as a raw list, stores the
 * object's current set, and deletes them.
 */
package com.norvatro.plugins.contentmanagement.objects.portlet;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

import java.util.List;

public interface PortletObjectDao extends ObjectDao {

    List getPreferences(PortletObject portletObject);

    void deletePreferences(PortletObject portletObject);

    void storePreferences(PortletObject po);


}
