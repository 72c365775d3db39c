/*
 * Grants permission for every document, whatever its content or type.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.IDocument;

public class NullSecurityProvider
  implements SecurityProvider
{
  public boolean hasPermission(IDocument doc)
  {
    return true;
  }
}
