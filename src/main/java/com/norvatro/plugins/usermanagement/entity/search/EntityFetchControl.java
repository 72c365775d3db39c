/*
 * Options for searching and paging a container's entities, built on a fetch control with multiple
 * sort orders keyed by EntitySortOptions. Boolean flags choose which kinds of entity come back:
 * users, units, groups, the start entity, system entities and shared groups. Other flags choose
 * which name and email fields a search may match and whether the search goes deep. Set the flags
 * before handing the control to IEntityContainer.getEntities or getEntityCount. validate reports
 * whether the chosen combination is usable.
 */
package com.norvatro.plugins.usermanagement.entity.search;

import com.norvatro.services.dao.fetchcontrol.IMultipleOrderFetchControl;

public interface EntityFetchControl extends IMultipleOrderFetchControl<EntityFetchControl.EntitySortOptions>
{

    boolean isReturnUsers();

    void setReturnUsers( boolean pReturnUsers );

    boolean isReturnUnits();

    void setReturnUnits( boolean pReturnUnits );

    boolean isReturnGroups();

    void setReturnGroups( boolean pReturnGroups );

    boolean isReturnStartEntity();

    void setReturnStartEntity( boolean pReturnStartEntity );

    boolean isReturnSystemEntities();

    /**
     * The parameter name speaks of adding, but it is the value isReturnSystemEntities reads back.
     */
    void setReturnSystemEntities( boolean pAddSystemEntities );

    boolean isReturnSharedGroups();

    void setReturnSharedGroups( boolean pReturnSharedGroups );

    boolean isFirstNameSearchable();

    void setFirstNameSearchable( boolean pFirstNameSearchable );

    boolean isLastNameSearchable();

    void setLastNameSearchable( boolean pLastNameSearchable );

    boolean isLoginNameSearchable();

    void setLoginNameSearchable( boolean pLoginNameSearchable );

    boolean isFullNameSearchable();

    void setFullNameSearchable( boolean pFullNameSearchable );

    boolean isEmailAddressSearchable();

    void setEmailAddressSearchable( boolean pEmailAddressSearchable );

    boolean isSearchDeep();

    void setSearchDeep( boolean pSearchDeep );

    /**
     * Validates the fetch control
     * @return true if the fetchcontrol is OK to use, false otherwise.
     */
    boolean validate();

    /**
     * Sort keys by entity type or by name, each ascending or descending. They can be combined
     * because the parent interface takes several orders.
     */
    enum EntitySortOptions
    {
        ENTITY_TYPE_ASC,
        ENTITY_TYPE_DESC,
        ENTITY_NAME_DESC,
        ENTITY_NAME_ASC
    }
}
