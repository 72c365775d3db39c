/*
 * DAO contract bound to DataDateTimeImplementation values.
 */
package com.norvatro.services.data;

public interface DateTimeDao extends IDataDao<DataDateTimeImplementation>
{
    
}
