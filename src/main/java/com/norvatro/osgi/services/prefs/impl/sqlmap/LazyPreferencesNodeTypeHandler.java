/*
 * Maps an integer column to SpiderPreferencesImpl nodes for iBatis. Reading wraps the id in a lazy
 * proxy built by BaseLazyLoader. That proxy fetches the real node from
 * SpiderPreferencesNodeFactory only when load() runs. Writing stores the node's id, or SQL NULL
 * for a null node. Converting from a string is not supported.
 */
package com.norvatro.osgi.services.prefs.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.osgi.services.prefs.SpiderPreferencesImpl;
import com.norvatro.osgi.services.prefs.SpiderPreferencesNodeFactory;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Type Handler Callback for custom spider preference types.
 */
public class LazyPreferencesNodeTypeHandler implements TypeHandlerCallback {

    /**
     * Returns the equivalent SpiderPreferencesNode for a given database id.
     */
    private class LazySpiderPreferencesNode extends BaseLazyLoader {

        /** Database object id. */
        private final int id;

        /**
         * Constructs a LazySpiderPreferencesNode
         * @param id Database object id
         */
        public LazySpiderPreferencesNode(int id) {
            this.id = id;
            // Registers the id under the property name "id" as the proxy's initial value, next to
            // the field that load() reads.
            setInitialValue("id", id);
        }

        protected Class<?> getSuperClass() {
            return SpiderPreferencesImpl.class;
        }

        protected Object load() throws Exception {
            return SpiderPreferencesNodeFactory.getInstance().getNode(id);
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        int id = getter.getInt();
        // JDBC getInt returns 0 for SQL NULL, so wasNull must be checked. Both NULL and -1 produce
        // null rather than a proxy.
        return (getter.wasNull() || (id == -1)) ? null : BaseLazyLoader
                .newInstance(new LazySpiderPreferencesNode(id));
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(Types.INTEGER);
        } else {
            // Any non-null parameter that is not a SpiderPreferencesImpl throws
            // ClassCastException.
            setter.setInt(((SpiderPreferencesImpl) parameter).getId());
        }
    }

    public Object valueOf(String s) {
        throw new UnsupportedOperationException();
    }
}
