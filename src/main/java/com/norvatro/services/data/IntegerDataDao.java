/*
 * DAO contract bound to DataIntegerImplementation values.
 */
package com.norvatro.services.data;

public interface IntegerDataDao extends IDataDao<DataIntegerImplementation>
{
    
}
