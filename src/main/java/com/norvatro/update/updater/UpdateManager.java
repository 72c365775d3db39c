/*
 * Runs a database update session as a process-wide singleton: creating it opens one connection and
 * begins a transaction, through TransactionManager when that is available or else by turning off
 * auto-commit. Each IWisUpdate given to executeUpdate gets this manager, runs on the shared
 * connection and is remembered, so commit or rollback can call back every executed update before
 * ending the transaction. Once commit or rollback succeeds, executeUpdate, commit and rollback all
 * throw. closeUpdateManager rolls back if neither succeeded, releases the connection, stops any
 * scheduler and clears the singleton; listeners hear of start, pre-commit, end and failure.
 */
package com.norvatro.update.updater;

import com.norvatro.ddl.sql.ISqlConnectionProvider;
import com.norvatro.ddl.sql.ISqlHelper;
import com.norvatro.ddl.sql.SqlHelperFactory;
import com.norvatro.jndi.db.JdbcConnector;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.update.scheduling.SchedulingJob;
import com.norvatro.update.scheduling.SchedulingUtil;
import com.norvatro.update.updater.hook.UpdateProcessListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.w3c.dom.Document;

public class UpdateManager {

  private static Logger logger = Logger.getLogger(UpdateManager.class);
  /**
   * Filled by getInstance and set back to null by closeUpdateManager, so the next getInstance
   * opens a fresh connection and transaction.
   */
  private static UpdateManager updateManager;

  /**
   * True once a transaction has begun; the cleanup in prepareUpdateManager and closeUpdateManager
   * decides from it whether there is anything to roll back.
   */
  private boolean transStarted = false;
  /**
   * Set only after a commit or rollback finishes without error, so a failed commit leaves it false
   * and closeUpdateManager still attempts a rollback.
   */
  private boolean commitOrRollbackCalled = false;//Helper to see whether commit/rollback are called
  private Connection updateConnection;
  private ISqlHelper sqlHelper;
  /**
   * Updates in the order executeUpdate received them, including any whose update() threw; commit
   * and rollback walk this list front to back.
   */
  private Vector<IWisUpdate> executedUpdates = new Vector<IWisUpdate>();
  private DialogHandler dialogHandler;
  private List<UpdateProcessListener> processListeners = new ArrayList<UpdateProcessListener>();
  /**
   * Null until getScheduler first builds it; closeUpdateManager shuts it down only if it was
   * built.
   */
  private Scheduler scheduler;
  private File dataLocation;

  /**
   * Creates the instance under the class lock; if the constructor throws, the field stays null and
   * the next call tries again.
   */
  public synchronized static UpdateManager getInstance() throws UpdateException {
    if (UpdateManager.updateManager == null) {
      UpdateManager.updateManager = new UpdateManager();
    }

    return UpdateManager.updateManager;
  }

  private UpdateManager() throws UpdateException {
    prepareUpdateManager();
  }

  public Connection getUpdateConnection() {
    return this.updateConnection;
  }

  private void setupConnection() {
    this.updateConnection = JdbcConnector.acquireConnection();
  }

  /**
   * The field is nulled after release, so repeated calls release the connection at most once.
   */
  private void cleanConnection() {
    if (this.updateConnection != null) {
      JdbcConnector.releaseConnection(updateConnection);
      this.updateConnection = null;
    }
  }

  /**
   * The helper's connection provider reads updateConnection on every call rather than keeping the
   * connection it was built with.
   */
  private void prepareUpdateManager() throws UpdateException {
    try {
      if (TransactionManager.isAvailable()) {
        // no need to set autocommit = false etc., it has been done for us.
        TransactionManager.begin();
        // Set right after begin, so if acquiring the connection then fails, the cleanup still
        // rolls the managed transaction back.
        transStarted = true;
        setupConnection();
      } else {
        // need to manually obtain connection and manage transactions
        setupConnection();
        // transStarted is only set once auto-commit is off, so a failure here just releases the
        // connection.
        updateConnection.setAutoCommit(false);
        transStarted = true;
      }

      DatabaseMetaData metaData = updateConnection.getMetaData();
      sqlHelper = SqlHelperFactory.getInstance().getSqlHelper(metaData, new ISqlConnectionProvider() {
        public Connection getConnection() {
          return getUpdateConnection();
        }
      });

    } catch (Exception e) {
      // and as much resource cleanup as we can
      try {
        // With TransactionManager the connection is handed back before the managed transaction is
        // rolled back; without it the rollback must run on the connection before it is released.
        if (transStarted) {
          if (TransactionManager.isAvailable()) {
            cleanConnection();
            TransactionManager.rollbackSilent();
          } else {
            updateConnection.rollback();
            cleanConnection();
          }
        } else {
          // No transaction yet; cleanConnection also copes with a connection that was never
          // acquired.
          cleanConnection();
        }
      } catch (Exception e2) {
        System.err.println("Failed to cleanup resources after preparation failure");
        e2.printStackTrace();
      }
      // Listeners are told and the exception is rethrown, so getInstance propagates it and leaves
      // the singleton unset.
      fireUpdaterFailed(e);
      throw new UpdateException("Failed to prepare update manager", e);
    }
    fireUpdaterStart();
  }

