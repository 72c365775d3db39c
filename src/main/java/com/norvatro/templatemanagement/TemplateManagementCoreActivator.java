/*
 * Starts and stops the template management core inside an OSGi framework. doStart first loads
 * service trackers into OsgiServiceLocator. It then builds the directory and custom template node
 * factories and their event handlers, and creates one TemplateManagementImpl. That instance is
 * published under several interfaces and initialized in a privileged call. Menu configuration and
 * the assistant bundle provider are registered last. While running, each container change reported
 * by TemplateManagementImpl reaches the listener, which sends a ContainerUpdate to the tracked
 * AssistantMassUpdater when auto update is enabled. doStop closes the locator's trackers.
 */
package com.norvatro.templatemanagement;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.bundle.BundleLocatorFactory;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.assistant.bundles.api.AssistantBundleProvider;
import com.norvatro.osgi.services.events.api.SpiderEventListener;
import com.norvatro.plugins.assistant.api.AssistantMassUpdater;
import com.norvatro.plugins.assistant.api.IAssistantUpdate;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectorySecurity;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.services.api.PrivilegedService;
import com.norvatro.services.transaction.TransactionTemplateFactory;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import com.norvatro.templatemanagement.menu.MenuConfigurationImpl;
import com.norvatro.templatemanagement.menu.api.MenuConfiguration;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;
import com.norvatro.templatemanagement.templates.api.ContainerChangeListener;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.api.TemplateManagement;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;
import com.norvatro.templatemanagement.templates.custom.CustomEventHandlerImpl;
import com.norvatro.templatemanagement.templates.custom.CustomFileEvent;
import com.norvatro.templatemanagement.templates.custom.CustomTemplateNodeFactoryImpl;
import com.norvatro.templatemanagement.templates.custom.api.CustomEventHandler;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateNodeFactory;
import com.norvatro.templatemanagement.templates.directory.DirectoryEventHandlerImpl;
import com.norvatro.templatemanagement.templates.directory.DirectoryFileEvent;
import com.norvatro.templatemanagement.templates.directory.DirectoryTemplateNodeFactoryImpl;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryEventHandler;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateNodeFactory;
import com.norvatro.templatemanagement.templates.impl.TemplateManagementImpl;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelper;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelperImpl;

import java.util.HashMap;
import java.util.Map;

import org.osgi.service.prefs.PreferencesService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Supplies the doStart and doStop overrides to the license-aware base activator, which also
 * provides createTracker, registerService and context.
 */
public class TemplateManagementCoreActivator extends AbstractLicenseAwareBundleActivator
{
	private static final Logger logger = 
			Logger.getLogger(TemplateManagementCoreActivator.class);
	
	/**
	 * Runs for every container change. It looks up TemplateManagement on each call, so that
	 * service must be loaded before the listener is added.
	 */
	private ContainerChangeListener containerChangeListener = 
			new ContainerChangeListener()
	{
		@Override
		public void containerUpdated(TemplateContainer container)
		{
			// Resolves the TemplateManagementImpl instance loaded into the locator in doStart.
			TemplateManagement templateManagement = 
					OsgiServiceLocator
						.getService(TemplateManagement.class);
			
			// The flag is read on every change, so switching auto update at runtime takes effect
			// on the next container change.
			if (templateManagement.isAutoUpdate()) 
			{
			
				// Tracker loaded under ASSISTANT_UPDATE_KEY in doStart. The tracked updater may be
				// absent, and then the change is only logged and dropped.
				ServiceTracker st = OsgiServiceLocator
						.getService(ServiceTracker.class,
								Constants.ASSISTANT_UPDATE_KEY);
				
				// getService returns the currently tracked updater, or null if none is available.
				AssistantMassUpdater updater = 
						(AssistantMassUpdater) st.getService();
				// Logged before the null check, so this line appears even when the change is then
				// dropped.
				logger.info("Sending change for " + container);
				if (updater != null) 
				{
					// Each call sends a new ContainerUpdate holding just this container's path.
					updater.massUpdate(new ContainerUpdate(container));
				}
				else
				{
					logger.warn("No AssistantUpdater registered");
				}
			}
			else
			{
				logger.debug("Skipping auto update because it's disabled.");
			}
		}
	};
	
	/**
	 * Update message carrying only the container path under the "path" key.
	 */
	private class ContainerUpdate implements IAssistantUpdate
	{

