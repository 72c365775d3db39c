/*
 * Keeps one QueuedIndexer per IIndex, keyed by the index's equals and hashCode.
 * getOrCreateQueuedIndexer builds an indexer and starts its thread on the first request for an
 * index, and getAllQueuedIndexers returns a copied list; both run under the registry's monitor.
 */
package com.norvatro.plugins.searchengine;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class QueuedIndexerRegistry
{
  private Map<IIndex, QueuedIndexer> indexToIndexerMap;

  public QueuedIndexerRegistry()
  {
    indexToIndexerMap = new HashMap<IIndex, QueuedIndexer>();
  }

  public synchronized QueuedIndexer getOrCreateQueuedIndexer(IIndex index)
  {
    QueuedIndexer indexer = indexToIndexerMap.get(index);

    if(indexer == null)
    {
      indexer = new QueuedIndexer(index);
      indexToIndexerMap.put(index, indexer);
    }

    return indexer;
  }

  public synchronized Collection<QueuedIndexer> getAllQueuedIndexers()
  {
    return new LinkedList<QueuedIndexer>(indexToIndexerMap.values());    
  }
}
