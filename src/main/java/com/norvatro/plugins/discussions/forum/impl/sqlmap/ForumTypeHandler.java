package com.norvatro.plugins.discussions.forum.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

/**
 * TypeHandler for SQLMap -- specifically, when we reference a 'forum' in our
 * SQL we're actually referencing the forum by an integer FK to it in the db.
 * This guy is responsible for transforming the int back and forth.
 * 
 */
public class ForumTypeHandler implements TypeHandlerCallback
{
    /**
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#getResult(com.ibatis.sqlmap.client.extensions.ResultGetter)
     */
    public Object getResult(ResultGetter getter) throws SQLException
    {
        // JDBC returns 0 for a SQL NULL, so wasNull must be checked after the read to tell a
        // missing forum from id 0.
        int forumId = getter.getInt();
        if (getter.wasNull())
        	return null;

        // Tricksy logic to lazy loading.
        return BaseLazyLoader.newInstance(new LazyForum(forumId));
    }

    /**
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#setParameter(com.ibatis.sqlmap.client.extensions.ParameterSetter, java.lang.Object)
     */
    public void setParameter(ParameterSetter setter, Object parameter)
            throws SQLException
    {
        // A null forum is stored as SQL NULL; any non-null value must be a ForumImpl or the cast
        // throws.
        if (parameter == null)
            setter.setNull(Types.INTEGER);
        else
            setter.setInt(((ForumImpl) parameter).getId());
    }

    /**
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#valueOf(java.lang.String)
     */
    public Object valueOf(String s)
    {
        return s;
    }
}
