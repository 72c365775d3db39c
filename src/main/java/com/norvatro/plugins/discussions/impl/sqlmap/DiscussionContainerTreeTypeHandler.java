/*
 * Maps a discussion container tree to and from an integer column for iBATIS. Reads turn SQL NULL
 * into null. Any other id becomes a lazy proxy that carries only the id until its full tree is
 * needed. Writes store the tree's id, or SQL NULL for a null tree.
 */
package com.norvatro.plugins.discussions.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.discussions.DiscussionContainerTree;
import com.norvatro.plugins.discussions.DiscussionContainerTreeImpl;
import com.norvatro.plugins.discussions.DiscussionFactory;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

/**
 * ibatis type handler to persist and retrieve discussion container trees.
 */
public class DiscussionContainerTreeTypeHandler implements TypeHandlerCallback {
    /**
     * The int read alone cannot show a NULL column, so wasNull is checked straight after it.
     */
    public Object getResult(ResultGetter getter) throws SQLException {
    	final int id = getter.getInt();
    	if (getter.wasNull())
    		return null;

        return BaseLazyLoader.newInstance(new LazyDiscussionContainerTree(id));
    }

    /**
     * A non-null parameter must be a DiscussionContainerTree, or the cast throws
     * ClassCastException.
     */
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null)
            setter.setNull(Types.INTEGER);
        else
            setter.setInt(((DiscussionContainerTree)parameter).getId());
    }

    /**
     * Returns the text unchanged; no id parsing happens here.
     */
    public Object valueOf(String s) {
        return s;
    }

    /**
     * The proxy subclasses DiscussionContainerTreeImpl and is seeded with the id at construction.
     * load fetches the real tree by that id through DiscussionFactory.
     */
    public static class LazyDiscussionContainerTree extends BaseLazyLoader {

        private final int id;

        public LazyDiscussionContainerTree(int id) {
            this.id = id;
            setInitialValue("id", id);
        }

        protected Class<?> getSuperClass() {
            return DiscussionContainerTreeImpl.class;
        }

        protected Object load() throws Exception {
            return DiscussionFactory.getInstance().getContainerTree(id);
        }
    }
}
