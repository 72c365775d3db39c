package com.norvatro.templatemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.jndi.transaction.ITransactionManager;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.osgi.EmbeddedFelix;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectorySecurity;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.services.transaction.TransactionTemplateFactory;
import com.norvatro.templatemanagement.commands.MenuConfigCommand;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.menu.MenuConfigurationImpl;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationOptions;
import com.norvatro.templatemanagement.templates.api.ContainerChangeListener;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer.TemplateOrder;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;
import com.norvatro.templatemanagement.templates.custom.CustomTemplateNodeFactoryImpl;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainerCreator;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateNodeFactory;
import com.norvatro.templatemanagement.templates.directory.DirectoryEventHandlerImpl;
import com.norvatro.templatemanagement.templates.directory.DirectoryTemplateNodeFactoryImpl;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainerCreator;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateNodeFactory;
import com.norvatro.templatemanagement.templates.impl.TemplateManagementImpl;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelper;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelperImpl;
import com.norvatro.util.prefs.NullPreferencesStore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.prefs.PreferencesService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The template tree and the menu configuration, wired the way the core and commands bundles wire
 * them, over an in-memory preferences tree and file-system stand-ins.
 */
public class TemplateManagementRulesTest {

	@Rule
	public EmbeddedFelix felix = new EmbeddedFelix();

	private final Map<java.util.prefs.Preferences, Preferences> faces = new IdentityHashMap<java.util.prefs.Preferences, Preferences>();
	private final Map<Object, Object> files = new HashMap<Object, Object>();
	private final Map<Object, Object> readable = new HashMap<Object, Object>();
	private final Map<Object, Object> directories = new HashMap<Object, Object>();
	private final Map<Object, Object> listable = new HashMap<Object, Object>();
	private final List<String> changed = new ArrayList<String>();
	private TemplateManagementImpl templateManagement;

	@Before
	public void wire() {
		TransactionManager.setTransactionManager(fake(ITransactionManager.class, "begin", false));
		final Preferences system = face(new NullPreferencesStore().load());
		register(PreferencesService.class, fake(PreferencesService.class, "getSystemPreferences", system));
		register(TransactionTemplateFactory.class, new TransactionTemplateFactory(null));
		register(IFileFactory.class, fake(IFileFactory.class, "getFile", files));
		register(FileSecurity.class, fake(FileSecurity.class, "mayRead", readable));
		register(DirectoryFactory.class, fake(DirectoryFactory.class, "getDirectory", directories));
		register(DirectorySecurity.class, fake(DirectorySecurity.class, "mayListFiles", listable, "mayViewProperties", true));
		register(MenuConfigurationEditor.class, new MenuConfigurationImpl());
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		for (Class<?> c : Arrays.asList(PreferencesService.class, TransactionTemplateFactory.class, FileSecurity.class, DirectorySecurity.class)) {
			locator.trackService(felix.getContext(), c);
		}
		// under the class's name, as the bundles' activators load them
		for (Class<?> c : Arrays.asList(IFileFactory.class, DirectoryFactory.class, MenuConfigurationEditor.class)) {
			locator.loadService(ServiceTracker.class, c.getName(), locator.trackService(felix.getContext(), c));
		}
		CustomTemplateNodeFactoryImpl custom = new CustomTemplateNodeFactoryImpl();
		DirectoryTemplateNodeFactoryImpl directory = new DirectoryTemplateNodeFactoryImpl();
		register(TemplateNodeFactory.class, custom);
		register(TemplateNodeFactory.class, directory);
		locator.loadService(ServiceTracker.class, Constants.TEMPLATE_NODE_FACTORY_KEY, locator.trackService(felix.getContext(), TemplateNodeFactory.class));
		locator.loadService(CustomTemplateNodeFactory.class, custom);
		locator.loadService(DirectoryTemplateNodeFactory.class, directory);
		locator.loadService(TemplateNodeFactoryHelper.class, new TemplateNodeFactoryHelperImpl());
		templateManagement = new TemplateManagementImpl();
		locator.loadService(TemplateEventController.class, templateManagement);
		templateManagement.addContainerChangeListener(new ContainerChangeListener() {
			public void containerUpdated(TemplateContainer container) {
				changed.add(container.getName());
			}
		});
		templateManagement.init();
	}

