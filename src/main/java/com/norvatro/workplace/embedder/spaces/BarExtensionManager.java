/*
 * Keeps a bar-extension service registered exactly while the application manager holds at least
 * one application. start checks the current count once and then listens for "applications" events,
 * and each event repeats the same check. stop detaches the listener and withdraws the
 * registration. The registration field is the shared state, guarded by the synchronized register
 * and deregister.
 */
package com.norvatro.workplace.embedder.spaces;

import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtensionProvider;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.ImageProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers a bar extension when the {@link EmbeddedApplicationManager} is managing at 
 * least one application.
 *
 */
public class BarExtensionManager {
	private final BundleContext context;
	private final ImageProvider imgProvider;
	private final EmbeddedApplicationManager applicationManager;
	private ServiceRegistration barExtensionRegistration;
	private ApplicationCountChangeListener countListener;
	
	public BarExtensionManager(BundleContext context, ImageProvider imgProvider,
			EmbeddedApplicationManager applicationManager) {
		this.context = context;
		this.imgProvider = imgProvider;
		this.applicationManager = applicationManager;
	}
	
	public void start() {
		// Loading applications in init fires no event, so the count is checked here before
		// listening starts.
		applicationCountChanged();
		
		this.countListener = new ApplicationCountChangeListener();
		this.applicationManager.addPropertyChangeListener(this.countListener);
	}
	
	public void stop() {
		if(this.countListener != null) {
			this.applicationManager.removePropertyChangeListener(this.countListener);
			this.countListener = null;
		}
		deregister();
	}
	
	private void applicationCountChanged() {
		if(this.applicationManager.getApplicationCount() > 0) {
			register();
		}
		else {
			deregister();
		}
	}

	private synchronized void register() {
		// The null check makes repeated calls harmless: going from one application to two keeps
		// the single registration that already exists.
		if(this.barExtensionRegistration == null) {
			EmbeddedApplicationExtensionProvider provider = new EmbeddedApplicationExtensionProvider(
					this.context, this.imgProvider, this.applicationManager);
			
			Properties props = new Properties();
			props.put("uiMode", "spaces");
			
			this.barExtensionRegistration = this.context.registerService(
					WorkbaseBarExtensionProvider.class.getName(), provider,
					props);
		}
	}
	
	private synchronized void deregister() {
		if(barExtensionRegistration != null) {
			this.barExtensionRegistration.unregister();
			this.barExtensionRegistration = null;
		}
	}
	
	private class ApplicationCountChangeListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			// Title events also reach this listener but never change the registration.
			if(EmbeddedApplicationManager.PROPERTY_APPS.equals(evt.getPropertyName())) {
				applicationCountChanged();
			}
		}
		
	}
}
