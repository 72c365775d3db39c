/*
 * Keeps the table of role assignments that link an entity, a role and a resource (object id plus
 * resource type), and answers which roles an entity holds on a resource. Public add and remove
 * calls check each assignment against a RoleAssignmentPermission, write the rows, push the change
 * down the resource's child tree according to a CopyType, and write an audit event. Role lookups
 * read the whole mapping list of a resource from a cache keyed by ResourceKey, loading it from the
 * database on a miss, then keep the roles whose entity is among the caller's memberships. Veto
 * listeners registered in the constructor copy a parent's mappings onto newly created children and
 * delete mappings of deleted objects. Every write removes or clears the affected cache entries
 * through a wrapper that repeats the removal when the running transaction ends.
 */
package com.norvatro.security.roles.impl;

import com.norvatro.Transactional;
import com.norvatro.domain.DomainTypeMapper;
import com.norvatro.domain.IChild;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IParent;
import com.norvatro.domain.walker.ClassItemSelector;
import com.norvatro.jdc.Parameter;
import com.norvatro.jdc.ParameterData;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.security.auditing.AuditRoleEvent;
import com.norvatro.security.auditing.AuditSeverity;
import com.norvatro.security.auditing.IAuditor;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.NoSuchRoleException;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.jdc.JdcFetchControlWrapper;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.DbmsHack;
import com.norvatro.util.ItemSelector;
import com.norvatro.util.jdc.QueryHolder;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Maintains mappings of resources, roles, and role targets
 *  
 */
@Secured
public class RoleMapper implements IRoleMapper {

    private static final Logger logger = Logger.getLogger(RoleMapper.class);
    
    /**
     * Used before each insert so that adding a mapping that already exists writes no second row.
     */
    private static final String ROLEMAPPING_EXISTS_QUERY = "SELECT COUNT(*) FROM wis_roles_objects WHERE wr_id = ? AND wro_object_id = ? AND wro_object_type = ? AND we_id = ?";
    private static final String ADD_ROLEMAPPING_QUERY = "INSERT INTO wis_roles_objects (wr_id, wro_object_id, wro_object_type, we_id) VALUES (?, ?, ?, ?)";
    /**
     * Copies every row of a source object onto a target: the role and entity are kept, and the
     * target's id and type replace the object columns; parameters are target id, target type,
     * source id, source type, in that order.
     */
    private static final String COPY_ROLEMAPPINGS_QUERY = "INSERT INTO wis_roles_objects (wr_id, wro_object_id, wro_object_type, we_id) SELECT wr_id, ?, ?, we_id FROM wis_roles_objects WHERE wro_object_id = ? AND wro_object_type = ?";
    
    private static final String DELETE_ROLEMAPPING_QUERY = "DELETE FROM wis_roles_objects WHERE wr_id = ? AND wro_object_id = ? AND wro_object_type = ? AND we_id = ?";
    /**
     * Deletes every mapping on one object, whatever the role or entity; used both when an object
     * is removed and before a child is overwritten with its parent's mappings.
     */
    private static final String DELETE_ROLEMAPPINGS_QUERY = "DELETE FROM wis_roles_objects WHERE wro_object_id = ? AND wro_object_type = ?";

    /**
     * Null until set by setAuditor or filled lazily from the SecurityProvider on first use.
     */
    private IAuditor auditor;

    /**
     * Holds, per resource, the full list of its mappings for all entities, so one load serves
     * lookups for any entity on that resource.
     */
    private Cache<ResourceKey, List<RoleMapping>> cache;
    
