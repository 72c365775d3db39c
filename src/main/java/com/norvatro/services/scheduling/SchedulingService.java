/*
 * Wraps one Quartz scheduler built from the /quartz.properties classpath resource, optionally
 * adjusted for a specific DBMS through SchedulingUtil. init must run before start or getScheduler,
 * which otherwise throw IllegalStateException; stop simply does nothing when init never ran. start
 * refuses to run while a transaction is active, then walks every stored job and deletes those
 * whose detail lookup fails with the job-does-not-exist persistence error. Any other persistence
 * error is rethrown and the scheduler stays stopped.
 */
package com.norvatro.services.scheduling;

import com.norvatro.ddl.sql.ISqlHelper;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.update.scheduling.SchedulingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.quartz.JobPersistenceException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

public class SchedulingService {
	private static Logger logger = Logger.getLogger(SchedulingService.class);
	
	private SchedulerFactory schedFact;
	private Scheduler scheduler;
	
	public void init() throws IOException, SchedulerException {
		init(null);
	}
	
	public void init(ISqlHelper dbmsHelper) throws IOException, SchedulerException {
		Properties p = new Properties();
		InputStream stream = getClass().getResourceAsStream("/quartz.properties");
		try {
			p.load(stream);
		}
		finally {
			stream.close();
		}
		
		// The properties must be adjusted before the factory is built, because StdSchedulerFactory
		// reads them when it is constructed.
		if (dbmsHelper != null) {
			SchedulingUtil.configureCustomDbms(dbmsHelper, p);
		}
		
		schedFact = new StdSchedulerFactory(p);
		scheduler = schedFact.getScheduler();
	}
	
	public void start() throws SchedulerException {
		ensureInitialized();
		if (TransactionManager.isRunning()) {
			throw new IllegalStateException("A transaction is running.");
		}
		
		for (String group : getScheduler().getJobGroupNames()) {
			for (String jobname : getScheduler().getJobNames(group)) {
				try {
					// A JobPersistenceException with error code 410 marks an invalid job.
					// In that case remove the Job from the store.
					getScheduler().getJobDetail(jobname, group);
				}
				catch (JobPersistenceException e) {
					if (e.getErrorCode() == JobPersistenceException.ERR_PERSISTENCE_JOB_DOES_NOT_EXIST) { /*410*/
						logger.warn("Invalid job in store, job (name: " + jobname + ") will be deleted", e);
						getScheduler().deleteJob(jobname, group);
					}
					else {
						throw e;
					}
				}
			}
		}
		
		getScheduler().start();
	}
		
	public void stop() throws SchedulerException {
		if (scheduler != null) {
			// Passing true makes the shutdown wait for running jobs to complete.
			scheduler.shutdown(true);
		}
	}
	
	public Scheduler getScheduler() {
		ensureInitialized();
		return scheduler;
	}
	
	private void ensureInitialized() {
		if ( schedFact == null || scheduler == null) {
			throw new IllegalStateException("The scheduler service is not yet initialized.");
		}
	}
	
}
