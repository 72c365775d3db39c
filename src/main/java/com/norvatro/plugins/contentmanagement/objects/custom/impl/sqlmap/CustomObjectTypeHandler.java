/*
 * Maps an iBATIS result to an object's property map. It reads an object id and a type class name
 * from the getter, resolves the name to a class and then to its registered type, and returns what
 * the inherited loadProperties builds for that type and id.
 */
package com.norvatro.plugins.contentmanagement.objects.custom.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectTypeHandler;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;

import java.sql.SQLException;
import java.util.Map;

@SuppressWarnings("unchecked")
public class CustomObjectTypeHandler extends ObjectTypeHandler
{
    @Override
    public Map getResult(final ResultGetter getter) throws SQLException
    {
        final int objectId = getter.getInt();
        final String typeClassName = getter.getString();
        
        IWisObjectType type;
        try
        {
            // The stored type name must be a fully qualified class name that this class loader can
            // load; an unknown name turns into a RuntimeException.
            Class typeClass = Class.forName(typeClassName);
            type = WisObjectTypeRegistration.getInstance().get(typeClass);
        }
        catch(final ClassNotFoundException e)
        {
            throw new RuntimeException("Class not found.", e);
        }
        
        return loadProperties(type, objectId);
    }
}
