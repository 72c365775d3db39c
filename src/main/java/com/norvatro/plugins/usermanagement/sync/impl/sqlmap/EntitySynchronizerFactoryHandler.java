package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.norvatro.services.dao.impl.sqlmap.CallbackException;
import com.norvatro.services.impl.sqlmap.ClassTypeHandler;

import java.sql.SQLException;

/**
 * Stores the factory of a synchronizer descriptor as the name of its class
 * (es_factory_classname) and loads it back as a new instance of that class.
 */
public class EntitySynchronizerFactoryHandler extends ClassTypeHandler {

    public Object getResult(ResultGetter getter) throws SQLException {
        Class factoryClass = (Class) super.getResult(getter);
        if (factoryClass == null) {
            return null;
        }
        try {
            return factoryClass.newInstance();
        } catch (Exception e) {
            throw new CallbackException("Cannot create synchronizer factory " + factoryClass.getName(), e);
        }
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        super.setParameter(setter, parameter == null ? null : parameter.getClass());
    }
}
