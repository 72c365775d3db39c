/*
 * Calls the inherited reindex for the DOCUMENTS document type only, passed as a one-element array.
 */
package com.norvatro.update.release_31_6;

import com.norvatro.update.updater.WisSearchUpdateAdapter;

public class ReindexDocumentSearch extends WisSearchUpdateAdapter {

    public void update() {
        reindex(new DocumentType[]{DocumentType.DOCUMENTS});
    }
}
