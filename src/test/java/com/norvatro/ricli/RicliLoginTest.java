package com.norvatro.ricli;

import static org.junit.Assert.assertTrue;

import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.ricli.components.wizard.impl.thumb.ThumbnailWizardPane;
import com.norvatro.ricli.login.LoginPane;
import com.norvatro.ricli.servlet.ricli.RicliSpacesServlet;
import com.norvatro.security.ManagedSecurityProvider;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.context.ContextFilter;
import com.norvatro.services.language.KeywordConstants;

import java.lang.reflect.Field;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.PasswordField;
import nextapp.echo.app.TextField;
import nextapp.echo.webcontainer.Connection;
import nextapp.echo.webcontainer.UserInstanceContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logging in to the browser UI, driven in-process through Echo3's application API on the server as it
 * stands behind its licence check: the Spaces servlet's application instance, the login screen's own
 * fields and button, each step inside the server's ContextFilter as a request would be. The servlet
 * itself serves nothing (its licence check stays in the way of every request).
 */
public class RicliLoginTest {

	private static BaseServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestServer.serverBehindLicenceCheck(UserManagement.class);
		// the security provider, as BaseServer.initialize sets it up once the plug-ins run
		ManagedSecurityProvider.initialize();
		// BaseServer.initialize marks the server started as its last step
		started(true);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		started(false);
	}

	private static void started(boolean started) throws Exception {
		Field field = BaseServer.class.getDeclaredField("started");
		field.setAccessible(true);
		field.set(server, started);
	}

	private EchoSession session;
	private RicliApp app;

	@Test
	public void loginScreenRefusesAWrongPasswordAndLetsTheUserIn() throws Exception {
		UnitImpl unit = new UnitImpl();
		unit.setName("Login unit");
		unit.setActive(true);
		UnitImpl.getUnitDao().create(unit);
		UserImpl user = new UserImpl();
		user.setLoginName("bjones");
		user.setLastName("Jones");
		user.setEmail("bjones@example.org");
		user.setPassword("secret");
		user.setActive(true);
		user.setUnit(unit);
		UserHelper.getUserDao().create(user);

		session = new EchoSession(new RicliSpacesServlet(), "RicliSpacesServlet", "/Spaces");
		request(new Step() {
			public void run() throws Exception {
				// the first request makes the session's container of user instances, the next one the instance
				UserInstanceContainer.newInstance(session.connect());
				Connection connection = session.connect();
				connection.getUserInstance("1", connection.getUserInstanceContainer().createInitId(connection)).init(connection);
				app = (RicliApp) connection.getUserInstance().getApplicationInstance();
				ApplicationInstance.setActive(app);
				app.doInit();
			}
		});
		assertTrue(app.getDefaultWindow().getContent() instanceof LoginPane);

		logIn("bjones", "wrong");
		assertTrue(app.getDefaultWindow().getContent() instanceof LoginPane);
		assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).toString(), EchoSession.shownTexts(app.getDefaultWindow()).contains(KeywordConstants.INVALID_USERNAME_PASSWORD.getLocalized()));

		logIn("bjones", "secret");
		// a user who never logged in before is led through the first-login wizard
		assertTrue(app.getDefaultWindow().getContent() instanceof ThumbnailWizardPane);
		assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).toString(), EchoSession.shownTexts(app.getDefaultWindow()).contains(KeywordConstants.ACTIVATE_ACCOUNT.getLocalized()));
	}

	/** Types the credentials into the login screen and presses its button, as one request. */
	private void logIn(final String loginName, final String password) throws Exception {
		request(new Step() {
			public void run() throws Exception {
				Component loginPane = app.getDefaultWindow().getContent();
				for (TextField field : EchoSession.find(loginPane, TextField.class)) {
					field.setText(field instanceof PasswordField ? password : loginName);
				}
				for (Button button : EchoSession.find(loginPane, Button.class)) {
					if (KeywordConstants.LOGIN_UCASE.getLocalized().equals(button.getText())) {
						button.doAction();
					}
				}
			}
		});
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs a step as one request: inside the server's ContextFilter, on an active connection of this session. */
	private void request(final Step step) throws Exception {
		new ContextFilter().doFilter(session.request(), session.response(), new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) {
				try {
					session.connect();
					ApplicationInstance.setActive(app);
					step.run();
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					ApplicationInstance.setActive(null);
				}
			}
		});
		EchoSession.disconnect();
	}
}
