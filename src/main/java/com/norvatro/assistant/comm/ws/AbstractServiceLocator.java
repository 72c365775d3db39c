package com.norvatro.assistant.comm.ws;

import com.norvatro.assistant.config.Config;
import com.norvatro.entity.beans.EntityBean;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.SimpleTargetedChain;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Base of the web service locators: an Axis client service whose HTTP transport is
 * {@link AxisSessionHTTPSender}, so every call carries the session cookie, and which hands out
 * ports that turn each call of a service interface into an rpc/encoded SOAP call of the method's
 * name, with the parameters in0, in1, ... in declaration order.
 * <p>
 * The server's beans travel under the names Axis gives a Java bean by default: the class name in
 * the namespace "http://" followed by the reversed package, e.g. {http://beans.entity.norvatro.com}UserBean.
 */
public abstract class AbstractServiceLocator extends Service {

	private static final Map<Class<?>, QName> BEANS = new LinkedHashMap<Class<?>, QName>();

	static {
		BEANS.put(EntityBean.class, new QName("http://beans.entity.norvatro.com", "EntityBean"));
		BEANS.put(User.class, new QName("http://beans.entity.norvatro.com", "UserBean"));
		BEANS.put(AssistantUpdate.class, new QName("http://assistant.plugins.norvatro.com", "AssistantUpdate"));
		BEANS.put(Workspace.class, new QName("http://beans.workspace.ws.services.norvatro.com", "WorkspaceBean"));
		BEANS.put(PersonalWorkspaceInfo.class, new QName("http://beans.workspace.ws.services.norvatro.com", "PersonalWorkspaceInfo"));
		BEANS.put(Template.class, new QName("http://beans.workspace.ws.services.norvatro.com", "TemplateBean"));
		BEANS.put(FileSystemObjectLock.class, new QName("http://beans.locking.file.ws.services.norvatro.com", "FileSystemObjectLockBean"));
	}

	protected AbstractServiceLocator() {
		super(createConfiguration());
	}

	private static SimpleProvider createConfiguration() {
		SimpleProvider configuration = new SimpleProvider();
		SimpleTargetedChain transport = new SimpleTargetedChain(new AxisSessionHTTPSender());
		configuration.deployTransport("http", transport);
		configuration.deployTransport("https", transport);
		return configuration;
	}

	/**
	 * @return the service's address on the configured server: the web service servlet URL followed
	 *         by the WSDD service name.
	 */
	protected String getAddress(String wsddServiceName) {
		return Config.getServerConfig().getWebserviceURL(wsddServiceName).toExternalForm();
	}

	protected <T extends Remote> T createPort(Class<T> portType, String address) throws ServiceException {
		try {
			return createPort(portType, new URL(address));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	protected <T extends Remote> T createPort(Class<T> portType, final URL address) {
		return portType.cast(Proxy.newProxyInstance(portType.getClassLoader(), new Class<?>[] { portType },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getDeclaringClass() == Object.class) {
							return method.invoke(this, args);
						}
						return createCall(address, method).invoke(args == null ? new Object[0] : args);
					}
				}));
	}

	private Call createCall(URL address, Method method) throws ServiceException {
		Call call = (Call) createCall();
		call.setTargetEndpointAddress(address);
		call.setOperationName(new QName(address.toExternalForm(), method.getName()));
		for (Map.Entry<Class<?>, QName> bean : BEANS.entrySet()) {
			call.registerTypeMapping(bean.getKey(), bean.getValue(),
					new BeanSerializerFactory(bean.getKey(), bean.getValue()),
					new BeanDeserializerFactory(bean.getKey(), bean.getValue()));
		}
		Class<?>[] parameterTypes = method.getParameterTypes();
		for (int i = 0; i < parameterTypes.length; i++) {
			call.addParameter("in" + i, call.getTypeMapping().getTypeQName(parameterTypes[i]), parameterTypes[i], ParameterMode.IN);
		}
		Class<?> returnType = method.getReturnType();
		if (returnType == void.class) {
			call.setReturnType(XMLType.AXIS_VOID);
		} else {
			call.setReturnType(call.getTypeMapping().getTypeQName(returnType), returnType);
		}
		return call;
	}
}
