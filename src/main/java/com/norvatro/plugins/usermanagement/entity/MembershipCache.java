/*
 * Caches membership arrays by entity id in one eagerly created, process-wide instance. Callers
 * store and read arrays by id. Removal also drops the entries of every entity reachable through
 * container membership, so clearing a container also clears its members, their members, and so on.
 */
package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caching of memberships is commonly used in tables
*/
public class MembershipCache {

    private static MembershipCache instance;

    static {
        instance = new MembershipCache();
    }

    /**
     * Keyed by entity id, so two entity objects with the same id share one entry.
     */
    private Map<Integer, Entity[]> cache;

    private MembershipCache() {
        cache = new HashMap<Integer, Entity[]>();
    }

    public static MembershipCache getInstance() {
        return instance;
    }

    /**
     * Gets cached memberships or null if no memberships were cached
     *
     * @param entity entity to get cached memberships for
     * @return cached memberships
     */
    public Entity[] getCachedMemberships(Entity entity) {
        // Returns null both when nothing was cached and when null itself was stored.
        return cache.get(entity.getId());
    }

    public void setCachedMemberships(Entity entity, Entity[] memberships) {
        cache.put(entity.getId(), memberships);
    }

    public void removeCachedMemberships(Entity entity) {
        new RecursiveCacheCleaner().cleanup(entity);
    }

    public int size() {
        return cache.size();
    }

    private class RecursiveCacheCleaner {

        private List<Integer> handledEntities;

        public RecursiveCacheCleaner() {
            handledEntities = new ArrayList<Integer>();
        }

        public void cleanup(Entity entity) {
            int entityId = entity.getId();
            handledEntities.add(entityId);
            cache.remove(entityId);
            if (entity instanceof IEntityContainer) {
                IEntityContainer container = (IEntityContainer)entity;
                for (Entity member : container.getEntities()) {
                    // The list of visited ids stops the recursion on cycles and repeated members.
                    // For example, if A contains B and B contains A, cleanup(A) removes A, then B,
                    // and then skips A.
                    if (!handledEntities.contains(member.getId())) {
                        cleanup(member);
                    }
                }
            }
        }
    }
}
