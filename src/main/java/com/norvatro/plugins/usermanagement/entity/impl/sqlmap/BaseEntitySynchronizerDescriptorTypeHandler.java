package com.norvatro.plugins.usermanagement.entity.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;

import java.sql.SQLException;
import java.sql.Types;

/**
 * iBATIS type-handler callback that stores a synchronizer descriptor as an integer id column. It
 * turns that id back into a descriptor through the subclass's getDescriptor.
 */
public abstract class BaseEntitySynchronizerDescriptorTypeHandler implements TypeHandlerCallback {

    protected abstract EntitySynchronizerDescriptor getDescriptor(int id) throws SQLException;

    public Object getResult(ResultGetter resultGetter) throws SQLException {
        int result = resultGetter.getInt();
        // An SQL NULL is read by getInt as 0, so wasNull must be checked to return null instead of
        // looking up id 0.
        if (resultGetter.wasNull()) {
            return null;
        } else {
            return getDescriptor(result);
        }
    }

    public void setParameter(ParameterSetter parameterSetter, Object parameter) throws SQLException {
        if (parameter == null) {
            parameterSetter.setNull(Types.INTEGER);
        } else {
            // A non-null parameter is cast to EntitySynchronizerDescriptorImpl, so any other
            // descriptor type raises ClassCastException.
            parameterSetter.setInt(((EntitySynchronizerDescriptorImpl)parameter).getId());
        }
    }

    public Object valueOf(String s) {
        return s;
    }
}
