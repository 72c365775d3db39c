/*
 * Stores double data values in two parts: the shared base row handled by the parent class and a
 * double row handled by named SQL map statements. Creation and update run the parent step before
 * the double statement, while deletion removes the double row before the parent removes the base
 * row.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.data.DataDoubleImplementation;
import com.norvatro.services.data.DoubleDataDao;
import com.norvatro.services.data.IData;

public class DoubleDataDaoImpl extends IDataDaoImpl<DataDoubleImplementation> implements DoubleDataDao {
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.impl.sqlmap.IDataDaoImpl#get(int)
     */
    public IData get( int dataId ) {
        // Loads the value with the double statement directly instead of going through the parent's
        // type lookup and dispatch.
        return (IData) queryForObject( "get-double-data", Integer.valueOf( dataId ) );
    }
    
    public DoubleDataDaoImpl( DaoManager daoManager ) {
        super( daoManager );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.DoubleDataDao#create(com.norvatro.services.data.DataDoubleImplementation)
     */
    public void create( DataDoubleImplementation doubleData ) {
        super.create( doubleData );
        insert( "insert-double", doubleData );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.DoubleDataDao#delete(com.norvatro.services.data.DataDoubleImplementation)
     */
    public void delete( DataDoubleImplementation doubleData ) {
        delete( "delete-double", doubleData );
        super.delete( doubleData );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.DoubleDataDao#update(com.norvatro.services.data.DataDoubleImplementation)
     */
    public void update( DataDoubleImplementation doubleData ) {
        super.update( doubleData );
        // Only this statement writes anything, because the parent update is empty.
        update( "update-double", doubleData );
    }
}
