/*
 * Runs one low-priority background thread that indexes IFileContentVersion, IDirectory, IWisObject
 * and topic items into a single IIndex. Callers queue items through addDocument, and each typed
 * enqueue also writes a (wfs_id, type) row to se_documentqueue. The worker dequeues each item,
 * skips anything marked in the deleted set, indexes the rest and deletes the row. removeDocument
 * takes an item out of the queue and the index, then marks it deleted so a copy already in flight
 * is skipped. A read-write lock lets item processing and removals overlap while changeIndex swaps
 * the index exclusively; recovery mode pauses the worker and makes the recovery thread index
 * synchronously, and a timer optimizes the index after 30 quiet minutes.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.jdc.Parameter;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.security.Privileged;
import com.norvatro.util.ItemSelector;
import com.norvatro.util.queue.BlockingQueue;
import com.norvatro.util.queue.QueueClosedException;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * Extends Thread directly; the constructor starts it, and run hands over to indexDocs.
 */
public class QueuedIndexer extends Thread
{
	private static final Logger logger = Logger.getLogger(QueuedIndexer.class);
	
	  /**
	   * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes; the optimize is scheduled this long after
	   * the queue drains or recovery ends, and the next item cancels it first.
	   */
	  private static final long OPTIMIZE_QUIET_PERIOD = 30*60*1000;                    

	  /**
	   * Counter shared across all instances; each constructed indexer takes the next value for its
	   * thread name.
	   */
	  private static int countRunning = 0;
	  private DocumentQueue documentQueue;
	  private IIndex index;
	  /**
	   * Holds items removed while they may still be queued or in flight; the worker unmarks and
	   * skips any item it finds here. Because the field is typed Set<Object>, calls through it
	   * reach the one-argument add and remove, which change only the in-memory set and not
	   * se_deleteddocuments.
	   */
	  private Set<Object> deletedDocuments;
	  /**
	   * Set by end() before it closes the queue, so the loop exits after the QueueClosedException
	   * that the close causes.
	   */
	  private boolean stop = false;
	  /**
	   * Monitor that end() waits on and that the worker notifies once its loop has exited.
	   */
	  private final Object lock;
	  /**
	   * Monitor for waitForQueueEmpty; the worker notifies it each time it finishes an item and
	   * finds the queue empty.
	   */
	  private final Object queueEmptyLock = new Object();
	  /**
	   * The worker holds the read lock for each item and removeDocument holds it for each removal,
	   * so these can overlap; changeIndex takes the write lock and so waits for all of them.
	   */
	  private ReentrantReadWriteLock lockManager = new ReentrantReadWriteLock();
	  private final Lock recoveryLock = new ReentrantLock();
	  private final Condition nonRecovery = recoveryLock.newCondition();
	  /**
	   * Thread that entered recovery mode, or null outside recovery; read and written only under
	   * recoveryLock.
	   */
	  private Thread recoveryThread = null;
	  /**
	   * Created with the instance; Timer(String) starts a non-daemon thread, and only end()
	   * cancels it.
	   */
	  private Timer optimizeTimer = new Timer("Searchengine optimizer");
	  /**
	   * Currently scheduled optimize, or null; replaced only inside the synchronized update and
	   * cancel methods.
	   */
	  private OptimizeTask optimizeTask;

	  /**
	   * In-memory set of deleted items that can also mirror entries into se_deleteddocuments. The
	   * typed add and remove overloads build the (wfs_id, type) key, write or delete the row, and
	   * record the key in containedItems so clear can delete every row they added.
	   */
	  private class DeletedDocumentsSet extends HashSet<Object>
	  {
	    /**
	     * Maps each item to the row key it was written with; only the two-argument add fills it.
	     */
	    private Map<Object,Parameter[]> containedItems = new HashMap<Object,Parameter[]>();

	    public boolean add(IFileContentVersion doc)
	    {
	      return add(doc, getQueryParams(doc));
	    }

	    public boolean add(IDirectory dir)
	    {
	      return add(dir, getQueryParams(dir));
	    }

	    public boolean add(IWisObject object)
	    {
	      return add(object, getQueryParams(object));
	    }

	    public boolean add(TopicImpl topic)
	    {
	      return add(topic, getQueryParams(topic));
	    }

