package com.norvatro.ooo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatro.assistant.config.office.openoffice.unix.UnixOpenOffice2ResourceResolver;
import com.norvatro.assistant.config.office.openoffice.unix.UnixOpenOfficeResolver;
import com.norvatro.ooo.bootstrap.BootstrapSocketConnector;
import com.norvatro.ooo.bootstrap.OOoServer;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.net.ServerSocket;

import org.apache.commons.io.FileUtils;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OpenOffice.org connector against a real office (LibreOffice from Debian, headless): the Unix
 * resolver's rules accept the install, the connector starts it accepting on a socket, connects, converts file
 * paths and sees the documents the office has open. Skipped where no office is installed.
 * <p>
 * Not here: OooPackageController (StarterOnlineTest installs the extension in the OOo 3.2 stand-in). It is compiled against the OOo 3.2 XPackageManager (unoil 3.2.1);
 * LibreOffice's XPackageManager (as since OOo 3.3) has other members at the same places (addPackage
 * takes a property sequence, importExtension comes before removePackage), so a call over the bridge
 * reaches another method with misread arguments: the office drops the connection (the call ends in
 * DisposedException; soffice keeps running). Listing the packages fails the same way.
 */
public class OooOfficeJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void connectorStartsAndConnectsToTheOffice() throws Exception {
		// The resolver's install objects join the running assistant's registrar, so its rules are
		// asked here: LibreOffice has program/soffice.bin, but its versionrc has no ProductBuildid,
		// so the assistant does not offer it (StarterOnlineTest's office is the OOo 3.2 stand-in).
		UnixOpenOfficeResolver resolver = new UnixOpenOfficeResolver();
		File location = new File("/usr/lib/libreoffice");
		Assume.assumeTrue("no LibreOffice install", resolver.containsResolvableApplication(location));
		assertFalse(resolver.containsSupportedVersion(location));
		assertFalse(resolver.containsResolvableApplication(new File("/usr/lib")));

		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		OOoServer office = new OOoServer(new UnixOpenOffice2ResourceResolver(location).getOfficeExecutable());
		XComponentContext context = new BootstrapSocketConnector(office).connect("localhost", port);
		UnoHelper uno = new UnoHelper(context);
		try {
			// What OfficeLockPollTask watches: the documents the office has open.
			assertFalse(uno.hasOpenDocuments());
			File document = folder.newFile("notes.txt");
			FileUtils.writeStringToFile(document, "notes");
			String url = new FileHelper(context).createOOFilePath(document);
			assertEquals(document.getAbsolutePath(), new FileHelper(context).getFileForUrl(url).getPath());
			PropertyValue hidden = new PropertyValue();
			hidden.Name = "Hidden";
			hidden.Value = Boolean.TRUE;
			UnoRuntime.queryInterface(XComponentLoader.class, uno.getDesktop()).loadComponentFromURL(url, "_blank", 0,
					new PropertyValue[] { hidden });
			assertTrue(uno.hasOpenDocuments());
		} finally {
			try {
				uno.getDesktop().terminate();
			} catch (com.sun.star.lang.DisposedException e) {
				// the office went away while terminating, as it should
			}
			office.kill();
		}
	}
}
