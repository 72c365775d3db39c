/*
 * Wraps a string guid as a Pluto ObjectID whose toString returns that guid and whose equality
 * compares those strings.
 */
package com.norvatro.plugins.contentmanagement.portlets.core;

import org.apache.pluto.om.common.ObjectID;

public class ObjectIDImpl implements ObjectID
{

    private String guid;

    public ObjectIDImpl(String guid)
    {
        this.guid = guid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return guid;
    }

    public int hashCode()
    {
        // Every instance hashes to 1, which keeps hashCode consistent with the string-based
        // equals.
        return 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.pluto.om.common.ObjectID#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // Only another ObjectIDImpl can be equal; a different ObjectID type with the same string
        // is not.
        if (obj instanceof ObjectIDImpl)
        {
            return obj.toString().equals(toString());
        }

        return false;
    }

}
