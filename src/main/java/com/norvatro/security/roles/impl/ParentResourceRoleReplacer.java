package com.norvatro.security.roles.impl;

import com.norvatro.domain.DomainTypeMapper;
import com.norvatro.domain.IChild;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job that replaces the role mappings of every resource of one type (job data
 * "resourceType", a class name) with those of its parent, and passes them on to the resources
 * below it.
 */
public class ParentResourceRoleReplacer implements Job
{
    private static final Logger logger = Logger.getLogger(ParentResourceRoleReplacer.class);

    private static final String RESOURCE_TYPE = "resourceType";

    @Privileged
    public void execute(final JobExecutionContext context) throws JobExecutionException
    {
        Class<? extends IDomainObject> resourceType = getResourceType(context);
        IRoleMapper mapper = ServiceLocator.getService(SecurityProvider.class).getRoleMapper();

        for (IDomainObject resource : DomainTypeMapper.getAllDomainObjects(resourceType))
        {
            IParent parent = (resource instanceof IChild) ? ((IChild) resource).getIParent() : null;
            if (parent instanceof IDomainObject)
            {
                replaceRoles(mapper, (IDomainObject) parent, resource);
            }
            else
            {
                logger.warn("No parent to take the roles from for " + resource);
            }
        }
    }

    private void replaceRoles(final IRoleMapper mapper, final IDomainObject parent, final IDomainObject resource)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Replacing roles of " + resource + " with those of " + parent);
        }
        List<RoleMapping> current = mapper.getRoleMappings(resource);
        List<RoleMapping> wanted = new ArrayList<RoleMapping>();
        for (RoleMapping parentMapping : mapper.getRoleMappings(parent))
        {
            wanted.add(new RoleMappingImpl(parentMapping.getEntity(), parentMapping.getRole(), resource));
        }

        List<RoleMapping> removals = new ArrayList<RoleMapping>(current);
        removals.removeAll(wanted);
        List<RoleMapping> additions = new ArrayList<RoleMapping>(wanted);
        additions.removeAll(current);

        mapper.updateRoleMappings(removals, additions, IRoleMapper.CopyType.NONE);
        mapper.copyRoleMappings(resource, IRoleMapper.CopyType.ALL_ROLES);
    }

    /**
     * @return the domain class named by the job data "resourceType"
     */
    static Class<? extends IDomainObject> getResourceType(final JobExecutionContext context)
        throws JobExecutionException
    {
        String typeName = context.getJobDetail().getJobDataMap().getString(RESOURCE_TYPE);
        if (typeName == null)
        {
            throw new JobExecutionException("Job data '" + RESOURCE_TYPE + "' is missing");
        }
        try
        {
            return Class.forName(typeName).asSubclass(IDomainObject.class);
        }
        catch (ClassNotFoundException e)
        {
            throw new JobExecutionException(e);
        }
        catch (ClassCastException e)
        {
            throw new JobExecutionException(typeName + " is not a domain object type", e, false);
        }
    }
}
