/*
 * DAO for groups that adds two external-member operations to the generic entity DAO: listing a
 * group's external members and removing all of them at once.
 */
package com.norvatro.plugins.usermanagement.group;

import com.norvatro.plugins.usermanagement.entity.AbstractEntityDao;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.group.api.Group;

import java.util.List;

public interface GroupDao extends AbstractEntityDao<Group>
{
    public abstract List<ExternalEntity> getExternalMembers(ExternalGroup group);
    public abstract void removeExternalMembers(ExternalGroup group);
}
