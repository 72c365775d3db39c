package com.norvatro.services.dao.impl.sqlmap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This is a dynamic result map that is used by SqlMap to provide results
 * if the values were not mapped by xml result maps.  The key differs
 * from SqlMaps' default behavior by converting the looked up keys to all lower case.
 * This allows the keys to be accessed in any case.
 */
public class IgnoreCaseResultMap extends HashMap<String, Object> {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsKey(Object key) {
        if (key instanceof String) {
            // Lookups are lower-cased but put is not overridden, so keys must be stored in lower
            // case to be found; non-String keys never match.
            return super.containsKey(key.toString().toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get(Object key) {
        if (key instanceof String) {
            return super.get(key.toString().toLowerCase());
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Map.Entry<String,Object>> entrySet() {
        // Entries are returned with their keys as stored.
        return super.entrySet();
    }

}
