/*
 * Decides whether permission is granted for one search document.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.IDocument;

public interface SecurityProvider {
    boolean hasPermission(IDocument doc);
}
