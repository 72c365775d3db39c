/*
 * DAO contract bound to DataBooleanImplementation values.
 */
package com.norvatro.services.data;

public interface BooleanDataDao extends IDataDao<DataBooleanImplementation>
{

}
