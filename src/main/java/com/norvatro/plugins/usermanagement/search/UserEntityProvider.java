/*
 * Supplies users to the search spider, either one by id or all of them through a single entity
 * fetch. Lookup failures by id are logged as warnings and turn into null.
 */
package com.norvatro.plugins.usermanagement.search;

import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

import org.apache.log4j.Logger;

public class UserEntityProvider implements SpiderEntityProvider {

    private static final Logger logger = Logger.getLogger(UserEntityProvider.class);

    public Object get(int id) {
        try {
            return ServiceLocator.getService(UserFactory.class).getUser(id);
        } catch (NoSuchEntityException e) {
            logger.warn(e.getMessage(), e);
        }
        return null;
    }

    @SuppressWarnings({"unchecked"})
    public Iterable<?> getAll() {
        // Configures one fetch for all users: deep search, users returned, full names searchable,
        // and "%" as the search text, which as an SQL LIKE pattern matches any string.
        EntityFetchControlImpl control = new EntityFetchControlImpl();
        control.setSearchDeep(true);
        control.setReturnUsers(true);
        control.setFullNameSearchable(true);
        control.setSearch("%");
        // The fetch starts from getIParent of the top unit, not from the top unit itself, and only
        // the objects of the FetchResult are returned.
        FetchResult users = ServiceLocator.getService(UnitFactory.class).getTopUnit().getIParent().getEntities(control);
        return users.getObjects();
    }

}
