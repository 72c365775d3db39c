package com.norvatro.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.error.ui.ErrorReportDialog;
import com.norvatro.assistant.error.ui.SupportReportProgressDialog;
import com.norvatro.assistant.update.OldAssistantException;
import com.norvatro.assistant.update.impl.UpdateManagerImpl;
import com.norvatro.version.VersionInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class StarterTest {

	/** The arguments the server's JNLP passes (DownloadAssistantServlet), one "-name value" each. */
	private static final String[] JNLP_ARGS = { "-vendor NorvaTro BV", "-version.identifier 32.8", "-version.major 32",
			"-version.minor 8", "-version.patch 0", "-version.build 0", "-username jan", "-loginToken t0k3n",
			"-errorReportEmail support@example.org", "-install-name Team" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A user's start (Starter.main with the JNLP's arguments, in its own JVM on a display) checks
	 * its version, fetches config.xml with the login token, stores it with the install name, keeps
	 * the single-instance lock, opens the local bridge for the Office add-ins, asks the server for
	 * its plug-in bundles, builds the main window and the tray icon (a tray host runs on the
	 * display) and opens the first-run wizard, whose usage agreement is fetched from the server;
	 * a second start with the same server hands over to the running one and exits.
	 */
	@Test(timeout = 180000)
	public void startFetchesItsConfigOpensTheLocalBridgeAndStaysSingle() throws Exception {
		final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		final byte[] config = new Scanner(getClass().getResourceAsStream("config.xml"), "UTF-8").useDelimiter("\\A").next()
				.replace("<port>0</port>", "<port>" + server.getAddress().getPort() + "</port>").getBytes(StandardCharsets.UTF_8);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
				requests.add(request);
				byte[] answer = request.startsWith("GET /wis/download/config.xml") ? config
						: request.equals("GET /wis/license.txt") ? "Usage agreement".getBytes(StandardCharsets.UTF_8) : null;
				exchange.sendResponseHeaders(answer != null ? 200 : 404, answer != null ? answer.length : -1);
				if (answer != null) {
					exchange.getResponseBody().write(answer);
				}
				exchange.close();
			}
		});
		server.start();
		List<Process> screenProcesses = new ArrayList<Process>();
		Process first = null;
		try {
			String screen = displayWithTray(screenProcesses, "bottom");
			File home = tmp.newFolder("home");
			String codebase = "http://localhost:" + server.getAddress().getPort() + "/wis/download/";
			first = startAssistant(home, codebase, screen, tmp.newFile("first.log"));

			assertEquals("GET /wis/download/config.xml?assistantLoginToken=t0k3n", requests.poll(90, TimeUnit.SECONDS));
			assertEquals("POST /wis/osgi/axis/services/AssistantBundleProviders", requests.poll(90, TimeUnit.SECONDS));
			assertEquals("GET /wis/license.txt", requests.poll(90, TimeUnit.SECONDS));

			File dir = new File(home, ".workplaceassistant/localhost.wis");
			assertEquals("32", load(new File(dir, "version.properties")).getProperty("version.major"));
			assertTrue(new String(Files.readAllBytes(new File(dir, "config.xml").toPath()), "UTF-8")
					.contains("<install-name>Team</install-name>"));
			Properties lock = load(new File(home, ".workplaceassistant/.lockproperties"));
			assertNotNull(lock.getProperty("si.port"));
			InputStream answer = new URL("http://localhost:" + lock.getProperty("web.remote.port")
					+ "/services/AssistantHelper?method=test").openStream();
			assertTrue(new Scanner(answer, "UTF-8").useDelimiter("\\A").next().contains(">true</testReturn>"));

			File secondLog = tmp.newFile("second.log");
			Process second = startAssistant(home, codebase, screen, secondLog);
			assertTrue(second.waitFor(90, TimeUnit.SECONDS));
			assertEquals(0, second.exitValue());
			assertTrue(new String(Files.readAllBytes(secondLog.toPath()), "UTF-8").contains("Running instance is not online"));
			assertTrue(first.isAlive());
		} finally {
			if (first != null) {
				first.destroyForcibly().waitFor();
			}
			for (Process process : screenProcesses) {
				process.destroy();
			}
			server.stop(0);
		}
	}

	/**
	 * The display the assistant runs on (DISPLAY, or else an Xvfb started here) with a tray host
	 * (trayer) started on it at the given edge; the processes started are added to the list, for the caller to end.
	 */
	static String displayWithTray(List<Process> started, String edge) throws IOException {
		String display = System.getenv("DISPLAY");
		if (display == null) {
			try {
				started.add(new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1024x768x24").start());
			} catch (IOException e) {
				Assume.assumeNoException("The assistant needs a display: set DISPLAY or install Xvfb", e);
			}
			display = ":" + new BufferedReader(new InputStreamReader(started.get(0).getInputStream())).readLine().trim();
		}
		ProcessBuilder trayer = new ProcessBuilder("trayer", "--edge", edge, "--align", "right");
		trayer.environment().put("DISPLAY", display);
		try {
			started.add(trayer.start());
		} catch (IOException e) {
			Assume.assumeNoException("The tray icon needs a tray host on the display: install trayer", e);
		}
		return display;
	}

	private static Process startAssistant(File home, String codebase, String display, File log) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home, "-Dcom.norvatro.assistant.codebase=" + codebase, Starter.class.getName()));
		command.addAll(Arrays.asList(JNLP_ARGS));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
		builder.environment().put("DISPLAY", display);
		return builder.start();
	}

	/** The properties file's contents (also used by MsiPluginJobsTest). */
	public static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	/**
	 * An assistant directory without a version file is at the base version (25.10), so the
	 * version check runs every release update listed in /updates.properties up to the launched
	 * version, in release order (the office locations become offices, then applications; the
	 * redirector goes), and records them; an assistant newer on disk than the launch is refused,
	 * naming the launched and the on-disk version, at each check.
	 */
	@Test
	public void versionCheckRunsTheReleaseUpdatesAndRefusesAnOlderLaunch() throws Exception {
		String home = System.getProperty("user.home");
		String codebase = System.getProperty("com.norvatro.assistant.codebase");
		System.setProperty("user.home", tmp.getRoot().getPath());
		System.setProperty("com.norvatro.assistant.codebase", "http://localhost/wis/download/");
		try {
			File dir = new File(tmp.getRoot(), ".workplaceassistant/localhost.wis");
			dir.mkdirs();
			File config = new File(dir, "config.xml");
			Files.write(config.toPath(), ("<assistant-config><client><ooo-location>/opt/ooo</ooo-location>"
					+ "<msoffice-location>C:\\Office</msoffice-location><redirector/></client></assistant-config>").getBytes("UTF-8"));

			new UpdateManagerImpl(new VersionInfo("32.8", 32, 8, 0, 0, 0)).ensureUpToDate();

			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config);
			XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList applications = (NodeList) xpath.evaluate("/assistant-config/client/applications/application", document, XPathConstants.NODESET);
			assertEquals(2, applications.getLength());
			assertEquals("C:\\Office", applications.item(0).getTextContent());
			assertEquals("/opt/ooo", applications.item(1).getTextContent());
			assertEquals(0.0, xpath.evaluate("count(//offices|//redirector|//ooo-location)", document, XPathConstants.NUMBER));
			Properties version = load(new File(dir, "version.properties"));
			assertEquals("8", version.getProperty("version.minor"));
			assertEquals("1,2,3,4,5,6,7,8,9,10", version.getProperty("updates.installed"));

			// A second check by the same manager is refused the same way.
			UpdateManagerImpl older = new UpdateManagerImpl(new VersionInfo("32.6", 32, 6, 0, 0, 0));
			for (int check = 0; check < 2; check++) {
				try {
					older.ensureUpToDate();
					fail();
				} catch (OldAssistantException e) {
					assertEquals(6, e.getCurrent().getMinor());
					assertEquals(8, e.getOndisk().getMinor());
				}
			}
		} finally {
			System.setProperty("user.home", home);
			if (codebase == null) {
				System.clearProperty("com.norvatro.assistant.codebase");
			} else {
				System.setProperty("com.norvatro.assistant.codebase", codebase);
			}
		}
	}

	/**
	 * A start whose update check fails (the version file cannot be read) opens the error report
	 * dialog; the user writes what happened and saves the report, which holds the exception, the
	 * assistant's version, the user's details, a listing of the assistant directory, the system
	 * properties and that directory without its OSGi cache. Starter runs in its own JVM on a
	 * display, driven by {@link SaveReport}.
	 */
	@Test(timeout = 120000)
	public void startFailureOpensTheErrorReportWhichSavesTheReport() throws Exception {
		Assume.assumeTrue("The error report dialog needs a display (xvfb-run)", System.getenv("DISPLAY") != null);
		File home = tmp.newFolder("home");
		File dir = new File(home, ".workplaceassistant/localhost.wis");
		new File(dir, "version.properties").mkdirs();
		Files.write(new File(dir, "config.xml").toPath(), "<assistant-config/>".getBytes("UTF-8"));
		new File(home, ".workplaceassistant/osgi-cache/bundle1").mkdirs();
		Files.write(new File(home, ".workplaceassistant/osgi-cache/bundle1/bundle.jar").toPath(), new byte[1]);
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home, "-Dcom.norvatro.assistant.codebase=http://localhost/wis/download/", SaveReport.class.getName()));
		command.addAll(Arrays.asList(JNLP_ARGS));
		File log = tmp.newFile("failure.log");
		Process starter = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		try {
			assertTrue(starter.waitFor(100, TimeUnit.SECONDS));
		} finally {
			starter.destroyForcibly();
		}
		String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertEquals(output, 0, starter.exitValue());
		ZipFile zip = new ZipFile(new File(home, "SupportReport.zip"));
		try {
			assertTrue(read(zip, "exception.txt").contains("Failed to determine Assistant version."));
			assertEquals("32", load(zip, "assistant.txt").getProperty("major"));
			assertEquals("Started the assistant", load(zip, "user-details.txt").getProperty("description"));
			assertEquals(home.getPath(), load(zip, "system-properties.txt").getProperty("user.home"));
			assertTrue(read(zip, "file-listing.table").contains(new File(dir, "config.xml").getPath()));
			assertEquals("<assistant-config/>", read(zip, "file-1/.workplaceassistant/localhost.wis/config.xml"));
			assertEquals(null, zip.getEntry("file-1/.workplaceassistant/osgi-cache/"));
		} finally {
			zip.close();
		}
	}

	private static String read(ZipFile zip, String name) throws IOException {
		return new Scanner(zip.getInputStream(zip.getEntry(name)), "UTF-8").useDelimiter("\\A").next();
	}

	private static Properties load(ZipFile zip, String name) throws IOException {
		Properties properties = new Properties();
		properties.load(zip.getInputStream(zip.getEntry(name)));
		return properties;
	}

	/**
	 * Runs Starter.main in its JVM as a user would answer its error report: fills in what they
	 * did, clicks Save, accepts the proposed file in the file chooser and, once the progress
	 * dialog is gone, closes the report with Cancel (Starter then exits).
	 */
	public static class SaveReport {

		public static void main(String[] args) {
			Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
				public void eventDispatched(AWTEvent event) {
					final Object window = event.getSource();
					if (event.getID() == ComponentEvent.COMPONENT_HIDDEN && window instanceof SupportReportProgressDialog) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								click(((Window) window).getOwner(), "Cancel");
							}
						});
					} else if (event.getID() == ComponentEvent.COMPONENT_SHOWN && window instanceof ErrorReportDialog) {
						((JTextArea) find((Container) window, JScrollPane.class, null).getViewport().getView()).setText("Started the assistant");
						click((Container) window, "Save");
					} else if (event.getID() == ComponentEvent.COMPONENT_SHOWN && window instanceof Window
							&& find((Container) window, JFileChooser.class, null) != null) {
						JFileChooser chooser = find((Container) window, JFileChooser.class, null);
						click(chooser, chooser.getUI().getApproveButtonText(chooser));
					}
				}
			}, AWTEvent.COMPONENT_EVENT_MASK);
			Starter.main(args);
		}

		private static void click(Container container, String text) {
			find(container, AbstractButton.class, text).doClick();
		}

		/** The first component of the type within the container (a button: with the text). */
		private static <T> T find(Container container, Class<T> type, String text) {
			for (Component c : container.getComponents()) {
				T found = type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())) ? type.cast(c)
						: c instanceof Container ? find((Container) c, type, text) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		}
	}
}
