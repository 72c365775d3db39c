/*
 * Wires the bundle together on start. It looks up the locale and preferences services and builds a
 * preferences-backed application manager. It hands that manager to a BarExtensionManager, which
 * shows the bar extension while applications exist, and registers a configuration Tool that shares
 * the same manager, images and messages. Stopping undoes these steps.
 */
package com.norvatro.workplace.embedder;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessagesProvider;
import com.norvatro.ricli.components.image.OsgiBundleResourceLoader;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;
import com.norvatro.workplace.embedder.spaces.BarExtensionManager;
import com.norvatro.workplace.embedder.studio.EmbeddedApplicationConfigTool;
import com.norvatro.workplace.embedder.util.ImageProvider;

import java.util.Properties;

import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.prefs.PreferencesService;

public class Activator extends AbstractLicenseAwareBundleActivator {
	private ServiceRegistration toolRegistration;
	private ServiceReference prefServiceRef;
	private ServiceReference currentLocaleRef;
	private BarExtensionManager manager;

	@Override
	public void doStart() throws Exception {
		ResourceLoader resourceLoader = new OsgiBundleResourceLoader(this.context);
		ImageProvider imgProvider = new ImageProvider(resourceLoader);
		
		// Both service references are kept in fields so that doStop can release them with
		// ungetService.
		currentLocaleRef = this.context.getServiceReference(CurrentLocaleService.class.getName());
		CurrentLocaleService currentLocaleService = (CurrentLocaleService)this.context.getService(currentLocaleRef);
		IMessagesProvider messagesProvider = new DefaultMessagesProvider("messages",
				getClass().getClassLoader(), currentLocaleService);
		
		prefServiceRef = this.context.getServiceReference(PreferencesService.class.getName());
		PreferencesService prefsService = (PreferencesService)this.context.getService(prefServiceRef);
		
		// init has to run before BarExtensionManager.start, because start reads the application
		// count at once.
		EmbeddedApplicationManager applicationManager = new PrefsApplicationManager(prefsService, messagesProvider);
		applicationManager.init();
		
		
		this.manager = new BarExtensionManager(this.context, imgProvider, applicationManager);
		this.manager.start();
		
		Tool configTool = new EmbeddedApplicationConfigTool(this.context.getBundle(), applicationManager,
				imgProvider, messagesProvider);
		this.toolRegistration = this.context.registerService(Tool.class.getName(),
				configTool, new Properties());
	}
	
	@Override
	public void doStop() throws Exception {
		// The bar manager is stopped first, which detaches its listener and unregisters the bar
		// extension before the services the application manager uses are released.
		this.manager.stop();
		this.toolRegistration.unregister();
		this.context.ungetService(prefServiceRef);
		this.context.ungetService(currentLocaleRef);
	}
}
