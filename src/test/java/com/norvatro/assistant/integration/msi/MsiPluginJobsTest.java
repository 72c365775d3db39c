package com.norvatro.assistant.integration.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.StarterTest;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.office.event.ApplicationNotifierImpl;
import com.norvatro.assistant.config.office.microsoftoffice.InstallRunnerHelper;
import com.norvatro.assistant.config.office.microsoftoffice.MicrosoftOfficeClassicInstall;
import com.norvatro.assistant.config.office.microsoftoffice.MicrosoftOfficeVersion;
import com.norvatro.assistant.config.office.microsoftoffice.WindowsMicrosoftOfficeResolver;
import com.norvatro.assistant.config.office.registry.OfficePluginRegistryPersisterFactoryImpl;
import com.norvatro.assistant.http.download.DownloadHelper;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationPluginRegistration;
import com.norvatro.assistant.integration.ApplicationPluginUpdater;
import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.integration.ApplicationService;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.mso.ClassicOfficeExtensionProvider;
import com.norvatro.assistant.mso.Office2007ExtensionProvider;
import com.norvatro.assistant.offices.api.OfficePluginRegistryPersisterFactory;
import com.norvatro.assistant.offices.api.UnsupportedApplication;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.ui.application.ApplicationChooserListModel;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.application.InstallApplicationChooser;
import com.norvatro.assistant.ui.integration.ApplicationPluginOverviewController;
import com.norvatro.assistant.ui.integration.impl.ApplicationPluginControllerBuilderImpl;
import com.norvatro.assistant.ui.systray.ISysTray;
import com.norvatro.assistant.ui.systray.ISysTrayController;
import com.norvatro.assistant.update.release_29_13.UpdateRegistryOfficePlugin;
import com.norvatro.mail.outlook.extension.OutlookExtensionProvider;
import com.norvatro.osgi.EmbeddedFelix;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.services.http.OsgiServlet;
import com.norvatro.plugins.assistant.download.AssistantResourceServlet;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.server.TestServer;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.msi.PropertyExtractor;
import com.norvatro.util.msi.PropertyLogObtainer;
import com.norvatro.util.msi.registry.DarwinConvertor;
import com.norvatro.workplace.mail.assistant.outlook.Outlook2003Resolver;
import com.norvatro.workplace.mail.assistant.outlook.Outlook2007Resolver;
import com.roxes.win32.Registry;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mortbay.http.HttpServer;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.http.HttpContext;
import org.osgi.service.http.HttpService;

/**
 * The MS Office (and Outlook) plug-in's MSI path with the Windows parts stood in: the registry by
 * the in-memory com.roxes.win32.Registry, msiexec by stubs/bin/msiexec on PATH, which records its
 * arguments.
 */
public class MsiPluginJobsTest {

	private static final int HKCU = -2147483647;
	private static final int HKLM = -2147483646;
	private static final String UPGRADE_CODE = "{5A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9}";
	private static final String PRODUCT_CODE = "{0F1E2D3C-4B5A-6978-8796-A5B4C3D2E1F0}";
	private static final String OUTLOOK_UPGRADE_CODE = "{7C1D2E3F-4A5B-6C7D-8E9F-A0B1C2D3E4F5}";
	private static final String OUTLOOK_PRODUCT_CODE = "{1A2B3C4D-5E6F-7081-92A3-B4C5D6E7F809}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public EmbeddedFelix felix = new EmbeddedFelix();

	private String home;

	@After
	public void closeTrackers() throws Exception {
		OsgiServiceLocator.getInstance().closeTrackers();
		Logger.getLogger(InstallRunnerHelper.class).setLevel(null);
		if (home != null) {
			Config.unload();
			System.setProperty("user.home", home);
		}
	}

