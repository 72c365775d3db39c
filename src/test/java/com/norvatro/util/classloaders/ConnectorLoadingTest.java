package com.norvatro.util.classloaders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.norvatro.assistant.config.office.openoffice.OpenOfficeApplication;
import com.norvatro.assistant.config.office.openoffice.conn.ConnectorClassLoaderFactory;
import com.norvatro.assistant.config.office.openoffice.unix.UnixOpenOffice3ResourceResolver;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.util.mime.Mime;
import com.norvatro.util.msi.registry.DarwinConvertor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * How the assistant loads the OpenOffice.org connector: the jars the server hands out are read into
 * memory and their classes defined by a GroupInMemoryClassLoader, beside classes the assistant
 * shares with them; and how an office's document types become file extensions.
 */
public class ConnectorLoadingTest {

	private static final String CLASS = DarwinConvertor.class.getName();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void classesOfAnInMemoryJarAreDefinedBesideSharedOnes() throws Exception {
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(jar);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write("Manifest-Version: 1.0\n".getBytes("US-ASCII"));
		zip.putNextEntry(new ZipEntry("com/norvatro/util/msi/registry/"));
		zip.putNextEntry(new ZipEntry(CLASS.replace('.', '/') + ".class"));
		InputStream classFile = DarwinConvertor.class.getResourceAsStream("DarwinConvertor.class");
		IOUtils.copy(classFile, zip);
		classFile.close();
		zip.close();
		Map<String, byte[]> classes = JarClassReader.readClassesFromZip(new ZipInputStream(new ByteArrayInputStream(jar.toByteArray())));
		assertEquals(Collections.singleton(CLASS), classes.keySet());

		// Without a parent that knows the class, the loader defines it from the jar's bytes.
		GroupInMemoryClassLoader loader = new GroupInMemoryClassLoader(null, null);
		loader.addClassGroup("ooo-utils", classes);
		Class<?> defined = loader.loadClass(CLASS);
		assertSame(loader, defined.getClassLoader());
		assertNotSame(DarwinConvertor.class, defined);
		String packed = (String) defined.getMethod("convertToPacked", String.class).invoke(null, "{44332211-6655-8877-99AA-BBCCDDEEFF00}");
		assertEquals("112233445566778899AABBCCDDEEFF00", packed);
		assertSame(defined, loader.loadClass(CLASS));

		// A shared group hands out the assistant's own class, ahead of the bytes.
		GroupInMemoryClassLoader sharing = new GroupInMemoryClassLoader(null, null);
		sharing.addClassGroup("ooo-utils", classes);
		sharing.addClassGroup("sharing", Arrays.<Class<?>> asList(DarwinConvertor.class));
		assertSame(DarwinConvertor.class, sharing.loadClass(CLASS));

		sharing.removeClassGroup("ooo-utils");
		sharing.removeClassGroup("sharing");
		try {
			sharing.loadClass("com.norvatro.util.msi.registry.Other");
			fail();
		} catch (ClassNotFoundException expected) {
		}
	}

	@Test
	public void loadingTheConnectorKeepsTheSecurityManager() throws Exception {
		final UnixOpenOffice3ResourceResolver resolver = new UnixOpenOffice3ResourceResolver(folder.getRoot());
		OpenOfficeInstall office = (OpenOfficeInstall) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { OpenOfficeInstall.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getResourceResolver") ? resolver : null;
					}
				});
		SecurityManager securityManager = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}
		};
		System.setSecurityManager(securityManager);
		try {
			// an office folder without the UNO jars: the loader is not made, and the JVM keeps its security manager
			new ConnectorClassLoaderFactory().createClassLoader(office);
			fail();
		} catch (Exception expected) {
			assertSame(securityManager, System.getSecurityManager());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void officeDocumentTypesGiveTheirExtensions() {
		String[] writer = OpenOfficeApplication.TEXT.getMimes();
		assertArrayEquals(new String[] { "odt", "ott" }, Mime.getByMime(writer[0]).getExtensions());
		assertArrayEquals(new String[] { "sdw" }, Mime.getByMime(writer[2]).getExtensions());
		assertArrayEquals(new String[] { "msg" }, Mime.getByMime("Application/VND.ms-outlook").getExtensions());
		assertNull(Mime.getByMime("application/x-unknown"));
	}
}
