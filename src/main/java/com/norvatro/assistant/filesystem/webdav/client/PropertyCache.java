package com.norvatro.assistant.filesystem.webdav.client;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.client.PropertyStatus;
import org.eclipse.webdav.client.URLTable;
import org.eclipse.webdav.client.WebDAVFactory;
import org.eclipse.webdav.dom.ElementEditor;
import org.eclipse.webdav.dom.MalformedElementException;
import org.eclipse.webdav.dom.QualifiedName;
import org.eclipse.webdav.internal.kernel.LocatorFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Cache for webdav properties.
 */
public class PropertyCache
{
    private static final Logger logger = Logger.getLogger(PropertyCache.class);

    /**
     * Each locator's table is held through a SoftReference so the garbage collector can drop whole
     * tables under memory pressure. Every read must treat a null from get() as a miss, and the
     * stale key stays in the map until it is trimmed or removed.
     */
    private final Map<ILocator, SoftReference<Hashtable<QualifiedName, PropertyStatus>>> cache;
    private final WebDAVFactory davFactory;

    // for statistics and trim logic
    private int propertyCount = 0;

    /**
     * Constructor.
     *
     * @param webDAVFactory factory
     */
    public PropertyCache(final WebDAVFactory webDAVFactory)
    {
        davFactory = webDAVFactory;
        cache = new HashMap<ILocator, SoftReference<Hashtable<QualifiedName, PropertyStatus>>>();
    }

    /**
     * Removes a property from the cache.
     *
     * @param locator      the locator to look into
     * @param propertyName the property name to remove
     */
    public synchronized void removeProperty(final ILocator locator, final QualifiedName propertyName)
    {
        SoftReference<Hashtable<QualifiedName, PropertyStatus>> ref = cache.get(locator);
        if (ref == null)
        {
            return;
        }
        Hashtable<?, ?> propertyTable = ref.get();
        // A cleared reference means the table was collected, so only the stale key is dropped.
        // propertyCount is left alone here and trimToSize corrects it on the next addAll.
        if (propertyTable == null)
        {
            // table was already removed
            cache.remove(locator);
        }
        else
        {
            // remove property
            Object removed = propertyTable.remove(propertyName);

            // An empty table is removed so contains(locator) stops reporting this locator.
            if (propertyTable.isEmpty())
            {
                // remove empty tables
                cache.remove(locator);
            }

            // statistics
            if (removed != null)
            {
                propertyCount--;
            }
        }

        logStats();
    }