  /**
   * Shutdown the update manager and release all resources.
   * Will rollback automatically if commit was not previously called.
   */
  public synchronized void closeUpdateManager() throws UpdateException {
    System.out.println("Closing update manager");
    try {
      // Only an open, unfinished transaction is rolled back; after a successful commit or rollback
      // the connection is just released.
      if (transStarted && !commitOrRollbackCalled) {//If rolling back
        rollback();
        cleanConnection();
      } else {//Already committed or rolled back
        cleanConnection();
      }
      if (scheduler != null) {
        logger.info("Stopping scheduler");
        scheduler.shutdown();
      }
    } catch (Exception e) {
      fireUpdaterFailed(e);
      throw new UpdateException("Could not close update manager", e);
    }
    fireUpdaterEnd();
    // Reached only when closing succeeded; if anything above threw, getInstance keeps returning
    // this same instance.
    UpdateManager.updateManager = null;
  }

  private void assertValidState(){
    if (commitOrRollbackCalled){
      throw new IllegalStateException("Update manager was already committed or rolled back");
    }
  }

  public void executeUpdate(IWisUpdate update) throws UpdateException {
    assertValidState();
    // Recorded before it runs, so even an update that throws is called back by rollback or commit.
    executedUpdates.add(update);

    // Must precede update(), since updates reach the connection and SQL helper through the
    // manager.
    update.setUpdateManager(this);
    try {
      update.update();
    } catch (UpdateException e) {
      fireUpdaterFailed(e);
      throw new UpdateException("Error running update " + update.getClass().getName(), e);
    }
  }

  public void rollback() throws UpdateException {
    assertValidState();
    System.out.println("Rolling back update manager");
    try {
      // A failing update's rollback is printed and skipped so later updates and the database
      // rollback still run.
      Iterator it = executedUpdates.iterator();
      while (it.hasNext()) {
        IWisUpdate update = (IWisUpdate)it.next();
        try {
          update.rollback();
        } catch (UpdateException e) {//Warn nested rollback exceptions and continue
          e.printStackTrace();
        }
      }
      // With a transaction manager the connection is released and the managed transaction rolled
      // back; otherwise the connection itself is rolled back and kept until closeUpdateManager
      // releases it.
      if (TransactionManager.isAvailable()) {
        cleanConnection();
        TransactionManager.rollback();
      } else {
        updateConnection.rollback();
      }
      commitOrRollbackCalled = true;
    } catch (Exception e) {
      fireUpdaterFailed(e);
      throw new UpdateException("Error while rolling back updates.", e);
    }
  }

  public void commit() throws UpdateException {
    assertValidState();
    System.out.println("Committing update manager");
    try {
      // The first update whose commit throws stops the loop and skips the database commit, leaving
      // the transaction open for a later rollback.
      Iterator it = executedUpdates.iterator();
      while (it.hasNext()) {
        IWisUpdate update = (IWisUpdate)it.next();
        update.commit();
      }
      // Runs after the updates' commit hooks and before the database commit, while the connection
      // is still open; an UpdateException from a listener aborts the commit the same way.
      fireUpdaterBeforeEnd();

      if (TransactionManager.isAvailable()) {
        cleanConnection();
        TransactionManager.commit();
      } else {
        updateConnection.commit();
      }
      commitOrRollbackCalled = true;
    } catch (Exception e) {
      fireUpdaterFailed(e);
      throw new UpdateException("Error while committing updates.", e);
    }
  }

  public DialogHandler getDialogHandler() {
    return this.dialogHandler;
  }

  public void setDialogHandler(DialogHandler dialogHandler) {
    this.dialogHandler = dialogHandler;
  }

  public synchronized void addUpdateProcessListener(UpdateProcessListener listener) {
    processListeners.add(listener);
  }

  public synchronized void removeUpdateProcessListener(UpdateProcessListener listener) {
    processListeners.remove(listener);
  }

  /**
   * A copy taken under the lock, so each fire loop iterates a snapshot and a listener may add or
   * remove listeners without disturbing it.
   */
  private synchronized List<UpdateProcessListener> getUpdaterListeners() {
    return new ArrayList<UpdateProcessListener>(processListeners);
  }

  /**
   * An UpdateException from a listener stops the remaining listeners and propagates to the caller.
   */
  private void fireUpdaterStart() throws UpdateException {
    for (UpdateProcessListener listener : getUpdaterListeners()) {
      listener.updaterStart();
    }
  }

  private void fireUpdaterEnd() {
    for (UpdateProcessListener listener : getUpdaterListeners()) {
      listener.updaterEnd();
    }
  }

