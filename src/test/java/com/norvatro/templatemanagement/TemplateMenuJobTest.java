package com.norvatro.templatemanagement;

import static org.junit.Assert.assertEquals;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMountService;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectorySecurity;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapper.CopyType;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.ContextThreadFactory;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.transaction.TransactionTemplateFactory;
import com.norvatro.templatemanagement.gui.manage.WrappingCustomTemplateContainer;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import com.norvatro.templatemanagement.menu.MenuConfigurationImpl;
import com.norvatro.templatemanagement.menu.api.MenuConfiguration;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationOptions;
import com.norvatro.templatemanagement.openoffice.TemplateManagementConnectorImpl;
import com.norvatro.templatemanagement.openoffice.XTemplateContainer;
import com.norvatro.templatemanagement.openoffice.XTemplateManagement;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.api.TemplateManagement;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;
import com.norvatro.templatemanagement.templates.custom.CustomTemplateNodeFactoryImpl;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateNodeFactory;
import com.norvatro.templatemanagement.templates.directory.DirectoryTemplateNodeFactoryImpl;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateNodeFactory;
import com.norvatro.templatemanagement.templates.impl.TemplateManagementImpl;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelper;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelperImpl;
import com.sun.star.uno.XComponentContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.prefs.PreferencesService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * A template folder and a custom template made in the template library as its Studio tool
 * makes them, on the server behind its licence check with the template store in the server's
 * preferences (PostgreSQL), and the menu configuration edited as its settings window saves it;
 * then read back as the assistant's office menu gets them: from the TemplateProvider the core
 * publishes as the SOAP service "TemplateManagement", handed to the OpenOffice connector,
 * which gives the office's theTemplateManagement singleton the container tree and the menu
 * configuration. The core bundle's Activator refuses without a licence, so its services are
 * tracked, loaded and registered here in the order of its doStart.
 */
public class TemplateMenuJobTest {
	private final List<ServiceRegistration> registrations = new ArrayList<ServiceRegistration>();

	@After
	public void unload() {
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		locator.closeTrackers();
		for (Class<?> c : Arrays.asList(ServiceTracker.class, DirectoryTemplateNodeFactory.class, CustomTemplateNodeFactory.class,
				TemplateNodeFactoryHelper.class, TemplateManagement.class, TemplateEventController.class, MenuConfiguration.class)) {
			for (Object key : OsgiServiceLocator.getServices(c).keySet()) {
				locator.unloadService(c, key);
			}
		}
		for (ServiceRegistration registration : registrations) {
			registration.unregister();
		}
		RequestContext.destroy();
	}

