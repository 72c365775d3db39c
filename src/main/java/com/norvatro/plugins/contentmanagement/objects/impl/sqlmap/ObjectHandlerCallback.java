/*
 * iBATIS type handler callback that stores an object reference as its integer id and reads it back
 * as a full object. Writing sets the object's id or SQL NULL. Reading takes the int column and,
 * unless it was null, asks AbstractWisObjectFactory for the object with that id.
 */
package com.norvatro.plugins.contentmanagement.objects.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;

import java.sql.SQLException;
import java.sql.Types;

public class ObjectHandlerCallback implements TypeHandlerCallback
{

    public ObjectHandlerCallback()
    {
    }

    public void setParameter(ParameterSetter parameterSetter, Object o)
            throws SQLException
    {
        if (o == null)
        {
            parameterSetter.setNull(Types.INTEGER);
        }
        else
        {
            parameterSetter.setInt(((IWisObject)o).getId());
        }
    }

    public Object getResult(ResultGetter resultGetter)
            throws SQLException
    {
        int id = resultGetter.getInt();
        // wasNull must be checked after getInt, because a SQL NULL is read there as 0.
        if (resultGetter.wasNull())
        {
            return null;
        }
        else
        {
            return AbstractWisObjectFactory.getInstance().getObject(id);
        }
    }

    /**
     * Returns the string unchanged rather than resolving it to an object.
     */
    public Object valueOf(String s)
    {
        return s;
    }
}