	    /**
	     * Records the key, inserts the row, then adds to the set; if the insert throws, the item
	     * stays out of the set but remains in containedItems.
	     */
	    public boolean add(Object o, Parameter[] queryParams)
	    {
	      containedItems.put(o, queryParams);

	      String query = "INSERT INTO se_deleteddocuments (wfs_id, type) VALUES "
	                   + "(?, ?)";

	      QueryExecuter.executeInsert(query, queryParams);

	      return super.add(o);
	    }

	    /**
	     * Plain in-memory add with no table write; the two-argument add calls HashSet.add
	     * directly, so it does not pass through this synchronized method.
	     */
	    public synchronized boolean add(Object doc)
	    {
	      return super.add(doc);
	    }

	    public boolean remove(IFileContentVersion doc)
	    {
	      return remove(doc, getQueryParams(doc));
	    }

	    public boolean remove(IDirectory dir)
	    {
	      return remove(dir, getQueryParams(dir));
	    }

	    public boolean remove(IWisObject object)
	    {
	      return remove(object, getQueryParams(object));
	    }

	    public boolean remove(TopicImpl topic)
	    {
	      return remove(topic, getQueryParams(topic));
	    }

	    /**
	     * Reverses the two-argument add: drops the key, deletes the row, then removes the item
	     * from the set.
	     */
	    public boolean remove(Object o, Parameter[] queryParams)
	    {
	      containedItems.remove(o);

	      execRemoveQuery(queryParams);

	      return super.remove(o);
	    }

	    /**
	     * Plain in-memory remove; se_deleteddocuments is not touched.
	     */
	    public synchronized boolean remove(Object obj)
	    {
	      return super.remove(obj);
	    }

	    private void execRemoveQuery(Parameter[] queryParams)
	    {
	      String query = "DELETE FROM se_deleteddocuments WHERE wfs_id = ? AND type = ?";

	      QueryExecuter.executeUpdate(query, queryParams);
	    }

	    /**
	     * Deletes the row of each tracked item, then empties the set. Each map entry is removed
	     * before its delete runs, so an exception from a delete stops the loop with the remaining
	     * entries and the whole set still in place.
	     */
	    public synchronized void clear()
	    {
	      Iterator iter = containedItems.keySet().iterator();

	      while (iter.hasNext())
	      {
	        Object item = iter.next();

	        Parameter[] queryParams = containedItems.get(item);

	        iter.remove();

	        execRemoveQuery(queryParams);
	      }

	      super.clear();
	    }
	  }

	  /**
	   * Blocking queue of pending items backed by se_documentqueue: each typed enqueue writes a
	   * (wfs_id, type) row before the item can be dequeued, and each typed remove deletes that
	   * row. containedItems keeps the key of every item enqueued this way so clear can delete
	   * their rows.
	   */
	  private class DocumentQueue extends BlockingQueue<Object>
	  {
	    private Map<Object, Parameter[]> containedItems = new HashMap<Object, Parameter[]>();
	    /**
	     * True from the worker's dequeue until its done(), so size() still counts the item being
	     * indexed.
	     */
	    private boolean busy = false;

	    /**
	     * An item whose indexing ended in an exception, without done(), counts no more once the
	     * worker comes back for the next one.
	     */
	    public synchronized Object dequeue() throws QueueClosedException, InterruptedException
	    {
	      // Cleared before blocking, so an idle worker waiting here is not counted by size().
	      busy = false;
	      Object obj = super.dequeue();
	      busy = true;
	      return obj;
	    }

	    public synchronized void done()
	    {
	      busy = false;
	    }

	    /**
	     * Example: two items waiting and one being indexed give 2 + 1 = 3; once done() runs and
	     * nothing waits, the result is 0, which isQueueEmpty relies on.
	     */
	    public synchronized int size()
	    {
	      return super.size() + (busy ? 1 : 0);
	    }

	    public void enqueue(IFileContentVersion version)
	    {
	      enqueue(version, getQueryParams(version));
	    }

	    public void enqueue(IDirectory dir)
	    {
	      enqueue(dir, getQueryParams(dir));
	    }

	    public void enqueue(IWisObject object)
	    {
	      enqueue(object, getQueryParams(object));
	    }

	    public void enqueue(TopicImpl topic)
	    {
	      enqueue(topic, getQueryParams(topic));
	    }

