/*
 * Declares the DAO operations for properties attached to an object: listing them, looking one up
 * by object or id and an enum name, creating one, and deleting one.
 */
package com.norvatro.plugins.contentmanagement.objects.properties;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;

import java.util.List;

public interface ObjectPropertyDao extends Dao{
    
    public List<ObjectProperty> get( IWisObject object);
    
    public ObjectProperty get( IWisObject object, Enum PROPERTY_NAME );
    
    public ObjectProperty get( int id, Enum PROPERTY_NAME );
    
    public void create(IWisObject object, ObjectProperty property);
    
    public void delete(ObjectProperty property);
}
