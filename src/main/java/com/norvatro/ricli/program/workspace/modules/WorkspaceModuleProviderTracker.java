/*
 * Keeps a live list of WorkspaceModuleProvider services from the OSGi registry and lets a
 * workspace program ask each of them to add its modules. The constructor opens a ServiceTracker
 * right away, so providers that were registered earlier are picked up during construction. The
 * inner customizer adds each arriving service to the shared list and removes it when its
 * registration goes away. invokeProviders walks that list, and dispose closes the tracker and
 * empties the list.
 */
package com.norvatro.ricli.program.workspace.modules;

import com.norvatro.osgi.tracker.ServiceTrackerCreator;
import com.norvatro.ricli.program.workspace.api.IWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.api.WorkspaceModuleProvider;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.services.ServiceLocator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class WorkspaceModuleProviderTracker
implements Disposable{

	private final List<WorkspaceModuleProvider> providers;
	private final Customizer customizer;
	private ServiceTracker tracker;
	
	public WorkspaceModuleProviderTracker(){
		// Copy-on-write, so invokeProviders iterates over a snapshot while tracker callbacks add
		// or remove entries.
		this.providers = new CopyOnWriteArrayList<WorkspaceModuleProvider>();
		this.customizer = new Customizer();
		init();
	}
	
	private void init(){
		tracker = ServiceLocator.getService(ServiceTrackerCreator.class).createServiceTracker(WorkspaceModuleProvider.class, customizer);
		tracker.open();
	}
	
	public void invokeProviders(IWorkspaceProgram<?> program){
		for (WorkspaceModuleProvider provider : providers) provider.provideModules(program);
	}
	
	public void dispose(){
		if (tracker != null) tracker.close();
		providers.clear();
	}
	
	
	
	private class Customizer
	implements ServiceTrackerCustomizer{

		public Object addingService(ServiceReference ref){
			WorkspaceModuleProvider provider = (WorkspaceModuleProvider)ref.getBundle().getBundleContext().getService(ref);
			providers.add(provider);
			return provider;
		}

		public void modifiedService(ServiceReference ref, Object impl){}

		public void removedService(ServiceReference ref, Object impl){
			providers.remove(impl);
			ref.getBundle().getBundleContext().ungetService(ref);
		}
		
	}
	
}
