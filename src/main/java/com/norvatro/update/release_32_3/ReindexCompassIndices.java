/*
 * An update step whose whole action is the inherited removeIndex call, so any UpdateException it
 * raises reaches the caller unchanged.
 */
package com.norvatro.update.release_32_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.util.AbstractCompassUpdate;

/**
 * Removes the existing Compass indices.
 */
public class ReindexCompassIndices extends AbstractCompassUpdate {

    public void update() throws UpdateException {
        removeIndex();
    }
    
}
