/*
 * Handles the part of persistence that every data value shares, and finds a stored value's
 * concrete kind. Create and delete work on the common data row, update writes nothing, and the
 * typed subclasses call these around their own statements. Fetching through this class reads the
 * stored type id first, then passes the id to the matching typed DAO from the DAO configurator.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.services.data.BooleanDataDao;
import com.norvatro.services.data.DataType;
import com.norvatro.services.data.DateTimeDao;
import com.norvatro.services.data.DoubleDataDao;
import com.norvatro.services.data.IData;
import com.norvatro.services.data.IDataDao;
import com.norvatro.services.data.IntegerDataDao;
import com.norvatro.services.data.LongDataDao;
import com.norvatro.services.data.TextDao;
import com.norvatro.services.data.VarCharDao;

public class IDataDaoImpl<T extends IData> extends SqlMapBaseDaoTemplate<T> implements
        IDataDao<T> {
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.IDataDao#create(com.norvatro.services.data.IData)
     */
    public void create( T data ) {
        insert( "create-data", data );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.IDataDao#delete(com.norvatro.services.data.IData)
     */
    public void delete( T data ) {
        delete( "delete-data", data );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.IDataDao#get(int)
     */
    public IData get( int idataId ) {
        // A null type id means no data row has this id, so null is returned before any dispatch.
        Integer typeId = queryForObject( Integer.class, "get-type", Integer
                .valueOf( idataId ) );
        if( typeId == null )
            return null;
        // The date-time and double DAOs override get with a direct query, so the call there does
        // not come back to this type lookup.
        return getDao( typeId ).get( idataId );
    }
    
    // picks the type specific dao for the given data type id
    private IDataDao getDao( Integer type ) {
        // Turns the stored integer into a DataType constant; each listed constant maps to its DAO
        // interface, and any other constant gives null.
        DataType dt = DataType.valueOf( type );
        switch ( dt ) {
        case TEXT:
            return (IDataDao) DaoConfigurator.getDao( TextDao.class );
        case VARCHAR:
            return (IDataDao) DaoConfigurator.getDao( VarCharDao.class );
        case BOOLEAN:
            return (IDataDao) DaoConfigurator.getDao( BooleanDataDao.class );
        case DATETIME:
            return (IDataDao) DaoConfigurator.getDao( DateTimeDao.class );
        case DOUBLE:
            return (IDataDao) DaoConfigurator.getDao( DoubleDataDao.class );
        case INTEGER:
            return (IDataDao) DaoConfigurator.getDao( IntegerDataDao.class );
        case LONG:
            return (IDataDao) DaoConfigurator.getDao( LongDataDao.class );
        default:
            return null;
        }
    }
    
    // dao constructor
    public IDataDaoImpl( DaoManager daoManager ) {
        // The template also receives the package name of the data DAO interface.
        super( daoManager, IDataDao.class.getPackage().getName() );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.services.data.IDataDao#update(com.norvatro.services.data.IData)
     */
    public void update( T data ) {
        // nothing to update at this level
    }
}