	@After
	public void unwire() {
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		locator.closeTrackers();
		for (Class<?> c : Arrays.asList(ServiceTracker.class, CustomTemplateNodeFactory.class, DirectoryTemplateNodeFactory.class, TemplateNodeFactoryHelper.class, TemplateEventController.class)) {
			for (Object key : OsgiServiceLocator.getServices(c).keySet()) {
				locator.unloadService(c, key);
			}
		}
		TransactionManager.unload();
	}

	@Test
	public void customContainerKeepsItsFilesInItsOrderAcrossARestart() throws Exception {
		CustomTemplateContainer root = (CustomTemplateContainer) templateManagement.getTemplateContainer("/");
		assertEquals("Templates", root.getName());
		CustomTemplateContainer letters = root.createSubContainer("letters", new CustomTemplateContainerCreator("Letters"));
		letters.addFile(file(2, "b.odt", true));
		letters.addFile(file(1, "a.odt", true));
		letters.addFile(file(3, "secret.odt", false));
		assertTrue(changed.contains("Letters"));

		// a second start reads the tree back from the preferences
		TemplateManagementImpl restarted = new TemplateManagementImpl();
		restarted.init();
		CustomTemplateContainer again = (CustomTemplateContainer) restarted.getTemplateContainer("/Letters");
		assertEquals("/letters", again.getPath());
		// files the user may not read are left out; the custom order is the order of adding
		assertEquals("b.odt /Docs/b.odt, a.odt /Docs/a.odt", names(again.getFiles()));
		again.setOrder(TemplateOrder.NAME_ASC);
		assertEquals("a.odt /Docs/a.odt, b.odt /Docs/b.odt", names(again.getFiles()));
	}

	@Test
	public void movingTheFirstFileUpOrTheLastDownKeepsBothFiles() throws Exception {
		CustomTemplateContainer root = (CustomTemplateContainer) templateManagement.getTemplateContainer("/");
		CustomTemplateContainer letters = root.createSubContainer("letters", new CustomTemplateContainerCreator("Letters"));
		IFile a = file(1, "a.odt", true);
		IFile b = file(2, "b.odt", true);
		letters.addFile(a);
		letters.addFile(b);
		letters.move(a, -1);
		letters.move(b, 1);
		letters.move(b, -1);
		assertEquals("b.odt /Docs/b.odt, a.odt /Docs/a.odt", names(letters.getFiles()));
	}

	@Test
	public void directoryContainerHarvestsTheDirectoryTree() throws Exception {
		IDirectory sub = directory(41, "Sub", null, new IDirectory[0], true);
		IDirectory hidden = directory(42, "Hidden", null, new IDirectory[0], false);
		IDirectory forms = directory(40, "Forms", new IFile[] {file(5, "z.ott", true), file(6, "m.ott", true)},
				new IDirectory[] {sub, hidden}, true);
		CustomTemplateContainer root = (CustomTemplateContainer) templateManagement.getTemplateContainer("/");
		root.createSubContainer("forms", new DirectoryTemplateContainerCreator(forms));

		// after a restart the container finds its directory again by its id
		TemplateManagementImpl restarted = new TemplateManagementImpl();
		restarted.init();
		DirectoryTemplateContainer harvested = (DirectoryTemplateContainer) restarted.getTemplateContainer("/Forms");
		assertEquals("m.ott /Docs/m.ott, z.ott /Docs/z.ott", names(harvested.getFiles()));
		TemplateContainer[] subContainers = harvested.getSubContainers();
		assertEquals(1, subContainers.length);
		assertEquals("Forms/Sub", subContainers[0].getPath());
		assertEquals("Sub", restarted.getTemplateContainer("/Forms/Sub").getName());
		harvested.setOrder(TemplateOrder.NAME_DESC);
		assertEquals("z.ott /Docs/z.ott, m.ott /Docs/m.ott", names(harvested.getFiles()));
	}

	@Test
	public void aFileAddedToATemplateDirectoryUpdatesItsContainer() throws Exception {
		IDirectory forms = directory(40, "Forms", new IFile[0], new IDirectory[0], true);
		CustomTemplateContainer root = (CustomTemplateContainer) templateManagement.getTemplateContainer("/");
		root.createSubContainer("forms", new DirectoryTemplateContainerCreator(forms));
		changed.clear();

		new DirectoryEventHandlerImpl().fileAdded(forms, file(7, "offer.ott", true));
		assertEquals(Arrays.asList("Forms"), changed);
	}

