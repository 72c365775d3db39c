/*
 * Turns user-management entities into web-service beans. The base class checks the runtime type of
 * the entity and hands it to the User, Group or Unit factory, each of which extends this class
 * with a narrower type parameter. Each of those factories declares its own typed constructBean, so
 * the dispatch below runs only when the base class itself is used.
 */
package com.norvatro.services.beans.entity;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.beans.entity.group.GroupBeanFactory;
import com.norvatro.services.beans.entity.unit.UnitBeanFactory;
import com.norvatro.services.beans.entity.user.UserBeanFactory;
import com.norvatro.services.ws.AbstractBeanFactory;

public class EntityBeanFactory<DomainObjectType extends Entity> extends AbstractBeanFactory<EntityBean,
        DomainObjectType>
{

    public EntityBean constructBean(DomainObjectType domainObject)
    {
        // Subclasses must override this method; only the base class dispatches by type
        if (!getClass().equals(EntityBeanFactory.class)) throw new RuntimeException(
                "The constructBean method must be implemented.");

        // The checks run in this order, so an entity that is both a User and a Group or Unit is
        // built as a user.
        if (domainObject instanceof User)
        {
            return new UserBeanFactory().constructBean((User) domainObject);
        }
        else if (domainObject instanceof Group)
        {
            // The cast is to GroupImpl, not just Group, so the group factory receives the
            // implementation type.
            return new GroupBeanFactory().constructBean((GroupImpl) domainObject);
        }
        else if (domainObject instanceof Unit)
        {
            return new UnitBeanFactory().constructBean((UnitImpl) domainObject);
        }
        else
        {
            // Any other Entity type ends here with its class in the message. A null entity fails
            // every instanceof test and reaches this line, where getClass throws a
            // NullPointerException.
            throw new RuntimeException("No bean for " + domainObject.getClass());
        }
    }
}