		/**
		 * Filled once in the constructor; getProperties hands out this same map object rather than
		 * a copy.
		 */
		private Map<String, String> properties = new HashMap<String, String>();
		
		public ContainerUpdate(TemplateContainer container)
		{
			// HashMap accepts null values, so a null path is stored and getProperty("path") then
			// returns null.
			properties.put("path", container.getPath());
		}
		@Override
		public Map<String, String> getProperties()
		{
			return properties;
		}

		@Override
		public String getProperty(String key)
		{
			// Any key other than "path" yields null.
			return properties.get(key);
		}

		@Override
		public String getType()
		{
			// Every ContainerUpdate reports this same fixed type string.
			return "template-container-change";
		}
		
	}
	
	public TemplateManagementCoreActivator()
	{
		super();
	}

	@Override
	public void doStart() throws Exception
	{
		logger.info("Starting template management core...");
		
		// Trackers are loaded before any template service is created, so the factories and
		// handlers below can look them up.
		OsgiServiceLocator.getInstance().loadService(ServiceTracker.class,
			CurrentUserService.class.getName(),
			createTracker(CurrentUserService.class));
		
		
		logger.info("Registering Transaction service tracker...");
		// Unlike the keyed loadService calls, this form takes the tracker and the service class
		// directly without a lookup key.
		OsgiServiceLocator.getInstance().loadServiceTracker(
				createTracker(TransactionTemplateFactory.class),
				TransactionTemplateFactory.class);
		
		logger.info("Registering preferences tracker...");
		OsgiServiceLocator.getInstance().loadServiceTracker(
				createTracker(PreferencesService.class),
				PreferencesService.class);
		
		logger.info("Registering assistant update tracker...");
		// Keyed by ASSISTANT_UPDATE_KEY, the key containerChangeListener uses to fetch this
		// tracker.
		OsgiServiceLocator
			.getInstance()
				.loadService(ServiceTracker.class,
					Constants.ASSISTANT_UPDATE_KEY,
					createTracker(AssistantMassUpdater.class));
		
		logger.info("Registering DirectoryFactory and FileDirectory tracker...");
		// The DirectoryFactory and IFileFactory trackers are keyed by class-name strings. The
		// security trackers use the class form.
		OsgiServiceLocator
			.getInstance()
				.loadService(ServiceTracker.class,
					DirectoryFactory.class.getName(),		
					createTracker(DirectoryFactory.class));
		
		 OsgiServiceLocator.getInstance().loadServiceTracker(
				createTracker(DirectorySecurity.class),
				DirectorySecurity.class);
		 
		OsgiServiceLocator
				.getInstance()
					.loadService(ServiceTracker.class,
						IFileFactory.class.getName(),		
						createTracker(IFileFactory.class));
							
		OsgiServiceLocator.getInstance().loadServiceTracker(
					createTracker(FileSecurity.class),
					FileSecurity.class);
		
		
		logger.info("Registering Directory template node factory...");
		// Must exist before DirectoryEventHandlerImpl and DirectoryFileEvent are created, since
		// both are set up right after it.
		DirectoryTemplateNodeFactoryImpl directoryTemplateNodeFactory = 
				new DirectoryTemplateNodeFactoryImpl();
		
		// One instance serves both as the registered TemplateNodeFactory and in the locator under
		// DirectoryTemplateNodeFactory.
		registerService(TemplateNodeFactory.class,
				directoryTemplateNodeFactory);
		
		
		OsgiServiceLocator.getInstance().loadService(
				DirectoryTemplateNodeFactory.class, 
				directoryTemplateNodeFactory);
		
		// Loaded into the locator only, not registered with the framework.
		OsgiServiceLocator.getInstance().loadService(
				DirectoryEventHandler.class,
				new DirectoryEventHandlerImpl());
		
		// One of two SpiderEventListener registrations; the custom one follows below.
		registerService(SpiderEventListener.class, new DirectoryFileEvent());
		
		logger.info("Registering Custom template node factory...");
		// Mirrors the directory setup: factory, locator entry, event handler, then file event
		// listener.
		CustomTemplateNodeFactoryImpl customTemplateNodeFactory = 
				new CustomTemplateNodeFactoryImpl();
		
		// Second TemplateNodeFactory registration; the tracker loaded below sees both factories.
		registerService(TemplateNodeFactory.class,customTemplateNodeFactory);
		
		OsgiServiceLocator.getInstance().loadService(
				CustomTemplateNodeFactory.class,
				customTemplateNodeFactory);
		
		OsgiServiceLocator.getInstance().loadService(CustomEventHandler.class,
				new CustomEventHandlerImpl());
		
		registerService(SpiderEventListener.class,
				new CustomFileEvent());
		
		logger.info("Registering Template Management...");
		// This one object ends up in the locator as TemplateManagement and
		// TemplateEventController. It is also registered as TemplateManagement, TemplateProvider
		// and TemplateEventController.
		TemplateManagementImpl templateManagement = 
				new TemplateManagementImpl();
		
		// The helper and TemplateManagement are loaded before the listener is added and init runs,
		// because the listener looks up TemplateManagement.
		OsgiServiceLocator.getInstance().loadService(
				TemplateNodeFactoryHelper.class,
				new TemplateNodeFactoryHelperImpl());
		
		OsgiServiceLocator.getInstance().loadService(
				TemplateManagement.class, templateManagement);
		
		OsgiServiceLocator.getInstance().loadService(
				TemplateEventController.class, templateManagement);
		
		// Added before initialization, so container changes made during init already reach the
		// listener.
		templateManagement.addContainerChangeListener(containerChangeListener);
		
		// Registered with the framework after the listener is attached, so other bundles get an
		// instance that already reports container changes.
		registerService(TemplateManagement.class,templateManagement);
		
		logger.info("Registering template node factory tracker...");
		// Created after both node factories are registered.
		OsgiServiceLocator.getInstance().loadService(ServiceTracker.class,
				Constants.TEMPLATE_NODE_FACTORY_KEY,
				createTracker(TemplateNodeFactory.class));
	
		
		logger.info("Initializing Template Management...");
		// Runs only after every tracker and locator entry above is in place, so init can look them
		// up.
		initTemplateManagement(templateManagement);
		
		logger.info("Registering menu configuration...");
		// A single instance backs both MenuConfiguration and MenuConfigurationEditor, so edits are
		// seen by readers.
		MenuConfigurationImpl menuConfiguration = new MenuConfigurationImpl();
		// Also loaded into the locator right after, so code in this bundle can reach it without
		// the framework.
		registerService(MenuConfiguration.class, menuConfiguration);
		OsgiServiceLocator.getInstance().loadService(MenuConfiguration.class,
				menuConfiguration);
		
		registerService(MenuConfigurationEditor.class, menuConfiguration);
		
		logger.info("Registering template provider...");
		// The third argument gives this registration the name "TemplateManagement".
		registerService(TemplateProvider.class,templateManagement, 
				"TemplateManagement");
		
		registerService(TemplateEventController.class, templateManagement);
		
		logger.info("Registering Assistant bundle provider...");
		// Must come before the provider is constructed, because its constructor fetches
		// BundleLocatorFactory from the locator.
		OsgiServiceLocator.getInstance().trackService(context, BundleLocatorFactory.class);
		// The constructor reads the bundle from this activator's context, and the provider is
		// registered under the name "TemplateManagementBundleProvider".
		registerService(AssistantBundleProvider.class, new TemplateManagementAssistantBundleProvider(context),
				"TemplateManagementBundleProvider");
		
        // Reached only if every registration and the privileged init above returned without
        // throwing.
        logger.info("Template management core started.");
	}

	/**
	 * Runs init through PrivilegedService. If no PrivilegedService is available, getService
	 * returns null and start fails here.
	 */
	private void initTemplateManagement(
			final TemplateManagementImpl templateManagement)
	{		
		// This tracker is local to the call and is not loaded into OsgiServiceLocator.
		ServiceTracker st = createTracker(PrivilegedService.class);

		PrivilegedService ps = (PrivilegedService) st.getService();

		// Init of TemplateManagementImpl is wrapped in TemplateManagementInitRunnable and handed
		// to doPrivileged.
		ps.doPrivileged(new TemplateManagementInitRunnable(templateManagement));
	}

	@Override
	public void doStop() throws Exception
	{
		logger.info("Shutdown template management core...");
		// Closes the trackers loaded through OsgiServiceLocator in doStart.
		OsgiServiceLocator.getInstance().closeTrackers();
        // The final stop message goes to standard output rather than through the logger.
        System.out.println("Stopped template management core...");
	}
}
