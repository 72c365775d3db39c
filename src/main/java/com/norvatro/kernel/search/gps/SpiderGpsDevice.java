/*
 * Keeps a Compass mirror index in step with domain change events, and can also run a full parallel
 * index through the base class. The inner listener receives each create, modify or delete event.
 * Deletes are tried at once, while creates and modifies go to handle(), either straight away or
 * after a running transaction commits. handle() wraps the event in an IndexTask, which first
 * writes it to the backup queue, then applies it through handleSynchronized() and drops the queue
 * entry once that reports success. indexTaskMap ties each pending event to its task, so a
 * rolled-back delete can cancel the task or be undone. doStart() must run before events arrive,
 * since it builds the listener, cascading manager and queue processor and replays queued entries.
 */
package com.norvatro.kernel.search.gps;

import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.kernel.search.gps.cascade.SpiderCascadeCallback;
import com.norvatro.kernel.search.gps.cascade.SpiderCascadingManager;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.impl.FileContentVersion;
import com.norvatro.security.Privileged;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.compass.core.CompassCallbackWithoutResult;
import org.compass.core.CompassException;
import org.compass.core.CompassSession;
import org.compass.core.engine.SearchEngineOptimizer;
import org.compass.gps.CompassGpsException;
import org.compass.gps.IndexPlan;
import org.compass.gps.PassiveMirrorGpsDevice;
import org.compass.gps.device.support.parallel.AbstractParallelGpsDevice;
import org.compass.gps.device.support.parallel.IndexEntitiesIndexer;
import org.compass.gps.device.support.parallel.IndexEntity;

/**
 * Uses a backup queue for dealing with interrupted or failed index changes.
 * <p/>
 * When a change event occurs, it is stored in the backup queue and a FutureTask applies it to the Compass Gps
 * mirror. The task removes the event from the backup queue once the mirror has been successfully updated.
 * <p/>
 * On start up, all event entries are retrieved from the queue and applied to the mirror.
 */
