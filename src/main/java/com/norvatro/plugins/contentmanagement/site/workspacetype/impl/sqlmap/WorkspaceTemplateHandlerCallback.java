/*
 * Converts between WorkspaceTemplate objects and integer template-id columns for the SQL map
 * layer. On write, the template's id is stored, or a typed SQL NULL when the template is null. On
 * read, a non-null id is wrapped in a BaseLazyLoader instance whose load step fetches the template
 * by that id from WorkspaceTemplateFactoryImpl. Conversion from a string is not supported.
 */
package com.norvatro.plugins.contentmanagement.site.workspacetype.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;

/**
 * The type handler callback for workspace template
 * 
 */
public class WorkspaceTemplateHandlerCallback implements TypeHandlerCallback {

    /**
     * The class for lazy loading an implementation of WorkspaceTemplate
     * 
     */
    private static class LazyWorkspaceTemplate extends BaseLazyLoader {
        /**
         * The id is kept here so that load() can fetch the template at a later point.
         */
        private final int id;

        public LazyWorkspaceTemplate(int id) {
            this.id = id;
            // Besides the field, the id is also recorded with the base loader under the property
            // name "id".
            setInitialValue("id", id);
        }

        @Override
        protected Class<?> getSuperClass() {
            return WorkspaceTemplateImpl.class;
        }

        @Override
        protected Object load() throws Exception {
            // The factory singleton's getWorkspace is called with the stored id.
            return WorkspaceTemplateFactoryImpl.getInstance().getWorkspace(id);
        }

    }

    /**
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#getResult(com.ibatis.sqlmap.client.extensions.ResultGetter)
     */
    @Override
    public Object getResult(ResultGetter getter) throws SQLException {
        // JDBC getInt returns 0 for an SQL NULL, so wasNull has to be checked right after the read
        // to tell a null column apart from an id of 0.
        int templateId = getter.getInt();
        if (getter.wasNull()) {
            return null;
        } else {
            return BaseLazyLoader.newInstance(new LazyWorkspaceTemplate(templateId));
        }
    }

    /**
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#setParameter(com.ibatis.sqlmap.client.extensions.ParameterSetter,
     *      java.lang.Object)
     */
    @Override
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(java.sql.Types.INTEGER);
        } else {
            // A non-null parameter must be a WorkspaceTemplate; any other type throws a
            // ClassCastException here.
            setter.setInt(((WorkspaceTemplate) parameter).getId());
        }

    }

    /**
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#valueOf(java.lang.String)
     */
    @Override
    public Object valueOf(String s) {
        // Any call throws, so a mapping that needs a template built from a string value cannot use
        // this handler.
        throw new UnsupportedOperationException();
    }

}
