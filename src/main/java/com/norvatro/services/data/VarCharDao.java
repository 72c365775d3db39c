/*
 * Data access contract for the varchar data implementation.
 */
package com.norvatro.services.data;

public interface VarCharDao extends IDataDao<DataVarcharImplementation> {
}
