package com.norvatro.security.roles.impl;

import com.norvatro.domain.DomainTypeMapper;
import com.norvatro.domain.IDomainObject;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.services.ServiceLocator;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job that passes the role mappings of every resource of one type (job data
 * "resourceType", a class name) on to the resources below it.
 */
public class ReassignRolesJob implements Job
{
    private static final Logger logger = Logger.getLogger(ReassignRolesJob.class);

    @Privileged
    public void execute(final JobExecutionContext context) throws JobExecutionException
    {
        Class<? extends IDomainObject> resourceType = ParentResourceRoleReplacer.getResourceType(context);
        IRoleMapper mapper = ServiceLocator.getService(SecurityProvider.class).getRoleMapper();

        for (IDomainObject resource : DomainTypeMapper.getAllDomainObjects(resourceType))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Reassigning roles below " + resource);
            }
            mapper.copyRoleMappings(resource, IRoleMapper.CopyType.ALL_ROLES);
        }
    }
}
