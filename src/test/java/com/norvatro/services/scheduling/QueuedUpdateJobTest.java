package com.norvatro.services.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatro.services.dao.TestDatabase;
import com.norvatro.update.scheduling.SchedulingJob;
import com.norvatro.update.updater.UpdateManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * A one-shot job that an update queues runs when the server's scheduler starts, and only if the
 * update run commits.
 */
public class QueuedUpdateJobTest {

	@BeforeClass
	public static void configure() throws Exception {
		TestDatabase.configure();
	}

	@Test
	public void jobQueuedByACommittedUpdateRunsAtTheNextSchedulerStart() throws Exception {
		UpdateManager rolledBack = UpdateManager.getInstance();
		rolledBack.registerScheduledTaskAtStart("lost", SchedulingJob.REINDEX_PAGES);
		rolledBack.rollback();
		rolledBack.closeUpdateManager();

		UpdateManager manager = UpdateManager.getInstance();
		manager.registerScheduledTaskAtStart("reapply", SchedulingJob.REAPPLY_ROLES);
		manager.commit();
		manager.closeUpdateManager();

		SchedulingService service = new SchedulingService();
		service.init(manager.getSqlHelper());
		final List<String> started = new CopyOnWriteArrayList<String>();
		final CountDownLatch fired = new CountDownLatch(1);
		service.getScheduler().addGlobalJobListener(new JobListener() {
			public String getName() {
				return "test";
			}

			public void jobToBeExecuted(JobExecutionContext context) {
				started.add(context.getJobDetail().getName());
				fired.countDown();
			}

			public void jobExecutionVetoed(JobExecutionContext context) {
			}

			public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
			}
		});
		service.start();
		try {
			assertTrue(fired.await(30, TimeUnit.SECONDS));
			Thread.sleep(500);
			assertEquals("[WisUpdater reapply]", started.toString());
		} finally {
			service.stop();
		}
	}
}
