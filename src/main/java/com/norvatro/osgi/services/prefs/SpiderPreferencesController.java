/*
 * Wires the preferences services into the OSGi framework and keeps preferences in step with domain
 * object deletions. start creates one service factory, registers it under both the standard OSGi
 * PreferencesService and SpiderPreferencesService, and adds a high-level veto listener. stop
 * undoes those three steps using the fields that start set, so it must follow start. The listener
 * vetoes deleting a domain object still referenced from node values, and otherwise deletes the
 * preferences tied to it.
 */
package com.norvatro.osgi.services.prefs;

import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import org.osgi.service.prefs.PreferencesService;

public class SpiderPreferencesController
{
	private SpiderPreferencesServiceFactory serviceFactory;
	private DomainObjectDeleteListener listener;

	public void start(OsgiServiceRegistration serviceRegistration)
	{
		serviceFactory = new SpiderPreferencesServiceFactory();
		// The same factory instance backs both interfaces, so both share one per-bundle cache.
		serviceRegistration.registerService(PreferencesService.class,
			serviceFactory, null);
		serviceRegistration.registerService(SpiderPreferencesService.class,
			serviceFactory, null);

		listener = new DomainObjectDeleteListener();
		ServiceLocator.getService(EventNotifier.class).addVetoListener(
			EventNotifier.EventListenerLevel.HIGH, listener);
	}

	public void stop(OsgiServiceRegistration serviceRegistration)
	{
		serviceRegistration.unregisterService(PreferencesService.class,
			serviceFactory);
		serviceRegistration.unregisterService(SpiderPreferencesService.class,
			serviceFactory);
		ServiceLocator.getService(EventNotifier.class)
					  .removeVetoListener(listener);
	}

	/*****************************************************************************************
	 * 
	 *  Private Classes
	 *
	 *****************************************************************************************/
	private final static class DomainObjectDeleteListener implements
		VetoListener<Object>
	{
		/**
		 * The link check runs before removal, so a veto leaves the object's preferences untouched;
		 * events other than DELETE, and changed objects that are not IDomainObject, pass without
		 * effect.
		 */
		public void updateVeto(ChangeObject<Object> changeObject)
			throws VetoException
		{
			if (changeObject.getObservableType() != ObservableType.DELETE)
				return;

			Object changedObject = changeObject.getChangedObject();
			if (changedObject instanceof IDomainObject)
			{
				if (SpiderPreferencesNodeFactory.getInstance()
												.hasLinkedNodeValues((IDomainObject) changedObject))
					throw new VetoException("Domain object " + changedObject
						+ " still linked from preferences node values");

				SpiderPreferencesFactory.getInstance()
										.remove((IDomainObject) changedObject);
			}
		}
	}
}
