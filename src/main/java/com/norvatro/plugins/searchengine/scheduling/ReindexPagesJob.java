/*
 * Quartz job that, despite its page naming, rebuilds the search engine's workspaces index through
 * the shared Searchengine instance when fired.
 */
package com.norvatro.plugins.searchengine.scheduling;

import com.norvatro.plugins.searchengine.Searchengine;
import com.norvatro.security.Privileged;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * A job to re-index the pages.
 */
public class ReindexPagesJob implements Job {
    @Privileged
    public void execute(JobExecutionContext context) {
        // The job context is not used, and the call takes no arguments.
        Searchengine.getInstance().rebuildWorkspacesIndex();
    }
}
