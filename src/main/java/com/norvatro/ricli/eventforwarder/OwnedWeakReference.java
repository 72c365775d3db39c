/*
 * A weak reference that also holds a strong link to an owner, so code draining its reference queue
 * can tell which owner the collected referent belonged to.
 */
package com.norvatro.ricli.eventforwarder;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class OwnedWeakReference<OwnerType, ReferenceType> extends
        WeakReference<ReferenceType> {
    private OwnerType owner;

    public OwnedWeakReference(ReferenceType referent, OwnerType owner,
            ReferenceQueue<ReferenceType> queue) {
        super(referent, queue);
        this.owner = owner;
    }

    public OwnerType getOwner() {
        return owner;
    }
}
