/*
 * Runs Quartz's JDBC job store (the JobStoreTX base class) but takes transaction control away from
 * Quartz. The constructor stops Quartz from switching connections to manual commit, the commit and
 * rollback hooks only log, and connections are released through JdbcConnector. Each store
 * operation below only forwards its arguments and result unchanged to the base class and adds
 * @Transactional, so the transaction boundary for each call comes from whatever handles that
 * annotation. The base class still obtains the connection, runs its SQL and calls the commit,
 * rollback and close hooks defined here around that work.
 */
package com.norvatro.services.scheduling;

import com.norvatro.Transactional;
import com.norvatro.jndi.db.JdbcConnector;

import java.sql.Connection;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.Calendar;
import org.quartz.JobDetail;
import org.quartz.JobPersistenceException;
import org.quartz.ObjectAlreadyExistsException;
import org.quartz.SchedulerConfigException;
import org.quartz.Trigger;
import org.quartz.core.SchedulingContext;
import org.quartz.impl.jdbcjobstore.JobStoreTX;
import org.quartz.spi.ClassLoadHelper;
import org.quartz.spi.SchedulerSignaler;
import org.quartz.spi.TriggerFiredBundle;

/**
 * Quartz JobStore whose store operations run as @Transactional methods.
 */
public class QuartzJobStore extends JobStoreTX
{
    /**
     * Static, so one logger serves every instance; it is written to only by the three connection
     * hooks.
     */
    private static Logger logger = Logger.getLogger(QuartzJobStore.class);
    
    /**
     * The base constructor runs first so its defaults exist before the flag is changed. With the
     * flag true, Quartz leaves each connection's auto-commit mode as it was received instead of
     * setting it to false before its SQL.
     */
    public QuartzJobStore() {
        super();
        this.setDontSetAutoCommitFalse(true);
    }
    
    /**
     * Replaces the base class's direct close of the connection: the connection is handed to
     * JdbcConnector.releaseConnection, so what happens to it afterwards is decided there rather
     * than by Quartz.
     */
    protected void closeConnection(Connection conn)  {  
    	if(logger.isDebugEnabled()) {
    		logger.info("Dispose connection for Quartz");
    	}
    	JdbcConnector.releaseConnection(conn);    	
    }

    // Commit and rollback are left to the @Transactional methods.
    protected void rollbackConnection(Connection conn)  {  
    	// The connection is left untouched, so rows Quartz wrote before a JobPersistenceException
    	// are not undone by this hook and stay as the connection's own mode and any enclosing
    	// transaction leave them.
    	if(logger.isDebugEnabled()) {
    		logger.debug("Rollback for Quartz");
    	}
    }
    
    /**
     * Also leaves the connection untouched; whether Quartz's writes become permanent depends on
     * the connection's auto-commit mode, which the constructor setting keeps as received, and on
     * any enclosing transaction.
     */
    protected void commitConnection(Connection conn)   {
    	if(logger.isDebugEnabled()) {
    		logger.info("Commit for Quartz");
    	}
    }

    /**
     * noLaterThan is a time in milliseconds; the base class picks the next trigger due at or
     * before it and records it as acquired, all within this one annotated call.
     */
    @Override
    @Transactional
    public Trigger acquireNextTrigger(SchedulingContext ctxt, long noLaterThan)
                throws JobPersistenceException {
        return super.acquireNextTrigger(ctxt, noLaterThan);
    }

    /**
     * The base class calls this during startup to remove volatile triggers and jobs left from
     * earlier runs; the annotation makes that cleanup one unit of work.
     */
    @Override
    @Transactional
    protected void cleanVolatileTriggerAndJobs()
            throws JobPersistenceException {
        super.cleanVolatileTriggerAndJobs();
    }

    /**
     * Returns exactly what the base class's cluster check-in returns, so the caller's decision on
     * whether recovery follows is unchanged.
     */
    @Override
    @Transactional
    protected boolean doCheckin()
            throws JobPersistenceException {
        return super.doCheckin();
    }

    /**
     * The boolean comes straight from the base class's misfire pass; wrapping it keeps the lookup
     * and the resulting trigger updates in a single annotated call.
     */
    @Override
    @Transactional
    protected boolean doRecoverMisfires()
            throws JobPersistenceException {

    	return super.doRecoverMisfires();
    }

    /**
     * The read-only name and count queries from here to getTriggerState each run as their own
     * annotated call and pass their arguments and results through unchanged.
     */
    @Override
    @Transactional
    public String[] getCalendarNames(SchedulingContext ctxt)
            throws JobPersistenceException {
        return super.getCalendarNames(ctxt);
    }

    @Override
    @Transactional
    public String[] getJobGroupNames(SchedulingContext ctxt)
            throws JobPersistenceException {
        return super.getJobGroupNames(ctxt);
    }

