package com.norvatro.osgi.services.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.osgi.OsgiLauncher;
import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.services.assistant.bundles.AssistantBundleProviders;
import com.norvatro.osgi.services.http.OsgiServlet;
import com.norvatro.osgi.services.soap.client.SoapClientActivator;
import com.norvatro.osgi.services.soap.client.api.SoapCreator;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.workplace.soap.serializations.Activator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;

import org.apache.axis.AxisFault;
import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.http.HttpServer;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The OSGi services published at &lt;context&gt;/osgi/axis/services, called through the
 * assistant's SOAP client (041) as it runs in its framework, on the server started behind the
 * licence check and served on localhost behind the filters web.xml puts on /osgi/*.
 */
public class SoapServiceExporterTest {

	/** The assistant's view of the server's AssistantBundleProviders service. */
	public interface RemoteAssistantBundleProviders {
		String[] getAssistantBundleProviders();
	}

	public interface BundleEcho {
		BundleBean licensed(BundleBean bundle);
	}

	private static HttpServer jetty;
	private static BundleContext context;
	private static Activator serializations = new Activator();
	private static SoapClientActivator client = new SoapClientActivator();
	private static SoapCreator soap;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class);
		UnitImpl unit = new UnitImpl();
		unit.setName("OsgiSoap");
		unit.setActive(true);
		UnitImpl.getUnitDao().create(unit);
		UserImpl user = new UserImpl();
		user.setLoginName("osgisoapuser");
		user.setLastName("Soap");
		user.setEmail("osgisoapuser@example.org");
		user.setPassword("secret");
		user.setActive(true);
		user.setUnit(unit);
		UserHelper.getUserDao().create(user);

		jetty = TestServer.serveBehindFilters("osgi", OsgiServlet.class);
		final URL webapp = new URL("http://127.0.0.1:" + jetty.getListeners()[0].getPort() + "/ctx/");

		// the assistant's login: basic authentication opens the session its SOAP calls join
		HttpURLConnection login = (HttpURLConnection) new URL(webapp, "osgi/").openConnection();
		login.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64("osgisoapuser:secret".getBytes("UTF-8")), "UTF-8"));
		assertEquals(200, login.getResponseCode());
		final String session = login.getHeaderField("Set-Cookie").replaceFirst("^JSESSIONID=([^;]*).*$", "$1");

		// the assistant's side in the framework: the serializer bundle, the SOAP client, the server
		// it talks to and its session
		context = ((OsgiLauncher) ServiceLocator.getService(OsgiLauncher.class)).getSystemBundle().getBundleContext();
		serializations.start(context);
		client.start(context);
		context.registerService(WorkplaceServer.class.getName(), Proxy.newProxyInstance(WorkplaceServer.class.getClassLoader(),
				new Class[] { WorkplaceServer.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						assertEquals("getWebApplicationUrl", method.getName());
						return webapp;
					}
				}), null);
		context.registerService(J2eeSessionIdProvider.class.getName(), new J2eeSessionIdProvider() {
			public String getSessionId() {
				return session;
			}

			public boolean hasSessionId() {
				return true;
			}
		}, null);
		soap = (SoapCreator) context.getService(context.getServiceReference(SoapCreator.class.getName()));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		client.stop(context);
		serializations.stop(context);
		if (jetty != null) jetty.stop();
	}

	@Test
	public void assistantBundleProvidersAnswerTheAssistantsClient() throws Exception {
		AssistantBundleProviders server = (AssistantBundleProviders) context.getService(context.getServiceReferences(
				AssistantBundleProviders.class.getName(), "(SOAP.service.name=AssistantBundleProviders)")[0]);
		String[] providers = soap.create(RemoteAssistantBundleProviders.class, "AssistantBundleProviders").getAssistantBundleProviders();
		assertTrue(Arrays.asList(providers).contains("SystemAssistantBundleProvider"));
		assertArrayEquals(server.getAssistantBundleProviders(), providers);
	}

	@Test
	public void beanTravelsBothWaysWhileItsServiceIsRegistered() throws Exception {
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("SOAP.service.name", "BundleEcho");
		ServiceRegistration registration = context.registerService(BundleEcho.class.getName(), new BundleEcho() {
			public BundleBean licensed(BundleBean bundle) {
				bundle.setLicenseRequired(true);
				return bundle;
			}
		}, properties);
		BundleEcho echo = soap.create(BundleEcho.class, "BundleEcho");
		BundleBean bundle = new BundleBean();
		bundle.setSymbolicName("com.example.bundle");
		bundle.setActivator("com.example.Activator");
		BundleBean answer = echo.licensed(bundle);
		assertEquals("com.example.bundle", answer.getSymbolicName());
		assertEquals("com.example.Activator", answer.getActivator());
		assertTrue(answer.isLicenseRequired());

		registration.unregister();
		try {
			echo.licensed(bundle);
			fail();
		} catch (UndeclaredThrowableException expected) {
			// no such service any more
			assertTrue(expected.getCause() instanceof AxisFault);
		}
	}
}
