package com.norvatro.services.dao.impl.sqlmap;

import java.util.Map;

/**
 * This interface is used as a hook in a map collection that
 * SqlMap engine will accept as an argument.  It has no other
 * use other than that.
 */
public interface DaoArgMap extends Map<String, Object> {

}
