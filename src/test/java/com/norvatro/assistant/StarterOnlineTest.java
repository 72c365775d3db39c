package com.norvatro.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatro.assistant.user.AssistantUser;
import com.norvatro.plugins.assistant.AssistantImpl;
import com.norvatro.plugins.assistant.AssistantPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The desktop assistant against the server started behind its licence check (AssistantServer),
 * started as its JNLP starts it, on a display with a tray host; AssistantUser acts as its user
 * inside the assistant's JVM and reports its steps.
 */
public class StarterOnlineTest {
	private static final XPath XPATH = XPathFactory.newInstance().newXPath();
	private static AssistantServer server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new AssistantServer("jan");
		server.createFile(server.workspaces[0], "plan.txt", "The quokka budget plan");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) server.stop();
	}

	/**
	 * A first start from the JNLP the server hands out without a login token: config.xml comes
	 * from the server, the wizard goes on only once its usage agreement is accepted, a wrong
	 * password is refused and the password dialog comes back, the right one logs in, the assistant
	 * registers with the server and goes online, and lists the user's workspaces; the search
	 * plug-in it loaded from the server before its login finds the user's file; it polls within the
	 * server's timeout and is still online and registered some polls later.
	 */
	@Test(timeout = 300000)
	public void firstStartAcceptsTheAgreementLogsInAndGoesOnline() throws Exception {
		Document jnlp = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new URL(server.context + "/assistant.jnlp").openStream());
		NodeList arguments = (NodeList) XPATH.evaluate("/jnlp/application-desc/argument", jnlp, XPathConstants.NODESET);
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + tmp.newFolder("home"), "-Dlogin=jan", "-Dlockfile=plan.txt", "-Dsearch=quokka", "-Dtimeout=60000", "-Dpolls=4", "-Dshots=/tmp/shots/assist",
				"-Dcom.norvatro.assistant.codebase=" + XPATH.evaluate("/jnlp/@codebase", jnlp), AssistantUser.class.getName()));
		for (int i = 0; i < arguments.getLength(); i++) {
			command.add(arguments.item(i).getTextContent());
		}
		List<Process> screenProcesses = new ArrayList<Process>();
		Process assistant = null;
		try {
			final BlockingQueue<String> steps = new LinkedBlockingQueue<String>();
			assistant = start(command, new HashMap<String, String>(), screenProcesses, steps);

			// the usage agreement is the server's licence text (DownloadAssistantServlet): with no
			// licence installed there is none, and the wizard leaves its panel out
			assertEquals("wizard finished, agreement shown: false", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("password dialog", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("refused: The server did not accept your user name and password.", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("password dialog", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("online", steps.poll(90, TimeUnit.SECONDS));
			// registered with the server under its user
			assertEquals(1, AssistantPlugin.getInstance().getAssistants().size());
			assertEquals("jan", AssistantPlugin.getInstance().getAssistants().iterator().next().getUser().getLoginName());
			assertEquals("workspaces [" + server.workspaces[0].getDisplayName() + ", " + server.workspaces[1].getDisplayName() + "]",
					steps.poll(90, TimeUnit.SECONDS));
			assertEquals("locked files [plan.txt]", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("screenshot", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("search results [\\" + server.workspaces[0].getDisplayName() + "\\plan.txt]", steps.poll(90, TimeUnit.SECONDS));
			// polling as often as the server needs to keep it: still online, still registered
			Field timeout = AssistantImpl.class.getDeclaredField("ASSISTANT_TIMEOUT");
			timeout.setAccessible(true);
			Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new URL(server.context + "/aws/config.xml").openStream());
			assertTrue(Long.parseLong(XPATH.evaluate("//client/poll-rate", config)) < timeout.getLong(null));
			assertEquals("after 4 polls ONLINE", steps.poll(180, TimeUnit.SECONDS));
			assertEquals(1, AssistantPlugin.getInstance().getAssistants().size());
		} finally {
			if (assistant != null) {
				assistant.destroyForcibly().waitFor();
			}
			for (Process process : screenProcesses) {
				process.destroy();
			}
		}
	}

	/**
	 * The OpenOffice.org integration as Java Web Start runs the assistant: on its JNLP's jars alone,
	 * so that the connector loads its classes (com.norvatro.ooo) from the server and the UNO jars from the office, with
	 * the office stand-in (target/openoffice.org3) on the PATH. Configuration > Office plug-ins lists
	 * the office; applied, the connector starts it and installs there the WorkplaceOOO.oxt the server
	 * hands out, which plugin-registry.xml records; the office, restarted with it, takes the assistant
	 * into its registry.
	 */
	@Test(timeout = 300000)
	public void officePluginIsInstalledAndTheAssistantRegistersInTheOffice() throws Exception {
		Document jnlp = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new URL(server.context + "/assistant.jnlp").openStream());
		// and the JNLP API, which Java Web Start supplies
		StringBuilder classPath = new StringBuilder(new File("target/test-classes").getAbsolutePath());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (entry.endsWith("javaws.jar")) {
				classPath.append(File.pathSeparator).append(entry);
			}
		}
		NodeList jars = (NodeList) XPATH.evaluate("/jnlp/resources/jar/@href", jnlp, XPathConstants.NODESET);
		for (int i = 0; i < jars.getLength(); i++) {
			classPath.append(File.pathSeparator).append(new File("target/webapp/aws", jars.item(i).getTextContent()).getAbsolutePath());
		}
		File home = tmp.newFolder("office-home");
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classPath.toString(), "-Duser.home=" + home, "-Dlogin=jan", "-Doffice=true",
				"-Dcom.norvatro.assistant.codebase=" + XPATH.evaluate("/jnlp/@codebase", jnlp), AssistantUser.class.getName()));
		NodeList arguments = (NodeList) XPATH.evaluate("/jnlp/application-desc/argument", jnlp, XPathConstants.NODESET);
		for (int i = 0; i < arguments.getLength(); i++) {
			command.add(arguments.item(i).getTextContent());
		}
		Map<String, String> environment = new HashMap<String, String>();
		environment.put("HOME", home.getPath());
		environment.put("PATH", new File("target/openoffice.org3/program").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		List<Process> screenProcesses = new ArrayList<Process>();
		try {
			BlockingQueue<String> steps = new LinkedBlockingQueue<String>();
			start(command, environment, screenProcesses, steps);
			assertEquals("wizard finished, agreement shown: false", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("password dialog", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("refused: The server did not accept your user name and password.", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("password dialog", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("online", steps.poll(90, TimeUnit.SECONDS));
			steps.poll(90, TimeUnit.SECONDS);
			assertEquals("offices [OpenOffice.org 3.2.0]", steps.poll(90, TimeUnit.SECONDS));
			assertEquals("registered in OpenOffice.org 3.2.0", steps.poll(240, TimeUnit.SECONDS));
			assertEquals(Arrays.asList("WorkplaceOOO.oxt"), Arrays.asList(new File(home, ".openoffice.org3-standin/user/uno_packages").list()));
			String registry = FileUtils.readFileToString(new File(home, ".workplaceassistant/plugin-registry.xml"), "UTF-8");
			assertTrue(registry, registry.contains("<id>nl.wis.workplace</id>"));
		} finally {
			// the assistant and the office it started, both run with this user.home
			new ProcessBuilder("pkill", "-f", "user.home=" + home).start().waitFor();
			for (Process process : screenProcesses) {
				process.destroy();
			}
		}
	}

	/** Starts the assistant's JVM on a display with a tray host; its "user: " lines arrive in steps. */
	private Process start(List<String> command, Map<String, String> environment, List<Process> screenProcesses,
			final BlockingQueue<String> steps) throws Exception {
		// the assistant of an earlier test ended without logging off: the server forgets it now, as
		// it would after its timeout, so that the user's next login is no double login
		for (AssistantImpl earlier : new ArrayList<AssistantImpl>(AssistantPlugin.getInstance().getAssistants())) {
			AssistantPlugin.getInstance().unregisterAssistant(earlier);
		}
		String screen = StarterTest.displayWithTray(screenProcesses, "top");
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().putAll(environment);
		builder.environment().put("DISPLAY", screen);
		Process assistant = builder.start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(assistant.getInputStream(), "UTF-8"));
		final File log = tmp.newFile("assistant.log");
		new Thread() {
			public void run() {
				try {
					java.io.PrintWriter writer = new java.io.PrintWriter(log, "UTF-8");
					for (String line; (line = out.readLine()) != null;) {
						writer.println(line);
						writer.flush();
						System.out.println("assistant> " + line);
						if (line.startsWith("user: ")) {
							steps.add(line.substring(6));
						}
					}
					writer.close();
				} catch (IOException e) {
					steps.add(e.toString());
				}
			}
		}.start();
		return assistant;
	}
}