    /**
     * Removes all properties from the cache for the given locator. Also removes properties for sub locators.
     *
     * @param locator the locator to remove
     */
    public synchronized void removeAll(final ILocator locator)
    {
        // remove properties for passed locator from cache
        removeLocator(locator);

        // also remove properties for "sub" locators
        Set<ILocator> allLocators = new HashSet<ILocator>(cache.keySet());
        // The key set is copied first because removeLocator removes from the map, and looping over
        // the live key set would throw ConcurrentModificationException.
        for (final ILocator subLocator : allLocators)
        {
            // This is a plain string prefix test on the resource URL, so removing "/a/b" also
            // drops "/a/b/c" and any other URL starting with the same text.
            if (subLocator.getResourceURL().startsWith(locator.getResourceURL()))
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Remove also sub locator from cache: " + subLocator.getResourceURL());
                }
                removeLocator(subLocator);
            }
        }

        logStats();
    }

    /**
     * The caller must hold the lock on this cache. When the table was already collected its size
     * is unknown, so the count is rebuilt from the remaining tables instead of being decremented.
     */
    private void removeLocator(final ILocator locator)
    {
        SoftReference<Hashtable<QualifiedName, PropertyStatus>> ref = cache.remove(locator);
        Hashtable<QualifiedName, PropertyStatus> properties = null;
        if (ref != null)
        {
            properties = ref.get();
        }

        if (properties == null)
        {
            // table also was already removed, so trim the table
            trimToSize();
        }
        else
        {
            // statistics
            propertyCount -= properties.size();
        }
    }

    /**
     * Returns true if the cache contains the given property for the locator.
     *
     * @param locator      locator
     * @param propertyName property
     * @return true if the cache contains the property
     */
    public synchronized boolean contains(final ILocator locator, final QualifiedName propertyName)
    {
        SoftReference<Hashtable<QualifiedName, PropertyStatus>> ref = cache.get(locator);
        if (ref == null)
        {
            return false;
        }
        Hashtable<?, ?> propertyTable = ref.get();
        if (propertyTable != null)
        {
            return propertyTable.containsKey(propertyName);
        }
        return false;
    }

    /**
     * Returns true if the cache contains any property for the given locator.
     *
     * @param locator locator
     * @return true if the cache contains any property
     */
    public synchronized boolean contains(final ILocator locator)
    {
        // This is true while the key is present, even if its table has been collected and no
        // property can be read.
        return cache.containsKey(locator);
    }

    /**
     * Updates all properties for the given locator.
     * Only things from the dom tree relevant for the property status are copied.
     *
     * @param locator locator
     * @param propertyTable properties to add
     */
    public synchronized void addAll(final ILocator locator, final Hashtable<QualifiedName, PropertyStatus> propertyTable)
    {
        // drop cleared entries first
        trimToSize();

        if (logger.isDebugEnabled())
        {
            logger.debug("update cache for " + locator + ", properties: " + propertyTable.keySet());
        }

        // get new property status objects with detached properties
        Hashtable<QualifiedName, PropertyStatus> detachedProperties = new Hashtable<QualifiedName, PropertyStatus>();

        // Each property element is copied into a fresh document of its own, so the cached value
        // does not hold on to the response DOM.
        Set<Map.Entry<QualifiedName, PropertyStatus>> entrySet = propertyTable.entrySet();
        for (final Map.Entry<QualifiedName, PropertyStatus> entry : entrySet)
        {
            PropertyStatus propertyStatus = entry.getValue();
            Element cloneElement = null;
            Document document = davFactory.newDocument();
            try
            {
                // If extraction fails, the error is logged and the property is still cached, with
                // a null element and the original status code and message.
                cloneElement = ElementEditor.extractElement(document, propertyStatus.getProperty());
            }
            catch (MalformedElementException e)
            {
                // should not happen, but when this happens report it
                logger.error(e.getMessage(), e);
            }

            // create a new property status holding the element copied into its own document,
            // so the cache does not keep the whole DOM of the original one
            PropertyStatus newProperty = new PropertyStatus(cloneElement, propertyStatus.getStatusCode(), propertyStatus.getStatusMessage());

            detachedProperties.put(entry.getKey(), newProperty);
        }

        SoftReference<Hashtable<QualifiedName, PropertyStatus>> ref = cache.get(locator);
        if (ref == null)
        {
            // A placeholder with a null referent lets a missing entry and a collected one take the
            // same path below.
            ref = new SoftReference<Hashtable<QualifiedName, PropertyStatus>>(null);
        }
        Hashtable<QualifiedName, PropertyStatus> cachedPropertyTable = ref.get();

        // A new table replaces a missing or collected one. An existing table is merged in place,
        // so properties absent from propertyTable stay cached. The old size is subtracted and the
        // merged size added, so overwritten keys count once: with 3 cached and 2 new of which 1
        // overlaps, 3 - 3 + 4 = 4.
        if (cachedPropertyTable == null)
        {
            // create new cache entry
            cache.put(locator, new SoftReference<Hashtable<QualifiedName, PropertyStatus>>(detachedProperties));
            // The trimToSize call at the top made propertyCount match the live tables, so adding
            // the new size keeps it exact.
            propertyCount += detachedProperties.size();
        }
        else
        {
            // update existing table, first remove size of old table
            propertyCount -= cachedPropertyTable.size();

            // update entries
            cachedPropertyTable.putAll(detachedProperties);

            // increase property count
            propertyCount += cachedPropertyTable.size();
        }
        logStats();
    }

    /**
     * Removes entries whose soft reference was cleared and recounts the cached properties.
     */
    private void trimToSize()
    {
        // statistics
        propertyCount = 0;

        // The count is reset and rebuilt from scratch, so after this returns propertyCount equals
        // the sum of all live table sizes. The caller must hold the lock on this cache.
        Set<Map.Entry<ILocator, SoftReference<Hashtable<QualifiedName, PropertyStatus>>>> entrySet = cache.entrySet();
        Iterator<Map.Entry<ILocator, SoftReference<Hashtable<QualifiedName, PropertyStatus>>>> it = entrySet.iterator();
        // Entries are removed through the iterator, because removing from the map directly inside
        // this loop would throw ConcurrentModificationException.
        while (it.hasNext())
        {
            Map.Entry<ILocator, SoftReference<Hashtable<QualifiedName, PropertyStatus>>> entry = it.next();
            Hashtable<QualifiedName, PropertyStatus> properties = entry.getValue().get();

            if (properties == null)
            {
                // soft reference was removed, so also remove this entry
                it.remove();
            }
            else
            {
                // count properties
                propertyCount += properties.size();
            }
        }
    }

    /**
     * Logs the current state of the cache in debug logging.
     */
    private void logStats()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("PropertyCache size: [entries: " + cache.size() + " properties: " + propertyCount + "]");
        }
    }

    /**
     * Adds a url table to the cache.
     *
     * @param urlTable url table with properties from a propfind call
     */
    public synchronized void addAll(final URLTable urlTable)
    {
        Enumeration<URL> urlEnum = urlTable.keys();

        while (urlEnum.hasMoreElements())
        {
            URL url = urlEnum.nextElement();
            // This is an unchecked cast: every value of the URL table is taken to be a table of
            // QualifiedName to PropertyStatus.
            Hashtable<QualifiedName, PropertyStatus> propertyTable = (Hashtable<QualifiedName, PropertyStatus>) urlTable.get(url);
            // Each URL gets a new locator built from its external form. Merging goes through
            // addAll, so properties already cached for that locator and missing from this response
            // are kept.
            addAll(new LocatorFactory().newLocator(url.toExternalForm()), propertyTable);
        }
    }

    /**
     * Returns the property status from the cache.
     *
     * @param locator locator
     * @param propertyName property
     * @return property
     */
    public synchronized PropertyStatus getPropertyStatus(final ILocator locator, final QualifiedName propertyName)
    {
        SoftReference<Hashtable<QualifiedName, PropertyStatus>> ref = cache.get(locator);
        // A missing entry and a collected table are both reported as a miss.
        Hashtable<?, ?> propertyTable = ref == null ? null : ref.get();

        if (propertyTable == null)
        {
            if (logger.isTraceEnabled())
            {
                logger.trace("cache miss for: " + locator + ", property: " + propertyName);
            }
            return null;
        }

        PropertyStatus propertyStatus = (PropertyStatus) propertyTable.get(propertyName);
        if (logger.isTraceEnabled())
        {
            String hitOrMiss = (propertyStatus == null ? "miss" : "hit");
            logger.trace("cache " + hitOrMiss + " for: " + locator + ", property: " + propertyName);
        }
        // A null result only means nothing is cached under this key.
        return propertyStatus;
    }
}
