/*
 * DAO contract bound to DataDoubleImplementation values.
 */
package com.norvatro.services.data;

public interface DoubleDataDao extends IDataDao<DataDoubleImplementation>
{
    
}
