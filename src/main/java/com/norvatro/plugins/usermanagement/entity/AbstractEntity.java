package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.Transactional;
import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.jdc.JDCException;
import com.norvatro.jdc.Parameter;
import com.norvatro.jdc.ParameterData;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.plugins.usermanagement.MemberException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.jdc.JdcFetchControlWrapper;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base for stored user-management entities. Equality and hashing rest on the id alone.
 */
public abstract class AbstractEntity implements Entity {

    protected final static Logger logger = Logger.getLogger(AbstractEntity.class);

    /**
     * One cache shared by every entity instance.
     */
    private static MembershipCache membershipCache = MembershipCache.getInstance();

    private int id;
    boolean active;
    private boolean deleted;
    Unit unit;

    protected AbstractEntity() {
        // Every entity built without an id has -1, so by equals() all such entities are equal to
        // one another.
        this(-1);
    }

    protected AbstractEntity(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Set by the DAO layer: the key of a new entity, or the id of a loaded one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getDescription() {
        return "";
    }

    protected static MembershipCache getMembershipCache() {
        return membershipCache;
    }


    /**
     * Computed once per entity and then served from the shared cache. In this class the entry is
     * removed by postDelete and removeFromAllGroups.
     */
    public Entity[] getImplicitMemberships() {
        Entity[] returnEntities = membershipCache.getCachedMemberships(this);

        if (returnEntities != null) {
            return returnEntities;
        }

        // The result always includes this entity itself.
        returnEntities = calculateImplicitMemberships();

        membershipCache.setCachedMemberships(this, returnEntities);

        return returnEntities;
    }

    private Entity[] calculateImplicitMemberships() {
        // Keyed by id, so each entity appears once. The order of the returned array follows the
        // HashMap, not the hierarchy.
        HashMap<Integer, Entity> entities = new HashMap<Integer, Entity>();
        getImplicitMemberships(this, entities);
        return entities.values().toArray(new Entity[entities.size()]);
    }

    /**
     * Return all associations that this object has to the
     * {@link com.norvatro.domain.IChild} entities.
     */
    public IChild[] getIChildren() {
        return new IChild[] {};
    }

    /**
     * Collects the entity, its chain of parent units and, recursively, every group it belongs to.
     * For example, a user in unit U under root R and member of group G yields the user, U, R, G
     * and whatever G itself reaches. The containsKey checks stop cycles between groups.
     */
    public static void getImplicitMemberships(Entity entity, HashMap<Integer, Entity> entities) {
        entities.put(entity.getId(), entity);

        IParent parent = entity.getIParent();
        if (parent != null) {
            // Only Unit parents are followed; a parent of any other type is ignored.
            if (parent instanceof Unit) {
                Unit parentUnit = (Unit) parent;
                if (!entities.containsKey(parentUnit.getId())) {
                    getImplicitMemberships(parentUnit, entities);
                }
            }
        }
        // Get all of the group information..
        for (Group group : entity.getMemberships()) {
            if (!entities.containsKey(group.getId())) {
                getImplicitMemberships(group, entities);
            }
        }
    }

    public Group[] getMemberships() throws EntityException {
        return getMemberships(new FetchControl()).getObjects(GroupImpl.class);
    }

    public int getMembershipsCount() {
        String query = "SELECT COUNT(*) FROM wis_entities_groups WHERE member_we_id = ?";
        return ((Number) QueryExecuter.executeScalar(query, this.getId())).intValue();
    }

    public FetchResultImpl<Group> getMemberships(IFetchControl control) throws EntityException
    {
        try {
            ParameterData params = new ParameterData();
            StringBuffer mainBuffer = new StringBuffer();

            mainBuffer.append("FROM wis_entities_groups WEG, wis_groups WG "
                    + "WHERE " + "WEG.group_we_id = WG.we_id AND "
                    + "WEG.member_we_id = ?");
            params.addParameter(new Parameter(getId()));

            if (control.getSearch() != null) {
                mainBuffer.append("AND (wg_name LIKE ? ");
                mainBuffer.append("OR wg_description LIKE ?)");

                // The search text is wrapped in % so it matches anywhere in the name or
                // description. It is bound twice because the clause has two placeholders, in this
                // order.
                params.addParameter(new Parameter("%" + control.getSearch() + "%"));
                params.addParameter(new Parameter("%" + control.getSearch() + "%"));
            }

            JdcFetchControlWrapper jdcControl = new JdcFetchControlWrapper(control);
            JDCResultSet rs = QueryExecuter.executeQuery("SELECT WG.we_id "
                    + mainBuffer.toString() + " " + jdcControl.createOrderStatement(),
                    params, control.getStartResult(), control.getMaxResults());

            int totalObjects;

            // -1 means that all results are fetched.
            if (control.getMaxResults() == -1) {
                totalObjects = rs.getMaxrows();
            } else {
                // When paging, the result set holds one page only, so the total is counted
                // separately over the same FROM/WHERE and the same parameters.
                totalObjects = ((Number) QueryExecuter.executeScalar(
                        "SELECT COUNT(*) " + mainBuffer.toString(), params))
                        .intValue();
            }

            List<Group> objects = new ArrayList<Group>();

            while (rs.next()) {
                // One factory lookup per row. Each id must resolve to a GroupImpl, or the cast
                // throws ClassCastException.
                objects.add((GroupImpl) ServiceLocator.getService(EntityFactory.class).getEntity(rs.getInt(1)));
            }

            return new FetchResultImpl<Group>(objects, control.getStartResult(), totalObjects);

        } catch (JDCException e) {
            throw new EntityException(KeywordConstants.EXCEPTION_FAILED_TO_GET_MEMBERS.getLocalized(new String[0]),e);
        }
    }

    /**
     * Deletes the membership rows directly. No listeners are notified; the cached memberships of
     * this entity are dropped.
     */
    public void removeFromAllGroups() throws MemberException {
        try {
            QueryExecuter.executeUpdate(
                    "DELETE FROM wis_entities_groups WHERE member_we_id = ?",
                    this.getId());
            membershipCache.removeCachedMemberships(this);
        } catch (JDCException e) {
            throw new MemberException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_MEMBERSHIP
                    .getLocalized(new String[0]), e);
        }
    }

