package com.norvatro.workplace.shell.tui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.ricli.EchoSession;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;

import java.util.Arrays;
import java.util.List;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Button;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.TextField;
import nextapp.echo.app.text.TextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.startlevel.StartLevel;

/**
 * The Studio's shell console on the server behind its licence check: the Felix shell and the shell console bundle, both
 * packaged at their start levels, started in the server's framework (their activators check no
 * licence); the console is the program of the Tool that bundle registers, as the Studio's tool menu opens
 * it, in a Studio application, driven through its Echo3 components.
 */
public class ShellConsoleTest {
	private static final String[] BUNDLES = { "org.apache.felix.shell", "com.norvatro.workplace.shell.tui" };

	private static BaseServer server;
	private static BundleContext context;

	@BeforeClass
	public static void startBundles() throws Exception {
		server = TestServer.serverBehindLicenceCheck(UserManagement.class);
		// BaseServer.initialize marks the server started as its last step (the Studio needs it)
		TestServer.setStarted(server, true);
		context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		for (Bundle bundle : context.getBundles()) {
			if (Arrays.asList(BUNDLES).contains(bundle.getSymbolicName())) {
				// the fixture's framework stays at its first start level: these two are moved down to it
				startLevel().setBundleStartLevel(bundle, startLevel().getStartLevel());
				bundle.start();
				for (int i = 0; i < 100 && bundle.getState() != Bundle.ACTIVE; i++) {
					Thread.sleep(50);
				}
			}
		}
		ApplicationInstance.setActive(new RicliApp(RicliAppMode.STUDIO));
	}

	@AfterClass
	public static void stopBundles() throws Exception {
		ApplicationInstance.setActive(null);
		for (Bundle bundle : context.getBundles()) {
			if (Arrays.asList(BUNDLES).contains(bundle.getSymbolicName())) {
				bundle.stop();
			}
		}
		TestServer.setStarted(server, false);
	}

	private static StartLevel startLevel() {
		return (StartLevel) context.getService(context.getServiceReference(StartLevel.class.getName()));
	}

	@Test
	public void psListsTheBundlesClearEmptiesTheConsoleAndTheHistoryKeepsBoth() throws Exception {
		ContentPane console = openConsole();
		TextField input = EchoSession.find(console, TextField.class).get(0);
		run(input, "ps");
		String shown = EchoSession.shownTexts(console).toString();
		assertTrue(shown, shown.contains("System Bundle (1.0.4)") && shown.contains("Apache Felix Shell Service (1.0.1)")
				&& shown.contains("com.norvatro.workplace.shell.tui (1.0.0)") && shown.contains("com.norvatro.workplace.embedder (1.0.0)"));

		run(input, "clear");
		// only the input's caption is left
		assertEquals("[Command:]", EchoSession.shownTexts(console).toString());

		// the history buttons go back through the commands, newest first; a console opened later reads them back
		button(console, " /\\ ").doAction();
		assertEquals("clear", input.getText());
		button(console, " /\\ ").doAction();
		assertEquals("ps", input.getText());
		button(console, " \\/ ").doAction();
		assertEquals("clear", input.getText());
		ContentPane later = openConsole();
		button(later, " /\\ ").doAction();
		button(later, " /\\ ").doAction();
		assertEquals("ps", EchoSession.find(later, TextField.class).get(0).getText());
	}

	@Test
	public void outputBeyondAsciiIsShownWhole() throws Exception {
		ContentPane console = openConsole();
		TextField input = EchoSession.find(console, TextField.class).get(0);
		// as the platform's charset carries it: the console's print streams encode with it
		String url = new String("file:/tmp/Grüße/".getBytes());
		run(input, "cd " + url);
		run(input, "cd");
		// the printed base URL stands as a label of its own, beside the command's echo
		List<String> shown = EchoSession.shownTexts(console);
		assertTrue(shown.toString(), shown.contains(url));
	}

	/** The program of the shell's Tool service, as the Studio's tool menu starts it. */
	private static ContentPane openConsole() throws Exception {
		for (ServiceReference reference : context.getServiceReferences(Tool.class.getName(), null)) {
			if ("com.norvatro.workplace.shell.tui".equals(reference.getBundle().getSymbolicName())) {
				Tool tool = (Tool) context.getService(reference);
				IProgram program = tool.createProgramStarter(null).getProgram();
				return program.getDisplay();
			}
		}
		throw new AssertionError("no shell tool");
	}

	/** Types the command into the input field and presses enter. */
	private static void run(TextField input, String command) {
		input.setText(command);
		input.processInput(TextComponent.INPUT_ACTION, null);
	}

	private static Button button(ContentPane console, String text) {
		List<Button> buttons = EchoSession.find(console, Button.class);
		for (Button button : buttons) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError(text);
	}
}
