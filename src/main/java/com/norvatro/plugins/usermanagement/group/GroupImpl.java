/*
 * A group entity holding a name, description and share mode, with its members kept as rows of
 * wis_entities_groups. Member reads go through the AbstractEntityContainer methods. Adding and
 * removing members issues SQL directly and then calls handleMemberAdded or handleMemberRemoved,
 * which notify non-veto listeners and drop the member's cached memberships. Share modes are
 * checked against the group's unit and its members' units with a TriStateShareableHelper. Deleting
 * a group first removes all its memberships.
 */
package com.norvatro.plugins.usermanagement.group;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.plugins.usermanagement.MemberException;
import com.norvatro.plugins.usermanagement.entity.AbstractEntityContainer;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.shareable.ShareModeNotAllowedException;
import com.norvatro.services.shareable.TriStateShareableHelper;
import com.norvatro.vetoable.MemberAdded;
import com.norvatro.vetoable.MemberRemoved;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupImpl extends AbstractEntityContainer implements Group
{
    /** @see #getName() */
    private String name;

    /** @see #getDescription() */
    private String description;

    /** @see #getShareMode() */
    private int shareMode = 0;

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#getName() */
    public String getName()
    {
        return this.name;
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#setName(String) */
    public void setName(String name)
    {
        // Null and empty names are refused, so once a name is set getName never returns an empty
        // string; a group never given a name still returns null.
        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("Argument name cannot be empty");
        }

        this.name = name;
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#getDescription() */
    public String getDescription()
    {
        return this.description;
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#setDescription(String) */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * @return Flag that denotes at which share level this group is shared out.
     */
    public int getShareMode()
    {
        return this.shareMode;
    }

    /**
     * Update the share mode flag on this object
     * @param flag New share mode flag
     *
     * @throws ShareModeNotAllowedException IF the requested shareMode is not allowed
     */
    public void setShareMode(int flag)
    {
        // The check is an overridable method, so subclasses such as ExternalGroup change which
        // flags pass; on failure the previous mode is kept.
        if (!isShareModeAllowed(flag))
        {
            throw new ShareModeNotAllowedException(flag);
        }

        this.shareMode = flag;
    }

    /**
     * @return The members units
     */
    private Collection<Entity> getMembersUnits()
    {
        // One entry per member, duplicates included, so three members of one unit give that unit
        // three times.
        Collection<Entity> entities = new ArrayList<Entity>();

        for (Entity entity : this.getMembers())
        {
            entities.add(entity.getUnit());
        }

        return entities;
    }

    /**
     * @see com.norvatro.services.shareable.api.Shareable#getMinimumShareMode()
     */
    public int getMinimumShareMode()
    {
        // a group that has not been stored yet has no members to consider
        if (this.getId() == -1)
        {
            return 0;
        }
        else
        {
            // The helper is built fresh from the current unit and member units on every call, so
            // the result follows membership changes at once.
            TriStateShareableHelper triShare = new TriStateShareableHelper(this.getUnit(), this.getMembersUnits());
            return triShare.getMinimumShareMode();
        }
    }

    /**
     * @see com.norvatro.services.shareable.api.Shareable#isShareModeAllowed(int)
     */
    public boolean isShareModeAllowed(int sharemode)
    {
        // Unlike getMinimumShareMode, there is no shortcut for id -1; the members are always read.
        TriStateShareableHelper triShare = new TriStateShareableHelper(getUnit(), getMembersUnits());
        return triShare.isShareModeAllowed(sharemode);
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#getMembers() */
    public List<Entity> getMembers() throws EntityException
    {
        return getEntities();
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#getMemberCount() */
    public int getMemberCount()
    {
        return getEntityCount();
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#getMembers(EntityFetchControl) */
    public FetchResult<Entity> getMembers(EntityFetchControl fetchControl)
    {
        return getEntities(fetchControl);
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#getMemberCount(EntityFetchControl) */
    public int getMemberCount(EntityFetchControl fetchControl)
    {
        return getEntityCount(fetchControl);
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#addMember(Entity) */
    public void addMember(Entity entity) throws MemberException
    {
        // Adding the group to itself is refused before any SQL runs.
        if (this.equals(entity))
        {
            throw new EntityException(KeywordConstants.EXCEPTION_CANNOT_ADD_A_GROUP_TO_ITSELFS.getLocalized());
        }
        
        StringBuffer membership = new StringBuffer();

        // INSERT ... SELECT writes at most one row. It writes none when no wis_groups row has this
        // group's id, and none when the membership already exists, so repeated adds leave a single
        // row.
        membership.append(" INSERT INTO wis_entities_groups (member_we_id, group_we_id)");
        membership.append(" SELECT ?, we_id");
        membership.append(" FROM wis_groups WG");
        membership.append(" WHERE WG.we_id = ?");
        membership.append(" AND NOT EXISTS (SELECT * FROM wis_entities_groups WHERE group_we_id = WG.we_id AND member_we_id = ?)");
        
        // Parameters follow the placeholders: member id, group id, then member id again for the
        // NOT EXISTS test. For member 7 in group 12 they are 7, 12, 7. The added event below fires
        // even when no row was inserted.
        QueryExecuter.executeInsert(membership.toString(), new Object[] { new Integer(entity.getId()), new Integer(this.getId()), new Integer(entity.getId())});
        
        handleMemberAdded(entity);
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#addMembers(Entity[]) */
    public void addMembers(Entity[] entities) throws MemberException
    {
        // Stops at the first entity that throws; entities before it stay added.
        for (int i = 0; i < entities.length; i++)
        {
            addMember(entities[i]);
        }
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#removeMember(Entity) */
    public void removeMember(Entity entity) throws MemberException
    {
        // Deletes the membership row if present; the removed event follows whether or not a row
        // existed.
        QueryExecuter.executeUpdate("DELETE FROM wis_entities_groups WHERE group_we_id = ? AND member_we_id = ?", new Object[] { new Integer(this.getId()), new Integer(entity.getId()) });
        
        this.handleMemberRemoved(entity);
    }

    /** @see com.norvatro.plugins.usermanagement.group.api.Group#removeMembers(Entity[]) */
    public void removeMembers(Entity[] entities) throws MemberException
    {
        for (int i = 0; i < entities.length; i++)
        {
            removeMember(entities[i]);
        }
    }

    /** @see Group#removeAllMembers() */
    public void removeAllMembers() throws MemberException
    {
        // Members are read before the delete, because afterwards the table no longer lists them
        // and no removal events could be raised.
        List<Entity> members = getMembers();
        
        // One statement clears every membership of this group.
        QueryExecuter.executeUpdate("DELETE FROM wis_entities_groups WHERE group_we_id = ?", new Integer(getId()));

        for (Entity entity : members)
        {
            this.handleMemberRemoved(entity);
        }
    }
    
    protected void handleMemberAdded(Entity member)
    {   
        // Listeners are told first, then the member's cached memberships are dropped so stale
        // memberships are not served from the cache.
        ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners((ChangeObject) new MemberAdded(this, member));
        this.getMembershipCache().removeCachedMemberships(member);
    }
    
    protected void handleMemberRemoved(Entity member)
    {
        ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners((ChangeObject) new MemberRemoved(this, member));
        this.getMembershipCache().removeCachedMemberships(member);
    }
    
    @Override
    protected void preDelete() throws VetoException
    {       
        super.preDelete();
        // Runs after the inherited pre-delete step, removing every membership and raising a
        // removal event for each.
        this.removeAllMembers();
    }
        
    /** @see Entity#getDisplayName() */
    public String getDisplayName()
    {
        String result = this.getName();
        if (this.isDeleted())
        {
            // A deleted group named Sales displays as Sales followed by the localized DELETED
            // keyword in parentheses; a null name shows as "null".
            result = result + " (" + KeywordConstants.DELETED.getLocalized() + ")";
        }
        return result;
    }

    @Override
    public String toString()
    {
        // For example, group 12 named Sales gives "group: Sales(12)".
        return "group: " + getDisplayName() + "(" + getId() + ")";
    }

    /** Returns the DAO for groups. */
    public static GroupDao getGroupDao()
    {
        // Looked up through DaoConfigurator on each call; ExternalGroup uses it for its
        // external-member queries.
        return DaoConfigurator.getDao(GroupDao.class);
    }
}