    protected void preUpdate() throws VetoException {
        // Let the given listeners veto if appropriate.
        EventNotifier eventBroadcaster = ServiceLocator.getService(EventNotifier.class);
        // A VetoException here aborts update() before the DAO is called.
        eventBroadcaster.notifyVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
    }

    @Transactional
    public void update() throws Exception {
        preUpdate();

        getDao().update(this);

        postUpdate();
    }

    protected void postUpdate() {
        // Let the given observers know that this object has been updated.
        EventNotifier eventBroadcaster = ServiceLocator.getService(EventNotifier.class);
        eventBroadcaster.notifyNonVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
    }

    protected void preDelete() throws VetoException {
        // Let the given listeners veto if appropriate
        EventNotifier eventBroadcaster = ServiceLocator.getService(EventNotifier.class);
        // Veto listeners run first, so a veto leaves all memberships in place.
        eventBroadcaster.notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));

        // Memberships are removed only after no listener has vetoed, and before the entity is
        // marked deleted.
        for (Group group : this.getMemberships()){
            group.removeMember(this);
        }
    }

    /**
     * Delete this entity. This method will broadcast messages to all
     * VetoListeners associated with the entity.  If no VetoListener vetoes
     * the operation, then the entity is marked as deleted.
     *
     * @throws VetoException - if the delete operation is vetoed.
     */
    @Transactional
    public void delete() throws VetoException {

        preDelete();

        getDao().markDeleted(this);
        // Set only after markDeleted returns, so a DAO failure leaves the flag false.
        deleted = true;

        postDelete();
    }

    protected AbstractEntityDao<AbstractEntity> getDao() {
        // The DAO is chosen by the runtime class, so each concrete subclass must be known to
        // EntityTypesHandler.
        return (AbstractEntityDao<AbstractEntity>) EntityTypesHandler
                .getDao(this.getClass());
    }

    protected void postDelete() {
        // Drop the cached memberships of this entity.
        membershipCache.removeCachedMemberships(this);

        // Let all non-veto listeners know that we have deleted the entity.  The
        // deletion has successfully gone through.
        EventNotifier eventBroadcaster = ServiceLocator.getService(EventNotifier.class);
        eventBroadcaster.notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
    }

    public Unit getIParent() {
        return unit;
    }

    public Unit getUnit() {
        // A unit is its own unit; any other entity reports its parent.
        if (this instanceof Unit) {
            return (Unit) this;
        } else {
            return getIParent();
        }
    }

    /**
     * Set the Unit to which this Entity belongs.
     *
     * @param unit
     */
    public void setUnit(Unit unit) {
        // Null is rejected, so once set the unit can never be cleared through this method.
        if (unit == null) {
            throw new IllegalArgumentException("Argument unit must be specified");
        }
        this.unit = unit;
    }

    /**
     * Override Object equals's method since this object overrides the {@link Object#hashCode()} method.
     *
     * Two database objects are the same if their ids are the same.
     */
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }

        if (object == null || !(object instanceof AbstractEntity))
        {
            return false;
        }

        // Compares ids only, regardless of the concrete subclass.
        Entity entity = (Entity)object;
        return entity.getId() == this.getId();
    }

    /**
     * Override Object hashCodes method.  There is warning to if you override the equals method you must
     * override the hashCode method.
     */
    public int hashCode()
    {
        // Equal ids give equal hashes, which keeps this consistent with equals. Neighbouring ids
        // share a value: ids 7 through 13 all hash to 1, and -1 through 6 all hash to 0.
        return this.getId()/7;
    }
}
