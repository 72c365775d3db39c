/*
 * Quartz job that rebuilds the search engine's discussions index through the shared Searchengine
 * instance each time the scheduler fires it.
 */
package com.norvatro.plugins.searchengine.scheduling;

import com.norvatro.plugins.searchengine.Searchengine;
import com.norvatro.security.Privileged;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * A job to re-index the discussions.
 */
public class ReindexDiscussionsJob implements Job {
    @Privileged
    public void execute(JobExecutionContext context) {
        // The job context is not read, so every run does a full rebuild with no parameters.
        Searchengine.getInstance().rebuildDiscussionsIndex();
    }
}
