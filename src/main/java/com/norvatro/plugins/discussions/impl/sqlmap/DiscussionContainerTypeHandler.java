/*
 * Maps a discussion container to an integer id column. A read gives null for SQL NULL, or a
 * LazyDiscussionContainer proxy from this package for the id. A write stores the container's id,
 * or SQL NULL.
 */
package com.norvatro.plugins.discussions.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

public class DiscussionContainerTypeHandler implements TypeHandlerCallback {
    public Object getResult(ResultGetter getter) throws SQLException {
    	final int id = getter.getInt();
    	if (getter.wasNull())
    		return null;

        return BaseLazyLoader.newInstance(new LazyDiscussionContainer(id));
    }

    /**
     * A non-null parameter must be a DiscussionContainer, or the cast fails.
     */
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null)
            setter.setNull(Types.INTEGER);
        else
            setter.setInt(((DiscussionContainer)parameter).getId());
    }

    /**
     * Returns the text as given, without converting it.
     */
    public Object valueOf(String s) {
        return s;
    }
}
