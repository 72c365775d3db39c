/*
 * Groups search hits by their entity info so that each provider is asked once for a whole group
 * when it supports multigets, or one id at a time otherwise. Callers add hits with their offsets
 * and then call retrieve, which fills each entry's object. It returns the entries in ascending
 * offset order, whatever order they were added in.
 */
package com.norvatro.kernel.search.search;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.norvatro.kernel.search.gps.SpiderEntityInfo;
import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.kernel.search.gps.api.SpiderMultiEntityProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.compass.core.Resource;

/**
 * Use this class to retrieve entities more efficiently (if their providers support multigets).
 */
public class Batcher {
    /**
     * Entries grouped by entity info; retrieve makes one provider pass per group.
     */
    private Multimap<SpiderEntityInfo, BatchEntry> resources = ArrayListMultimap.create();
    /**
     * Same entries keyed by offset, which gives the result order; a repeated offset replaces the
     * earlier entry here.
     */
    private SortedMap<Integer, BatchEntry> sortedEntries = new TreeMap<Integer, BatchEntry>();

    public void add(int offset, SpiderEntityInfo spiderEntityInfo, Resource resource) {
        BatchEntry batchEntry = new BatchEntry(spiderEntityInfo, resource, offset);
        this.resources.put(spiderEntityInfo, batchEntry);
        this.sortedEntries.put(offset, batchEntry);
    }

    public Collection<BatchEntry> retrieve() {
        Set<SpiderEntityInfo> keySet = resources.keySet();
        for (SpiderEntityInfo spiderEntityInfo : keySet) {
            Collection<BatchEntry> resourceBatchEntries = this.resources.get(spiderEntityInfo);
            retrieve(spiderEntityInfo, resourceBatchEntries);
        }
        return Collections.unmodifiableCollection(this.sortedEntries.values());
    }

    /**
     * Fills the object of each entry in one group; an id missing from the provider's map leaves
     * that entry's object null.
     */
    private void retrieve(SpiderEntityInfo spiderEntityInfo, Collection<BatchEntry> resourceBatcEntries) {
        SpiderEntityProvider entityProvider = spiderEntityInfo.getEntityProvider();
        if (entityProvider instanceof SpiderMultiEntityProvider) {
            SpiderMultiEntityProvider spiderMultiEntityProvider = (SpiderMultiEntityProvider) entityProvider;
            // Ids follow the group's iteration order, e.g. entries with ids 7, 3, 9 give [7, 3,
            // 9].
            int[] keys = constructIdArray(resourceBatcEntries);
            Map<Integer, ?> map = spiderMultiEntityProvider.get(keys);
            for (BatchEntry batchEntry : resourceBatcEntries) {
                // The int id autoboxes to an Integer key for the map lookup.
                batchEntry.object = map.get(batchEntry.id);
            }
        } else {
            for (BatchEntry batchEntry : resourceBatcEntries) {
                batchEntry.object = entityProvider.get(batchEntry.id);
            }
        }
    }

    private int[] constructIdArray(Collection<BatchEntry> resourceBatcEntries) {
        int[] keys = new int[resourceBatcEntries.size()];
        int i = 0;
        for (BatchEntry batchEntry : resourceBatcEntries) {
            keys[i++] = batchEntry.id;
        }
        return keys;
    }

    /**
     * One hit: its entity info, index resource, offset and parsed id, plus the loaded object,
     * which stays null until retrieve runs.
     */
    public static class BatchEntry {
        private SpiderEntityInfo info;
        private Resource resource;
        private Object object;
        private int offset;
        private int id;

        private BatchEntry(SpiderEntityInfo info, Resource resource, int offset) {
            this.info = info;
            this.resource = resource;
            this.offset = offset;
            // The resource's id value must parse as an int; otherwise NumberFormatException
            // escapes from add.
            this.id = Integer.parseInt(resource.getValue("id"));
        }

        public SpiderEntityInfo getInfo() {
            return this.info;
        }

        public Resource getResource() {
            return this.resource;
        }

        public Object getObject() {
            return this.object;
        }

        public int getOffset() {
            return this.offset;
        }

        public int getId() {
            return id;
        }
    }
}
