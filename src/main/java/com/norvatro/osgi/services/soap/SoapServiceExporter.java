package com.norvatro.osgi.services.soap;

import java.util.Hashtable;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.MessageContext;
import org.apache.axis.SimpleTargetedChain;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.encoding.TypeMappingRegistryImpl;
import org.apache.axis.handlers.http.URLMapper;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.AxisServlet;
import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Publishes every OSGi service registered with the property SOAP.service.name as an rpc/encoded
 * Axis service of that name at the HTTP service alias /axis/services (the clients call
 * &lt;context&gt;/osgi/axis/services/&lt;name&gt;), with the bean mappings of the registered
 * SerializationProviders; services and providers are followed as they come and go.
 */
public class SoapServiceExporter {
	private static final Logger logger = Logger.getLogger(SoapServiceExporter.class);

	public static final String SERVICE_NAME_PROPERTY = "SOAP.service.name";

	public static final String ALIAS = "/axis/services";

	private final BundleContext context;
	private final HttpService httpService;
	/** Shared by all exported services, so a provider's mapping reaches every one of them. */
	private final TypeMappingRegistry typeMappings = new TypeMappingRegistryImpl();
	private final Map<String, SOAPService> services = new Hashtable<String, SOAPService>();
	private final AxisServer engine;
	private ServiceTracker serializerTracker;
	private ServiceTracker serviceTracker;
	private boolean servletRegistered;

	public SoapServiceExporter(BundleContext context, HttpService httpService) {
		this.context = context;
		this.httpService = httpService;
		SimpleProvider configuration = new SimpleProvider(typeMappings) {
			@Override
			public SOAPService getService(QName name) {
				return services.get(name.getLocalPart());
			}
		};
		// the service is the path below the alias
		configuration.deployTransport("http", new SimpleTargetedChain(new URLMapper(), null, null));
		engine = new AxisServer(configuration);
	}

	public void start() throws Exception {
		serializerTracker = new ServiceTracker(context, SerializationProvider.class.getName(), serializers);
		serializerTracker.open();
		serviceTracker = new ServiceTracker(context, context.createFilter("(" + SERVICE_NAME_PROPERTY + "=*)"), exported);
		serviceTracker.open();
		httpService.registerServlet(ALIAS, new AxisServlet() {
			@Override
			public AxisServer getEngine() {
				return engine;
			}
		}, null, null);
		servletRegistered = true;
	}

	public void stop() {
		if (servletRegistered) {
			httpService.unregister(ALIAS);
			servletRegistered = false;
		}
		serviceTracker.close();
		serializerTracker.close();
	}

	private final ServiceTrackerCustomizer exported = new ServiceTrackerCustomizer() {
		public Object addingService(ServiceReference reference) {
			Object service = context.getService(reference);
			// the first interface the service is registered under gives its operations
			String type = ((String[]) reference.getProperty(Constants.OBJECTCLASS))[0];
			SOAPService soapService;
			try {
				soapService = new SOAPService(new TrackedServiceProvider(service,
						Class.forName(type, false, service.getClass().getClassLoader())));
			} catch (ClassNotFoundException e) {
				logger.error("Not exported over SOAP: " + type, e);
				context.ungetService(reference);
				return null;
			}
			soapService.setOption("className", type);
			soapService.setOption("allowedMethods", "*");
			soapService.getServiceDescription().setTypeMappingRegistry(typeMappings);
			soapService.setEngine(engine);
			modifiedService(reference, soapService);
			return soapService;
		}

		public void modifiedService(ServiceReference reference, Object soapService) {
			services.values().remove(soapService);
			services.put((String) reference.getProperty(SERVICE_NAME_PROPERTY), (SOAPService) soapService);
		}

		public void removedService(ServiceReference reference, Object soapService) {
			services.values().remove(soapService);
			context.ungetService(reference);
		}
	};

	private final ServiceTrackerCustomizer serializers = new ServiceTrackerCustomizer() {
		public Object addingService(ServiceReference reference) {
			SerializationProvider provider = (SerializationProvider) context.getService(reference);
			typeMapping(provider).register(provider.getObjectClass(), provider.getQName(), provider.getSerializerFactory(),
					provider.getDeserializerFactory());
			return provider;
		}

		public void modifiedService(ServiceReference reference, Object provider) {
			// the mapping does not depend on the registration's properties
		}

		public void removedService(ServiceReference reference, Object service) {
			SerializationProvider provider = (SerializationProvider) service;
			typeMapping(provider).removeSerializer(provider.getObjectClass(), provider.getQName());
			typeMapping(provider).removeDeserializer(provider.getObjectClass(), provider.getQName());
			context.ungetService(reference);
		}
	};

	private TypeMapping typeMapping(SerializationProvider provider) {
		return typeMappings.getOrMakeTypeMapping(provider.getEncodingStyle());
	}

	/**
	 * Calls the tracked service object, seen through the interface it is registered under.
	 */
	private static class TrackedServiceProvider extends RPCProvider {
		private final Object service;
		private final Class<?> type;

		public TrackedServiceProvider(Object service, Class<?> type) {
			this.service = service;
			this.type = type;
		}

		@Override
		protected Object makeNewServiceObject(MessageContext msgContext, String clsName) {
			return service;
		}

		@Override
		protected Class getServiceClass(String clsName, SOAPService soapService, MessageContext msgContext) {
			return type;
		}
	}
}