	/**
	 * Jobs 49 and 50: the administrative install that logs the MSI's properties, and the extraction
	 * of the listed ones into plugin.properties.
	 */
	@Test
	public void msiPropertiesAreLoggedAndExtracted() throws Exception {
		File msi = folder.newFile("WorkplacePlugin.msi");
		File log = new File(folder.getRoot(), "msi.log");
		List<String> calls = msiexecCalls();
		PropertyLogObtainer.main(new String[] { msi.getPath(), log.getPath() });
		assertEquals("/a " + msi.getAbsolutePath() + " /passive /lp " + log.getAbsolutePath(), newCall(calls));

		// msiexec writes its log in UTF-16 with a byte-order mark.
		FileUtils.writeStringToFile(log, "MSI (s) (A4:B8) [10:12:01:123]: Doing action: INSTALL\r\n"
				+ "Property(S): UpgradeCode = " + UPGRADE_CODE + "\r\nProperty(S): ProductCode = " + PRODUCT_CODE + "\r\n"
				+ "Property(S): ProductName = Workplace Plugin\r\nProperty(C): ProductCode = {client}\r\n", "UTF-16");
		File properties = new File(folder.getRoot(), "plugin.properties");
		PropertyExtractor.main(new String[] { log.getPath(), properties.getPath(), "UpgradeCode,ProductCode" });
		Properties extracted = StarterTest.load(properties);
		assertEquals(2, extracted.size());
		assertEquals(UPGRADE_CODE, extracted.getProperty("UpgradeCode"));
		assertEquals(PRODUCT_CODE, extracted.getProperty("ProductCode"));
	}

	/**
	 * Job 34: the provider's plugin.zip is unpacked and its setup.xml run (msiexec /i unless the
	 * product check finds the product installed); the installed plug-in is then read from the
	 * registry as the provider's descriptor, and removed with msiexec /x.
	 */
	@Test
	public void pluginZipIsInstalledThroughMsiexecAndRemoved() throws Exception {
		offerPlugin("aws/ms-office-plugin/COM", UPGRADE_CODE, PRODUCT_CODE);
		serveFrom(new File(folder.getRoot(), "app/").toURI().toURL());

		ClassicOfficeExtensionProvider provider = new ClassicOfficeExtensionProvider();
		File temp = new File(folder.getRoot(), "msoffice-extension-temp");
		// The key MsOfficePluginUpdaterCallback uses is Workplace.Plugin; the repair test owns that one.
		String key = "Workplace.Plugin.Test";
		MsiApplicationPluginUpdaterCallback callback = new MsiApplicationPluginUpdaterCallback(key, temp);
		callback.prepareUpdateProcedure(null);
		assertTrue(callback.getInstalledExtensions().isEmpty());
		// At debug level msiexec logs into the assistant's folder, which needs the codebase of a started assistant.
		Logger.getLogger(InstallRunnerHelper.class).setLevel(Level.INFO);

		List<String> calls = msiexecCalls();
		callback.addExtension(provider);
		assertEquals("/i " + new File(temp, "WorkplacePlugin.msi").getAbsolutePath() + " /quiet", newCall(calls));

		registerInstalled(key, UPGRADE_CODE, PRODUCT_CODE);

		calls = msiexecCalls();
		callback.addExtension(provider);
		assertEquals(calls, msiexecCalls());
		assertEquals(Collections.singletonList(provider.getDescriptor()), callback.getInstalledExtensions());
		assertEquals(PRODUCT_CODE, callback.getInstalledVersion(provider.getDescriptor()));

		callback.removeExtension(provider.getDescriptor());
		assertEquals("/x " + PRODUCT_CODE + " /quiet", newCall(calls));
		callback.finishUpdateProcedure();
		assertFalse(temp.exists());
	}

