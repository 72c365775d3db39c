/*
 * Delegates entirely to the inherited removeIndex, and lets its UpdateException propagate.
 */
package com.norvatro.update.release_29_14;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.util.AbstractCompassUpdate;

/**
 * Removes the Compass index.
 */
public class RemoveCompassIndices extends AbstractCompassUpdate {

	public void update() throws UpdateException {
		removeIndex();
	}

}
