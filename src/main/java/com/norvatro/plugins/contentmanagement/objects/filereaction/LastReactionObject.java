package com.norvatro.plugins.contentmanagement.objects.filereaction;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;

/**
 * The Last Reaction Object.
 */
@Secured
public class LastReactionObject extends WisObject<LastReactionObjectType> {

    /**
     * The Type of this object.
     */
    public static final LastReactionObjectType TYPE = new LastReactionObjectType();

    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.plugins.contentmanagement.objects.IWisObject#getType()
     */
    @Unchecked
    public LastReactionObjectType getType() {
        // All instances return the one static TYPE.
        return TYPE;
    }

    /**
     * Clones this object.
     * 
     * @return Returns the clone.
     */
    @Override
    @SystemPermission
    public WisObject<LastReactionObjectType> clone() {
        // A fresh LastReactionObject keeps the clone's runtime class; cloneValues then fills it
        // from this object.
        LastReactionObject clone = new LastReactionObject();
        cloneValues(clone);
        return clone;
    }
}
