package com.norvatro.services.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.norvatro.plugins.usermanagement.user.impl.sqlmap.UserDaoImpl;
import com.norvatro.security.SecurityContext;
import com.norvatro.server.ApplicationServer;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ConfigException;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server's woven classes run their advice and then their original bodies; no database is
 * needed, since each test stops at the first call that would reach one.
 */
public class WovenClassesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Whether the caller ran as the system user, per call that reached the database side. */
	private final List<Boolean> privileged = new ArrayList<Boolean>();

	@Test
	public void wovenDaoMethodRunsAsPrivilegedForAnUnprivilegedCaller() {
		UserDaoImpl dao = new UserDaoImpl(null) {
			@Override
			protected SqlMapExecutor getSqlMapExecutor() {
				return proxy(SqlMapExecutor.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] args) {
						// queryForObject("...count-all-users", null)
						privileged.add(SecurityContext.isSystem());
						return 7;
					}
				});
			}
		};
		assertFalse(SecurityContext.isSystem());
		assertEquals(7, dao.count());
		assertEquals(Arrays.asList(true), privileged);
		assertFalse("the caller's context is back", SecurityContext.isSystem());
	}

	@Test
	public void baseServerInitializeReachesItsOriginalBody() throws Exception {
		final File data = folder.newFolder();
		FileWriter logger = new FileWriter(new File(data, "logger.xml"));
		logger.write("<!DOCTYPE log4j:configuration SYSTEM 'log4j.dtd'>"
				+ "<log4j:configuration xmlns:log4j='http://jakarta.apache.org/log4j/'/>");
		logger.close();
		final Map<Object, String> initParameters = new HashMap<Object, String>();
		initParameters.put("wis-data-location", data.getPath());
		// The install name is the JMX domain; "norvatro" keeps the default for the other tests.
		initParameters.put("install-name", "norvatro");
		ServletContext context = proxy(ServletContext.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				return "getInitParameter".equals(m.getName()) ? initParameters.get(args[0]) : null;
			}
		});
		ApplicationServer appServer = proxy(ApplicationServer.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				// getRegistrationHandler(), the first call of the original initialize
				privileged.add(SecurityContext.isSystem());
				throw new IllegalStateException("no database");
			}
		});
		try {
			BaseServer.start(context, appServer);
			fail();
		} catch (ConfigException e) {
			assertEquals("no database", e.getCause().getMessage());
		}
		assertEquals("@Privileged initialize", Arrays.asList(true), privileged);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}
}