	    /**
	     * Runs under the queue monitor, and the row is inserted before super.enqueue, so the
	     * worker cannot take the item before its row exists. If the insert throws, the item is
	     * left in containedItems but not in the queue.
	     */
	    public synchronized void enqueue(Object obj, Parameter[] queryParams)
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("QueuedIndexer.DocumentQueue.enqueue(" + obj + ")");

	      containedItems.put(obj, queryParams);

	      String query = "INSERT INTO se_documentqueue (wfs_id, type) VALUES "
	                   + "(?, ?)";

	      QueryExecuter.executeInsert(query, queryParams);

	      super.enqueue(obj);
	    }

	    public boolean remove(IFileContentVersion doc)
	    {
	      return remove(doc, getQueryParams(doc));
	    }

	    public boolean remove(IDirectory dir)
	    {
	      return remove(dir, getQueryParams(dir));
	    }

	    public boolean remove(IWisObject wisObject)
	    {
	      return remove(wisObject, getQueryParams(wisObject));
	    }

	    public boolean remove(TopicImpl topic)
	    {
	      return remove(topic, getQueryParams(topic));
	    }

	    /**
	     * The row delete runs before the monitor is taken, so the database call does not hold the
	     * queue monitor; the map entry and the queued item are then removed together under it.
	     */
	    public boolean remove(Object obj, Parameter[] queryParams)
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("QueuedIndexer.DocumentQueue.remove(" + obj + ")");

	      execRemoveQuery(queryParams);

