/*
 * Asks the inherited search adapter to reindex only the DOCUMENTS document type.
 */
package com.norvatro.update.release_31_1;

import com.norvatro.update.updater.WisSearchUpdateAdapter;

public class ReindexDocumentSearch extends WisSearchUpdateAdapter
{
  @Override
  public void update()
  {
    reindex(new DocumentType[] { DocumentType.DOCUMENTS });
  }
}
