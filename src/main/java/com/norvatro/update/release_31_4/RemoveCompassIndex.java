/*
 * Runs a single step, removeIndex inherited from AbstractCompassUpdate, and does nothing else.
 */
package com.norvatro.update.release_31_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.util.AbstractCompassUpdate;

public class RemoveCompassIndex extends AbstractCompassUpdate {

    public void update() throws UpdateException {
        removeIndex();
    }
}
