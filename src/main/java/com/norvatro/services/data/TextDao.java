/*
 * Data access contract for the text data implementation.
 */
package com.norvatro.services.data;

public interface TextDao extends IDataDao<DataTextImplementation> {
}
