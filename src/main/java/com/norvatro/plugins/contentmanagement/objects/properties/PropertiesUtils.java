/*
 * Builds deletable data proxies for the two numeric settings, an options value stored as LONG and
 * an item count stored as INTEGER.
 */
package com.norvatro.plugins.contentmanagement.objects.properties;

import com.norvatro.services.data.DataProxy;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.DataType;

/**
 * Util class voor het aanmaken of toekennen van verschillende datatypes. 
 */
public class PropertiesUtils {
    public static DataProxy optionsProxy(long options) {
        // Passes null as the second argument, so the same call shape is used for both values.
        return DataProxyFactory.createNewDeleteableDataProxy(DataType.LONG, null, options);
    }

    public static DataProxy nrItemsProxy(int nrItems) {
        return DataProxyFactory.createNewDeleteableDataProxy(DataType.INTEGER, null,
                nrItems);
    }
}