    public RoleMapper() {
        this.cache = CacheFactory.createCache("RoleMappings");
        // The raw cache is wrapped so that each remove and clear is done again when the current
        // transaction ends.
        this.cache = new TransactionalCache<ResourceKey, List<RoleMapping>>(cache);
        
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class); 
        // Creation is handled by ObjectCreationListener and removal by ObjectRemovalListener, each
        // registered at its own listener level.
        notifier.addVetoListener(EventNotifier.EventListenerLevel.MINIMUM, new ObjectCreationListener());
        notifier.addVetoListener(EventNotifier.EventListenerLevel.MAXIMUM, new ObjectRemovalListener());
        
    }
    
    private IAuditor getAuditor() {
        // The auditor is looked up lazily unless one has been set explicitly.
        if( auditor == null ) {
            auditor = ServiceLocator.getService( SecurityProvider.class ).getAuditor();
        }
        return auditor;
    }

    @SystemPermission
    public void setAuditor( IAuditor auditor ) {
        // Replaces the auditor found through the SecurityProvider, so getAuditor returns this one
        // from then on.
        this.auditor = auditor;
    }

    @Override
    @Transactional
    @Unchecked
    public void updateRoleMappings(List<RoleMapping> removals, List<RoleMapping> additions, CopyType copyType) {

        // Every mapping in both lists is checked before any row is written, so nothing changes
        // until all checks have run.
        for (RoleMapping roleMapping : removals) {
            SecurityUtils.checkPermission(roleMapping.getResource(),
                    new RoleAssignmentPermission(roleMapping.getRole()));
        }
        for (RoleMapping roleMapping : additions) {
            SecurityUtils.checkPermission(roleMapping.getResource(),
                    new RoleAssignmentPermission(roleMapping.getRole()));
        }
        
        // Removals are applied before additions, so a mapping that appears in both lists is
        // present afterwards: it is deleted first and then inserted again.
        for (RoleMapping roleMapping : removals) {
            removeRoleMappingInternal(roleMapping, copyType);
        }
        for (RoleMapping roleMapping : additions) {
            addRoleMappingInternal(roleMapping, copyType);
        }
    }
    
    @Override
    @Transactional
    @Unchecked
    public void addRoleMapping(RoleMapping roleMapping, CopyType copyType) {
        // Wraps the single mapping in a list so it takes the same check-then-write path as the
        // bulk call.
        addRoleMappings(Arrays.asList(roleMapping), copyType);
    }

    @Override
    @Transactional
    @Unchecked
    public void removeRoleMapping(RoleMapping roleMapping, CopyType copyType) {
        removeRoleMappings(Arrays.asList(roleMapping), copyType);
    }

    @Override
    @Transactional
    @Unchecked
    public void addRoleMappings(List<RoleMapping> roleMappings, CopyType copyType) {
        // The check loop finishes before the write loop starts, so no mapping in the list is
        // written until all of them have been checked.
        for (RoleMapping roleMapping : roleMappings) {
            SecurityUtils.checkPermission(roleMapping.getResource(),
                    new RoleAssignmentPermission(roleMapping.getRole()));
        }
        
        for (RoleMapping roleMapping : roleMappings) {
            addRoleMappingInternal(roleMapping, copyType);
        }
    }
    
    @Override
    @Transactional
    @Unchecked
    public void removeRoleMappings(List<RoleMapping> roleMappings, CopyType copyType) {
        for (RoleMapping roleMapping : roleMappings) {
            SecurityUtils.checkPermission(roleMapping.getResource(),
                    new RoleAssignmentPermission(roleMapping.getRole()));
        }
        
        for (RoleMapping roleMapping : roleMappings) {
            removeRoleMappingInternal(roleMapping, copyType);
        }
    }

    @SystemPermission
    @Override
    @Transactional
    public void copyRoleMappings(IDomainObject resource, CopyType copyType) {
        // Only the two copy-all types are accepted here; any other value, including ONE_ROLE,
        // raises IllegalArgumentException.
        switch (copyType) {
        case ALL_ROLES_INCLUDING_CHILD_COMPANIES:
            copyRoleMappings(resource, true);
            break;
        case ALL_ROLES:
            copyRoleMappings(resource, false);
            break;
        default:
            throw new IllegalArgumentException("copyType");
        }
    }
    
    @Privileged
    private void addRoleMappingInternal(RoleMapping roleMapping, CopyType copyType) {
        // The cached list of this resource is dropped before writing, so the next getRoles on it
        // reloads from the database.
        cache.remove(new ResourceKey(roleMapping.getResource()));

        IDomainObject resource = roleMapping.getResource();
        int roleId = roleMapping.getRole().getId();
        int resourceId = resource.getId();
        int resourceTypeId = DomainTypeMapper.getResourceType(resource);
        int entityId = roleMapping.getEntity().getId();
        ParameterData data = new ParameterData(new int[] { roleId, resourceId, resourceTypeId, entityId });
        // The scalar COUNT is read as a Number and compared through longValue; the insert runs
        // only when the count is 0.
        Number num = (Number) QueryExecuter.executeScalar(ROLEMAPPING_EXISTS_QUERY, data);
        if (num.longValue() == 0) {
            QueryExecuter.executeUpdate(ADD_ROLEMAPPING_QUERY, data);
        }
        // Propagation to children runs even when the row already existed, so a repeated add still
        // fills in any child that lacks the mapping.
        copyMappings(copyType, roleMapping, true);
        
        // The audit event is written after the row and the copies to children are done;
        // AuditRoleEvent is given 0 here and 1 on removal.
        if ( getAuditor().isEnabledFor( AuditSeverity.SUCCESS ) ) {
            getAuditor().writeEvent( new AuditRoleEvent( 0, roleMapping, null ) );
        }
    }

    @Privileged
    private void removeRoleMappingInternal(RoleMapping roleMapping, CopyType copyType) {
        cache.remove(new ResourceKey(roleMapping.getResource()));

        IDomainObject resource = roleMapping.getResource();
        ParameterData data = new ParameterData(new int[] { roleMapping.getRole().getId(), resource.getId(),
                DomainTypeMapper.getResourceType(resource), roleMapping.getEntity().getId() });
        // No existence check is needed before deleting: deleting a row that is not there simply
        // changes nothing.
        QueryExecuter.executeUpdate(DELETE_ROLEMAPPING_QUERY, data);
        copyMappings(copyType, roleMapping, false);
        
        if ( getAuditor().isEnabledFor( AuditSeverity.SUCCESS ) ) {
            getAuditor().writeEvent( new AuditRoleEvent( 1, roleMapping, null ) );
        }
    }

    /**
     * Called for every removed object; it does nothing unless the object is an IDomainObject, and
     * then deletes all mappings held on it and drops its cache entry.
     */
    private void removeRoleMappings(Object obj) {
        if (obj instanceof IDomainObject) {
            IDomainObject resource = (IDomainObject) obj;
            ParameterData params = new ParameterData();
            params.addParameter(new Parameter(resource.getId()));
            params.addParameter(new Parameter(DomainTypeMapper.getResourceType(resource)));
            QueryExecuter.executeUpdate(DELETE_ROLEMAPPINGS_QUERY, params);
            cache.remove(new ResourceKey(resource));
        }
    }

    /**
     * Spreads one add or remove to the resource's descendants; for the copy-all types the add flag
     * is ignored, because each child is rebuilt from its parent's current rows.
     */
    @Privileged
    private void copyMappings(CopyType copyType, RoleMapping roleMapping, boolean add) {
        switch (copyType) {
        case ALL_ROLES_INCLUDING_CHILD_COMPANIES:
        case ALL_ROLES:
            // With ALL_ROLES or ALL_ROLES_INCLUDING_CHILD_COMPANIES every child loses its own
            // mappings and receives a copy of this resource's mappings, down the whole tree.
            copyRoleMappings(roleMapping.getResource(), copyType);
            break;
        case ONE_ROLE:
            // The child list is copied into an ArrayList so that filtering can change it without
            // touching the list the parent returned.
            List<IChild> children = new ArrayList<IChild>(getResourceChildren(roleMapping.getResource()));
            // For a role that is not shared, the children are passed through UnitFilter before the
            // mapping is applied.
            if (!roleMapping.getRole().isShared()) {
                CollectionsUtil.filterCollection(children, new UnitFilter());
            }
            for (IChild child : children) {
                if (child instanceof IDomainObject) {
                    IDomainObject object = (IDomainObject) child;
                    RoleMapping childRoleMapping = new RoleMappingImpl(roleMapping.getEntity(), roleMapping.getRole(),
                            object);
                    // The recursive call uses ONE_ROLE, so each child passes the same single
                    // mapping on to its own children, reaching the whole subtree; each level also
                    // writes its own audit event.
                    if (add)
                        addRoleMappingInternal(childRoleMapping, CopyType.ONE_ROLE);
                    else
                        removeRoleMappingInternal(childRoleMapping, CopyType.ONE_ROLE);
                }
            }
            break;
        }
    }

    @Privileged
    private List<IChild> getResourceChildren(Object target) {
        if (target instanceof IParent) {
            // The returned list is backed by the parent's array, which is why callers copy it
            // before filtering.
            return Arrays.asList(((IParent) target).getIChildren());
        }
        return Collections.emptyList();
    }

    /**
     * Walks the tree depth-first: each child is overwritten from its parent before the walk
     * descends into it, so a grandchild copies from the already-updated child rather than the old
     * one.
     */
    private void copyRoleMappings(IDomainObject resource, boolean copyUnits) {
        List<IChild> children = new ArrayList<IChild>(getResourceChildren(resource));
        // copyUnits false means the children go through UnitFilter first; handleObjectCreation
        // passes true and the copy types map ALL_ROLES to false.
        if (!copyUnits) {
            CollectionsUtil.filterCollection(children, new UnitFilter());
        }
        if ( logger.isDebugEnabled() ) {
            logger.debug("Copying role mappings from " + resource.toString() + " to " + children.size() + " children");
        }
        for (IChild child : children) {
            if (child instanceof IDomainObject) {
                IDomainObject domainObject = (IDomainObject) child;

                copyRoleMapping(resource, domainObject);
                copyRoleMappings(domainObject, copyUnits);
            }
        }

    }

    private void copyRoleMapping(IDomainObject source, IDomainObject target) {
        copyRoleMapping(source, target, false);
    }

    /**
     * isNew true skips the delete because a just-created object has no rows yet; otherwise the
     * target's rows are deleted first, so the copy replaces rather than adds.
     */
    private void copyRoleMapping(IDomainObject source, IDomainObject target, boolean isNew) {
        int toType = DomainTypeMapper.getResourceType(target);
        // A target whose resource type maps to -1 gets neither the delete nor the copy.
        if (toType == -1) {
            if ( logger.isDebugEnabled() ) {
                logger.debug("No resource type found for: " + target );
            }
            return;
        }

        // The first two parameters, target id and type, serve the delete and then become the first
        // two placeholders of the insert, where source id and type are appended after them.
        ParameterData params = new ParameterData();
        params.addParameter(new Parameter(target.getId()));
        params.addParameter(new Parameter(toType));
        if (!isNew) {
            if ( logger.isDebugEnabled() ) {
                logger.debug("Deleting role mappings from " + target.toString());
            }
            QueryExecuter.executeUpdate(DELETE_ROLEMAPPINGS_QUERY, params);
        }

        // The target's cached list is dropped, both now and again when the transaction ends, so it
        // reloads with the copied rows.
        cache.remove(new ResourceKey(target));
        if ( logger.isDebugEnabled() ) {
            logger.debug("Copying role mappings from " + source.toString() + " to " + target.toString());
        }
        String copyRoleMappingsQuery = COPY_ROLEMAPPINGS_QUERY;
        // Units only receive the mappings of shared roles
        if (target instanceof Unit) {
            // The join with wis_roles keeps only source rows whose role is shared, with the shared
            // flag compared against the value DbmsHack gives for true.
            copyRoleMappingsQuery = "INSERT INTO wis_roles_objects"
                    + "\t(wr_id, wro_object_id, wro_object_type, we_id) "
                    + "SELECT WR.wr_id, ?, ?, WRO.we_id FROM wis_roles_objects WRO, wis_roles WR "
                    + "WHERE WRO.wro_object_id = ? AND WRO.wro_object_type = ? AND " + "WR.wr_shared = "
                    + DbmsHack.getDbmsBoolean(true) + " AND WR.wr_id = WRO.wr_id";
        }
        params.addParameter(new Parameter(source.getId()));
        params.addParameter(new Parameter(DomainTypeMapper.getResourceType(source)));
        QueryExecuter.executeInsert(copyRoleMappingsQuery, params);
    }

    @Override
    @Unchecked
    public Collection<Role> getRoles(AuthToken authToken, Object id) {
        // Anonymous tokens are resolved to the system anonymous user, so they get whatever roles
        // are mapped to that entity.
        if (authToken.isAnonymous()) {
            return getRoles(SystemEntityFactory.getAnonymousUser(), id);
        } else {
            return getRoles(authToken.getUser(), id);
        }
    }

    @Override
    @Unchecked
    public Collection<Role> getRoles(Entity entity, Object resource) {
        // The entity list is built before the type check even though a resource that is not an
        // IDomainObject yields no roles.
        Entity[] allEntities = getEntitiesWithObjectOwner(entity, resource);
        Collection<Role> roles = new ArrayList<Role>();

        if (resource instanceof IDomainObject) {
            roles = getRoles(allEntities, (IDomainObject) resource);
            if (logger.isDebugEnabled()) {
                logger.debug(
                        entity + " has roles " + roles + " on resource " + resource + " with id " + ((IDomainObject) resource).getId());
            }
        } else {
            // A resource that is not an IDomainObject is logged at fatal level and an empty list
            // is returned; nothing is thrown.
            logger.fatal("resource " + resource + " is not an IDomainObject");
        }
        return roles;
    }

    @Privileged
    private Entity[] getEntitiesWithObjectOwner(Entity entity, Object resource) {
        // Starts from the entity's implicit memberships and appends the system owner entity when
        // the resource is owned by one of them; for example memberships [user, groupA] with owner
        // groupA become [user, groupA, owner], so roles mapped to the owner entity also apply.
        Entity[] allEntities = entity.getImplicitMemberships();
        if (resource instanceof IOwnable) {
            IOwnable ownable = (IOwnable) resource;
            if (isOwner(entity, ownable)) {
                Entity[] oldEntities = allEntities;
                // The array is copied into one that is one element longer, because the membership
                // array returned by the entity is not extended in place.
                allEntities = new Entity[oldEntities.length + 1];
                System.arraycopy(oldEntities, 0, allEntities, 0, oldEntities.length);
                allEntities[allEntities.length - 1] = SystemEntityFactory.getOwnerEntity();
            }
        }
        return allEntities;
    }

    @Override
    public List<RoleMapping> getRoleMappings(IDomainObject resource) {
        // A fresh FetchControl is passed, and only the objects of the resulting page are returned.
        return getEntityRoles(resource, new FetchControl()).getObjects();
    }

    @SuppressWarnings("unchecked")
    @Override
    @MethodPermission(type = PermissionConstants.ROLE_ASSIGNMENTS_VIEW, target = "args[0]")
    public FetchResult<RoleMapping> getEntityRoles(IDomainObject resource, IFetchControl control) {
        // The query text from getEntitiesQuery starts at FROM; the select list and ordering are
        // added here.
        QueryHolder queryHolder = getEntitiesQuery(resource, control);

        JdcFetchControlWrapper wrapper = new JdcFetchControlWrapper(control);
        // The ordered columns are added to the DISTINCT select list, with the ORDER BY, ASC and
        // DESC words stripped, so that the result can be ordered by them; ORDER BY name ASC, for
        // instance, adds name to the select list.
        String order = wrapper.createOrderStatement();
        String selects = "SELECT DISTINCT wro.we_id";
        if (!order.equals("")) {
            selects += ", " + order.replaceAll("ORDER BY|ASC|DESC", "");
        }
        String query = selects + " " + queryHolder.getQuery() + " " + order;

        JDCResultSet rs = QueryExecuter.executeQuery(query, queryHolder.getParameters());
        List<RoleMapping> mappingsForPage = new ArrayList<RoleMapping>();
        EntityFactory entityFactory = ServiceLocator.getService(EntityFactory.class);
        // Each row gives one distinct entity id; its roles then come from the cached per-resource
        // list, so an entity with three roles on the resource yields three mappings.
        while (rs.next()) {
            Entity entity = entityFactory.getEntity(rs.getInt(1));
            for (Role currRole : getRoles(new Entity[] { entity }, resource)) {
                mappingsForPage.add(new RoleMappingImpl(entity, currRole, resource));
            }
        }
        return FetchResultImpl.create(control, mappingsForPage);
    }

    private QueryHolder getEntitiesQuery(IDomainObject resource, IFetchControl control) {
        // The base join keeps only mapping rows whose entity exists in wis_entities.
        String query = "FROM (wis_roles_objects WRO INNER JOIN wis_entities WE ON WRO.we_id = WE.we_id) ";
        // The unit, user and group tables are joined only when a search text is given, since only
        // the search condition reads their columns.
        if (control.getSearch() != null) {
            query += "LEFT OUTER JOIN wis_units WC ON WE.we_id = WC.we_id ";
            query += "LEFT OUTER JOIN wis_users WU ON WE.we_id = WU.we_id ";
            query += "LEFT OUTER JOIN wis_groups WG ON WE.we_id = WG.we_id ";
        }

        query += "WHERE wro_object_id = ? AND wro_object_type = ?";

        ParameterData data = new ParameterData();
        data.addParameter(new Parameter(resource.getId()));
        data.addParameter(new Parameter(DomainTypeMapper.getResourceType(resource)));

        if (control.getSearch() != null) {
            query += "AND (WU.wu_fullname LIKE ? OR WU.wu_loginname LIKE ? OR WC.wc_name LIKE ? OR WG.wg_name LIKE ?)";
            // The same search text, wrapped in % on both sides, fills all four LIKE placeholders,
            // so a match on full name, login name, unit name or group name is enough.
            data.addParameter(new Parameter("%" + control.getSearch() + "%"));
            data.addParameter(new Parameter("%" + control.getSearch() + "%"));
            data.addParameter(new Parameter("%" + control.getSearch() + "%"));
            data.addParameter(new Parameter("%" + control.getSearch() + "%"));
        }

        return new QueryHolder(query, data);
    }

    @Privileged
    private boolean isOwner(Entity entity, IOwnable resource) {
        // Ownership counts when the owner is the entity itself or any entity it is implicitly a
        // member of, as reported by getImplicitMemberships.
        Entity owner = resource.getOwner();
        Entity[] allEntities = entity.getImplicitMemberships();
        if (CollectionsUtil.arraySearch(allEntities, owner) >= 0) {
            return true;
        }
        return false;
    }

    @Override
    @MethodPermission(type = PermissionConstants.ROLE_ASSIGNMENTS_VIEW, target = "args[0]")
    public Collection<Role> getEntityRoles(IDomainObject resource, Entity entity) {
        return getRoles(new Entity[] { entity }, resource);
    }

    @Privileged
    private Collection<Role> getRoles(Entity[] entities, IDomainObject resource) {
        // A HashSet collapses duplicates, so a role mapped to both a user and one of its groups
        // appears only once.
        Collection<Role> roles = new HashSet<Role>();
        // An empty entity array returns at once, without reading the cache or the database.
        if ( entities.length == 0) {
            return roles;
        }
        ResourceKey key = new ResourceKey(resource);
        // try to get mappings for the resource from cache
        List<RoleMapping> roleMappingList = cache.retrieve(key);
        if (roleMappingList == null) {
            // if cache retrieval fails, get list from database
            roleMappingList = queryRoleMappings(resource);
            // The loaded list is stored even when it is empty, so a resource without mappings is
            // not queried again until its entry is removed.
            cache.store(key, roleMappingList);
        }
        List<Entity> entityList = Arrays.asList(entities);

        // The cached list holds mappings of every entity on the resource; only those whose entity
        // is in the given array contribute a role.
        for (RoleMapping rm : roleMappingList) {
            // check if the entity - to which this role mapping maps - is inside
            // the user's list of entities
            if (entityList.contains(rm.getEntity())) {
                roles.add(rm.getRole());
            }
        }

        return roles;
    }

    /**
     * Query database for role mappings of a resource and put them in a list
     * 
     * @param resource
     * @return list of role mappings
     */
    private List<RoleMapping> queryRoleMappings(IDomainObject resource) {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Querying role mappings for " + resource);
        }
        StringBuffer query = new StringBuffer();
        ParameterData params = new ParameterData();
        params.addParameter(new Parameter(resource.getId()));
        params.addParameter(new Parameter(DomainTypeMapper.getResourceType(resource)));
        // Column 1 is the role id and column 2 the entity id, which is the order the loop below
        // reads them in.
        query.append("SELECT wr_id, we_id FROM wis_roles_objects WHERE wro_object_id = ? AND wro_object_type = ?");
        JDCResultSet rs = QueryExecuter.executeQuery(query.toString(), params);
        RoleFactory roleFactory = RoleFactory.getInstance();
        List<RoleMapping> roleMappingList = new ArrayList<RoleMapping>();
        EntityFactory entityFactory = ServiceLocator.getService(EntityFactory.class);
        while (rs.next()) {
            Entity currEntity = entityFactory.getEntity(rs.getInt(2));
            Role currRole;
            try {
                currRole = roleFactory.getRole(rs.getInt(1));
            } catch (NoSuchRoleException nsre) {
                // A row naming a role the factory does not know makes the whole load fail rather
                // than being skipped, so no partial list reaches the cache.
                throw new RuntimeException("Error getting roles", nsre);
            }
            roleMappingList.add(new RoleMappingImpl(currEntity, currRole, resource));
        }
        return roleMappingList;
    }

    @Transactional
    @SystemPermission
    public void handleObjectCreation(Object newObj) {
        if ( logger.isDebugEnabled() ) {
            logger.debug("new object creation intercepted, newObj: " + newObj);
        }
        // Only objects that are both children and domain objects, with a parent that is a domain
        // object, receive mappings; anything else is only logged.
        if (newObj instanceof IChild && newObj instanceof IDomainObject) {
            IChild child = (IChild) newObj;
            IParent parent = child.getIParent();
            if (parent != null && parent instanceof IDomainObject) {
                if ( logger.isDebugEnabled() ) {
                    logger.debug("Copy role mapping");
                }
                // Copy only the direct parent's role mappings (on assumption
                // that parent's mappings are already copied from their parent)
                copyRoleMapping((IDomainObject) parent, (IDomainObject) newObj, true);
                // Recurse to all groups/users inside the new object
                this.copyRoleMappings((IDomainObject) newObj, true);
            } else if ( logger.isDebugEnabled() ) {
                logger.debug("parent is null or not of type IDomainObject");
            }
        } else if ( logger.isDebugEnabled() ) {
            logger.debug("newObj is not of type IChild and/or not of type IDomainObject");
        }

    }

    @Transactional
    @SystemPermission
    public void handleObjectRemoval(Object obj) {
        // Removing an entity deletes its rows on every resource, so the whole cache is cleared
        // instead of single keys.
        if (obj instanceof Entity) {
            Entity entity = (Entity) obj;
            QueryExecuter.executeUpdate("DELETE FROM wis_roles_objects WHERE we_id = ?", entity.getId());
            cache.clear();
        }
        // Runs for every removed object, including entities, and acts only when the object is an
        // IDomainObject.
        removeRoleMappings(obj);
    }

    @Override
    @Transactional
    @SystemPermission
    public void removeRoleMappings(Role role) {
        QueryExecuter.executeUpdate("DELETE FROM wis_roles_objects WHERE wr_id = ?", role.getId());
        // Any resource's cached list may hold this role, so the whole cache is cleared.
        cache.clear();
    }

    private class UnitFilter extends ClassItemSelector implements ItemSelector<IChild> {

        public UnitFilter() {
            // Built on Unit.class; copyMappings and copyRoleMappings apply it to child lists
            // before mappings are copied or spread.
            super(Unit.class, true);
        }

    }

    private class ObjectCreationListener implements VetoListener<IDomainObject> {
        @Privileged
        public void updateVeto(ChangeObject<IDomainObject> changeObject) {
            // Other event types passed to this listener are ignored; only CREATED triggers
            // copying.
            if(changeObject.getObservableType() == ObservableType.CREATED) {
                handleObjectCreation(changeObject.getChangedObject());
            }
        }

    }

    private class ObjectRemovalListener implements VetoListener<IDomainObject> {
        @Privileged
        public void updateVeto(ChangeObject<IDomainObject> changeObject) {
            // Only DELETE events remove mappings; other event types passed to this listener are
            // ignored.
            if(changeObject.getObservableType() == ObservableType.DELETE) {
                handleObjectRemoval(changeObject.getChangedObject());
            }
        }
    }

    /**
     * Identifies a resource by its id together with its resource type, so objects of different
     * types that share an id get separate cache entries.
     */
    public static class ResourceKey {
        private int id;

        private int type;

        public ResourceKey(IDomainObject domainObject) {
            this.id = domainObject.getId();
            this.type = DomainTypeMapper.getResourceType(domainObject);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (getClass() != obj.getClass())
                return false;
            final ResourceKey other = (ResourceKey) obj;
            if (id != other.id)
                return false;
            if (type != other.type)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // For id 5 and type 3 the hash is 31 * (31 * 7 + 5) + 3 = 31 * 222 + 3 = 6885.
            final int PRIME = 31;
            int result = 7;
            result = PRIME * result + id;
            result = PRIME * result + type;
            return result;
        }
    }

    /**
     * Passes every call straight to the delegate; only remove and clear also register a
     * synchronization that repeats them after the transaction.
     */
    private static class TransactionalCache<KeyType, ValueType> implements Cache<KeyType, ValueType> {

        private final Cache<KeyType, ValueType> delegate;

        public TransactionalCache(Cache<KeyType, ValueType> delegate) {
            this.delegate = delegate;
        }

        @Override
        public String getName() {
            return delegate.getName();
        }

        @Override
        public int getCacheSize() {
            return delegate.getCacheSize();
        }

        @Override
        public boolean containsKey(KeyType key) {
            return delegate.containsKey(key);
        }

        @Override
        public ValueType retrieve(KeyType key) {
            return delegate.retrieve(key);
        }

        @Override
        public void store(KeyType key, ValueType value) {
            delegate.store(key, value);
        }

        @Override
        public void remove(final KeyType key) {
            // The entry is removed at once and again when the transaction completes, committed or
            // not, because a lookup inside the transaction can store a list read from rows that
            // are later committed or rolled back.
            if (TransactionManager.isRunning()) {
                TransactionManager.registerSynchronization(new Synchronization() {
                    @Override
                    public void beforeCompletion() {
                        /* no op */
                    }

                    @Override
                    public void afterCompletion(boolean committed) {
                        delegate.remove(key);
                    }
                });
            }
            // The immediate removal also covers calls made outside a transaction, where no
            // synchronization is registered.
            delegate.remove(key);
        }

        /**
         * Clears at once, and again once the transaction ends, for the same reason as remove.
         */
        @Override
        public void clear() {
            if (TransactionManager.isRunning()) {
                TransactionManager.registerSynchronization(new Synchronization() {
                    @Override
                    public void beforeCompletion() {
                        /* no op */
                    }

                    @Override
                    public void afterCompletion(boolean committed) {
                        delegate.clear();
                    }
                });
            }
            delegate.clear();
        }
    }
}
