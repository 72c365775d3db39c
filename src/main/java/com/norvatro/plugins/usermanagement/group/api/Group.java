/*
 * A named entity whose members are other entities. It combines the searchable member container,
 * tri-state sharing and entity container contracts. Members can be added or removed one at a time
 * or as an array, or all removed at once, and each of these may throw MemberException. Name and
 * description are writable here, while Entity only reads the description.
 */
package com.norvatro.plugins.usermanagement.group.api;

import com.norvatro.domain.member.ISearchableMemberContainer;
import com.norvatro.plugins.usermanagement.MemberException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.services.shareable.api.ITriStateShareable;

public interface Group extends ISearchableMemberContainer, ITriStateShareable, IEntityContainer, Entity
{

    String getName();
    void setName( String pName );
    void setDescription( String pDescription );

    void addMember( Entity entity ) throws MemberException;
    void addMembers( Entity[] entities ) throws MemberException;
    void removeMember( Entity pMember ) throws MemberException;
    void removeMembers( Entity[] pEntities ) throws MemberException;
    void removeAllMembers() throws MemberException;
}
