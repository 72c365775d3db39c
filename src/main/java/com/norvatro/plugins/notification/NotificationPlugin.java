/*
 * Sends notifications through a NotificationDistributor that init builds with mail and assistant
 * distribution methods. start, stop, both listeners and the public methods all use it, so init
 * must run before any of them. registerVetoListeners adds two listeners to the EventNotifier: one
 * forwards user modifications and deletions, and the other forwards every change as an event. stop
 * removes whichever listeners exist, then shuts the distributor down.
 */
package com.norvatro.plugins.notification;

import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.Impersonator;
import com.norvatro.security.SecurityContext;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributor;
import com.norvatro.services.notification.NotificationGenerator;
import com.norvatro.services.notification.impl.assistant.AssistantDistributionMethod;
import com.norvatro.services.notification.impl.mail.MailDistributionMethod;
import com.norvatro.services.notification.subscription.NotificationSubscriptionRegistry;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import java.security.PrivilegedAction;

import org.apache.log4j.Logger;

public class NotificationPlugin extends AbstractPlugin {
	private static final Logger logger = Logger.getLogger(NotificationPlugin.class);
	private NotificationDistributor distributor;
	private UserVetoListener userListener;
	private PropagationListener propagationListener;

	@Override
	public void init() {
		logInitBegin();

		distributor = new NotificationDistributor();
		distributor.registerDistributionMethod(new MailDistributionMethod());
		distributor.registerDistributionMethod(new AssistantDistributionMethod());
		
		logInitFinish();
	}

	@Override
	public void start() {
		logStartBegin();

		distributor.startDigestDistribution();
		
		logStartFinish();
	}

	@Override
	public void stop() {
		logStopBegin();

		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		// The null checks cover a stop without a prior registerVetoListeners, when neither
		// listener exists.
		if (propagationListener != null) {
			eventNotifier.removeVetoListener(propagationListener);
		}
		if (userListener != null) {
			eventNotifier.removeVetoListener(userListener);
		}
		
		
		// The listeners are removed first, so no further change reaches the distributor through
		// them once it shuts down.
		distributor.shutdown();
		
		logStopFinish();
	}

	@Override
	public void registerVetoListeners() {
		// The new instances are kept in fields so stop can remove exactly these listeners.
		userListener = new UserVetoListener();
		propagationListener = new PropagationListener();
		
		EventNotifier eventNotifier = ServiceLocator
				.getService(EventNotifier.class);
		eventNotifier.addVetoListener(userListener);
		eventNotifier.addVetoListener(propagationListener);
	}

	/**
	 * Delegates to the distributor, which is null until init has run.
	 */
	public void registerGenerator(NotificationGenerator<? extends Notification> generator) {
		distributor.registerGenerator(generator);
	}

	public NotificationSubscriptionRegistry getSubscriptionRegistry() {
		return distributor.getSubscriptionRegistry();
	}

	private class UserVetoListener implements VetoListener<Object> {
		public void updateVeto(ChangeObject change) throws VetoException {
			Object changedObject = change.getChangedObject();
			if (!(changedObject instanceof User)) {
				return;
			}

			// Only MODIFIED and DELETE are forwarded; a CREATED user change or any other type does
			// nothing here.
			if (change.getObservableType() == ObservableType.MODIFIED) {
				distributor.handleUserModification((User) changedObject);
			} else if (change.getObservableType() == ObservableType.DELETE) {
				distributor.handleUserDeletion((User) changedObject);
			}
		}
	}
	
	private class PropagationListener implements VetoListener<Object>{
		public void updateVeto(final ChangeObject<Object> change) {
			try {
				// Every change, whatever object it concerns, goes to handleEvent; in the system
				// security context the call runs as the current user instead.
				if(SecurityContext.isSystem()) {
					if(logger.isDebugEnabled())
						logger.debug("Running in system security context, temporarily switching to user context");
					
					Impersonator.doAs(UserContext.currentUser(), new PrivilegedAction<Void>() {
						public Void run() {
							handle(change);
							return null;
						}
					});
				}
				else {
					handle(change);
				}
			} catch (Exception e) {
				// Any exception, including a VetoException, is only logged, so this listener never
				// vetoes a change.
				logger.warn("Event propagation failed", e);
			}
		}

		private void handle(ChangeObject<Object> change) {
			distributor.handleEvent(change);
		}
	}

}
