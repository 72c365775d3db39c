/*
 * Delegates entirely to the inherited removeIndex, and passes its UpdateException through
 * unchanged.
 */
package com.norvatro.update.release_29_6;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.util.AbstractCompassUpdate;

public class RemoveCompassIndex extends AbstractCompassUpdate {

    public void update() throws UpdateException {
        removeIndex();
    }

}
