/*
 * Generic factory for one kind of workspace that adds lookups by id and a count of spaces in a
 * unit.
 */
package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.domain.DomainObjectFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import java.util.List;

public interface SpaceFactory<Type extends AbstractWorkspace> extends DomainObjectFactory<Type>
{

    public int countUnitSpaces(Unit unit);

    public AbstractWorkspace getWorkspace(int workspaceId);

    /**
     * Varargs let callers pass any number of ids in one call.
     */
    public List<AbstractWorkspace> getWorkspaces(int... workspaceIds);
}
