/*
 * Stores date-time data values as a shared base row, written by the parent class, plus a date-time
 * row written through named SQL map statements; create and update run the parent step first,
 * delete runs it last.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.data.DataDateTimeImplementation;
import com.norvatro.services.data.DateTimeDao;
import com.norvatro.services.data.IData;

public class DateTimeDaoImpl extends IDataDaoImpl<DataDateTimeImplementation> implements DateTimeDao {
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.impl.sqlmap.IDataDaoImpl#get(int)
     */
    public IData get( int dataId ) {
        // Queries the date-time statement by id directly, skipping the parent's type lookup, since
        // the kind of value is already known here.
        return (IData) queryForObject( "get-datetime-data", Integer.valueOf( dataId ) );
    }
    
    public DateTimeDaoImpl( DaoManager daoManager ) {
        super( daoManager );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.DateTimeDao#create(com.norvatro.services.data.DataDateTimeImplementation)
     */
    public void create( DataDateTimeImplementation dateTimeData ) {
        // The parent's create-data insert must come first; delete undoes both steps in the reverse
        // order.
        super.create( dateTimeData );
        // insert the data into the database
        insert( "insert-datetime", dateTimeData );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.DateTimeDao#delete(com.norvatro.services.data.DataDateTimeImplementation)
     */
    public void delete( DataDateTimeImplementation dateTimeData ) {
        // delete the datetime data before the base data
        delete( "delete-datetime", dateTimeData );
        super.delete( dateTimeData );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.DateTimeDao#update(com.norvatro.services.data.DataDateTimeImplementation)
     */
    public void update( DataDateTimeImplementation dateTimeData ) {
        super.update( dateTimeData );
        // The parent update writes nothing, so this statement alone changes the stored date-time
        // value.
        update( "update-datetime", dateTimeData );
    }
}