	      synchronized(this)
	      {
	        containedItems.remove(obj);

	        return super.remove(obj);
	      }
	    }

	    private void execRemoveQuery(Parameter[] queryParams)
	    {
	      String query = "DELETE FROM se_documentqueue WHERE wfs_id = ? AND type = ?";

	      QueryExecuter.executeUpdate(query, queryParams);
	    }

	    /**
	     * Deletes the rows of all items enqueued through the typed overloads, then drops every
	     * in-memory item with a selector that matches everything, and returns what removeItems
	     * returns.
	     */
	    public synchronized boolean clear()
	    {
	      Iterator iter = containedItems.keySet().iterator();

	      while (iter.hasNext())
	      {
	        Object item = iter.next();

	        Parameter[] queryParams = containedItems.get(item);

	        iter.remove();

	        execRemoveQuery(queryParams);
	      }

	      return removeItems(new ItemSelector()
	      {
	        public boolean match(Object obj)
	        {
	          return true;
	        }
	      });
	    }
	  }

	  /**
	   * Timer job that optimizes whatever index the field holds when it runs, so after changeIndex
	   * it optimizes the new index; a failure is logged and not retried.
	   */
	  private class OptimizeTask extends TimerTask
	  {
	    public void run()
	    {
	      try 
	      {
	        if(logger.isDebugEnabled())
	          logger.debug("Starting optimize");
	        
	        index.optimize();
	        
	        if(logger.isDebugEnabled())
	          logger.debug("Optimize completed");
	      }
	      catch(SearchEngineException see)
	      {
	        logger.error("Optimizing failed. " + index, see);
	      }
	    }
	  }

	  /**
	   * QueuedIndexerRegistry creates one per index. start() comes last, so the worker finds the
	   * queue, the set and the lock already assigned.
	   */
	  QueuedIndexer(IIndex index)
	  {
	    this.index = index;
	    this.documentQueue = new DocumentQueue();
	    this.deletedDocuments = new DeletedDocumentsSet();
	    setPriority(Thread.MIN_PRIORITY);
	    setName(getThreadName());
	    lock = new Object();
	    start();
	  }

	  /**
	   * Builds the name from the shared counter plus the last path segment of the index name,
	   * looking for '/' first and for '\' only when no '/' occurs. Example: counter 2 and index
	   * name "data/idx/files" give "QueuedIndexerThread-2 (files)"; a name with neither separator
	   * gets no suffix.
	   */
	  private String getThreadName()
	  {
	    int slashIndex = index.getIndexName().lastIndexOf("/");
	    if(slashIndex == -1)
	      slashIndex = index.getIndexName().lastIndexOf("\\");
	    
	    String retval = "QueuedIndexerThread-" + countRunning++;
	    if(slashIndex != -1)
	      retval += " (" + index.getIndexName().substring(slashIndex + 1) + ")";

	    return retval;
	  }

	  public void run()
	  {
	    indexDocs();
	  }

	  /**
	   * Wraps any exception from closing, checked or unchecked, in a SearchEngineException whose
	   * message names the index.
	   */
	  public void closeIndex() throws SearchEngineException
	  {
	    try 
	    {
	      index.close();
	    }
	    catch (Exception ex) 
	    {
	      throw new SearchEngineException("Index could not be closed. " + 
	        index, ex);
	    }
	  }

	  /**
	   * Installs newIndex and discards all pending work and deletion marks, including the table
	   * rows tracked in containedItems; the old index is returned without being closed. The write
	   * lock waits for the current item and any running removals, so if the worker holds an item
	   * while recovery is on, this waits until recovery ends.
	   */
	  public IIndex changeIndex(IIndex newIndex)
	  {
	    IIndex oldIndex = index;
	    // no one should be able to read during this action
	    lockManager.writeLock().lock();
	    try 
	    {
	      index = newIndex;
	      documentQueue.clear();
	      deletedDocuments.clear();
	    }
	    finally
	    {
	      lockManager.writeLock().unlock();
	    }
	    
	    return oldIndex;
	  }

	  /**
	   * Entering records the calling thread as the recovery thread and cancels any pending
	   * optimize; leaving clears that thread, wakes every thread in waitForRecoveryMode and
	   * restarts the 30-minute countdown. Only one thread is recorded, so a second call that
	   * enters replaces the first.
	   */
	  public void setInRecoveryMode(boolean isInRecoveryMode)
	  {
	    recoveryLock.lock();
	    try
	    {
	      if(!isInRecoveryMode)
	      {
	        if(logger.isDebugEnabled())
	          logger.debug("QueuedIndexer :: ending recoveryMode. " + index);
	        
	        nonRecovery.signalAll();
	        recoveryThread = null;
	        updateOptimizeTimer();
	      }
	      else
	      {
	        if(logger.isDebugEnabled())
	          logger.debug("QueuedIndexer :: entering recoveryMode. " + index);
	        
	        cancelOptimizeTimer();
	        recoveryThread = Thread.currentThread();
	      }
	    }
	    finally
	    {
	      recoveryLock.unlock();
	    }
	  }

	  public boolean isInRecoveryMode()
	  {
	    recoveryLock.lock();
	    try
	    {
	      return (recoveryThread != null);
	    }
	    finally
	    {
	      recoveryLock.unlock();
	    }
	  }

	  /**
	   * True only on the thread that last entered recovery mode; addDocument uses this to index
	   * synchronously instead of queueing.
	   */
	  public boolean isInRecoveryThread()
	  {
	    recoveryLock.lock();
	    try
	    {
	      return recoveryThread == Thread.currentThread();
	    }
	    finally
	    {
	      recoveryLock.unlock();
	    }
	  }

	  /**
	   * The first check runs without the lock so the common path never takes recoveryLock; the
	   * loop rechecks under it, and the lock is reentrant, so isInRecoveryMode can take it again.
	   * On interrupt the method logs at debug level and returns, even if recovery mode is still
	   * on.
	   */
	  public void waitForRecoveryMode()
	  {
	    if(!isInRecoveryMode())
	      return;
	    recoveryLock.lock();
	    try 
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("QueuedIndexer :: waiting for recoveryMode to end. " + index);
	      
	      while(isInRecoveryMode())
	        nonRecovery.await();
	    }
	    catch(InterruptedException ie) 
	    {
	      if(logger.isDebugEnabled())
	        logger.debug(ie, ie);
	    }
	    finally 
	    {
	      recoveryLock.unlock();
	    }
	  }

	  /**
	   * Worker loop: blocks for the next item, then under the read lock waits out recovery mode,
	   * cancels the pending optimize, dispatches on the item's runtime type and marks it done.
	   * When the queue is then empty it clears the deletion marks, reschedules the optimize and
	   * wakes waitForQueueEmpty callers. Exceptions are logged and the loop goes on until stop is
	   * set; on exit it notifies lock so end() can return before its timeout.
	   */
	  @Privileged
	  private void indexDocs()
	  {
	    while (!stop) 
	    {
	      try 
	      {
	        // Dequeued before the read lock is taken, so a worker idle on an empty queue does not
	        // block changeIndex.
	        Object currObject = documentQueue.dequeue();
	        // The read lock stays held while the worker waits for recovery mode to end.
	        lockManager.readLock().lock();
	        try
	        {
	          // wait until recovery mode has ended
	          waitForRecoveryMode();
	          // cancel optimize task (we have work to do)
	          cancelOptimizeTimer();
	          
	          // File and directory items get their own catch so the failure is logged with the
	          // item; the object and topic methods handle SearchEngineException themselves, and
	          // any other exception from them reaches the outer catch, which skips done().
	          if(currObject instanceof IFileContentVersion)
	          {
	            try
	            {
	              indexFile((IFileContentVersion)currObject);
	            }
	            catch(Exception e)
	            {
	              logger.error("indexing file failed. File: " + currObject + ", Index: " + index, e);
	            }
	          }
	          else if(currObject instanceof IDirectory)
	          {
	            try
	            {
	              indexDirectory((IDirectory)currObject);
	            }
	            catch(Exception e)
	            {
	              logger.error("indexing directory failed. Directory: " + currObject + ", Index: " + index, e);
	            }  
	          }
	          else if(currObject instanceof IWisObject)
	          {
	            indexWisObject((IWisObject)currObject);
	          }
	          else if(currObject instanceof TopicImpl)
	          {
	            indexTopic((TopicImpl)currObject);
	          }
	          else
	          {
	            // An unsupported item is logged and dropped, and it still counts as done.
	            logger.error("Type not supported: " + currObject.getClass());
	          }
	          
	          // Has to come before the emptiness check; otherwise the busy flag would count the
	          // item just handled and the queue would never look empty here.
	          documentQueue.done();
	          // if the queue is empty, let others know, and clear the list of deleted docs
	          // because nothing is in the queue anymore
	          if(isQueueEmpty())
	          {
	            // This is the overridden clear, which also deletes any se_deleteddocuments rows
	            // recorded by the typed add overloads.
	            deletedDocuments.clear();
	            // Restarts the 30-minute countdown each time the queue drains.
	            updateOptimizeTimer();
	            // notify others, that the queue is empty
	            synchronized(queueEmptyLock)
	            {
	              queueEmptyLock.notifyAll();
	            }
	          }
	        }
	        finally 
	        {
	          lockManager.readLock().unlock();
	        }
	      }
	      // this can happen when the run method is in the process of reading from an empty queue,
	      // when it is unblocked because of a close on the queue, a QueueClosedException is throwed
	      catch(QueueClosedException qce)
	      {
	        if(logger.isDebugEnabled())
	          logger.debug("QueueClosedException catched, the indexer should stop now. " + index);
	      }
	      // handle all kinds of exception that could occur,
	      // they are logged but it's not possible to do anything about it
	      catch(Exception ex)
	      {
	        logger.error(ex, ex);
	      }
	    }
	    // end() holds this monitor until its timed wait releases it, so this notify can only
	    // arrive while end() is waiting.
	    synchronized(lock)
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("QueuedIndexer :: call lock.notifyAll() " + index);
	      
	      lock.notifyAll();
	    }
	  }

	  /**
	   * Synchronized on the indexer together with cancelOptimizeTimer, so the task field is
	   * replaced in one step. Each call drops the pending task and schedules a new one, because a
	   * TimerTask cannot be scheduled twice.
	   */
	  private synchronized void updateOptimizeTimer()
	  {
	    if(logger.isDebugEnabled())
	      logger.debug("Update optimize timer");
	    
	    // cancel previous optimize task
	    cancelOptimizeTimer();
	    // start new optimize task
	    optimizeTask = new OptimizeTask();
	    try
	    {
	      optimizeTimer.schedule(optimizeTask, OPTIMIZE_QUIET_PERIOD);
	    }
	    catch(IllegalStateException ise)
	    {
	      // the timer has already been cancelled by end()
	      optimizeTask = null;
	    }
	  }

	  /**
	   * With nothing scheduled this only logs.
	   */
	  private synchronized void cancelOptimizeTimer()
	  {
	    if(logger.isDebugEnabled())
	      logger.debug("Cancel optimize timer");
	    
	    if(optimizeTask != null)
	    {
	      optimizeTask.cancel();
	      optimizeTask = null;
	    }
	  }

	  /**
	   * The size includes the item being indexed, so this is true only when nothing waits and the
	   * worker is not holding an item.
	   */
	  public boolean isQueueEmpty()
	  {
	    return documentQueue.size() == 0;
	  }

	  /**
	   * Rechecks size under queueEmptyLock, and the worker notifies under the same monitor, so a
	   * drain cannot slip in between that recheck and the wait. It waits for one notify only, has
	   * no timeout, and an interrupt ends the wait silently.
	   */
	  public void waitForQueueEmpty()
	  {
	    if(documentQueue.size() != 0)
	    {
	      synchronized(queueEmptyLock)
	      {
	        // wait on queueEmptyLock.notifyAll()
	        if(documentQueue.size() != 0)
	        {
	          try
	          {
	            queueEmptyLock.wait();
	          }
	          catch(InterruptedException e)
	          {
	          }
	        }
	      }
	    }
	  }

	  /**
	   * Called by the worker and, during recovery, directly by addDocument. A marked file is
	   * unmarked and not indexed; that return comes before the try, so the finally's queue-row
	   * delete does not run for a skipped file.
	   */
	  private void indexFile(IFileContentVersion fileVersion)
	  {
	    // if the document has been deleted, it shouldn't be indexed
	    if(deletedDocuments.contains(fileVersion))
	    {
	      deletedDocuments.remove(fileVersion);
	      return;
	    }
	    try
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Indexing file: " + fileVersion + ", Index: " + index);

	      index.add(fileVersion);
	      
	      if(logger.isDebugEnabled())
	        logger.debug("Succesfully indexed file: " + fileVersion + ", Index: " + index);
	    }
	    catch(DocumentTypeException dte)
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Indexing failed due to an error in the documenttype: " + fileVersion + ", Index: " + index, dte);
	    }
	    catch (SearchEngineException ex)
	    {
	      // log error
	      logger.error("Failed to index document: " + fileVersion + ", Index: " + index, ex);
	    }
	    finally
	    {
	      // The worker has already dequeued the item, so this mostly deletes its se_documentqueue
	      // row and its containedItems entry.
	      documentQueue.remove(fileVersion);
	    }
	  }

	  /**
	   * The deleted check sits inside the try here, so the queue row is deleted for a skipped
	   * directory too; a SearchEngineException from index.add goes to the caller.
	   */
	  private void indexDirectory(IDirectory dir) throws SearchEngineException
	  {
	    try 
	    {
	      // if the directory has been deleted, it shouldn't be indexed
	      if(deletedDocuments.contains(dir)) 
	      {
	        deletedDocuments.remove(dir);
	        return;
	      }
	      if(logger.isDebugEnabled())
	        logger.debug("Indexing directory: " + dir.getId() + ", Index: " + index);
	      
	      index.add(dir);
	      
	      if(logger.isDebugEnabled())
	        logger.debug("Succesfully indexed directory: " + dir.getId() + ", Index: " + index);
	    }
	    finally
	    {
	      documentQueue.remove(dir);
	    }
	  }

	  /**
	   * Same flow as indexFile without the DocumentTypeException case; a marked object is unmarked
	   * and skipped before the try.
	   */
	  private void indexWisObject(IWisObject object)
	  {
	    // if the wisObject has been deleted, it shouldn't be indexed
	    if(deletedDocuments.contains(object))
	    {
	      deletedDocuments.remove(object);
	      return;
	    }
	    try
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Indexing wisObject: " + object + ", Index: " + index);
	      
	      index.add(object);
	      
	      if(logger.isDebugEnabled())
	        logger.debug("Succesfully indexed wisObject: " + object + ", Index: " + index);
	    }
	    catch(SearchEngineException exception)
	    {
	      // Log error
	      logger.error("Failed to index wisObject: " + object + ", Index: " + index, exception);
	    }
	    finally
	    {
	      documentQueue.remove(object);
	    }
	  }

	  /**
	   * Takes a Topic so that addDocument(Topic) can call it; the cast in the finally selects the
	   * TopicImpl overload of remove, which deletes the table row.
	   */
	  private void indexTopic(Topic topic)
	  {
	    // if the topic has been deleted, it shouldn't be indexed
	    if(deletedDocuments.contains(topic))
	    {
	      deletedDocuments.remove(topic);
	      return;
	    }
	    try
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Indexing topic: " + topic + ", Index: " + index);
	      
	      index.add(topic);
	      
	      if(logger.isDebugEnabled())
	        logger.debug("Succesfully indexed topic: " + topic + ", Index: " + index);
	    }
	    catch(SearchEngineException exception)
	    {
	      // Log error
	      logger.error("Failed to index topic: " + topic + ", Index: " + index, exception);
	    }
	    finally
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("[1] QueuedIndexer.indexTopic(" + topic + ") [remove]");
	      
	      if(topic instanceof TopicImpl)
	        documentQueue.remove((TopicImpl)topic);
	      else
	        documentQueue.remove(topic);
	      
	      if(logger.isDebugEnabled())
	        logger.debug("[2] QueuedIndexer.indexTopic(" + topic + ") [remove]");
	    }
	  }

	  /**
	   * On the recovery thread the file is indexed at once, outside the read lock and without the
	   * queue; otherwise it is queued and its row written. A deletion mark already set for the
	   * file is left in place here, so the worker skips the file while the mark remains.
	   */
	  public void addDocument(IFileContentVersion fileVersion)
	  {
	    if(isInRecoveryThread())
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Synchronous indexing file: " + fileVersion + ", Index: " + index);
	      indexFile(fileVersion);
	    }
	    else
	    {
	      if(logger.isDebugEnabled())
	        logger.debug(documentQueue.hashCode() + " || Added to queue: " + fileVersion + ", Index: " + index);
	      
	      documentQueue.enqueue(fileVersion);
	    }
	  }

	  public void addDocument(IDirectory dir) throws SearchEngineException
	  {
	    // an earlier removal, such as the one a move makes, must not make the re-added directory be
	    // skipped
	    deletedDocuments.remove(dir);
	    // On the recovery thread a failure to index the directory reaches the caller as a
	    // SearchEngineException; a queued directory's failure is only logged by the worker.
	    if(isInRecoveryThread())
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Synchronous indexing directory: " + dir + ", Index: " + index);
	      indexDirectory(dir);
	    }
	    else
	    {
	      if(logger.isDebugEnabled())
	        logger.debug(documentQueue.hashCode() + " || Dir added to queue: " + dir.getId() + ", Index: " + index);
	      documentQueue.enqueue(dir);
	    }
	  }

	  /**
	   * An object whose type is not searchable is neither queued nor unmarked.
	   */
	  public void addDocument(IWisObject object)
	  {
	    // only index objects that are searchable
	    if(object.getType().isSearchable())
	    {
	      // an earlier removal must not make the re-added object be skipped
	      deletedDocuments.remove(object);
	      if(isInRecoveryThread())
	      {
	        if(logger.isDebugEnabled())
	          logger.debug("Synchronous indexing object: " + object + ", Index: " + index);
	        
	        indexWisObject(object);
	      }
	      else
	      {
	        if(logger.isDebugEnabled())
	          logger.debug("WisObject added to queue: " + object + ", Index: " + index);
	        
	        documentQueue.enqueue(object);
	      }
	    }
	  }

	  /**
	   * The cast picks the TopicImpl enqueue, which writes the table row; any other Topic is
	   * queued without it, bypassing that overload and its row insert.
	   */
	  public void addDocument(Topic topic)
	  {
	    if(isInRecoveryThread())
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Synchronous indexing topic: " + topic + ", Index: " + index);
	      indexTopic(topic);
	    }
	    else
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Adding topic to queue: " + topic + ", Index: " + index);
	      
	      if(topic instanceof TopicImpl)
	        documentQueue.enqueue((TopicImpl)topic);
	      else
	        documentQueue.enqueue(topic);
	      
	      if(logger.isDebugEnabled())
	        logger.debug("Topic added to queue: " + topic + ", Index: " + index);
	    }
	  }

	  /**
	   * Drops any queued copy, removes the item from the index, then marks it so the worker skips
	   * a copy it has dequeued but not yet indexed. If index.remove throws, no mark is set. The
	   * mark goes through the Set<Object> field, so no se_deleteddocuments row is written.
	   */
	  public void removeDocument(IFileContentVersion fileVersion)
	    throws SearchEngineException
	  {
	    lockManager.readLock().lock();
	    try
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Removing file from index: " + fileVersion + ", Index: " + index);
	      documentQueue.remove(fileVersion);
	      index.remove(fileVersion);
	      deletedDocuments.add(fileVersion);
	    }
	    finally
	    {
	      lockManager.readLock().unlock();
	    }
	  }

	  public void removeDocument(IDirectory dir) throws SearchEngineException
	  {
	    lockManager.readLock().lock();
	    try
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Removing directory from index: " + dir.getId() + ", Index: " + index);
	      documentQueue.remove(dir);
	      index.remove(dir);
	      deletedDocuments.add(dir);
	    }
	    finally
	    {
	      lockManager.readLock().unlock();
	    }
	  }

	  /**
	   * No DocumentQueue overload takes a URL, so the queue removal and the mark both use the
	   * inherited single-argument methods, without any table row.
	   */
	  public void removeDocument(URL url) throws SearchEngineException
	  {
	    lockManager.readLock().lock();
	    try
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Removing url from index: " + url + ", Index: " + index);
	      documentQueue.remove(url);
	      index.remove(url);
	      deletedDocuments.add(url);
	    }
	    finally
	    {
	      lockManager.readLock().unlock();
	    }
	  }

	  public void removeDocument(IWisObject object) throws SearchEngineException
	  {
	    lockManager.readLock().lock();
	    try
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Removing wisObject from index: " + object + ", Index: " + index);
	      documentQueue.remove(object);
	      index.remove(object);
	      deletedDocuments.add(object);
	    }
	    finally
	    {
	      lockManager.readLock().unlock();
	    }
	  }

	  /**
	   * The cast selects the TopicImpl remove, so the topic's queue row is deleted as well.
	   */
	  public void removeDocument(Topic topic) throws SearchEngineException
	  {
	    lockManager.readLock().lock();
	    try
	    {
	      if(logger.isDebugEnabled())
	        logger.debug("Removing topic from index: " + topic + ", Index: " + index);
	      if(topic instanceof TopicImpl)
	        documentQueue.remove((TopicImpl)topic);
	      else
	        documentQueue.remove(topic);
	      index.remove(topic);
	      deletedDocuments.add(topic);
	    }
	    finally
	    {
	      lockManager.readLock().unlock();
	    }
	  }

	  /**
	   * Under lock: sets stop, cancels the optimize task and the timer thread, closes the queue so
	   * a blocked dequeue throws QueueClosedException, then waits up to 30000 ms (30 s) for the
	   * worker's notify and interrupts the thread if it is still alive. The index is closed
	   * afterwards in every case, also when the thread had already exited.
	   */
	  public void end() throws SearchEngineException
	  {
	    synchronized(lock)
	    {
	      if(isAlive())
	      {
	        stop = true;
	          
	        cancelOptimizeTimer();
	        optimizeTimer.cancel();

	        documentQueue.close();
	        logger
	            .info("The system might be busy indexing a document at the moment, "
	                + "so it may take a while before the thread stops.");
	        
	        try
	        {
	          lock.wait(30000);
	          if(isAlive())
	          {
	            if(logger.isDebugEnabled())
	              logger.debug("The QueuedIndexer-thread is still alive, interrupt");
	            interrupt();
	          }
	        }
	        catch(InterruptedException ie)
	        {
	          if(logger.isDebugEnabled())
	            logger.debug("interruptedException");
	        }
	      }
	    }
	    if(logger.isDebugEnabled())
	      logger.debug("QueuedIndexer :: The run-method should have been ended now, "
	                 + "close the index.");
	    closeIndex();
	  }

	  /**
	   * Row key for both tables: the owning file's id rather than the version's, then the file
	   * type constant, filling the (wfs_id, type) placeholders in that order, so two versions of
	   * one file share a key.
	   */
	  private Parameter[] getQueryParams(IFileContentVersion fileVersion)
	  {
	    return new Parameter[] { new Parameter(fileVersion.getFile().getId()),
	                             new Parameter(IDocument.DOCUMENT_TYPE_FILE) };
	  }

	  private Parameter[] getQueryParams(IDirectory dir)
	  {
	    return new Parameter[] { new Parameter(dir.getId()),
	                             new Parameter(IDocument.DOCUMENT_TYPE_DIRECTORY) };
	  }

	  private Parameter[] getQueryParams(IWisObject object)
	  {
	    return new Parameter[] { new Parameter(object.getId()),
	                             new Parameter(IDocument.DOCUMENT_TYPE_OBJECT) };
	  }

	  private Parameter[] getQueryParams(TopicImpl topic)
	  {
	    return new Parameter[] { new Parameter(topic.getId()),
	                             new Parameter(IDocument.DOCUMENT_TYPE_TOPIC) };
	  }
}
