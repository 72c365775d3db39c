package com.norvatro.security.roles.impl;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.recovery.RecoveryTool;
import com.norvatro.services.recovery.RecoveryToolFactory;

import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * Re-applies the role mappings from the top unit down the whole tree, so every resource again
 * holds the mappings of the resource above it. Runs as a Quartz job (including child companies)
 * and as a recovery tool.
 */
public class ReApplyRoles implements Job, RecoveryTool, RecoveryToolFactory
{
    private static final Logger logger = Logger.getLogger(ReApplyRoles.class);

    private final boolean includeChildCompanies;

    public ReApplyRoles()
    {
        this(true);
    }

    /**
     * @param includeChildCompanies whether the units below the top unit get its mappings too
     */
    public ReApplyRoles(final boolean includeChildCompanies)
    {
        this.includeChildCompanies = includeChildCompanies;
    }

    public RecoveryTool createTool(final Map<String, String[]> parameters)
    {
        return new ReApplyRoles(includeChildCompanies);
    }

    @Privileged
    public void execute(final JobExecutionContext context)
    {
        run();
    }

    @Privileged
    public void run()
    {
        Unit topUnit = ServiceLocator.getService(UnitFactory.class).getTopUnit();
        IRoleMapper mapper = ServiceLocator.getService(SecurityProvider.class).getRoleMapper();

        logger.info("Re-applying roles from " + topUnit + (includeChildCompanies ? " including" : " excluding")
            + " child companies");
        mapper.copyRoleMappings(topUnit, includeChildCompanies ? IRoleMapper.CopyType.ALL_ROLES_INCLUDING_CHILD_COMPANIES
            : IRoleMapper.CopyType.ALL_ROLES);
        logger.info("Roles re-applied");
    }
}
