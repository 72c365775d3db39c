/*
 * Common contract that User, Group and Unit all extend. Each entity has a description, an active
 * flag, a parent unit and group memberships, on top of the shared domain object, parent, child,
 * update, delete and display-name contracts. Memberships can be read as a full array or as a
 * count, or one page at a time through a fetch control that returns a FetchResult.
 */
package com.norvatro.plugins.usermanagement.entity.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.domain.IUpdatable;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

public interface Entity extends IDomainObject, IParent, IChild, IUpdatable, IDeleteable, IDisplayName
{

    String getDescription();

    boolean isActive();

    Entity[] getImplicitMemberships();

    /**
     * Returns every membership at once. The overload below returns only the slice its fetch
     * control selects.
     */
    Group[] getMemberships() throws EntityException;

    int getMembershipsCount();

    FetchResult<Group> getMemberships( IFetchControl pFetchControl ) throws EntityException;

    Unit getUnit();

    void setActive( boolean pValue );
    void setUnit(Unit pUnit);
    Unit getIParent();

}
