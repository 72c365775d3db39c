/*
 * Reports the VARCHAR data type id to the inherited null handler callback.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.norvatro.services.data.DataType;

public class DataVarcharNullHandlerCallback extends IDataNullHandlerCallback {
    public int getType() {
        return DataType.VARCHAR.getId();
    }
}
