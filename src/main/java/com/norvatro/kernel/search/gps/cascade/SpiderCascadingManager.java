package com.norvatro.kernel.search.gps.cascade;

import com.norvatro.kernel.search.gps.SpiderEntityInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.compass.core.Compass;
import org.compass.core.CompassCallbackWithoutResult;
import org.compass.core.CompassException;
import org.compass.core.CompassHits;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;
import org.compass.core.CompassSession;
import org.compass.core.CompassTemplate;
import org.compass.core.Resource;
import org.compass.core.engine.naming.DefaultPropertyNamingStrategyFactory;
import org.compass.core.engine.naming.PropertyNamingStrategy;
import org.compass.core.engine.naming.PropertyPath;
import org.compass.core.mapping.AliasMapping;
import org.compass.core.mapping.CompassMapping;
import org.compass.core.mapping.Mapping;
import org.compass.core.mapping.ResourceMapping;
import org.compass.core.mapping.ResourcePropertyMapping;
import org.compass.core.mapping.osem.AbstractRefAliasMapping;
import org.compass.core.mapping.osem.ClassMapping;
import org.compass.core.mapping.osem.ClassPropertyMetaDataMapping;
import org.compass.core.mapping.support.AbstractResourceMapping;
import org.compass.core.spi.InternalCompass;

/**
 * Manager that takes care of cascading (when search data for one datamodel,
 * such as Resource has to be updated as a result of updates in another
 * datamodel, such as Property, we have to do a "cascading"). This means finding
 * all the search index entries that reference the given datamodel object (e.g.
 * Property) via search datamodel object (e.g. Resource). After that we simply
 * need to callback to the CHAPI, so that these entries are updated.
 * 
 * 
 */
public class SpiderCascadingManager {

    /**
     * Compass, that we are working with.
     */
    private Compass compass;
    /**
     * Map of cascades. Key represents DataModel object that would trigger a
     * cascade. Value is a list of alias mappings, that should be cascaded in
     * this case.
     */
    private HashMap<Class<?>, List<SpiderCascadingInfo>> spiderCascades;

    private final SpiderEntityInfoManager entityInfoManager;

    public SpiderCascadingManager(Compass compass, SpiderEntityInfoManager entityInfoManager) {
        this.compass = compass;
        this.entityInfoManager = entityInfoManager;
        this.spiderCascades = new HashMap<Class<?>, List<SpiderCascadingInfo>>();
        // The registry is filled only here, so it reflects the mappings as they are when the
        // manager is created.
        init();
    }

    /**
     * When initializing, we go through all the resource mappings in the
     * Compass and find reference alias mappings in them. Each of those
     * registers a cascade for the referenced class.
     */
    @SuppressWarnings("unchecked")
    private void init() {
        // Requires the Compass instance to be an InternalCompass, otherwise ClassCastException.
        CompassMapping compassMapping = ((InternalCompass) compass).getMapping();
        for (AliasMapping mapping : compassMapping.getMappings()) {
            if (mapping instanceof AbstractResourceMapping) {
                AbstractResourceMapping resourceMapping = (AbstractResourceMapping) mapping;

                Iterator it = resourceMapping.mappingsIt();
                while (it.hasNext()) {
                    Mapping m = (Mapping) it.next();
                    if (m instanceof AbstractRefAliasMapping) {
                        AbstractRefAliasMapping rm = (AbstractRefAliasMapping) m;

                        // Only the first referenced class mapping is used, so a reference with
                        // several target classes cascades for the first one only. An empty array
                        // throws here.
                        Class refClass = rm.getRefClassMappings()[0].getClazz();
                        addSpiderCascade(new SpiderCascadingInfo(refClass, resourceMapping, rm));
                    }
                }
            }
        }
    }

    /**
     * Add a cascading to the map of cascadings.
     * 
     * @param cascadingInfo
     */
    private void addSpiderCascade(SpiderCascadingInfo cascadingInfo) {
        List<SpiderCascadingInfo> cascades = spiderCascades.get(cascadingInfo.clazz);
        if (null == cascades) {
            cascades = new ArrayList<SpiderCascadingInfo>();
            spiderCascades.put(cascadingInfo.clazz, cascades);
        }
        cascades.add(cascadingInfo);
    }

    /**
     * Retrieve cascadings for the given class.
     * 
     * @param clazz
     */
    private List<SpiderCascadingInfo> getCascadingInfos(Class<?> clazz) {
        List<SpiderCascadingInfo> cascades = spiderCascades.get(clazz);
        if (null == cascades) {
            // Unmapped classes get an immutable empty list, so callers must only read the result.
            cascades = Collections.emptyList();
        }
        return cascades;
    }

