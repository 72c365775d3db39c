package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.norvatro.services.data.NullDataProxy;

import java.sql.SQLException;

/**
 * Type handler that turns a SQL NULL read into a NullDataProxy of getType(), and writes an id-less
 * NullDataProxy back as SQL NULL.
 */
public  abstract class IDataNullHandlerCallback
        extends IDataHandlerCallback {

    public Object getResult(final ResultGetter getter) throws SQLException {
        Object result = super.getResult(getter);

        // a missing value is represented by a proxy of the handled type
        if (result == null) {
            return new NullDataProxy(getType());
        } else {
            return result;
        }
    }
    
    public void setParameter(final ParameterSetter setter, final Object parameter) throws SQLException {
        // a proxy without an id is written as SQL NULL
        if (parameter != null && parameter instanceof NullDataProxy && !((NullDataProxy)parameter).hasId()) {
            super.setParameter(setter, null);
        } else {
            super.setParameter(setter, parameter);
        }
    } 
    
    /**
     * Type code given to every NullDataProxy built for a missing value.
     */
    public abstract int getType();

}
