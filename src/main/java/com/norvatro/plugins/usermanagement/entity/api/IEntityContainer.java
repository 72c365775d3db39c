/*
 * An entity that holds other entities; Group and Unit both extend it. Its contents can be read
 * whole as lists or counted, or filtered and paged through an EntityFetchControl, and the count
 * has an overload that takes the same control.
 */
package com.norvatro.plugins.usermanagement.entity.api;

import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

import java.util.List;

public interface IEntityContainer extends Entity
{

    List< User > getAllUsers();
    List< IEntityContainer > getAllEntityContainers();
    List< Entity > getEntities();
    int getEntityCount();
    FetchResult< Entity > getEntities( EntityFetchControl pFetchControl );
    int getEntityCount( EntityFetchControl pEntityFetchControl );
}
