package com.norvatro.ooo.assistant.entities;

import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.sun.star.lib.uno.helper.WeakBase;

/**
 * @see com.norvatro.ooo.assistant.entities.XEntity
 */
public class XEntityImpl extends WeakBase implements XEntity {
    /**
     * Never changes after construction; getFullName and getName both return it.
     */
    private final String fullname;
    /**
     * @param fullname The full name of the entity.
     */
    public XEntityImpl(String fullname) {
        this.fullname = fullname;
    }

    /**
     * @return The full name of the entity.
     */
    public String getFullName() {
        return fullname;
    }

    /**
     * @return Always 0.
     */
    public int getId() {
        // Entities have no numeric id here, so every instance reports 0.
        return 0;
    }

    /**
     * @return The full name of the entity.
     */
    public String getName() {
        return getFullName();
    }

    /**
     * @return Always null.
     */
    public XWorkplaceBase getParent() {
        // Entities are top-level: there is never a parent to return.
        return null;
    }
}
