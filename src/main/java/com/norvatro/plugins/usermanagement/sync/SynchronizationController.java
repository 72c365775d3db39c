/*
 * Top-level controller that loads every synchronizer descriptor and routes realtime ones to the
 * realtime controller and the rest to the scheduled controller. It also keeps each descriptor in
 * its own list. A veto listener turns descriptor change events into initialisation, update or
 * deletion, and updates and deletions are forwarded to both child controllers. start registers the
 * listener, adds the descriptors, then starts the children. stop stops the running children and
 * then shuts down each descriptor.
 */
package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.entity.sync.EntitySynchronizer;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.entity.sync.RealtimeEntitySynchronizer;
import com.norvatro.plugins.usermanagement.sync.callback.SynchronizerCallbackFactory;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import org.apache.log4j.Logger;

public class SynchronizationController extends AbstractSynchronizationController{

    private static final Logger logger = Logger.getLogger(SynchronizationController.class);

    private EntitySynchronizerDescriptorFactory descriptorFactory = new EntitySynchronizerDescriptorFactory();

    /**
     * Field initializers run after the super constructor, so both child controllers share this
     * controller's callback factory and run registration.
     */
    private RealtimeSynchronizationController realtimeController = new RealtimeSynchronizationController(getCallbackFactory(), getRunRegistration());
    private ScheduledSynchronizationController scheduleController = new ScheduledSynchronizationController(getCallbackFactory(), getRunRegistration());

    public SynchronizationController(){
	super(new SynchronizerCallbackFactory(), new EntitySynchronizerRunRegistration());
    }

    @Override
    public void start() {
	logStarting();
	super.start();
	ServiceLocator.getService(EventNotifier.class).addVetoListener(new DescriptorListener());
	initialize();
	// The children start after the descriptors are added, so the scheduled controller's start
	// schedules them with its staggered delays.
	realtimeController.start();
	scheduleController.start();
	logStarted();
    }

    @MethodPermission(type=PermissionConstants.SYNCHRONIZER_PROPERTIES_EDIT, target="args[0]")
    public void runAsynchronous(EntitySynchronizerDescriptorImpl descriptor){
	Runnable job = new SynchronizationExecutionJob(descriptor, getCallbackFactory(), getRunRegistration());
	new Thread(job, SynchronizationController.class.getSimpleName() + "-" + descriptor.getDisplayName()).start();
    }

    private void initialize(){
	logger.info("Initializing synchronization delegate controllers");
	for(EntitySynchronizerDescriptor descriptor : descriptorFactory.getSynchronizerDescriptors()){
	    try{
		initialize(descriptor);
	    }catch(Exception ex){
		// A failure on one descriptor is logged by name and does not stop the others from being
		// initialised.
		logger.error("Failed to initialize descriptor [" + descriptor.getDisplayName() + "]");
	    }
	}
    }

    private void initialize(EntitySynchronizerDescriptor descriptor){
	EntitySynchronizer synchronizer = descriptor.getSynchronizer();
	if(synchronizer instanceof RealtimeEntitySynchronizer){
	    realtimeController.add(descriptor);
	} else{
	    scheduleController.add(descriptor);
	}
	// Adding it here as well makes contains true, so later events on this descriptor are treated
	// as updates or deletions.
	add(descriptor);
    }

    @Override
    protected void descriptorUpdated(EntitySynchronizerDescriptorImpl descriptor) throws VetoException{
	super.descriptorUpdated(descriptor);
	realtimeController.descriptorUpdated(descriptor);
	scheduleController.descriptorUpdated(descriptor);
    }

    @Override
    protected void descriptorDeleted(EntitySynchronizerDescriptorImpl descriptor) throws VetoException {
	super.descriptorDeleted(descriptor);
	realtimeController.descriptorDeleted(descriptor);
	scheduleController.descriptorDeleted(descriptor);
    }

    public EntitySynchronizerDescriptorFactory getSynchronizerDescriptorFactory(){
	return descriptorFactory;
    }

    public ScheduledSynchronizationController getScheduleController(){
	return scheduleController;
    }

    @Override
    public void stop() {
	logStopping();
	super.stop();
	// Only running children are stopped, so a stop before start does not touch them.
	if(realtimeController.isRunning()) realtimeController.stop();
	if(scheduleController.isRunning()) scheduleController.stop();

	for(EntitySynchronizerDescriptor d : getAll()){
	    try{
		// Each descriptor is shut down separately, so one failure does not skip the rest.
		d.shutdown();
	    }catch(Exception ex){
		logger.error("Failed to shutdown descriptor [" + d.getDisplayName() + "]");
	    }
	}
	logStopped();
    }

    private final class DescriptorListener implements VetoListener<Object>{

	@Privileged
	public void updateVeto(ChangeObject<Object> object) throws VetoException {
	    Object changedObject = object.getChangedObject();
	    if(changedObject instanceof EntitySynchronizerDescriptorImpl){
		EntitySynchronizerDescriptorImpl descriptor = (EntitySynchronizerDescriptorImpl) changedObject;
		ObservableType type = object.getObservableType();
		if(logger.isDebugEnabled()) logger.debug("Detected " + type + "-event on synchronizer descriptor [" + descriptor.getDisplayName() + "]");
		// Any event other than a deletion on a descriptor not yet added initialises it.
		if(type == ObservableType.CREATED || (type != ObservableType.DELETE && !contains(descriptor))){
		    initialize(descriptor);
		} else if(type == ObservableType.MODIFIED){
		    descriptorUpdated(descriptor);
		} else if (type == ObservableType.DELETE){
		    descriptorDeleted(descriptor);
		}
	    }
	}
    }
}