	@Test
	public void templatesAndMenuConfigurationReachTheOfficeMenu() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class, FileSystem.class);
		final UnitImpl unit = TestServer.createUnit("Template unit");
		final UserImpl user = TestServer.newUser(unit, "templater", "Templater", "secret1");
		RequestContext.getCurrent().setUserContext(new UserContext(user));
		// the library's folder with a template, in a workspace of the user (set up as the system)
		final IDirectory[] forms = new IDirectory[1];
		final IFile offer = TestServer.asSystemInTransaction(new Callable<IFile>() {
			public IFile call() throws Exception {
				UserFactoryImpl.getInstance().createUser(user);
				WorkspaceImpl workspace = TestServer.workspaceWithRootMount(unit, user, "Project", null, "Library");
				workspace.addMember(user);
				IDirectory root = ServiceLocator.getService(WorkspaceRootMountService.class).getRootMount(workspace).getDirectory();
				Date inAnHour = new Date(System.currentTimeMillis() + 3600000);
				FileSystemObjectLock lock = ServiceLocator.getService(LockFactory.class).createDirectoryLock(root, inAnHour, false, false, user);
				ServiceLocator.getService(DirectoryFileSystemLocker.class).createLock(lock, false);
				forms[0] = root.createSubDirectory("Forms");
				ServiceLocator.getService(DirectoryFileSystemLocker.class).removeLock(lock);
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(forms[0], "offer.ott", inAnHour, false, user));
				IFile file = forms[0].createFile("offer.ott", new ByteArrayInputStream("offer".getBytes("UTF-8")));
				// the user's role on the workspace's files, copied down to the folder and the file
				ServiceLocator.getService(SecurityProvider.class).getRoleMapper().addRoleMapping(new RoleMappingImpl(user,
						RoleFactory.getInstance().getRole(4), (IDomainObject) WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace)), CopyType.ONE_ROLE);
				return file;
			}
		});

		// the user's requests, as the context filter sets them up after a login
		TestServer.login(user);

		// as TemplateManagementCoreActivator.doStart, on the server's services in the framework
		BundleContext context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		// as BaseServer.initialize puts it into the framework
		registrations.add(context.registerService(TransactionTemplateFactory.class.getName(), new TransactionTemplateFactory(new ContextThreadFactory()), null));
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		for (Class<?> c : new Class<?>[] { TransactionTemplateFactory.class, PreferencesService.class, DirectorySecurity.class, FileSecurity.class }) {
			locator.loadServiceTracker(locator.trackService(context, c), c);
		}
		for (Class<?> c : new Class<?>[] { DirectoryFactory.class, IFileFactory.class }) {
			locator.loadService(ServiceTracker.class, c.getName(), locator.trackService(context, c));
		}
		DirectoryTemplateNodeFactoryImpl directoryFactory = new DirectoryTemplateNodeFactoryImpl();
		registrations.add(context.registerService(TemplateNodeFactory.class.getName(), directoryFactory, null));
		locator.loadService(DirectoryTemplateNodeFactory.class, directoryFactory);
		CustomTemplateNodeFactoryImpl customFactory = new CustomTemplateNodeFactoryImpl();
		registrations.add(context.registerService(TemplateNodeFactory.class.getName(), customFactory, null));
		locator.loadService(CustomTemplateNodeFactory.class, customFactory);
		TemplateManagementImpl templateManagement = new TemplateManagementImpl();
		locator.loadService(TemplateNodeFactoryHelper.class, new TemplateNodeFactoryHelperImpl());
		locator.loadService(TemplateManagement.class, templateManagement);
		locator.loadService(TemplateEventController.class, templateManagement);
		locator.loadService(ServiceTracker.class, Constants.TEMPLATE_NODE_FACTORY_KEY, locator.trackService(context, TemplateNodeFactory.class));
		templateManagement.init();
		MenuConfigurationImpl menuConfiguration = new MenuConfigurationImpl();
		registrations.add(context.registerService(MenuConfiguration.class.getName(), menuConfiguration, null));
		locator.loadService(MenuConfiguration.class, menuConfiguration);
		registrations.add(context.registerService(MenuConfigurationEditor.class.getName(), menuConfiguration, null));
		Hashtable<String, String> soap = new Hashtable<String, String>();
		soap.put("SOAP.service.name", "TemplateManagement");
		registrations.add(context.registerService(TemplateProvider.class.getName(), templateManagement, soap));

		// the Studio tool's manage window: a category with the template, a folder as a container, saved
		TemplateProvider provider = (TemplateProvider) context.getService(context.getServiceReferences(
				TemplateProvider.class.getName(), "(SOAP.service.name=TemplateManagement)")[0]);
		WrappingCustomTemplateContainer root = new WrappingCustomTemplateContainer(templateManagement, null,
				(CustomTemplateContainer) provider.getTemplateContainer("/"));
		root.createCustomContainer("Letters");
		root.createDirectoryContainer(forms[0]);
		((CustomTemplateContainer) root.getSubContainers()[0]).addFile(offer);
		root.persist();
		// its settings window: the top menu without hierarchy, with extensions shown
		MenuConfigurationEditor editor = (MenuConfigurationEditor) context.getService(context.getServiceReference(MenuConfigurationEditor.class.getName()));
		editor.setMenuConfig(MenuConfigurationOptions.TOP_MENU.getMask() | MenuConfigurationOptions.SHOW_EXTENSION.getMask());

		// the assistant's side: what it gets from the provider, through the connector to the office
		final List<Object> office = new ArrayList<Object>();
		XComponentContext uno = proxy(XComponentContext.class, proxy(XTemplateManagement.class, office));
		TemplateManagementConnectorImpl connector = new TemplateManagementConnectorImpl(uno);
		TemplateContainer templates = provider.getTemplateContainer("/");
		connector.updateContainer(templates, proxy(FileSystemService.class, null));
		connector.setMenuConfig(provider.getMenuConfiguration().getMenuConfig());
		XTemplateContainer menu = (XTemplateContainer) office.get(0);
		assertEquals("Templates", menu.getName());
		// the root keeps its entries in the order of the store, whose keys are random
		Set<String> entries = new TreeSet<String>();
		for (XTemplateContainer entry : menu.getSubContainers()) {
			entries.add(entry.getName());
		}
		assertEquals("[Forms, Letters]", entries.toString());
		assertEquals(MenuConfigurationOptions.TOP_MENU.getMask() | MenuConfigurationOptions.SHOW_EXTENSION.getMask(), office.get(1));
		// the files the menu opens through the assistant's WebDAV file system, by their paths
		for (TemplateContainer entry : templates.getSubContainers()) {
			FileBean[] files = entry.getFiles();
			assertEquals(1, files.length);
			assertEquals(offer.getAbsolutePath(), files[0].getWebdavPath());
		}
	}

	/**
	 * A stand-in of the interface: with a list, it records the argument of each call (the office's
	 * singleton); else every method answers the given value.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final Object answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (answer instanceof List && args != null) {
					((List<Object>) answer).add(args[0]);
					return null;
				}
				return answer;
			}
		});
	}
}