  private void fireUpdaterBeforeEnd() throws UpdateException {
    for (UpdateProcessListener listener : getUpdaterListeners()) {
      listener.updaterBeforeEnd();
    }
  }

  private void fireUpdaterFailed(Throwable t) {
    for (UpdateProcessListener listener : getUpdaterListeners()) {
      listener.updaterFailed(t);
    }
  }

  /**
   * Built on first use from the classpath resource /quartz.properties; the scheduler is not
   * started here.
   */
  private Scheduler getScheduler() throws SchedulerException, IOException {
    if (scheduler == null) {
      logger.info("Starting scheduler");

      Properties p = new Properties();
      InputStream stream = getClass().getResourceAsStream("/quartz.properties");
      try {
        p.load(stream);
      } finally {
        stream.close();
      }

      // The delegate must be in the properties before the factory is created from them.
      SchedulingUtil.configureCustomDbms(sqlHelper, p);
      StdSchedulerFactory factory = new StdSchedulerFactory(p);
      scheduler = factory.getScheduler();
    }

    return scheduler;
  }

  public void registerScheduledTaskAtStart(String name, SchedulingJob job) throws UpdateException {
    // Same as the three-argument form with no job data.
    registerScheduledTaskAtStart(name, job, null);
  }

  public void registerScheduledTaskAtStart(String name, SchedulingJob job, Map<String, Serializable> dataMap) throws UpdateException {
    // For name "Reindex PAGES" the job is "WisUpdater Reindex PAGES" and its trigger "WisUpdater
    // Reindex PAGES Trigger", both in group DEFAULT; a second call with the same name finds both
    // and returns without change.
    String jobName = "WisUpdater " + name;
    logger.info("Registering schedule task with name: " + name + " and class: " + job.getClassName());

    try {
      String triggerName = jobName + " Trigger";
      Scheduler s = getScheduler();

      JobDetail jobDetail = s.getJobDetail(jobName, "DEFAULT");
      if (jobDetail == null) {
        logger.info("No existing job found, create new job + new trigger and schedule.");
        // New job: the class is loaded by the name held in the enum, dataMap entries are copied
        // into its JobDataMap, and job and trigger are stored together.
        jobDetail = new JobDetail(jobName, "DEFAULT", Class.forName(job.getClassName()));
        jobDetail.setDescription(jobName);

        if (dataMap != null) {
          jobDetail.getJobDataMap().putAll(dataMap);
        }
        // A SimpleTrigger given only a name and group fires once.
        Trigger trigger = new SimpleTrigger(triggerName, "DEFAULT");
        s.scheduleJob(jobDetail, trigger);
      } else {
        logger.info("Existing job found, search for a trigger for this job.");

        // Only a trigger with this exact name in DEFAULT counts as already scheduled; the stored
        // job's data map is left untouched, so dataMap is ignored on this path.
        Trigger[] triggers = s.getTriggersOfJob(jobDetail.getName(), "DEFAULT");
        for (Trigger jobTrigger : triggers) {
          if (jobTrigger.getName().equals(triggerName) && jobTrigger.getGroup().equals("DEFAULT")) {
            logger.info("Existing trigger found for job, nothing to do.");
            return;
          }
        }

        logger.info("No existing trigger found, create new trigger.");
        Trigger trigger = new SimpleTrigger(triggerName, "DEFAULT");
        // Binds the new trigger to the stored job by its name.
        trigger.setJobName(jobName);
        s.scheduleJob(trigger);
      }
    } catch (IOException e) {
      throw new UpdateException("Failed to load Quartz properties.", e);
    } catch (SchedulerException e) {
      throw new UpdateException("Failed to schedule job.", e);
    } catch (ClassNotFoundException e) {
      throw new UpdateException("Job class not found.", e);
    }
  }

  public File getDataLocation() {
    return dataLocation;
  }

  public void setDataLocation(File dataLocation) {
    this.dataLocation = dataLocation;
  }

  /**
   * Each of these deprecated accessors throws UnsupportedOperationException on any call.
   */
  @Deprecated
  public Document getWisConfigDocument() throws UpdateException {
	  throw new UnsupportedOperationException("deprecated");
  }

  @Deprecated
  private File getWisConfigFile() {
	  throw new UnsupportedOperationException("deprecated");
  }

  @Deprecated
  public File getWisServerRoot() {
	  throw new UnsupportedOperationException("deprecated");
  }

  @Deprecated
  public void setWisServerRoot(File wisServerRoot) {
	  throw new UnsupportedOperationException("deprecated");
  }

  @Deprecated
  public File getWebinfDir() {
	  throw new UnsupportedOperationException("deprecated");
  }

  /**
   * Chosen from the connection metadata during construction; WisUpdateAdapter takes its helper and
   * dialect from here.
   */
  public ISqlHelper getSqlHelper() {
    return this.sqlHelper;
  }
}
