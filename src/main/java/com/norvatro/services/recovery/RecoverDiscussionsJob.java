/*
 * Quartz job that first rebuilds discussion tree indices. It then sets "resourceType" in the job's
 * data map to the SiteWorkspaceForumMount class name and runs ParentResourceRoleReplacer with that
 * context.
 */
package com.norvatro.services.recovery;

import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.security.roles.impl.ParentResourceRoleReplacer;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RecoverDiscussionsJob implements Job {
    public void execute(JobExecutionContext context) throws JobExecutionException {
        context.getJobDetail().getJobDataMap().put("resourceType", SiteWorkspaceForumMount.class.getName());
        new DiscussionElementsTreeRecovery().run();
        new ParentResourceRoleReplacer().execute(context);
    }
}
