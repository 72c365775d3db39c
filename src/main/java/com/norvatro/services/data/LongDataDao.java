/*
 * DAO contract bound to DataLongImplementation values.
 */
package com.norvatro.services.data;

public interface LongDataDao extends IDataDao<DataLongImplementation>
{
    
}
