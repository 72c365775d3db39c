package com.norvatro.services.dao.impl.sqlmap;

import java.util.HashMap;

/**
 * This class is added as a hook in a map collection that
 * SqlMap engine will accept as an argument.  It has no other
 * use other than that.
 */
public class DaoArgHashMap extends HashMap<String, Object> implements DaoArgMap {

}