	/**
	 * Job 34 on what the server hands out: its web application behind the licence check serves the
	 * MS Office plug-ins under /aws (AssistantResourceServlet) and the Outlook plug-ins from the Outlook bundle's
	 * bundle under /osgi/mail-plugin-msoutlook (registered as its Activator.doStart registers them,
	 * since it refuses without a licence). Each provider's plugin.zip installs its MSI, and no
	 * longer once Windows Installer knows the product its plugin.properties names.
	 */
	@Test
	public void pluginsTheServerHandsOutAreInstalledThroughMsiexec() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class);
		UserHelper.getUserDao().create(TestServer.newUser(TestServer.createUnit("MsiPlugins"), "msipluginuser", "Msi", "secret"));
		// as BaseServer.initialize after the check: the war's version, which versions the files under /aws
		ServiceLocator.getService(WorkplaceServerVersion.class).getWarVersionInfo();
		BundleContext framework = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		Bundle outlookBundle = null;
		for (Bundle bundle : framework.getBundles()) {
			if ("com.norvatro.workplace.mail.plugin.msoutlook".equals(bundle.getSymbolicName())) {
				outlookBundle = bundle;
			}
		}
		final Bundle resources = outlookBundle;
		HttpService http = (HttpService) framework.getService(framework.getServiceReference(HttpService.class.getName()));
		http.registerResources("/mail-plugin-msoutlook", "/NorvaTro", new HttpContext() {
			public String getMimeType(String name) {
				return null;
			}

			public URL getResource(String name) {
				return resources.getResource(name);
			}

			public boolean handleSecurity(HttpServletRequest request, HttpServletResponse response) {
				return true;
			}
		});
		Map<String, Class<? extends Servlet>> servlets = new LinkedHashMap<String, Class<? extends Servlet>>();
		servlets.put("/aws/*", AssistantResourceServlet.class);
		servlets.put("/osgi/*", OsgiServlet.class);
		HttpServer jetty = TestServer.serveBehindFilters(servlets, Collections.singleton("/aws/*"));
		// the user's answer to the server's challenge on /osgi/*
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication("msipluginuser", "secret".toCharArray());
			}
		});
		try {
			URL webApplication = new URL("http://127.0.0.1:" + jetty.getListeners()[0].getPort() + "/ctx/");
			serveFrom(webApplication);
			Logger.getLogger(InstallRunnerHelper.class).setLevel(Level.INFO);
			ApplicationExtensionProvider[] providers = { new ClassicOfficeExtensionProvider(), new Office2007ExtensionProvider(),
					new OutlookExtensionProvider("2003/", new Outlook2003Resolver().getTypeIdentifier()),
					new OutlookExtensionProvider("2007/", new Outlook2007Resolver().getTypeIdentifier()) };
			for (ApplicationExtensionProvider provider : providers) {
				File temp = new File(folder.getRoot(), "temp");
				MsiApplicationPluginUpdaterCallback callback = new MsiApplicationPluginUpdaterCallback(provider.getDescriptor().getName(), temp);
				callback.prepareUpdateProcedure(null);
				List<String> calls = msiexecCalls();
				callback.addExtension(provider);
				String msi = provider instanceof OutlookExtensionProvider ? "WorkplaceOutlookPlugin.msi" : "WorkplaceOfficePlugin.msi";
				assertEquals("/i " + new File(temp, msi).getAbsolutePath() + " /quiet", newCall(calls));

				// once Windows Installer knows the product that plugin.properties names, setup.xml skips the MSI
				new Registry(HKCU, "Software\\Microsoft\\Installer\\Products\\" + DarwinConvertor.convertToPacked(provider.getDescriptor().getVersion())).create();
				calls = msiexecCalls();
				callback.addExtension(provider);
				assertEquals(calls, msiexecCalls());
				callback.finishUpdateProcedure();
			}
			// and what the Vista runner and the .NET check download from the assistant's code base (/aws/)
			for (String file : new String[] { "vista-utils/utils.zip", "install-check/dotnetchk.exe" }) {
				new URL(webApplication, "aws/ms-office-plugin/" + file).openStream().close();
			}
		} finally {
			Authenticator.setDefault(null);
			jetty.stop();
			http.unregister("/mail-plugin-msoutlook");
		}
	}

	/**
	 * Job 31 with the registry stand-in filled: the resolvers find MS Office 2003 and its Outlook
	 * in the install folder the registry names; the updater installs the plug-in the server offers
	 * for that Outlook (msiexec) and records it in plugin-registry.xml, and removing it takes it out
	 * again. Each run ends by telling the running assistant, of which there is none here.
	 */
	@Test
	public void pluginUpdaterFindsOfficesAndRecordsInstallsAndRemovals() throws Exception {
		File office = installOffice("11.0");
		assertEquals(Collections.singletonList(new MicrosoftOfficeClassicInstall(office, MicrosoftOfficeVersion.REL_2003)),
				new WindowsMicrosoftOfficeResolver().autoDetect());
		Application outlook = new Outlook2003Resolver().autoDetect().get(0);
		assertEquals(new File(office, "OUTLOOK.EXE"), outlook.getInstallLocation());
		File pluginRegistry = startPluginServices(new Outlook2003Resolver(), "2003/", OUTLOOK_UPGRADE_CODE, OUTLOOK_PRODUCT_CODE);

		List<String> calls = msiexecCalls();
		try {
			new ApplicationPluginUpdater(outlook).updatePlugins(true);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("Assistant not initialized yet.", e.getMessage());
		}
		assertTrue(newCall(calls).startsWith("/i "));
		assertTrue(FileUtils.readFileToString(pluginRegistry).contains(OUTLOOK_UPGRADE_CODE));
		assertEquals(Collections.singletonList(outlook), Config.getClientConfig().getApplications());

		registerInstalled(outlook.getTypeIdentifier(), OUTLOOK_UPGRADE_CODE, OUTLOOK_PRODUCT_CODE);
		calls = msiexecCalls();
		try {
			new ApplicationPluginUpdater(outlook).uninstallPlugins(true);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("Assistant not initialized yet.", e.getMessage());
		}
		assertEquals("/x " + OUTLOOK_PRODUCT_CODE + " /quiet", newCall(calls));
		assertFalse(FileUtils.readFileToString(pluginRegistry).contains(OUTLOOK_UPGRADE_CODE));
		assertTrue(Config.getClientConfig().getApplications().isEmpty());
	}

	/**
	 * Jobs 32 and 33 through the main window's controllers: the "Office plug-ins" chooser lists the
	 * detected installs unticked; applying a ticked Outlook installs its plug-in, and the
	 * application's uninstall action removes it again.
	 */
	@Test
	public void pluginIsInstalledAndUninstalledByHand() throws Exception {
		// Office 2007 here: the registry stand-in keeps what the other tests installed.
		installOffice("12.0");
		String upgradeCode = "{2B3C4D5E-6F70-8192-A3B4-C5D6E7F8091A}";
		String productCode = "{3C4D5E6F-7081-92A3-B4C5-D6E7F8091A2B}";
		File pluginRegistry = startPluginServices(new Outlook2007Resolver(), "2007/", upgradeCode, productCode);
		// The progress notifications stack by the tray; there is no tray host on this display.
		final ISysTray tray = (ISysTray) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ISysTray.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getScreen") ? GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
								: method.getName().equals("getAlignmentX") ? ISysTray.AlignmentX.RIGHT : ISysTray.AlignmentY.BOTTOM;
					}
				});
		ServiceLocator.getInstance().loadService(ISysTrayController.class, (ISysTrayController) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ISysTrayController.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return tray;
					}
				}));
		ApplicationPluginControllerBuilderImpl builder = new ApplicationPluginControllerBuilderImpl();
		ApplicationPluginOverviewController overview = builder.getOverviewController(Arrays.<ApplicationResolver> asList(
				new WindowsMicrosoftOfficeResolver(), new Outlook2007Resolver()));
		ApplicationChooserListModel model = ((InstallApplicationChooser) overview.getControlPanel()).getModel();
		assertEquals(2, model.getSize());
		assertFalse(overview.hasChanges());
		model.setChosen(1, true);
		assertTrue(overview.hasChanges());
		Application outlook = overview.getSelectedApplications().get(0);

		List<String> calls = msiexecCalls();
		builder.getIntegrationUpdater(overview.getControlPanel()).integrate(overview.getSelectedApplications());
		// The install runs on a worker; the registry is written last.
		for (int i = 0; i < 100 && !(pluginRegistry.exists() && FileUtils.readFileToString(pluginRegistry).contains(upgradeCode)); i++) {
			Thread.sleep(100);
		}
		assertEquals(Collections.singletonList(outlook), Config.getClientConfig().getApplications());
		assertTrue(newCall(calls).startsWith("/i "));

		registerInstalled(outlook.getTypeIdentifier(), upgradeCode, productCode);
		calls = msiexecCalls();
		try {
			builder.getApplicationController(outlook).getUninstallAction().actionPerformed(null);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("Assistant not initialized yet.", e.getMessage());
		}
		assertEquals("/x " + productCode + " /quiet", newCall(calls));
		assertFalse(FileUtils.readFileToString(pluginRegistry).contains(upgradeCode));
	}

	/**
	 * Job 32 when a step fails in integrate's worker (here the plug-in callback cannot be made):
	 * the failure is shown to the user as an error.
	 */
	@Test
	public void failedIntegrationIsReported() throws Exception {
		home = System.getProperty("user.home");
		System.setProperty("user.home", folder.getRoot().getPath());
		File config = new File(folder.getRoot(), "config.xml");
		FileUtils.copyURLToFile(getClass().getResource("/com/norvatro/assistant/config.xml"), config);
		Config.load(config);
		Application office = new UnsupportedApplication(folder.newFolder("Office")) {
			public ApplicationPluginUpdaterCallback createPluginUpdaterCallback() {
				throw new IllegalStateException("no plug-in service");
			}
		};
		final BlockingQueue<String> shown = new LinkedBlockingQueue<String>();
		ServiceLocator.getInstance().loadService(LocalizedDialogHelper.class, (LocalizedDialogHelper) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { LocalizedDialogHelper.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						shown.add(method.getName());
						return null;
					}
				}));
		try {
			new ApplicationPluginControllerBuilderImpl().getIntegrationUpdater(null).integrate(Collections.singletonList(office));
			assertEquals("showError", shown.poll(10, TimeUnit.SECONDS));
		} finally {
			ServiceLocator.getInstance().unloadService(LocalizedDialogHelper.class);
		}
	}

	/**
	 * An Office of the version with Word and Outlook in one folder, as the registry names it.
	 */
	private File installOffice(String version) throws Exception {
		File office = folder.newFolder("Office" + version);
		new File(office, "WINWORD.EXE").createNewFile();
		new File(office, "OUTLOOK.EXE").createNewFile();
		for (String part : new String[] { "Common", "Outlook" }) {
			Registry installRoot = new Registry(HKLM, "SOFTWARE\\Microsoft\\Office\\" + version + "\\" + part + "\\InstallRoot");
			installRoot.create();
			installRoot.setValue("Path", office.getAbsolutePath());
		}
		return office;
	}

	/**
	 * What the started assistant gives the plug-in updater: its configuration, the server that
	 * offers the Outlook plug-in in the folder, the providers, the plug-in registry (whose file is
	 * returned), and a .NET check that answers as on a Windows with .NET (exit 1).
	 */
	private File startPluginServices(final ApplicationResolver outlookResolver, String folderName, String upgradeCode, String productCode)
			throws Exception {
		offerPlugin("osgi/mail-plugin-msoutlook/" + folderName, upgradeCode, productCode);
		serveFrom(new File(folder.getRoot(), "app/").toURI().toURL());
		felix.getContext().registerService(ApplicationExtensionProvider.class.getName(),
				new OutlookExtensionProvider(folderName, outlookResolver.getTypeIdentifier()), null);
		home = System.getProperty("user.home");
		System.setProperty("user.home", folder.getRoot().getPath());
		System.setProperty("com.norvatro.assistant.codebase", "http://localhost/wis/assistant/");
		File config = new File(folder.getRoot(), "config.xml");
		FileUtils.copyURLToFile(getClass().getResource("/com/norvatro/assistant/config.xml"), config);
		Config.load(config);
		ServiceLocator locator = ServiceLocator.getInstance();
		locator.loadService(WorkplaceServer.class, OsgiServiceLocator.getService(WorkplaceServer.class));
		locator.loadService(ApplicationService.class, new ApplicationService() {
			public Application resolveApplication(File location) {
				return outlookResolver.resolveApplication(location);
			}

			public Collection<Application> getConfiguredApplications() {
				return Config.getClientConfig().getApplications();
			}
		});
		locator.loadService(OsgiLauncher.class, (OsgiLauncher) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { OsgiLauncher.class }, new InvocationHandler() {
					// What the assistant's launcher is asked for here: trackers and registrations.
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("registerService")) {
							return felix.getContext().registerService(((Class<?>) args[0]).getName(), args[1], null);
						}
						return OsgiServiceLocator.getInstance().trackService(felix.getContext(), (Class<?>) args[0]);
					}
				}));
		ApplicationPluginRegistration registration = new ApplicationPluginRegistration();
		registration.start();
		locator.loadService(ApplicationPluginRegistration.class, registration);
		locator.loadService(ApplicationNotifierImpl.class, new ApplicationNotifierImpl());
		locator.loadService(DownloadHelper.class, (DownloadHelper) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DownloadHelper.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						FileUtils.writeStringToFile((File) args[1], "#!/bin/sh\nexit 1\n");
						((File) args[1]).setExecutable(true);
						return null;
					}
				}));
		OsgiServiceLocator.getInstance().loadService(MsiApplicationPluginUpdaterCallbackFactory.class,
				new MsiApplicationPluginUpdaterCallbackFactoryImpl());
		File pluginRegistry = new File(folder.getRoot(), "plugin-registry.xml");
		OfficePluginRegistryPersisterFactoryImpl persisterFactory = new OfficePluginRegistryPersisterFactoryImpl(pluginRegistry);
		locator.loadService(OfficePluginRegistryPersisterFactory.class, persisterFactory);
		persisterFactory.loadRegistry();
		return pluginRegistry;
	}

	/**
	 * Job 51: a plug-in that Windows Installer lists but whose HKCU\Software\Classes\Workplace.Plugin
	 * key is missing gets that key written, with the product code unpacked from the value name.
	 */
	@Test
	public void registryRepairWritesTheMissingPluginKey() {
		String classicUpgradeCode = "{33BD2333-BE9F-4972-A955-8DBD3BEEB3C9}";
		Registry upgradeCodes = new Registry(HKCU, "Software\\Microsoft\\Installer\\UpgradeCodes\\" + DarwinConvertor.convertToPacked(classicUpgradeCode));
		upgradeCodes.create();
		upgradeCodes.setValue(DarwinConvertor.convertToPacked(PRODUCT_CODE), "");
		Registry pluginKey = new Registry(HKCU, "Software\\Classes\\Workplace.Plugin");

		String osName = System.getProperty("os.name");
		try {
			UpdateRegistryOfficePlugin.main(new String[0]);
			assertFalse(pluginKey.exists());
			System.setProperty("os.name", "Windows XP");
			UpdateRegistryOfficePlugin.main(new String[0]);
		} finally {
			System.setProperty("os.name", osName);
		}
		assertEquals(PRODUCT_CODE, pluginKey.getStringValue("ProductCode"));
		assertEquals(classicUpgradeCode, pluginKey.getStringValue("UpgradeCode"));
		assertEquals("1.0.0", pluginKey.getStringValue("ProductVersion"));
	}

	/**
	 * The plug-in as the server offers it under app/osgi-path: its codes and a plugin.zip whose
	 * setup.xml runs msiexec unless the product is installed.
	 */
	private void offerPlugin(String path, String upgradeCode, String productCode) throws Exception {
		File plugin = new File(folder.getRoot(), "app/" + path);
		plugin.mkdirs();
		FileUtils.writeStringToFile(new File(plugin, "plugin.properties"), "UpgradeCode=" + upgradeCode + "\nProductCode=" + productCode + "\n");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(plugin, "plugin.zip")));
		zip.putNextEntry(new ZipEntry("setup.xml"));
		zip.write(("<Install><InstallChecks><MsiProductCheck Property=\"State\" Product=\"" + productCode + "\"/></InstallChecks>"
				+ "<Commands><InstallMSICommand Msi=\"WorkplacePlugin.msi\"><InstallConditions>"
				+ "<BypassIf Property=\"State\" Compare=\"ValueNotEqualTo\" Value=\"-1\"/></InstallConditions></InstallMSICommand>"
				+ "</Commands></Install>").getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("WorkplacePlugin.msi"));
		zip.close();
	}

	/**
	 * What the MSI registers: the product, its upgrade code, and the plug-in's own key.
	 */
	private static void registerInstalled(String key, String upgradeCode, String productCode) {
		new Registry(HKCU, "Software\\Microsoft\\Installer\\Products\\" + DarwinConvertor.convertToPacked(productCode)).create();
		Registry upgradeCodes = new Registry(HKCU, "SOFTWARE\\Microsoft\\Installer\\UpgradeCodes\\" + DarwinConvertor.convertToPacked(upgradeCode));
		upgradeCodes.create();
		upgradeCodes.setValue(DarwinConvertor.convertToPacked(productCode), "");
		Registry pluginKey = new Registry(HKCU, "Software\\Classes\\" + key);
		pluginKey.create();
		pluginKey.setValue("UpgradeCode", upgradeCode);
		pluginKey.setValue("ProductCode", productCode);
	}

	private void serveFrom(final java.net.URL webApplicationUrl) {
		WorkplaceServer server = (WorkplaceServer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WorkplaceServer.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getWebApplicationUrl")) {
							return webApplicationUrl;
						}
						throw new UnsupportedOperationException(method.getName());
					}
				});
		felix.getContext().registerService(WorkplaceServer.class.getName(), server, null);
		OsgiServiceLocator.getInstance().trackService(felix.getContext(), WorkplaceServer.class);
	}

	/**
	 * The lines the msiexec stand-in has recorded so far.
	 */
	private static List<String> msiexecCalls() throws Exception {
		String record = System.getenv("MSIEXEC_RECORD");
		if (record == null) {
			record = (System.getenv("TMPDIR") == null ? "/tmp" : System.getenv("TMPDIR")) + "/msiexec.log";
		}
		File file = new File(record);
		return file.exists() ? FileUtils.readLines(file) : Collections.<String> emptyList();
	}

	private static String newCall(List<String> before) throws Exception {
		List<String> after = msiexecCalls();
		assertEquals(before.size() + 1, after.size());
		return after.get(after.size() - 1);
	}
}