public class SpiderGpsDevice extends AbstractParallelGpsDevice
    implements PassiveMirrorGpsDevice
{
    private static final Logger logger = Logger.getLogger(SpiderGpsDevice.class);

    /**
     * When true, handle() submits each IndexTask to the single-thread pool; when false, it runs
     * the task on the caller's thread.
     */
    private boolean mirrorInBackground = true;
    /**
     * When false, doStart() does not register the listener with the EventNotifier, but the
     * listener is still created and returned by getSpiderEventListener().
     */
    private boolean mirrorDataChanges = true;
    private Listener listener; // change detector
    /**
     * Has one worker thread, so background tasks apply changes in submission order; doStart()
     * replaces it and doStop() shuts it down.
     */
    private ExecutorService pool = createPool();
    private SpiderEntityInfoManager entityInfoManager;
    /**
     * Backup store of pending events: an entry is added before its task runs and removed once the
     * task reports success, or by alias when a full index starts.
     */
    private BackupQueue queue = new BackupQueue();
    private QueueProcessor queueProcessor;
    /**
     * Identity-keyed, so two equal but distinct ChangeObjects get separate tasks. An entry lives
     * from handle() until its task finishes or is cancelled, which lets TransactionSync tell a
     * pending delete from one already applied.
     */
    private Map<ChangeObject<?>, IndexTask> indexTaskMap = Collections.synchronizedMap(new IdentityHashMap<ChangeObject<?>, IndexTask>());
    /**
     * Holds per-alias locks and the current index plan; every access here is made while holding
     * its monitor.
     */
    private IndexLockHelper lockHelper = new IndexLockHelper();
    private SpiderCascadingManager cascadingManager;

    public SpiderGpsDevice()
    {
    }

    public SpiderGpsDevice(String name)
    {
        this();
        setName(name);
    }

    /**
     * Builds a one-thread executor whose threads are made by new Thread(r) with no extra settings.
     */
    private static ExecutorService createPool()
    {
        return Executors.newSingleThreadExecutor(new ThreadFactory()
        {
            public Thread newThread(Runnable r)
            {
                return new Thread(r);
            }
        });
    }

    public void setEntityInfoManager(SpiderEntityInfoManager entityInfoManager)
    {
        this.entityInfoManager = entityInfoManager;
    }

    /**
     * Returns an empty array when no entity info manager is set, so a full index then has nothing
     * to do; otherwise it returns one IndexEntity per registered entity info.
     */
    protected IndexEntity[] doGetIndexEntities() throws CompassGpsException
    {
        if (entityInfoManager == null)
        {
            return new IndexEntity[0];
        }
        return entityInfoManager.getAllEntityInfo().toArray(new IndexEntity[entityInfoManager.getEntityInfoCount()]);
    }

    /**
     * Each full-index batch is handled by a SpiderIndexEntitiesIndexer, which pulls objects from
     * each entity's own provider.
     */
    protected IndexEntitiesIndexer doGetIndexEntitiesIndexer()
    {
        return new SpiderIndexEntitiesIndexer(compassGps);
    }

    @Override
    protected void doStart() throws CompassGpsException
    {
        super.doStart();
        // A fresh pool is needed because doStop() shuts the previous one down, and a shut-down
        // executor rejects new tasks.
        pool = createPool();

        // register change detector
        listener = new Listener();
        if (mirrorDataChanges)
        {
            ServiceLocator.getService(EventNotifier.class).addNonVetoListener(listener);
        }


        // Rebuilt on each start from the mirror Compass; onModified() uses it to re-save related
        // entities.
        cascadingManager = new SpiderCascadingManager(compassGps.getMirrorCompass(), entityInfoManager);

        // process previously queued entries
        queueProcessor = new QueueProcessor(queue, this, entityInfoManager);
        queueProcessor.processQueuedEntries(false);
    }

    /**
     * Exposes the listener so callers can feed events to it directly, for example when
     * mirrorDataChanges is false and it was never registered. It is null before the first
     * doStart().
     */
    public NonVetoListener<Object> getSpiderEventListener()
    {
        return listener;
    }

    /**
     * Delegates to the queue processor for the given aliases, which exists only once doStart() has
     * run.
     */
    public void processQueuedEntries(Collection<String> aliases, boolean runInBackground)
    {
        queueProcessor.processQueuedEntries(aliases, runInBackground);
    }

    @Override
    public synchronized void index(IndexPlan indexPlan) throws CompassGpsException
    {

        // The plan is set in lockHelper for the length of the full index and cleared in the
        // finally block even if indexing throws.
        synchronized (lockHelper)
        {
            lockHelper.setIndexPlan(indexPlan);
        }

        try
        {
            // A null alias list skips the purge. Queued events for the listed aliases are dropped
            // because the full index rebuilds those aliases.
            if (indexPlan.getAliases() != null)
            {
                for (String alias : indexPlan.getAliases())
                {
                    queue.removeByAlias(alias);
                }
            }

            super.index(indexPlan);
        }
        finally
        {
            synchronized (lockHelper)
            {
                lockHelper.unSetIndexPlan();
            }
        }

        // Reached only when indexing returned normally; it replays whatever stayed queued,
        // including events for other aliases.
        queueProcessor.processQueuedEntries(true);
    }


    @Override
    protected void doStop() throws CompassGpsException
    {
        super.doStop();

        ServiceLocator.getService(EventNotifier.class).removeNonVetoListener(listener);

        // Already-submitted tasks still run after shutdown, but the wait below gives up after 10
        // seconds even if some remain.
        pool.shutdown();

        try
        {
            pool.awaitTermination(10, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            logger.warn(e, e);
        }
    }

    public boolean isMirrorDataChanges()
    {
        return mirrorDataChanges;
    }

    public void setMirrorDataChanges(boolean mirrorDataChanges)
    {
        this.mirrorDataChanges = mirrorDataChanges;
    }

    public boolean isMirrorInBackground()
    {
        return mirrorInBackground;
    }

    public void setMirrorInBackground(boolean mirrorInBackground)
    {
        this.mirrorInBackground = mirrorInBackground;
    }

    /**
     * Saves the entity into the mirror in its own Compass session. Any failure is wrapped in
     * SpiderGpsDeviceException, so an IndexTask running it fails and keeps its backup entry.
     */
    private void onCreated(final Object entity)
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(buildMessage("Creating [" + entity + "]"));
            }

            compassGps.executeForMirror(new CompassCallbackWithoutResult()
            {
                protected void doInCompassWithoutResult(CompassSession session)
                    throws CompassException
                {
                    session.save(entity);
                }
            });
        }
        catch (Exception e)
        {
            throw new SpiderGpsDeviceException(buildMessage("Failed while creating [" + entity + "]"), e);
        }
    }

    /**
     * Saves the entity, then asks the cascading manager for related entities and re-runs
     * onModified on each, so the cascade recurses through further relations. A failure in a
     * cascaded entity surfaces as a failure updating this one.
     */
    private void onModified(final Object entity)
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(buildMessage("Updating [" + entity + "]"));
            }

            compassGps.executeForMirror(new CompassCallbackWithoutResult()
            {
                protected void doInCompassWithoutResult(CompassSession session)
                    throws CompassException
                {
                    session.save(entity);
                }
            });

            // Runs only after the save succeeds, while handleSynchronized still holds the lock for
            // the original entity's alias only.
            cascadingManager.cascade(entity, new SpiderCascadeCallback()
            {
                public void cascade(Object entity)
                {
                    onModified(entity);
                }
            });
        }
        catch (Exception e)
        {
            throw new SpiderGpsDeviceException(buildMessage("Failed while updating [" + entity + "]"), e);
        }
    }

    /**
     * Deletes the entity from the mirror; unlike onModified(), nothing is cascaded.
     */
    private void onDeleted(final Object entity)
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(buildMessage("Deleting [" + entity + "]"));
            }

            compassGps.executeForMirror(new CompassCallbackWithoutResult()
            {
                protected void doInCompassWithoutResult(CompassSession session)
                    throws CompassException
                {
                    session.delete(entity);
                }
            });
        }
        catch (Exception e)
        {
            throw new SpiderGpsDeviceException(buildMessage("Failed while deleting [" + entity + "]"), e);
        }
    }

    /**
     * Creates the IndexTask, whose constructor writes the backup entry, and maps it before running
     * it, all under the ChangeObject's monitor. A concurrent TransactionSync rollback or the task
     * itself therefore cannot observe the state between those steps.
     */
    void handle(final ChangeObject<Object> changeObject)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("handle: " + changeObject);
        }

        synchronized (changeObject)
        {
            IndexTask indexTask = new IndexTask(changeObject);
            indexTaskMap.put(changeObject, indexTask);

            if (mirrorInBackground)
            {
                // The submitted task blocks on the same monitor until this block exits, so it
                // finds its map entry unless cancel() removed it first.
                pool.submit(indexTask);
            }
            else
            {
                try
                {
                    // Runs on the caller's thread. FutureTask captures errors from the callable,
                    // and done() logs them.
                    indexTask.run();
                }
                catch (Exception e)
                {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Applies one change to the mirror, or returns false without touching it when tryLock on the
     * entity's alias fails, leaving the event to the caller or the backup queue.
     */
    @Privileged
    private boolean handleSynchronized(final ChangeObject<Object> changeObject)
    {
        final String alias = getAlias(changeObject);

        // we are just trying to make sure that the onCreated/onModified/onDeleted callbackes are synchronized
        synchronized (lock)
        {
            synchronized (lockHelper)
            {
                // lockHelper's monitor is held only for this attempt and released before indexing,
                // so index() can still set or clear its plan meanwhile.
                boolean locked = lockHelper.tryLock(alias, 1000);

                if (!locked)
                {
                    return false;
                }
            }

            try
            {
                boolean stoppedMirrorOptimizer = false;

                // A running mirror optimizer is stopped for the change and restarted in finally,
                // but only if this call stopped it. A failed stop is logged, and the change goes
                // ahead anyway.
                SearchEngineOptimizer mirrorOptimizer = compassGps.getMirrorCompass().getSearchEngineOptimizer();
                if (mirrorOptimizer.isRunning())
                {
                    try
                    {
                        mirrorOptimizer.stop();
                        stoppedMirrorOptimizer = true;
                    }
                    catch (Exception e)
                    {
                        logger.warn("Error while stopping optimizer.", e);
                    }
                }

                try
                {
                    Object entity = changeObject.getChangedObject();

                    if (logger.isDebugEnabled())
                    {
                        logger.debug("handle synchronized: " + changeObject);
                    }

                    switch (changeObject.getObservableType())
                    {
                        case CREATED:
                            onCreated(entity);
                            break;
                        case MODIFIED:
                            onModified(entity);
                            break;
                        case DELETE:
                            onDeleted(entity);
                            break;
                        default:
                            // For any other type, the exception propagates and the alias is still
                            // unlocked by the outer finally.
                            throw new IllegalStateException(changeObject.getObservableType().name());
                    }
                }
                finally
                {
                    if (stoppedMirrorOptimizer)
                    {
                        mirrorOptimizer.start();
                    }
                }
            }
            finally
            {
                synchronized (lockHelper)
                {
                    lockHelper.unlock(alias);
                }
            }
            // Reached only when the change applied without an exception; a throwing callback
            // propagates instead of returning false.
            return true;
        }
    }

    /**
     * Undoes an applied change by applying its inverse: a DELETE that reached the mirror before
     * its transaction rolled back is re-created. Only CREATED and DELETE have inverses here.
     */
    @Privileged
    private void rollback(final ChangeObject<Object> changeObject)
    {
        Object entity = changeObject.getChangedObject();

        if (logger.isDebugEnabled())
        {
            logger.debug("rollback change: " + changeObject);
        }

        switch (changeObject.getObservableType())
        {
            case CREATED:
                handleSynchronized(new ChangeObject<Object>(entity, ObservableType.DELETE));
                break;
            case DELETE:
                handleSynchronized(new ChangeObject<Object>(entity, ObservableType.CREATED));
                break;
            default:
                throw new IllegalStateException(changeObject.getObservableType().name());
        }
    }

    /**
     * The alias from the runtime class's mapping is both the lock key in handleSynchronized() and
     * the key stored with backup entries.
     */
    private String getAlias(ChangeObject<Object> changeObject)
    {
        final Object changedObject = changeObject.getChangedObject();
        final Class clazz = changedObject.getClass();
        return compassGps.getMappingForEntityForIndex(clazz).getAlias();
    }

    /**
     * Returns null and queues nothing when no entity info exists for the alias or QueueEntry
     * cannot build an entry. The event is still indexed but has no backup, so done() and cancel()
     * skip removal.
     */
    private QueueEntry addToQueue(ChangeObject<Object> changeObject)
    {
        final Object changedObject = changeObject.getChangedObject();
        final Class clazz = changedObject.getClass();
        final String alias = getAlias(changeObject);

        SpiderEntityInfo entityInfo = entityInfoManager != null ? entityInfoManager.getByName(alias) : null;

        QueueEntry queueEntry = null;

        if (entityInfo == null)
        {
            logger.warn(buildMessage("No entity info object for class {" + clazz + "}. Not possible to serialize to backup queue"));
        }
        else
        {
            queueEntry = QueueEntry.fromChangeObject(changeObject, alias);

            if (queueEntry == null)
            {
                logger.warn(buildMessage("Class {" + clazz + "} is not an instance of com.norvatro.domain.IDomainObject." +
                    " Not possible to serialize to backup queue"));
            }
            else
            {
                queue.add(queueEntry);
            }
        }

        return queueEntry;
    }

    /**
     * Taken by every handleSynchronized() call, so the background worker and synchronous deletes
     * never apply mirror changes at the same time.
     */
    private final Object lock = new Object();

    /**
     * Receives change events and routes them by type and by whether a transaction is running.
     */
    private class Listener implements NonVetoListener<Object>
    {
        private ChangeObject<Object> modifyChangeObjectIfNeeded(ChangeObject<Object> changeObject)
        {
            // if we are getting an update for a FileContentVersion object, we want to re-index the IFile object associated with it;
            // however, if the FileContentVersion has a version number of 1.0, then don't bother to index the IFile, since an IFile
            // cant be created without the creation of the FileContentVersion of version 1.0 anyway, so we cant de-index the file object
            // before its even been indexed.

            ChangeObject<Object> modified = changeObject;

            if (changeObject.getChangedObject() instanceof FileContentVersion)
            {
                if (changeObject.getObservableType() == ObservableType.CREATED)
                {
                    FileContentVersion version = (FileContentVersion) changeObject.getChangedObject();
                    FileVersionNumber versionNumber = version.getVersionNumber();

                    // For example, a CREATED version 2.0 becomes a MODIFIED event for its IFile,
                    // while version 1.0 passes through unchanged.
                    if (versionNumber.getMajor() != 1
                        || versionNumber.getMinor() != 0)
                    {
                        IFile file = version.getFile();
                        modified = new ChangeObject<Object>(file, ObservableType.MODIFIED);
                    }
                }
            }

            return modified;
        }

        public void update(ChangeObject<Object> changeObject)
            throws Exception
        {
            changeObject = modifyChangeObjectIfNeeded(changeObject);

            // Events for classes with no index mapping are dropped. The check runs after the
            // substitution above, so the IFile's mapping is the one tested.
            if (!compassGps.hasMappingForEntityForIndex(changeObject.getChangedObject().getClass()))
            {
                return;
            }

            if (logger.isDebugEnabled())
            {
                logger.debug("got update: " + changeObject);
            }

            switch (changeObject.getObservableType())
            {
                case CREATED:
                case MODIFIED:
                    break;
                case DELETE:
                    // if deleting, then force an immediate update to avoid index data integrity issues, occurring when
                    // the object is deleted before the index is updated in the background
                    if (!handleSynchronized(changeObject))
                    {
                        // The alias lock was busy, so the delete goes through an IndexTask and
                        // keeps a backup entry.
                        handle(changeObject);
                    }
                    break;
                default:
                    // Any other observable type is ignored entirely.
                    return;
            }

            // Inside a running transaction, CREATED and MODIFIED wait for the commit. A DELETE has
            // already been applied or handed to handle() above, and the registration only serves
            // to undo it if the transaction fails.
            if (TransactionManager.isAvailable() && TransactionManager.isRunning())
            {
                TransactionManager.registerSynchronization(new TransactionSync(changeObject));
            }
            else
            {
                // Without a transaction, a DELETE needs nothing more, since it was applied or
                // handed to handle() above.
                if (changeObject.getObservableType() != ObservableType.DELETE)
                {
                    handle(changeObject);
                }
            }
        }

        private class TransactionSync implements Synchronization
        {
            private final ChangeObject<Object> changeObject;

            private TransactionSync(ChangeObject<Object> changeObject)
            {
                this.changeObject = changeObject;
            }

            public void beforeCompletion()
            {
            }

            /**
             * The code treats status true as a successful commit.
             */
            public void afterCompletion(boolean status)
            {
                switch (changeObject.getObservableType())
                {
                    case CREATED:
                    case MODIFIED:
                        if (status)
                        {
                            handle(changeObject);
                        }
                        break;

                    case DELETE:
                        if (!status)
                        {
                            // Under the ChangeObject's monitor, a map entry means the delete's
                            // task has not applied it yet, so cancelling it is enough. No entry
                            // means the delete was applied, so the entity is re-created.
                            synchronized (changeObject)
                            {
                                if (indexTaskMap.containsKey(changeObject))
                                {
                                    // This cancel() only removes the map and backup entries; the
                                    // task still runs later, finds no map entry, and returns true
                                    // without touching the mirror.
                                    indexTaskMap.get(changeObject)
                                        .cancel();
                                }
                                else
                                {
                                    try
                                    {
                                        rollback(changeObject);
                                    }
                                    catch (Exception e)
                                    {
                                        logger.error(e.getMessage(), e);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Wraps one event. The Boolean result says whether the mirror is in the wanted state, and
     * done() drops the backup entry when it is true.
     */
    private class IndexTask extends FutureTask<Boolean>
    {
        private QueueEntry queueEntry;
        private final ChangeObject<Object> changeObject;

        public IndexTask(final ChangeObject<Object> changeObject)
        {

            super(new Callable<Boolean>()
            {
                public Boolean call()
                    throws Exception
                {
                    boolean indexed = false;

                    synchronized (changeObject)
                    {
                        // A missing entry means cancel() ran first, so true is returned and done()
                        // clears any backup entry without indexing.
                        if (indexTaskMap.containsKey(changeObject))
                        {
                            try
                            {
                                // A false result from a busy alias lock leaves the backup entry in
                                // place for a later queue replay.
                                indexed = handleSynchronized(changeObject);
                            }
                            finally
                            {
                                // task is done, so remove from map so other tasks know
                                // that it is done
                                indexTaskMap.remove(changeObject);
                            }
                        }
                        else
                        {
                            indexed = true;
                        }
                    }

                    return indexed;
                }
            });

            // The backup entry is written here, before handle() maps or runs the task, so an event
            // whose indexing never completes stays queued for the next start.
            this.changeObject = changeObject;
            // add to backup first
            queueEntry = addToQueue(changeObject);
        }

        /**
         * Called from TransactionSync on a rolled-back delete. Unlike FutureTask.cancel(boolean),
         * it does not stop the task.
         */
        protected void cancel()
        {
            synchronized (changeObject)
            {
                indexTaskMap.remove(changeObject);
                if (queueEntry != null)
                {
                    try
                    {
                        queue.remove(queueEntry);
                    }
                    catch (Exception e)
                    {
                        logger.error("Could not remove entry from backup queue", e);
                    }
                }
            }
        }

        /**
         * Runs once the task completes, on whichever thread ran it, so the get() below returns at
         * once.
         */
        @Override
        protected void done()
        {
            super.done();

            try
            {
                boolean indexed = get();
                // if the object was indexed successfully, then remove it from the queue
                if (indexed && queueEntry != null)
                {
                    try
                    {
                        queue.remove(queueEntry);
                    }
                    catch (Exception e)
                    {
                        logger.error("Could not remove entry from backup queue", e);
                    }
                }
            }
            catch (InterruptedException e)
            {
                logger.warn(e.getMessage(), e);
            }
            catch (ExecutionException e)
            {
                // A task whose callback threw ends here, and its backup entry is kept for later
                // replay.
                logger.error(e.getMessage(), e);
            }
        }
    }
}
