/*
 * Runs non-realtime synchronizers periodically on one background thread. Each descriptor's
 * interval is stored through a DAO, and the futures map holds its live schedule. On start, first
 * runs are staggered; add schedules a descriptor at once only while running. Updates reschedule a
 * descriptor, and deletions cancel it. schedule refuses a descriptor that already has a future, so
 * any change goes through cancelSchedule first, as reschedule does.
 */
package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.sync.callback.SynchronizerCallbackFactory;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ScheduledSynchronizationController extends AbstractSynchronizationController {

    private static final Logger logger = Logger.getLogger(ScheduledSynchronizationController.class);

    /**
     * Seconds added to each successive descriptor's first delay on start; for example, the third
     * descriptor first runs after 60 seconds.
     */
    private static final int RAMP_UP_DELAY = 30;

    /**
     * A single thread means scheduled runs execute one after another, so one long run delays the
     * others.
     */
    private ScheduledExecutorService scheduler = createScheduler();

    private static ScheduledExecutorService createScheduler(){
	return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				return new Thread(r, ScheduledSynchronizationController.class.getSimpleName());
			}
		});
    }

    /**
     * An entry exists only for descriptors that have a stored interval; cancelSchedule removes it
     * and stop clears the whole map.
     */
    private Map<EntitySynchronizerDescriptor, ScheduledFuture> futures = new HashMap<EntitySynchronizerDescriptor, ScheduledFuture>();

    public ScheduledSynchronizationController(SynchronizerCallbackFactory callbackFactory, EntitySynchronizerRunRegistration syncRegistration){
	    super(callbackFactory, syncRegistration);
	}

    @Override
    public void start() {
	logStarting();
	// A shut-down executor rejects new tasks, so a start after stop needs a fresh one before
	// anything is scheduled.
	if(scheduler.isShutdown()) scheduler = createScheduler();
	super.start();
	// Delays are 0, 30, 60 and so on in getAll order, which spreads the first runs apart.
	int initalDelay = 0;
	for(EntitySynchronizerDescriptor descriptor : getAll()){
	    schedule(descriptor, initalDelay);
	    initalDelay += RAMP_UP_DELAY;
	}
	logStarted();
    }

    @Override
    public void stop() {
	logStopping();
	super.stop();
	// A shut-down executor cannot be restarted, so start makes a new one.
	scheduler.shutdown();
	futures.clear();
	logStopped();
    }

    @Override
    public void add(EntitySynchronizerDescriptor descriptor){
	super.add(descriptor);
	// While stopped, only the base list is updated; the next start schedules every descriptor from
	// getAll.
	if(isRunning()){
	    schedule(descriptor, 0);
	}
    }

    @Override
    protected void descriptorUpdated(EntitySynchronizerDescriptorImpl descriptor) throws VetoException{
	super.descriptorUpdated(descriptor);
	// Only descriptors that already have a schedule are rescheduled. Reusing the remaining delay
	// keeps the next run time. getDelay truncates, so 125.7 seconds left becomes 125. reschedule
	// re-reads the interval from the DAO.
	ScheduledFuture future = futures.get(descriptor);
	if(future != null) reschedule(descriptor, (int)future.getDelay(TimeUnit.SECONDS));
    }

    @Override
    protected void descriptorDeleted(EntitySynchronizerDescriptorImpl descriptor) throws VetoException {
	super.descriptorDeleted(descriptor);
	disableSchedule(descriptor);
    }

    public boolean isScheduleEnabled(EntitySynchronizerDescriptor descriptor){
	return getDao().hasInterval(descriptor);
    }

    public int getScheduleInterval(EntitySynchronizerDescriptor descriptor){
	return getDao().getInterval(descriptor);
    }

    public void disableSchedule(EntitySynchronizerDescriptorImpl descriptor){
	// With the interval gone, later schedule calls return without scheduling this descriptor.
	getDao().removeInterval(descriptor);
	cancelSchedule(descriptor);
    }

    public void setScheduleInterval(EntitySynchronizerDescriptorImpl descriptor, int intervalInMinutes){
	setScheduleInterval(descriptor, intervalInMinutes, 0);
    }

    public void setScheduleInterval(EntitySynchronizerDescriptorImpl descriptor, int intervalInMinutes, int startInMinutes){
	if(intervalInMinutes < 1) throw new IllegalArgumentException("Argument interval must be greater than or equal to 1");
	// An unchanged interval returns here, so startInMinutes is ignored as well.
	if(isScheduleEnabled(descriptor) && intervalInMinutes == getScheduleInterval(descriptor)){
	    if(logger.isDebugEnabled()) logger.debug("Schedule interval of [" + descriptor.getDisplayName() + "] has not been changed");
	    return;
	}
	getDao().setInterval(descriptor, intervalInMinutes);
	// The start offset is converted to seconds, so 5 minutes becomes 300. While stopped, the
	// interval is only stored, and start picks it up.
	if(isRunning()) reschedule(descriptor, startInMinutes * 60);
    }

    private void cancelSchedule(EntitySynchronizerDescriptorImpl descriptor){
	if(futures.containsKey(descriptor)){
	    logger.info("Cancel scheduled synchronization of [" + descriptor.getDisplayName() + "]");
	    ScheduledFuture future = futures.remove(descriptor);
	    // cancel(false) lets a synchronization already in progress finish; it only stops future
	    // runs.
	    if(future != null) future.cancel(false);
	}
    }

    private void reschedule(EntitySynchronizerDescriptorImpl descriptor, int startInSeconds){
	logger.info("Rescheduling synchronization of [" + descriptor.getDisplayName() + "]");
	cancelSchedule(descriptor);
	schedule(descriptor, startInSeconds);
    }

    private void schedule(EntitySynchronizerDescriptor descriptor, long initalDelay){
	if(futures.containsKey(descriptor)) throw new IllegalStateException("Descriptor [" + descriptor.getDisplayName() + "] already has a schedule");
	EntitySynchronizerDescriptorSchedulingDao dao = getDao();
	// A descriptor without an interval is simply left unscheduled, not treated as an error.
	if(!dao.hasInterval(descriptor)) return;
	int interval = dao.getInterval(descriptor);
	if(logger.isInfoEnabled()) logger.info("Schedule synchronization [" + descriptor.getDisplayName() + "] to run at fixed rate of " + interval + " minutes, first run in " + initalDelay + " seconds");
	// With a fixed delay, each run starts interval minutes after the previous one ends; an
	// interval of 15 gives 900 seconds after the finish.
	futures.put(descriptor, scheduler.scheduleWithFixedDelay(createJob(descriptor), initalDelay, interval * 60, TimeUnit.SECONDS));
    }

    private Runnable createJob(EntitySynchronizerDescriptor descriptor){
	return new SynchronizationExecutionJob(descriptor, getCallbackFactory(), getRunRegistration());
    }

    private EntitySynchronizerDescriptorSchedulingDao getDao() {
	return DaoConfigurator.getDao(EntitySynchronizerDescriptorSchedulingDao.class);
    }
}
