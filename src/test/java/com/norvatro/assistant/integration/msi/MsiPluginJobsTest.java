package com.norvatro.assistant.integration.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatro.assistant.StarterTest;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.config.office.microsoftoffice.InstallRunnerHelper;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.mso.ClassicOfficeExtensionProvider;
import com.norvatro.assistant.update.release_29_13.UpdateRegistryOfficePlugin;
import com.norvatro.osgi.EmbeddedFelix;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.util.msi.PropertyExtractor;
import com.norvatro.util.msi.PropertyLogObtainer;
import com.norvatro.util.msi.registry.DarwinConvertor;
import com.roxes.win32.Registry;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The MS Office (and Outlook) plug-in's MSI path with the Windows parts stood in: the registry by
 * the in-memory com.roxes.win32.Registry, msiexec by stubs/bin/msiexec on PATH, which records its
 * arguments.
 */
public class MsiPluginJobsTest {

	private static final int HKCU = -2147483647;
	private static final String UPGRADE_CODE = "{5A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9}";
	private static final String PRODUCT_CODE = "{0F1E2D3C-4B5A-6978-8796-A5B4C3D2E1F0}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public EmbeddedFelix felix = new EmbeddedFelix();

	@After
	public void closeTrackers() {
		OsgiServiceLocator.getInstance().closeTrackers();
		Logger.getLogger(InstallRunnerHelper.class).setLevel(null);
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
		File plugin = new File(folder.getRoot(), "app/aws/ms-office-plugin/COM");
		plugin.mkdirs();
		FileUtils.writeStringToFile(new File(plugin, "plugin.properties"), "UpgradeCode=" + UPGRADE_CODE + "\nProductCode=" + PRODUCT_CODE + "\n");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(plugin, "plugin.zip")));
		zip.putNextEntry(new ZipEntry("setup.xml"));
		zip.write(("<Install><InstallChecks><MsiProductCheck Property=\"State\" Product=\"" + PRODUCT_CODE + "\"/></InstallChecks>"
				+ "<Commands><InstallMSICommand Msi=\"WorkplacePlugin.msi\"><InstallConditions>"
				+ "<BypassIf Property=\"State\" Compare=\"ValueNotEqualTo\" Value=\"-1\"/></InstallConditions></InstallMSICommand>"
				+ "</Commands></Install>").getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("WorkplacePlugin.msi"));
		zip.close();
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

		// What the MSI registers: the product, its upgrade code, and the plug-in's own key.
		new Registry(HKCU, "Software\\Microsoft\\Installer\\Products\\" + DarwinConvertor.convertToPacked(PRODUCT_CODE)).create();
		Registry upgradeCodes = new Registry(HKCU, "SOFTWARE\\Microsoft\\Installer\\UpgradeCodes\\" + DarwinConvertor.convertToPacked(UPGRADE_CODE));
		upgradeCodes.create();
		upgradeCodes.setValue(DarwinConvertor.convertToPacked(PRODUCT_CODE), "");
		Registry pluginKey = new Registry(HKCU, "Software\\Classes\\" + key);
		pluginKey.create();
		pluginKey.setValue("UpgradeCode", UPGRADE_CODE);
		pluginKey.setValue("ProductCode", PRODUCT_CODE);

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