    @Override
    @Transactional
    public String[] getJobNames(SchedulingContext ctxt, String groupName)
            throws JobPersistenceException {
        return super.getJobNames(ctxt, groupName);
    }

    @Override
    @Transactional
    public int getNumberOfCalendars(SchedulingContext ctxt)
            throws JobPersistenceException {
        return super.getNumberOfCalendars(ctxt);
    }

    @Override
    @Transactional
    public int getNumberOfJobs(SchedulingContext ctxt)
            throws JobPersistenceException {
        return super.getNumberOfJobs(ctxt);
    }

    @Override
    @Transactional
    public int getNumberOfTriggers(SchedulingContext ctxt)
            throws JobPersistenceException {
        return super.getNumberOfTriggers(ctxt);
    }

    /**
     * Returns the base class's raw Set of group names; the declared type carries no element type.
     */
    @Override
    @Transactional
    public Set getPausedTriggerGroups(SchedulingContext ctxt)
            throws JobPersistenceException {
        return super.getPausedTriggerGroups(ctxt);
    }

    @Override
    @Transactional
    public String[] getTriggerGroupNames(SchedulingContext ctxt)
            throws JobPersistenceException {
        return super.getTriggerGroupNames(ctxt);
    }

    @Override
    @Transactional
    public String[] getTriggerNames(SchedulingContext ctxt, String groupName)
            throws JobPersistenceException {
        return super.getTriggerNames(ctxt, groupName);
    }

    @Override
    @Transactional
    public Trigger[] getTriggersForJob(SchedulingContext ctxt, String jobName,
                                       String groupName)
            throws JobPersistenceException {
        return super.getTriggersForJob(ctxt, jobName, groupName);
    }

    @Override
    @Transactional
    public int getTriggerState(SchedulingContext ctxt, String triggerName,
                               String groupName)
            throws JobPersistenceException {
        return super.getTriggerState(ctxt, triggerName, groupName);
    }

    /**
     * Declared to throw SchedulerConfigException rather than JobPersistenceException, as in the
     * base class; setup work done by the base initialize runs under the annotation too.
     */
    @Override
    @Transactional
    public void initialize(ClassLoadHelper loadHelper,
                           SchedulerSignaler signaler)
            throws SchedulerConfigException {
        super.initialize(loadHelper, signaler);
    }

    /**
     * The pause and resume methods change stored trigger states by name or group and return
     * nothing, so a caller learns of failure only through JobPersistenceException.
     */
    @Override
    @Transactional
    public void pauseAll(SchedulingContext ctxt)
            throws JobPersistenceException {
        super.pauseAll(ctxt);
    }

    @Override
    @Transactional
    public void pauseJob(SchedulingContext ctxt, String jobName,
                         String groupName)
            throws JobPersistenceException {
        super.pauseJob(ctxt, jobName, groupName);
    }

    @Override
    @Transactional
    public void pauseJobGroup(SchedulingContext ctxt, String groupName)
            throws JobPersistenceException {
        super.pauseJobGroup(ctxt, groupName);
    }

    @Override
    @Transactional
    public void pauseTrigger(SchedulingContext ctxt, String triggerName,
                             String groupName)
            throws JobPersistenceException {
        super.pauseTrigger(ctxt, triggerName, groupName);
    }

    @Override
    @Transactional
    public void pauseTriggerGroup(SchedulingContext ctxt, String groupName)
            throws JobPersistenceException {
        super.pauseTriggerGroup(ctxt, groupName);
    }

    /**
     * Protected, like the cleanup and check-in hooks above, so it is called from inside the base
     * class rather than by scheduler clients.
     */
    @Override
    @Transactional
    protected void recoverJobs()
            throws JobPersistenceException {
        super.recoverJobs();
    }

    /**
     * Hands a trigger obtained from acquireNextTrigger back to the base class so it can be
     * acquired again; the two calls are separate annotated units.
     */
    @Override
    @Transactional
    public void releaseAcquiredTrigger(SchedulingContext ctxt, Trigger trigger)
            throws JobPersistenceException {
        super.releaseAcquiredTrigger(ctxt, trigger);
    }

    /**
     * The remove methods return the base class's boolean result unchanged to the caller.
     */
    @Override
    @Transactional
    public boolean removeCalendar(SchedulingContext ctxt, String calName)
            throws JobPersistenceException {
        return super.removeCalendar(ctxt, calName);
    }

    @Override
    @Transactional
    public boolean removeJob(SchedulingContext ctxt, String jobName,
                             String groupName)
            throws JobPersistenceException {
        return super.removeJob(ctxt, jobName, groupName);
    }