	@Test
	public void aQuotedArgumentMayBeFollowedByAnother() {
		assertEquals("New config saved, disabled TOP_MENU.", command("tmpl-mngt-menuconfig \"disable\" TOP_MENU"));
	}

	@Test
	public void menuConfigurationIsWrittenAndReadBack() {
		assertEquals(MenuConfigurationOptions.TOP_MENU.getMask() | MenuConfigurationOptions.TOP_MENU_HIERARCHICAL.getMask(),
				new MenuConfigurationImpl().getMenuConfig());
		assertEquals("New config saved, disabled TOP_MENU.", command("tmpl-mngt-menuconfig disable TOP_MENU"));
		assertEquals("New config saved, enabled ALLOW_MACRO_EXECUTION.", command("tmpl-mngt-menuconfig enable ALLOW_MACRO_EXECUTION"));
		assertEquals("Option TOP_MENU is already disabled.", command("tmpl-mngt-menuconfig disable TOP_MENU"));
		// a new instance reads what the command stored
		assertEquals(MenuConfigurationOptions.TOP_MENU_HIERARCHICAL.getMask() | MenuConfigurationOptions.ALLOW_MACRO_EXECUTION.getMask(),
				new MenuConfigurationImpl().getMenuConfig());
	}

	private String command(String line) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new MenuConfigCommand().execute(line, new PrintStream(out, true), new PrintStream(out, true));
		return out.toString().trim();
	}

	private static String names(FileBean[] beans) {
		StringBuilder sb = new StringBuilder();
		for (FileBean bean : beans) {
			sb.append(sb.length() == 0 ? "" : ", ").append(bean.getName()).append(' ').append(bean.getWebdavPath());
		}
		return sb.toString();
	}

	private IFile file(int id, String name, boolean mayRead) {
		IFile file = fake(IFile.class, "getId", id, "getName", name, "getAbsolutePath", "/Docs/" + name);
		files.put(id, file);
		readable.put(file, mayRead);
		return file;
	}

	private IDirectory directory(int id, String name, IFile[] content, IDirectory[] subs, boolean mayList) {
		IDirectory directory = fake(IDirectory.class, "getId", id, "getName", name, "getAbsolutePath", "/" + name,
				"getFiles", content, "getSubDirectories", subs);
		directories.put(id, directory);
		listable.put(directory, mayList);
		return directory;
	}

	private <T> void register(Class<T> clazz, T service) {
		BundleContext context = felix.getContext();
		context.registerService(clazz.getName(), service, null);
	}

	/**
	 * A stand-in of the interface: each method answers the value given for its name (looked up by
	 * the first argument when the value is a map), other methods null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Object... answers) {
		final Map<String, Object> byName = new HashMap<String, Object>();
		for (int i = 0; i < answers.length; i += 2) {
			byName.put((String) answers[i], answers[i + 1]);
		}
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? (Object) (proxy == args[0])
							: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "fake";
				}
				Object answer = byName.get(method.getName());
				return answer instanceof Map ? ((Map<?, ?>) answer).get(args[0]) : answer;
			}
		});
	}

	/**
	 * The OSGi face of a java.util.prefs node: each call goes to the method of the same name, and
	 * every node keeps one face.
	 */
	private Preferences face(final java.util.prefs.Preferences node) {
		if (node == null || faces.containsKey(node)) {
			return faces.get(node);
		}
		Preferences face = (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(),
				new Class<?>[] {Preferences.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getDeclaringClass() == Object.class) {
							return method.getName().equals("equals") ? (Object) (proxy == args[0])
									: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : node.toString();
						}
						try {
							Object result = java.util.prefs.Preferences.class
									.getMethod(method.getName(), method.getParameterTypes()).invoke(node, args);
							return result instanceof java.util.prefs.Preferences ? face((java.util.prefs.Preferences) result) : result;
						} catch (InvocationTargetException e) {
							if (e.getCause() instanceof java.util.prefs.BackingStoreException) {
								throw new BackingStoreException(e.getCause().getMessage());
							}
							throw e.getCause();
						}
					}
				});
		faces.put(node, face);
		return face;
	}
}