    /**
     * Perform a cascading.
     * 
     * @param entity
     *            Entity, which cascadings we should perform
     * @param callback
     *            Callback responsible for triggering an index update of
     *            referencing datamodel entities
     */
    public void cascade(Object entity, SpiderCascadeCallback callback) {
        List<Object> cascadingObjects = getCascadingObjects(entity);
        for (Object object : cascadingObjects) {
            callback.cascade(object);
        }
    }

    /**
     * Based on the given entity, get all the objects in other datamodels that
     * should be cascaded.
     * 
     * @param entity
     *            ENTITY, which cascadings we search for
     * @return List of objects that we should update.
     */
    private List<Object> getCascadingObjects(final Object entity) {
        final LinkedList<Object> result = new LinkedList<Object>();
        // Hits are collected inside the template's session, and the callbacks run in cascade()
        // only after it completes.
        new CompassTemplate(compass).execute(new CompassCallbackWithoutResult() {
            protected void doInCompassWithoutResult(CompassSession session) throws CompassException {
                Class<?> clazz = entity.getClass();
                // Lookup is by exact runtime class, so an instance of a subclass of the mapped
                // class finds no cascades unless that subclass was registered itself.
                List<SpiderCascadingInfo> cascadingInfos = getCascadingInfos(clazz);
                for (SpiderCascadingInfo info : cascadingInfos) {
                    CompassQuery query = buildCascadeQuery(session, info, entity);
                    // Results of all cascades are concatenated without deduplication, so an object
                    // referencing the entity through several mappings is returned, and called
                    // back, more than once.
                    result.addAll(extractObjects(query));
                }
            }
        });
        return result;
    }

    /**
     * Build a cascade query - a query, that will give us all the alias entries,
     * that have to be cascaded because of datamodel change in one of the
     * aliases (such as Resource)
     * 
     * @param session
     * @param info
     * @param entity
     */
    private CompassQuery buildCascadeQuery(CompassSession session, SpiderCascadingInfo info, Object entity) {
        CompassQueryBuilder builder = session.queryBuilder();
        CompassQueryBuilder.CompassBooleanQueryBuilder bool = builder.bool();
        bool.addMust(builder.alias(info.resourceMapping.getAlias()));
        ClassMapping refClassMapping = info.refAliasMapping.getRefClassMappings()[0];

        // go through all the ids of the referenced entity
        ResourcePropertyMapping[] idMappings = refClassMapping.getResourceIdMappings();
        for (ResourcePropertyMapping idMapping : idMappings) {
            PropertyNamingStrategy namingStrategy = new DefaultPropertyNamingStrategyFactory()
                    .createNamingStrategy(((InternalCompass) compass).getSettings());
            // The term field combines the reference's path with the id name through a naming
            // strategy built from the Compass settings.
            PropertyPath path = namingStrategy.buildPath(info.refAliasMapping.getPath(), idMapping.getName());
            // Assumes each id mapping is a ClassPropertyMetaDataMapping. The id value is read from
            // the changed entity through its getter.
            Object idValue = ((ClassPropertyMetaDataMapping) idMapping).getGetter().get(entity);
            // Every id property must match, so composite ids narrow the hits. With no id mappings
            // only the alias restriction remains, and every resource of that alias matches.
            bool.addMust(builder.term(path.getPath(), idValue));

        }
        return bool.toQuery();
    }

    /**
     * Just extract objects, which resources we get.
     * 
     * @param query
     */
    private List<Object> extractObjects(CompassQuery query) {
        LinkedList<Object> result = new LinkedList<Object>();
        CompassHits hits = query.hits();
        for (int i = 0; i < hits.length(); i++) {
            Resource resource = hits.resource(i);
            // Hits are reloaded through the entity provider of their alias rather than taken from
            // the index. The resource id must parse as an int, or NumberFormatException is thrown.
            Object object = entityInfoManager.getByName(resource.getAlias()).getEntityProvider().get(Integer.parseInt(resource.getId()));
            result.add(object);
        }
        return result;
    }

    /**
     * Ties a referenced class to the resource mapping that references it and to the reference
     * mapping that carries the path.
     */
    private final static class SpiderCascadingInfo {
        private Class<?> clazz;
        private ResourceMapping resourceMapping;
        private AbstractRefAliasMapping refAliasMapping;

        public SpiderCascadingInfo(Class<?> clazz, ResourceMapping resourceMapping, AbstractRefAliasMapping refAliasMapping) {
            this.clazz = clazz;
            this.resourceMapping = resourceMapping;
            this.refAliasMapping = refAliasMapping;
        }
    }

}