    @Override
    @Transactional
    public boolean removeTrigger(SchedulingContext ctxt, String triggerName,
                                 String groupName)
            throws JobPersistenceException {
        return super.removeTrigger(ctxt, triggerName, groupName);
    }

    /**
     * The old trigger is identified by triggerName and groupName, and newTrigger takes its place
     * in one call, so the removal and the insertion share one annotated unit.
     */
    @Override
    @Transactional
    public boolean replaceTrigger(SchedulingContext ctxt, String triggerName,
                                  String groupName, Trigger newTrigger)
            throws JobPersistenceException {
        return super.replaceTrigger(ctxt, triggerName, groupName, newTrigger);
    }

    @Override
    @Transactional
    public void resumeAll(SchedulingContext ctxt)
            throws JobPersistenceException {
        super.resumeAll(ctxt);
    }

    @Override
    @Transactional
    public void resumeJob(SchedulingContext ctxt, String jobName,
                          String groupName)
            throws JobPersistenceException {
        super.resumeJob(ctxt, jobName, groupName);
    }

    @Override
    @Transactional
    public void resumeJobGroup(SchedulingContext ctxt, String groupName)
            throws JobPersistenceException {
        super.resumeJobGroup(ctxt, groupName);
    }

    @Override
    @Transactional
    public void resumeTrigger(SchedulingContext ctxt, String triggerName,
                              String groupName)
            throws JobPersistenceException {
        super.resumeTrigger(ctxt, triggerName, groupName);
    }

    @Override
    @Transactional
    public void resumeTriggerGroup(SchedulingContext ctxt, String groupName)
            throws JobPersistenceException {
        super.resumeTriggerGroup(ctxt, groupName);
    }

    @Override
    @Transactional
    public Calendar retrieveCalendar(SchedulingContext ctxt, String calName)
            throws JobPersistenceException {
        return super.retrieveCalendar(ctxt, calName);
    }

    @Override
    @Transactional
    public JobDetail retrieveJob(SchedulingContext ctxt, String jobName,
                                 String groupName)
            throws JobPersistenceException {
        return super.retrieveJob(ctxt, jobName, groupName);
    }

    @Override
    @Transactional
    public Trigger retrieveTrigger(SchedulingContext ctxt, String triggerName,
                                   String groupName)
            throws JobPersistenceException {
        return super.retrieveTrigger(ctxt, triggerName, groupName);
    }

    /**
     * replaceExisting and updateTriggers are passed on as given; with replaceExisting false the
     * base class may throw ObjectAlreadyExistsException.
     */
    @Override
    @Transactional
    public void storeCalendar(SchedulingContext ctxt, String calName,
                              Calendar calendar, boolean replaceExisting,
                              boolean updateTriggers)
            throws ObjectAlreadyExistsException, JobPersistenceException {
    	super.storeCalendar(
            ctxt, calName, calendar, replaceExisting, updateTriggers
        );
    }

    @Override
    @Transactional
    public void storeJob(SchedulingContext ctxt, JobDetail newJob,
                         boolean replaceExisting)
            throws ObjectAlreadyExistsException, JobPersistenceException {
        super.storeJob(ctxt, newJob, replaceExisting);
    }

    /**
     * Stores a job and its trigger in one call, so both inserts fall under the same annotated unit
     * instead of two separate ones.
     */
    @Override
    @Transactional
    public void storeJobAndTrigger(SchedulingContext ctxt, JobDetail newJob,
                                   Trigger newTrigger)
            throws ObjectAlreadyExistsException, JobPersistenceException {
        super.storeJobAndTrigger(ctxt, newJob, newTrigger);
    }

    @Override
    @Transactional
    public void storeTrigger(SchedulingContext ctxt, Trigger newTrigger,
                             boolean replaceExisting)
            throws ObjectAlreadyExistsException, JobPersistenceException {
        super.storeTrigger(ctxt, newTrigger, replaceExisting);
    }

    /**
     * triggerInstCode is passed through unchanged to the base class, which uses it to update the
     * stored trigger and job once a run has finished.
     */
    @Override
    @Transactional
    public void triggeredJobComplete(SchedulingContext ctxt, Trigger trigger,
                                     JobDetail jobDetail, int triggerInstCode)
            throws JobPersistenceException {
        super.triggeredJobComplete(ctxt, trigger, jobDetail, triggerInstCode);
    }

    /**
     * The bundle returned by the base class, not the trigger argument, carries what the scheduler
     * needs to run the job; it is returned unchanged.
     */
    @Override
    @Transactional
    public TriggerFiredBundle triggerFired(SchedulingContext ctxt,
                                                  Trigger trigger)
            throws JobPersistenceException {
        return super.triggerFired(ctxt, trigger);
    }
}
