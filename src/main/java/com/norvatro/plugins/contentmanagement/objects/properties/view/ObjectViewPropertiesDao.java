/*
 * Declares how a content object's per-view property sets are loaded by object, and how a whole set
 * is created, updated or deleted.
 */
package com.norvatro.plugins.contentmanagement.objects.properties.view;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;

public interface ObjectViewPropertiesDao extends Dao {
    ObjectViewProperties get(IWisObject object);
    void create(ObjectViewProperties properties);
    void update(ObjectViewProperties properties);
    void delete(ObjectViewProperties properties);
}
