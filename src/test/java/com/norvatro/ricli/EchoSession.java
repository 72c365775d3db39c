package com.norvatro.ricli;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import com.norvatro.ricli.program.IProgram;
import com.norvatro.services.context.ContextFilter;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.Label;
import nextapp.echo.app.PasswordField;
import nextapp.echo.app.TextField;
import nextapp.echo.webcontainer.Connection;
import nextapp.echo.webcontainer.UserInstanceContainer;
import nextapp.echo.webcontainer.WebContainerServlet;

/**
 * One browser session with an Echo3 servlet, for tests that drive an application in-process: its
 * HTTP requests and responses, and the Echo connection of a request made the active one, as the
 * servlet makes it while it serves (the styles and the client configuration read it).
 */
public class EchoSession {

	private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	private final WebContainerServlet servlet;
	private final String path;
	private ApplicationInstance instance;

	/** A session with the given servlet, initialised under the given name and served at the given path. */
	public EchoSession(WebContainerServlet servlet, final String servletName, String path) throws Exception {
		this.servlet = servlet;
		this.path = path;
		servlet.init(proxy(ServletConfig.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getServletName")) return servletName;
				if (name.equals("getInitParameterNames")) return Collections.enumeration(new ArrayList<String>());
				return null;
			}
		}));
	}

	/** The Echo connection of a request of this session, made the active one as the servlet would. */
	@SuppressWarnings("unchecked")
	public Connection connect() throws Exception {
		Constructor<Connection> c = Connection.class.getDeclaredConstructor(WebContainerServlet.class, HttpServletRequest.class, HttpServletResponse.class);
		c.setAccessible(true);
		Connection connection = c.newInstance(servlet, request(), response());
		activeConnection().set(connection);
		return connection;
	}

	/** Ends the active connection, as the servlet does after each request. */
	@SuppressWarnings("unchecked")
	public static void disconnect() throws Exception {
		activeConnection().remove();
	}

	@SuppressWarnings("rawtypes")
	private static ThreadLocal activeConnection() throws Exception {
		Field active = WebContainerServlet.class.getDeclaredField("activeConnection");
		active.setAccessible(true);
		return (ThreadLocal) active.get(null);
	}

	/** The session: one object for all its requests, as a container keeps it. */
	private final HttpSession session = proxy(HttpSession.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getAttribute")) return sessionAttributes.get(args[0]);
				if (name.equals("setAttribute")) return sessionAttributes.put((String) args[0], args[1]);
				if (name.equals("removeAttribute")) return sessionAttributes.remove(args[0]);
				if (name.equals("getAttributeNames")) return Collections.enumeration(new ArrayList<String>(sessionAttributes.keySet()));
				if (name.equals("invalidate")) {
					// as a container ends a session: each attribute unbound, and the session empty
					for (Map.Entry<String, Object> attribute : new HashMap<String, Object>(sessionAttributes).entrySet()) {
						sessionAttributes.remove(attribute.getKey());
						if (attribute.getValue() instanceof HttpSessionBindingListener) {
							((HttpSessionBindingListener) attribute.getValue()).valueUnbound(new HttpSessionBindingEvent((HttpSession) proxy, attribute.getKey()));
						}
					}
					return null;
				}
				if (name.equals("getId")) return "session-1";
				if (name.equals("isNew")) return false;
				if (name.equals("getMaxInactiveInterval")) return 1800;
				if (name.equals("hashCode")) return System.identityHashCode(proxy);
				if (name.equals("equals")) return proxy == args[0];
				return null;
			}
		});

	/** A request of this session, from a current Firefox. */
	public HttpServletRequest request() {
		return proxy(HttpServletRequest.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getSession")) return session;
				if (name.equals("isRequestedSessionIdValid")) return true;
				if (name.equals("getHeader")) return "User-Agent".equals(args[0]) ? "Mozilla/5.0 (X11; Linux x86_64; rv:115.0) Gecko/20100101 Firefox/115.0" : null;
				if (name.equals("getLocale")) return Locale.ENGLISH;
				if (name.equals("getLocales")) return Collections.enumeration(Collections.singletonList(Locale.ENGLISH));
				if (name.equals("getParameterMap")) return new HashMap<String, String[]>();
				if (name.equals("getParameterNames")) return Collections.enumeration(new ArrayList<String>());
				if (name.equals("getRequestURI")) return "/wis" + path;
				if (name.equals("getContextPath")) return "/wis";
				if (name.equals("getServletPath")) return path;
				if (name.equals("getRequestURL")) return new StringBuffer("http://localhost/wis" + path);
				if (name.equals("getRemoteHost") || name.equals("getRemoteAddr")) return "127.0.0.1";
				if (name.equals("getScheme")) return "http";
				if (name.equals("getServerName")) return "localhost";
				if (name.equals("getServerPort")) return 80;
				return null;
			}
		});
	}

	public HttpServletResponse response() {
		return proxy(HttpServletResponse.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	/** Starts the session's application: the first request makes its container of user instances, the next one the instance. */
	public ApplicationInstance start() throws Exception {
		request(new Step() {
			public void run() throws Exception {
				UserInstanceContainer.newInstance(connect());
				Connection connection = connect();
				connection.getUserInstance("1", connection.getUserInstanceContainer().createInitId(connection)).init(connection);
				instance = connection.getUserInstance().getApplicationInstance();
				ApplicationInstance.setActive(instance);
				instance.doInit();
			}
		});
		return instance;
	}

	/** One step of a test, run as a request. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs a step as one request: inside the server's ContextFilter, on an active connection of this session. */
	public void request(final Step step) throws Exception {
		new ContextFilter().doFilter(request(), response(), new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) {
				try {
					connect();
					ApplicationInstance.setActive(instance);
					step.run();
					// the tasks pushed to the application and the components' validation, as a synchronisation runs them
					instance.getUpdateManager().processClientUpdates();
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					ApplicationInstance.setActive(null);
				}
			}
		});
		disconnect();
	}

	/** Types the credentials into the login screen and presses its button, as one request. */
	public void logIn(final String loginName, final String password) throws Exception {
		request(new Step() {
			public void run() throws Exception {
				Component loginPane = instance.getDefaultWindow().getContent();
				for (TextField field : find(loginPane, TextField.class)) {
					field.setText(field instanceof PasswordField ? password : loginName);
				}
				for (Button button : find(loginPane, Button.class)) {
					if (KeywordConstants.LOGIN_UCASE.getLocalized().equals(button.getText())) {
						button.doAction();
					}
				}
			}
		});
	}

	/** Presses the shown, enabled button with the given text below the given component, as one request. */
	public void press(final Component root, final String text) throws Exception {
		request(new Step() {
			public void run() throws Exception {
				for (Button button : find(root, Button.class)) {
					if (text.equals(button.getText()) && button.isRenderVisible() && button.isRenderEnabled()) {
						button.doAction();
						return;
					}
				}
				throw new AssertionError("no button " + text);
			}
		});
	}

	/** The program of the given type open on the application's desktop. */
	public static <T> T program(RicliApp app, Class<T> type) {
		for (IProgram program : app.getWorkbaseBody().getPrograms()) {
			if (type.isInstance(program)) {
				return type.cast(program);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " open");
	}

	/** The components of the given type in the tree below the given one, itself included. */
	public static <T> List<T> find(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		for (Component child : component.getComponents()) {
			found.addAll(find(child, type));
		}
		return found;
	}

	/** The texts of the labels shown: those visible along with all their parents. */
	public static List<String> shownTexts(Component component) {
		List<String> texts = new ArrayList<String>();
		if (!component.isVisible()) {
			return texts;
		}
		if (component instanceof Label && ((Label) component).getText() != null) {
			texts.add(((Label) component).getText());
		}
		for (Component child : component.getComponents()) {
			texts.addAll(shownTexts(child));
		}
		return texts;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(EchoSession.class.getClassLoader(), new Class[] { type }, handler);
	}
}
