/*
 * Creates and looks up groups on top of EntityFactory. A group without a name or unit is rejected
 * before creation, and one shared everyone group is handed out.
 */
package com.norvatro.plugins.usermanagement.group;

import com.norvatro.WisException;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.group.api.GroupFactory;
import com.norvatro.vetoable.VetoException;

public class GroupFactoryImpl extends EntityFactory<Group> implements GroupFactory
{
    /**
     * Created once at class load; getEveryoneGroup returns this same instance on every call.
     */
    private static final EveryoneGroup EVERYONE_GROUP = new EveryoneGroup();
    
    public static GroupFactory getInstance()
    {
        return UserManagement.getInstance().getGroupFactory();
    }

    public void createGroup(Group group) throws VetoException, WisException
    {
        createEntity(group);
    }
    
    /**
     * @see com.norvatro.plugins.usermanagement.entity.EntityFactory#doPreCreateLogic(com.norvatro.plugins.usermanagement.entity.api.Entity)
     */
    protected void doPreCreateLogic(Group group) throws VetoException, WisException
    {                
        super.doPreCreateLogic(group);
        
        // Only a null name is rejected here, after the inherited pre-create checks have run.
        if (group.getName() == null)
            throw new IllegalArgumentException("Property name cannot be empty");
        
        if (group.getUnit() == null)
            throw new IllegalArgumentException("Property unit cannot be empty");
    }

    public GroupImpl getGroup(int id) throws NoSuchEntityException
    {
        Entity entity = getEntity(id);
        // An entity of another kind, or null, fails the instanceof test and ends in
        // NoSuchEntityException.
        if (entity instanceof Group)
        {
            return (GroupImpl) entity;
        }
        else
        {
            throw new NoSuchEntityException(id);
        }    
    }
    
    public EveryoneGroup getEveryoneGroup()
    {
        return EVERYONE_GROUP;
    }
    
    @Override
    public Group get(Object id)
    {
        // The key must be an Integer: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        return getGroup((Integer) id);
    }
}
