/*
 * Restricts the inherited reindex to the single DOCUMENTS type, rather than using the no-argument
 * form.
 */
package com.norvatro.update.release_29_15;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisSearchUpdateAdapter;

public class RebuildSearchIndex extends WisSearchUpdateAdapter {

	public void update() throws UpdateException {
		reindex(new DocumentType[]{DocumentType.DOCUMENTS});
	}

}
