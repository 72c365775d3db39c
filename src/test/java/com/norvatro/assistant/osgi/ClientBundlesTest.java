package com.norvatro.assistant.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.app.CurrentLocaleServiceImpl;
import com.norvatro.assistant.app.CurrentWorkplaceServer;
import com.norvatro.assistant.app.MessagesProviderImpl;
import com.norvatro.assistant.config.server.XmlServerConfig;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.http.URLConnectionServiceImpl;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.assistant.mac.impl.windowmanager.PList;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilterService;
import com.norvatro.assistant.ui.filesystem.dialog.filters.FileTypeFilterServiceImpl;
import com.norvatro.assistant.ui.filesystem.dialog.open.FileSelectorBuilderFactoryImpl;
import com.norvatro.assistant.ui.filesystem.directoryselect.DirectorySelectorBuilderFactoryImpl;
import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.bundle.FSBundleLocator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.assistant.bundles.AssistantBundleMatcherImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.compression.ZipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.startlevel.StartLevel;

/**
 * The assistant's plug-in bundles as the build packages them where the server's
 * AssistantBundleLocatorImpl hands them out (/aws/osgi/&lt;level&gt;/), installed into the
 * assistant's own Felix.
 */
public class ClientBundlesTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * The server reads each jar's manifest (FSBundleLocator, as its servlet-context locator does)
	 * and offers a Linux assistant all but the Mac bundle (its match query); installed at their
	 * levels as RemoteBundleLoaderService installs them, every jar resolves against the host's
	 * exports (osgi.properties), the offered ones start under the assistant's allow-all licence
	 * control, and the mail plug-in reads its own messages from its jar, not the search
	 * plug-in's; the Mac bundle's jar holds the files its window manager reads.
	 */
	@Test(timeout = 120000)
	public void packagedClientBundlesResolveAndStartInTheAssistantsFramework() throws Exception {
		Map<String, String> linux = new HashMap<String, String>();
		linux.put("os.name", "Linux");
		linux.put("os.arch", "amd64");
		linux.put("java.vm.version", System.getProperty("java.vm.version"));
		AssistantBundleMatcherImpl matcher = new AssistantBundleMatcherImpl(linux);
		Map<String, Integer> levels = new HashMap<String, Integer>();
		List<String> offered = new ArrayList<String>();
		FSBundleLocator server = new FSBundleLocator(new File("target/webapp/aws/osgi"));
		for (Map.Entry<Integer, List<BundleBean>> level : server.getBundles().entrySet()) {
			for (BundleBean bundle : level.getValue()) {
				levels.put(bundle.getSymbolicName(), level.getKey());
				if (bundle.getAssistantMatchQuery() == null || matcher.matches(bundle)) {
					offered.add(bundle.getSymbolicName());
				}
			}
		}
		assertEquals(8, levels.size());
		assertFalse(offered.contains("com.norvatro.assistant.mac.impl"));

		String userHome = System.getProperty("user.home");
		String codebase = System.getProperty("com.norvatro.assistant.codebase");
		System.setProperty("user.home", home.getRoot().getAbsolutePath());
		System.setProperty("com.norvatro.assistant.codebase", "http://127.0.0.1/ctx/aws/");
		List<Class<?>> loaded = hostServices();
		FelixOsgiLauncher osgi = new FelixOsgiLauncher();
		osgi.start();
		try {
			BundleContext context = osgi.getBundleContext();
			// what Assistant.start loads and registers, and the search and mail plug-ins ask for as they start
			OsgiServiceLocator.getInstance().loadService(CurrentLocaleService.class, new CurrentLocaleServiceImpl());
			context.registerService(DirectorySelectorBuilderFactory.class.getName(), new DirectorySelectorBuilderFactoryImpl(), null);
			context.registerService(FileSelectorBuilderFactory.class.getName(), new FileSelectorBuilderFactoryImpl(), null);
			context.registerService(FileTypeFilterService.class.getName(), new FileTypeFilterServiceImpl(), null);
			ServiceReference reference = context.getServiceReference(StartLevel.class.getName());
			StartLevel startLevel = (StartLevel) context.getService(reference);
			// as RemoteBundleLoaderService: no bundle starts before the framework rises to its level
			startLevel.setInitialBundleStartLevel(2);
			Map<String, Bundle> installed = new HashMap<String, Bundle>();
			for (Map.Entry<String, Integer> bundle : levels.entrySet()) {
				File jar = new File("target/webapp/aws/osgi/" + bundle.getValue(), bundle.getKey() + ".jar");
				Bundle installedBundle = context.installBundle("reference:" + jar.toURI());
				startLevel.setBundleStartLevel(installedBundle, bundle.getValue());
				if (offered.contains(bundle.getKey())) {
					installedBundle.start();
				}
				installed.put(bundle.getKey(), installedBundle);
			}
			osgi.setStartLevel(10);
			for (Bundle bundle : installed.values()) {
				// loading its activator resolves a bundle that was not started
				bundle.loadClass((String) bundle.getHeaders().get("Bundle-Activator"));
				int expected = offered.contains(bundle.getSymbolicName()) ? Bundle.ACTIVE : Bundle.RESOLVED;
				assertEquals(bundle.getSymbolicName(), expected, bundle.getState());
			}
			ClassLoader mail = installed.get("com.norvatro.workplace.mail.plugin.assistant")
					.loadClass("com.norvatro.workplace.mail.plugin.assistant.Activator").getClassLoader();
			ClassLoader search = installed.get("com.norvatro.assistant.search").loadClass("com.norvatro.assistant.search.Activator").getClassLoader();
			assertEquals("(no subject)", new DefaultMessages(Locale.ENGLISH, mail).getString("noSubject"));
			assertEquals("Mail", new DefaultMessages(Locale.ENGLISH, mail).getString("mainitem.title"));
			assertEquals("Search", new DefaultMessages(Locale.ENGLISH, search).getString("mainitem.title"));

			// the Mac bundle's files where its MacWindowManager reads them: the autostart scripts beside
			// it, and the application bundle it unpacks (a folder with the .app, its Info.plist with a Java dict)
			Class<?> mac = installed.get("com.norvatro.assistant.mac.impl").loadClass("com.norvatro.assistant.mac.impl.windowmanager.MacWindowManager");
			assertTrue(IOUtils.toString(mac.getResourceAsStream("create-autostart-osa"), "UTF-8").contains("${path}"));
			assertTrue(IOUtils.toString(mac.getResourceAsStream("delete-autostart-osa"), "UTF-8").contains("${item}"));
			File app = home.newFile("app.zip");
			FileUtils.copyURLToFile(mac.getResource("/WorkplaceAssistant.app.zip"), app);
			ZipHelper.extract(app, home.newFolder("app"), false);
			assertNotNull(new PList(new File(home.getRoot(), "app/WorkplaceAssistant/WorkplaceAssistant.app/Contents/Info.plist")).getDict("Java"));
		} finally {
			osgi.stop();
			OsgiServiceLocator.getInstance().unloadService(CurrentLocaleService.class);
			for (Class<?> service : loaded) {
				ServiceLocator.getInstance().unloadService(service);
			}
			System.setProperty("user.home", userHome);
			if (codebase == null) {
				System.clearProperty("com.norvatro.assistant.codebase");
			} else {
				System.setProperty("com.norvatro.assistant.codebase", codebase);
			}
		}
	}

	/**
	 * Loads the services the assistant's framework hands its bundles (AssistantBundleActivator)
	 * where no earlier test left them; returns the ones it loaded.
	 */
	private static List<Class<?>> hostServices() throws Exception {
		XmlServerConfig serverConfig = new XmlServerConfig(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(Assistant.class.getResourceAsStream("config.xml")).getElementsByTagName("server").item(0));
		Object[] services = { CurrentLocaleService.class, new CurrentLocaleServiceImpl(), IMessagesProvider.class, new MessagesProviderImpl(),
				ServerConfig.class, serverConfig, URLConnectionService.class, new URLConnectionServiceImpl(), WorkplaceServer.class,
				new CurrentWorkplaceServer() };
		List<Class<?>> loaded = new ArrayList<Class<?>>();
		for (int i = 0; i < services.length; i += 2) {
			Class<?> type = (Class<?>) services[i];
			if (ServiceLocator.getService(type) == null) {
				load(type, services[i + 1]);
				loaded.add(type);
			}
		}
		return loaded;
	}

	@SuppressWarnings("unchecked")
	private static <T> void load(Class<T> type, Object service) {
		ServiceLocator.getInstance().loadService(type, (T) service);
	}
}
