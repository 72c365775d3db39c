/*
 * Finds the mounts that apply to a domain object or directory by asking registered MountProvider
 * instances and combining their answers. registerProvider records each provider in two places: a
 * flat list, used by getAllMounts and the linked-mount lookups, and a class-to-providers map.
 * getMounts walks that map and picks the providers whose registered class the object's class is
 * assignable to. Per-object results are cached under the object's class name and id. The cache is
 * cleared on every provider registration, on a timer, and whenever an IMount is created, modified
 * or deleted.
 */
package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.filesystem.FileSecurityHelper;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.filesystem.mounts.api.MountProvider;
import com.norvatro.plugins.usermanagement.entity.system.AnonymousEntity;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.cache.util.FlushCacheTask;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class MountFactory implements IMountFactory
{
    private static final Logger logger = Logger.getLogger(MountFactory.class);
    /**
     * Instance whose cache, timer and provider tables shutdown releases.
     */
    private static MountFactory factory;

    /**
     * Every registered provider in registration order; registerProvider rejects duplicates, and
     * getAllMounts and the linked-mount lookups iterate this list.
     */
    private List<MountProvider> mountProviders;
    /**
     * Maps a class to the providers registered for it; one provider can appear under several
     * classes.
     */
    private ClassMountProviderMap classMountProviders;
    /**
     * Merged mounts per domain object, keyed by class name and id. An empty array is cached too,
     * so an object with no mounts is not re-queried until the next flush.
     */
    private Cache<CacheKey, IMount[]> cache;

    /**
     * Clears the cache on a schedule, which bounds how stale a cached result can get even when no
     * change event arrives.
     */
    private FlushCacheTask flushCacheTask;


    public MountFactory()
    {
        mountProviders = new ArrayList<MountProvider>();
        classMountProviders = new ClassMountProviderHashMap();

        // Use the caching service to retrieve a cache
        cache = CacheFactory.<CacheKey, IMount[]>createCache("DomainObjectMounts");
        flushCacheTask = new FlushCacheTask(cache);

        // Flush cache every 5 minutes
        flushCacheTask.schedule(5*60*1000);

        // Listen to any changes to mounts and flush the cache to enure up to date mounts are always returned
        EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);

		// Any IMount change clears the whole cache, because keys are per domain object and a
		// changed mount may sit in any of their cached arrays.
		eventNotifier.addNonVetoListener(new NonVetoListener<Object>() {
			public void update(ChangeObject<Object> changeObject) throws Exception {
                // If a mount has changed then invalidate the cache
                if(changeObject.getChangedObject() instanceof IMount) {
                    // Only these three change types flush; any other observable type leaves the
                    // cache as it is.
                    switch(changeObject.getObservableType()) {
                        case CREATED:
                        case MODIFIED:
                        case DELETE:
                            flushCache();
                            break;
                        default:
                            break;
                    }
                }
            }
		});
    }


    /**
     * Looks the factory up through ServiceLocator on each call rather than returning the static
     * field.
     */
    public synchronized static IMountFactory getInstance()
    {
        return ServiceLocator.getService(IMountFactory.class);
    }


    /**
     * Clears the cache, cancels the flush timer and empties both provider tables of the instance
     * held in the static field, then drops that instance; with no instance set it does nothing.
     */
    public static void shutdown()
    {
        if( null != factory )
        {
            factory.cache.clear();

            factory.flushCacheTask.cancel();
            factory.flushCacheTask = null;

            factory.mountProviders.clear();
            factory.classMountProviders.clear();

            factory = null;
        }
    }


    /**
     * Registers provider under each given class, so getMounts consults it for objects of those
     * classes and of their subclasses or implementations.
     */
    public synchronized void registerProvider(MountProvider provider, Class<?>[] classes)
    {
        if(provider == null)
            throw new IllegalArgumentException("Argument provider cannot be null");

        if(classes == null || classes.length == 0)
            throw new IllegalArgumentException("Argument types cannot be null or empty");

        if(mountProviders.contains(provider))
            throw new IllegalStateException("Specified provider is already registered");

        logger.info("Provider " + provider.getClass().getName() + " registered");

        // Add to list of providers
        mountProviders.add(provider);

        // A class seen for the first time gets a new provider list; later providers for the same
        // class are appended, which keeps registration order within that class.
        for(int loop = 0; loop < classes.length; loop++)
        {
            List classProviders;

            if(classMountProviders.containsKey(classes[loop]) == true)
            {
                classProviders = classMountProviders.get(classes[loop]);
            }
            else
            {
                classProviders = new ArrayList<MountProvider>();
                classMountProviders.put(classes[loop], classProviders);
            }

            classProviders.add(provider);
        }

        // Force a cache flush
        flushCache();
    }

    private void flushCache()
    {
        if(logger.isDebugEnabled()) logger.debug("Force mount cache flush");

        cache.clear();
    }


    public IMount[] getMounts(IDomainObject domainObject)
            throws MountException
    {
        return getMountsInternal(domainObject);
    }


    /**
     * Unlike getMounts, this bypasses the cache and the class map and asks every provider in
     * registration order.
     */
    public IMount[] getAllMounts()
            throws MountException
    {
        // With exactly one provider, its array is returned as is; with none, the loop below yields
        // an empty array.
        if(mountProviders.size() == 1)
        {
            // Optimization
            return mountProviders.get(0).getAllMounts();
        }
        else
        {
            Collection<IMount> mounts = new ArrayList<IMount>();

            for(MountProvider provider : mountProviders)
            {
                Collections.addAll(mounts, provider.getAllMounts());
            }

            return mounts.toArray(new IMount[mounts.size()]);
        }
    }

    /**
     * A cache hit returns the stored array directly. On a miss, every class entry the object's
     * class is assignable to contributes all of its providers' mounts, which are merged and
     * stored. For example, a provider registered for IDomainObject.class matches every object,
     * while one registered for a concrete class matches only that class and its subclasses.
     */
    private IMount[] getMountsInternal(IDomainObject domainObject)
            throws MountException
    {
        if(domainObject == null)
            throw new IllegalArgumentException("Argument object cannot be null");

        // The key is built from class name and id, so two instances with the same class and id
        // share one cache entry.
        CacheKey cacheKey = new CacheKey(domainObject);

        if(cache.containsKey(cacheKey))
        {
            if(logger.isDebugEnabled()) logger.debug("Retrieved mounts of " + domainObject.toString() + " from cache, key: " + cacheKey.toString());

            return cache.<IMount[]>retrieve(cacheKey);
        }

        // Starts empty, so an object with no matching providers still gets, and caches, a
        // zero-length array.
        IMount[] mounts = new IMount[0];
        Iterator iterator;

        for(Map.Entry mapping : classMountProviders.entrySet())
        {
            // Check whether we have any providers that can give us the mount for this domain object class
            if(((Class)(mapping.getKey())).isAssignableFrom(domainObject.getClass()) == false)
                continue;

            iterator = ((List)(mapping.getValue())).iterator();

            while(iterator.hasNext() == true)
            {
                MountProvider provider = (MountProvider)(iterator.next());

                if(logger.isDebugEnabled()) logger.debug("Get mounts for [" + domainObject.toString() + "] using provider [" + provider.toString() + "]");

                IMount[] contributedMounts = queryMountsFromProvider(provider, domainObject);

                if(logger.isDebugEnabled()) logger.debug("Got " + (contributedMounts == null ? 0 : contributedMounts.length) + " mount" + (contributedMounts != null && contributedMounts.length == 1 ? "" : "s") );

                // Null or empty contributions are skipped; the rest are appended with
                // CollectionsUtil.mergeArrays.
                if(contributedMounts != null && contributedMounts.length > 0)
                {
                    mounts = CollectionsUtil.<IMount>mergeArrays(mounts, contributedMounts, IMount.class);
                }
            }
        }

        if(logger.isDebugEnabled()) logger.debug("Storing mounts (" + mounts.length + ") of " + domainObject.toString() + " in cache using key: " + cacheKey.toString());

        cache.store(cacheKey, mounts);

        return mounts;
    }

    /**
     * Anonymous entities are not passed to provider.getMounts; instead they see the provider's
     * complete mount list, filtered by FileSecurityHelper.canList on each mount's directory.
     */
    private IMount[] queryMountsFromProvider(MountProvider provider, IDomainObject domainObject)
            throws MountException
    {
        if(domainObject instanceof AnonymousEntity)
        {
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list, from which
            // filtering cannot remove items.
            List<IMount> mounts = new ArrayList<IMount>(Arrays.asList(provider.getAllMounts()));

            CollectionsUtil.<IMount>filterCollection(mounts, new ItemSelector<IMount>()
            {
                public boolean match(IMount mount)
                {
                    return FileSecurityHelper.canList(mount.getDirectory());
                }
            });

            return mounts.toArray(new IMount[mounts.size()]);
        }
        else
        {
            return provider.getMounts(domainObject);
        }
    }


    /**
     * Value key for the mount cache; equality and hashing rest only on the built string.
     */
    private static class CacheKey
    {
        private String key;

        /**
         * Constructor
         *
         * @param domainObject Object to use as the key.
         */
        private CacheKey(IDomainObject domainObject)
        {
            // A domain object of class example.Folder whose getId() gives 7 yields
            // "example.Folder_7".
            key = domainObject.getClass().getName() + "_" + domainObject.getId();
        }


        public int hashCode()
        {
            return key.hashCode();
        }


        public boolean equals(Object theOther)
        {
            if(theOther == this)
                return true;

            if(theOther == null || theOther instanceof CacheKey == false)
                return false;

            return key.equals(((CacheKey)theOther).key);
        }


        public String toString()
        {
            return key;
        }
    }

    /**
     * Asks providers in registration order and returns the first non-null root mount, so an
     * earlier provider shadows later ones. Returns null when none answers, and results are not
     * cached.
     */
    public IRootMount getLinkedRootMount(IDirectory directory)
            throws MountException
    {
        Iterator iterator = mountProviders.iterator();

        while(iterator.hasNext() == true)
        {
            MountProvider provider = (MountProvider)(iterator.next());

            if(logger.isDebugEnabled()) logger.debug("Get linked root mount for [" + directory.toString() + "] using provider [" + provider.toString() + "]");

            IRootMount rootMount;

            if((rootMount = provider.getLinkedRootMount(directory)) != null)
            {
                if(logger.isDebugEnabled()) logger.debug("Got linked root mount");

                return rootMount;
            }
        }

        if(logger.isDebugEnabled()) logger.debug("Did not get a linked root mount");

        return null;
    }
    
    /**
     * Collects linked mounts from every provider in registration order, skipping null or empty
     * answers. Returns an empty array when none contribute, and results are not cached.
     */
    public IMount[] getLinkedMounts(IDirectory directory)
            throws MountException
    {
        IMount[] mounts = new IMount[0];
        Iterator iterator = mountProviders.iterator();

        while(iterator.hasNext() == true)
        {
            MountProvider provider = (MountProvider)(iterator.next());

            if(logger.isDebugEnabled()) logger.debug("Get linked mounts for [" + directory.toString() + "] using provider [" + provider.toString() + "]");

            IMount[] contributedMounts = provider.getLinkedMounts(directory);

            if(logger.isDebugEnabled()) logger.debug("Got " + (contributedMounts == null ? 0 : contributedMounts.length) + " linked mount" + (contributedMounts != null && contributedMounts.length == 1 ? "" : "s") );

            if(contributedMounts != null && contributedMounts.length > 0)
            {
                mounts = CollectionsUtil.<IMount>mergeArrays(mounts, contributedMounts, IMount.class);
            }
        }

        return mounts;
    }
}
