/*
 * Base class for factories that turn domain objects into beans. Subclasses supply constructBean,
 * and constructBeanList applies it to each element in order, returning a new list of the same
 * size.
 */
package com.norvatro.services.ws;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBeanFactory<BeanType, DomainObjectType> {

    public abstract BeanType constructBean(DomainObjectType domainObject);

    public List<BeanType> constructBeanList(List<DomainObjectType> domainObjectList) {
        List<BeanType> resultList = new ArrayList<BeanType>();
        for (DomainObjectType connection : domainObjectList) {
            resultList.add(constructBean(connection));
        }
        return resultList;
    }

}
