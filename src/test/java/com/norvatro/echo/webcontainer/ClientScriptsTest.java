package com.norvatro.echo.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatro.ricli.servlet.ricli.RicliStudioServlet;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import nextapp.echo.app.Command;
import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.CommandSynchronizePeer;
import nextapp.echo.webcontainer.ComponentSynchronizePeer;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.SynchronizePeerFactory;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.service.JavaScriptService;

import org.junit.Test;
import org.mozilla.javascript.Context;

/**
 * The client scripts the project's Echo3 peers and services register: each is on the class path (the
 * service reads it when registered), parses, and registers the client type its peer sends.
 */
public class ClientScriptsTest {

	@Test
	public void everyRegisteredScriptParsesAndRegistersItsClientType() throws Exception {
		// the peers bound to the project's components and commands, as Echo3 finds them
		List<String> clientTypes = new ArrayList<String>();
		Enumeration<URL> bindings = getClass().getClassLoader().getResources("META-INF/nextapp/echo/SynchronizePeerBindings.properties");
		while (bindings.hasMoreElements()) {
			Properties properties = new Properties();
			InputStream in = bindings.nextElement().openStream();
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			for (String name : properties.stringPropertyNames()) {
				if (!name.startsWith("com.norvatro.")) continue;
				Class<?> type = Class.forName(name);
				if (nextapp.echo.app.LayoutData.class.isAssignableFrom(type)) continue; // property peers, no client type
				if (Command.class.isAssignableFrom(type)) {
					CommandSynchronizePeer peer = SynchronizePeerFactory.getPeerForCommand(type);
					clientTypes.add("registerPeer(\"" + peer.getClientCommandType() + "\"");
				} else {
					ComponentSynchronizePeer peer = SynchronizePeerFactory.getPeerForComponent(type);
					clientTypes.add("registerType(\"" + peer.getClientComponentType(false) + "\"");
					clientTypes.add("registerPeer(\"" + peer.getClientComponentType(false) + "\"");
				}
			}
		}
		assertEquals("peers of the 20 echo components, LaunchJnlpCommand and the 2 workspace grid parts", 23 * 2 - 1, clientTypes.size());
		new RicliStudioServlet(); // its wait indicator script
		// the common scripts, which the peers add to each message they render in
		assertEquals("EchoWorkplace.Common", com.norvatro.echo.webcontainer.service.CommonService.INSTANCE.getId());
		assertEquals("RicliApp.Common", com.norvatro.ricli.webcontainer.service.CommonService.INSTANCE.getId());

		Field servicesField = WebContainerServlet.getServiceRegistry().getClass().getDeclaredField("serviceMap");
		servicesField.setAccessible(true);
		Field contentField = JavaScriptService.class.getDeclaredField("content");
		contentField.setAccessible(true);
		StringBuilder all = new StringBuilder();
		int scripts = 0;
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			for (Object service : ((Map<?, ?>) servicesField.get(WebContainerServlet.getServiceRegistry())).values()) {
				String id = ((Service) service).getId();
				if (service instanceof JavaScriptService && (id.startsWith("EchoWorkplace.") || id.startsWith("Ricli"))) {
					String content = (String) contentField.get(service);
					cx.compileString(content, id, 1, null);
					all.append(content);
					scripts++;
				}
			}
		} finally {
			Context.exit();
		}
		// 16 component libraries, LaunchJnlp, the 2 common ones, the wait indicator, effects, drag and drop,
		// the grid and its placeholder
		assertEquals(24, scripts);
		for (String clientType : clientTypes) {
			assertTrue(clientType, all.indexOf(clientType) >= 0);
		}
	}
}
