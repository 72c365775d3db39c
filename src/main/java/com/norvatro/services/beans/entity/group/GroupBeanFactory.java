/*
 * Copies data between a Group and a GroupBean in both directions. The bean built from a group gets
 * only display name and id, while fillFromBean writes active flag, name, description and share
 * mode onto an existing group.
 */
package com.norvatro.services.beans.entity.group;

import com.norvatro.entity.beans.GroupBean;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.services.beans.entity.EntityBeanFactory;

public class GroupBeanFactory extends EntityBeanFactory<Group>
{


    public GroupBean constructBean(Group group)
    {
        GroupBean bean = new GroupBean();
        bean.setDisplayName(group.getDisplayName());
        bean.setId(group.getId());
        return bean;
    }

    public void fillFromBean(GroupBean bean, Group group)
    {
        group.setActive(bean.isActive());
        group.setName(bean.getName());
        group.setDescription(bean.getDescription());
        group.setShareMode(bean.getShareMode());
    }

}
