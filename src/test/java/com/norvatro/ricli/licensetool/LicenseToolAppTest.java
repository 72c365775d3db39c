package com.norvatro.ricli.licensetool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatro.ricli.EchoSession;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.license.LicenseHelper;

import java.io.ByteArrayInputStream;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.filetransfer.app.UploadSelect;

import org.junit.Test;

/**
 * The licence installer (LicenseToolApp at /LicenseInstaller, where LicenseFilter sends every request
 * while no valid licence is installed): an uploaded licence file is refused and the page says so.
 */
public class LicenseToolAppTest {

	@Test
	public void uploadedLicenceIsRefused() throws Exception {
		// the server as it stands when its licence check refuses: configured, the database reached
		TestServer.serverBehindLicenceCheck();
		BaseServer.resetLicenseCache();
		new EchoSession(new LicenseToolServlet(), "LicenseToolServlet", "/LicenseInstaller").connect();
		LicenseToolApp app = new LicenseToolApp();
		ApplicationInstance.setActive(app);
		try {
			app.doInit();
			assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).toString(), EchoSession.shownTexts(app.getDefaultWindow()).contains(KeywordConstants.LICENSE_PANEL_NO_LICENSE.getLocalized()));

			UploadSelect upload = EchoSession.find(app.getDefaultWindow(), UploadSelect.class).get(0);
			int index = upload.startUpload("workplace.lic", null);
			upload.finishUpload(index, new ByteArrayInputStream("a licence from nowhere".getBytes("UTF-8")), null);
			app.processQueuedTasks();

			assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).toString(), EchoSession.shownTexts(app.getDefaultWindow()).contains("Not a valid license file"));
			assertFalse(LicenseHelper.hasValidLicense());
		} finally {
			ApplicationInstance.setActive(null);
			EchoSession.disconnect();
		}
	}
}
