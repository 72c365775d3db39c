package com.norvatro.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.error.ErrorReportingServiceImpl;
import com.norvatro.assistant.error.ReportDescriptor;
import com.norvatro.assistant.error.SupportDetails;
import com.norvatro.assistant.error.ui.ErrorReportDialog;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.offices.api.AbstractOfficeExtensionDescriptor;
import com.norvatro.assistant.offices.api.DefaultOfficeExtensionDescriptor;
import com.norvatro.assistant.ui.lazy.LazyPropertyProcessor;
import com.norvatro.assistant.ui.lazy.impl.LazyInvocationHandler;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.version.VersionInfo;

import java.awt.Window;
import java.io.File;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.osgi.framework.Bundle;

public class AssistantRulesTest {

	/**
	 * Messages follow the locale of the CurrentLocaleService in the ServiceLocator at each call; a
	 * key group is joined to its keys with a dot; a missing or empty text shows as !key!.
	 */
	@Test
	public void messagesFollowTheCurrentLocaleAndKeyGroup() {
		final Locale[] current = { new Locale("zz") };
		ServiceLocator.getInstance().loadService(CurrentLocaleService.class, new CurrentLocaleService() {
			public Locale getCurrentLocale() {
				return current[0];
			}
		});
		try {
			assertEquals("Move file a.txt", ApplicationContext.getMessages("filedialog.move").getString("action.file", "a.txt"));
			assertEquals("!filedialog.move.action.folder!", ApplicationContext.getMessages().getString("filedialog.move.action.folder"));
			assertEquals("!filedialog.move.unknown!", ApplicationContext.getMessages("filedialog.move").getString("unknown"));
			assertEquals(new Locale("zz"), ApplicationContext.getResourceBundle().getLocale());
		} finally {
			ServiceLocator.getInstance().unloadService(CurrentLocaleService.class);
		}
	}

	/**
	 * The plug-in updater keeps an installed extension when a provider offers the same id and
	 * version, whatever kind of descriptor found it and whatever name it shows; another version is
	 * another extension.
	 */
	@Test
	public void officeExtensionsMatchByIdAndVersion() {
		List<ApplicationExtensionDescriptor> offered = Arrays.<ApplicationExtensionDescriptor> asList(
				new DefaultOfficeExtensionDescriptor("nl.wis.workplace", "WorkplaceOOO.oxt", "3.0.0.0"));
		ApplicationExtensionDescriptor installed = new AbstractOfficeExtensionDescriptor() {
			public String getId() {
				return "nl.wis.workplace";
			}

			public String getName() {
				return "Workplace for OpenOffice.org";
			}

			public String getVersion() {
				return "3.0.0.0";
			}
		};
		assertTrue(offered.contains(installed));
		assertEquals(offered.get(0).hashCode(), installed.hashCode());
		assertFalse(offered.contains(new DefaultOfficeExtensionDescriptor("nl.wis.workplace", "WorkplaceOOO.oxt", "2.9.0.0")));
		assertFalse(offered.contains(new DefaultOfficeExtensionDescriptor("Workplace.Plugin", "WorkplaceOOO.oxt", "3.0.0.0")));
	}

	/**
	 * A switch left without a value at the end of the launch arguments is ignored; the arguments
	 * before it are still read.
	 */
	@Test
	public void trailingSwitchWithoutValueIsIgnored() {
		CmdArguments arguments = new CmdArguments(new String[] { "-username", "jan", "-debug" });
		assertEquals("jan", arguments.getUserName());
	}

	/**
	 * Off the event thread a lazy proxy calls the wrapped object directly, and an exception the
	 * object throws reaches the caller as it was thrown.
	 */
	@Test
	public void lazyProxyPassesOnTheWrappedObjectsException() throws Exception {
		Callable<String> failing = new Callable<String>() {
			public String call() throws Exception {
				throw new IOException("not readable");
			}
		};
		@SuppressWarnings("unchecked")
		Callable<String> proxy = (Callable<String>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Callable.class }, new LazyInvocationHandler<Callable<String>>(failing, null,
						Collections.<Method, LazyPropertyProcessor<Callable<String>, ? extends Object>> emptyMap()));
		try {
			proxy.call();
			fail();
		} catch (IOException e) {
			assertEquals("not readable", e.getMessage());
		}
	}

	/** An error reported with the bundle it came from: the report's assistant details name that bundle. */
	@Test
	public void errorReportNamesTheBundleTheErrorCameFrom() throws Exception {
		InvocationHandler values = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
				String name = method.getName();
				if (name.equals("getServerUrl")) {
					return new java.net.URL("http://localhost/wis");
				} else if (name.equals("getBundleId")) {
					return 7L;
				} else if (name.equals("getLocation")) {
					return "file:/bundles/files.jar";
				} else if (name.equals("getSymbolicName")) {
					return "com.example.files";
				} else if (name.equals("hashCode")) {
					return System.identityHashCode(proxy);
				} else if (name.equals("equals")) {
					return proxy == args[0];
				}
				return null;
			}
		};
		ServiceLocator.getInstance().loadService(SupportDetails.class, new SupportDetails(new java.net.URL("http://localhost/support"), "", "", ""));
		ServiceLocator.getInstance().loadService(VersionInfo.class, new VersionInfo("assistant", 1, 2, 0, 0, 3));
		ServiceLocator.getInstance().loadService(WorkplaceServer.class,
				(WorkplaceServer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { WorkplaceServer.class }, values));
		Bundle bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Bundle.class }, values);
		final ErrorReportDialog[] dialog = { null };
		try {
			new ErrorReportingServiceImpl().reportError((JFrame) null, new Exception("failed"), bundle, Collections.<File> emptyList());
			for (int i = 0; i < 100 && dialog[0] == null; i++) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Window window : Window.getWindows()) {
							if (window instanceof ErrorReportDialog && window.isShowing()) {
								dialog[0] = (ErrorReportDialog) window;
							}
						}
					}
				});
			}
			Field descriptor = ErrorReportDialog.class.getDeclaredField("descriptor");
			descriptor.setAccessible(true);
			Properties details = ((ReportDescriptor) descriptor.get(dialog[0])).getAssistantDescriptor().toProperties();
			assertEquals("com.example.files", details.get("bundle.symbolicname"));
			assertEquals("7", details.get("bundle.id"));
			assertEquals("file:/bundles/files.jar", details.get("bundle.location"));
		} finally {
			if (dialog[0] != null) {
				dialog[0].dispose();
			}
			ServiceLocator.getInstance().unloadService(SupportDetails.class);
			ServiceLocator.getInstance().unloadService(VersionInfo.class);
			ServiceLocator.getInstance().unloadService(WorkplaceServer.class);
		}
	}
}
