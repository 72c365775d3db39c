/*
 * Maps an integer id column to data values for the SQL map: reading yields a lazily loaded data
 * proxy, and writing stores the value's id, with SQL NULL standing for null in both directions.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.IData;

import java.sql.SQLException;
import java.sql.Types;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.LazyLoader;

public class IDataHandlerCallback implements TypeHandlerCallback {
    
    public class LazyData implements LazyLoader {
        
        private int id;
        
        public LazyData( int id ) {
            this.id = id;
        }
        
        /**
         * cglib calls this on the first method call made on the proxy; the returned data proxy
         * then receives that call and the later ones.
         */
        public Object loadObject() throws Exception {
            return DataProxyFactory.getDeletableDataProxy( id );
        }
    }
    
    public Object getResult( ResultGetter getter ) throws SQLException {
        int id = getter.getInt();
        // getInt returns 0 for a SQL NULL, so wasNull is what tells a missing reference apart from
        // id 0.
        if( getter.wasNull() ) {
            return null;
        }
        return Enhancer.create( IData.class, new LazyData( id ) );
    }
    
    public void setParameter( ParameterSetter setter, Object what ) throws SQLException {
        if( what == null ) {
            setter.setNull( Types.INTEGER );
        } else {
            setter.setInt( ( (IData) what ).getId() );
        }
    }
    
    public Object valueOf( String ida ) {
        return ida;
    }
}
