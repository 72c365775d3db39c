/*
 * Caches resolved file-system objects by decoded path so repeated requests can skip walking from
 * the mounts. Two concurrent maps are kept in step: path to object for lookup, and object to path
 * for removal. resolve finds the deepest cached prefix of the requested segments and resolves only
 * the rest through the FileSystemPathResolver, caching each step. Each cached object also gets a
 * soft reference, and a thread started in the constructor evicts objects whose reference the
 * collector clears. destroy empties the maps and stops that thread.
 */
package com.norvatro.services.webdav.servlet.resolve;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.files.api.IFile;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class WebdavPathCache
{
    private static final Logger logger =
            Logger.getLogger(WebdavPathCache.class);

    private final FileSystemPathResolver resolver;

    /**
     * Forward map (used for cache eviction): object to object path
     */
    private final Map<FileSystemObject, String> pathCache;

    /**
     * Secondary map (used for reverse lookup): object path to object
     */
    private final Map<String, FileSystemObject> objectCache;

    /**
     * Holds every FileSystemObjectRef strongly; a reference object that was itself collected would
     * never be enqueued. Accessed only under this cache's monitor because ArrayList is not
     * thread-safe.
     */
    private final List<FileSystemObjectRef> objectRefs;
    private final ReferenceQueue<Integer> objectRefsQueue;
    private final Thread objectRefsEvictor;

    public WebdavPathCache(FileSystemPathResolver resolver)
    {
        this.resolver = resolver;

        pathCache = new ConcurrentHashMap<FileSystemObject, String>();
        objectCache = new ConcurrentHashMap<String, FileSystemObject>();
        objectRefs = new ArrayList<FileSystemObjectRef>();
        objectRefsQueue = new ReferenceQueue<Integer>();
        objectRefsEvictor =
                new Thread(new EvictorRunnable(), "WebdavPathCache-ObjectEvictor");
        objectRefsEvictor.start();
    }

    private class EvictorRunnable implements Runnable
    {
        public void run()
        {
            try {
                while (true) {
                    // Blocks until the collector enqueues a cleared reference; destroy interrupts
                    // this wait, which ends the loop and the thread.
                    FileSystemObjectRef objectRef =
                            (FileSystemObjectRef)objectRefsQueue.remove();
                    synchronized (WebdavPathCache.this) {
                        objectRefs.remove(objectRef);
                    }
                    // Evicts the object along with every cached path beneath it.
                    remove(objectRef.object);
                }
            } catch (InterruptedException e) {
                // Exit this thread
            }
        }
    }

    private class FileSystemObjectRef extends SoftReference<Integer>
    {
        private FileSystemObject object;

        public FileSystemObjectRef(FileSystemObject object)
        {
            // The referent is a fresh Integer holding the id that only this reference points to,
            // so the collector may clear it under memory pressure, which queues this reference for
            // eviction.
            super(new Integer(object.getId()), objectRefsQueue);
            this.object = object;
        }
    }

    public void remove(FileSystemObject object)
    {
        String path;

        // The forward map supplies the object's path; an object that was never cached or is
        // already evicted makes this a no-op.
        path = pathCache.remove(object);
        if (path == null) {
            return;
        }

        if (logger.isDebugEnabled())
            logger.debug("Removing " + object + " from cache");

        synchronized (this) {
            // find and remove any cached items which are children of the
            // object in question
            Iterator iter = objectCache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String objectPath = (String)entry.getKey();
                // Every path starting with the evicted path goes from both maps, so removing
                // "/m/a" also drops "/m/a/b".
                if (objectPath.startsWith(path)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Removing path " + objectPath + " from cache");
                    pathCache.remove(entry.getValue());
                    iter.remove();
                }
            }

            if (logger.isDebugEnabled())
                logger.debug("Current cache size: " + pathCache.size());
        }
    }

    public FileSystemObject resolve(String[] parts, boolean forceCollection)
            throws FileSystemException
    {
        // An empty segment list is the root, which is never cached and resolves to null.
        if (parts.length == 0)
            return null;

        String[] joined = joinInc(parts);

        // find best cache root
        FileSystemObject object = null;
        int i = 0;
        // Probes prefixes from longest to shortest, leaving i as the count of trailing segments
        // still unresolved. For parts a, b, c with only "/a" cached, "/a/b/c" and "/a/b" miss and
        // i ends at 2. With nothing cached, i equals the part count and object is null, so
        // resolution starts at the mounts.
        while (i < joined.length) {
            object = objectCache.get(joined[i]);
            if (object == null) {
                if (logger.isDebugEnabled())
                    logger.debug(joined[i] + " not in cache");
                i++;
            } else {
                if (logger.isDebugEnabled())
                    logger.debug("Fetched " + joined[i] + " from cache: " + object);
                break;
            }
        }

        if (i > 0) {
            // A cached file has no children, so a deeper segment is not found.
            if (object instanceof IFile)
                return null;
            int j = parts.length - i;
            while (j < parts.length) {
                // Every segment but the last must be a collection; the last one only when the
                // caller forces it.
                object = resolver.resolve(object, parts[j],
                                          (j < (parts.length - 1)) || forceCollection);

                // A missing segment ends the walk with null, while the segments resolved before it
                // stay cached.
                if (object == null)
                    return object;

                // joined is deepest-first, so segment j's full path is at index parts.length - j -
                // 1; with three parts, j = 1 maps to "/a/b".
                String path = joined[parts.length - j - 1];

                FileSystemObjectRef objectRef =
                        new FileSystemObjectRef(object);
                // Both maps and the reference list change together under the monitor that the
                // evictor also takes.
                synchronized (this) {
                    objectCache.put(path, object);
                    pathCache.put(object, path);
                    objectRefs.add(objectRef);
                }
                j++;
            }
            return object;
        } else {
            // Full-path hit: a cached file cannot satisfy a request that forces a collection.
            if (forceCollection && (object instanceof IFile)) {
                if (logger.isDebugEnabled())
                    logger.debug("Fetched file from cache but forceCollection" +
                                 " was true, returning null");
                return null;
            } else {
                return object;
            }
        }
    }

    /**
     * Builds cumulative paths deepest first: a, b, c gives "/a/b/c", "/a/b", "/a". parts must be
     * non-empty, which resolve checks.
     */
    private static String[] joinInc(String[] parts)
    {
        String[] comb = new String[parts.length];
        comb[comb.length - 1] = "/" + parts[0];
        for (int i = 1; i < parts.length; i++) {
            comb[comb.length - i - 1] =
                    comb[comb.length - i] + "/" + parts[i];
        }
        return comb;
    }

    public void destroy()
    {
        pathCache.clear();
        objectCache.clear();
        synchronized (this) {
            objectRefs.clear();
        }
        // Interrupting ends the evictor's blocking wait on the queue, so cleared references are no
        // longer processed.
        objectRefsEvictor.interrupt();
    }
}
