/*
 * Sets up the bundle's SOAP client. On start it creates one Axis Service and publishes a
 * SoapCreator built on it. It also tracks SerializationProvider services, so each provider's
 * serializer and deserializer stay registered with that Service's type mapping registry while the
 * provider is present. It builds trackers for WorkplaceServer and J2eeSessionIdProvider and stores
 * them in the ServiceLocator under those interfaces' class names, where SoapInvocationHandler
 * reads them on each call. The Axis Service is shared: SoapCreatorImpl and every proxy it makes
 * use the same instance whose registry the customizer changes.
 */
package com.norvatro.osgi.services.soap.client;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.soap.SerializationProvider;
import com.norvatro.osgi.services.soap.client.api.SoapCreator;
import com.norvatro.services.ServiceLocator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;

import org.apache.axis.client.Service;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class SoapClientActivator extends AbstractBundleActivator {

    private static final Logger logger = Logger.getLogger(SoapClientActivator.class);

    /**
     * Created in start before anything that uses it, because both the customizer and
     * SoapCreatorImpl rely on it being set.
     */
    private Service axisService;

    /**
     * Adapts a JAX-RPC serializer factory to Axis's SerializerFactory type so it can be put in an
     * Axis type mapping; both methods pass straight through to the wrapped factory.
     */
    private class DelegatingSerializerFactory implements org.apache.axis.encoding.SerializerFactory {
        private final javax.xml.rpc.encoding.SerializerFactory delegating;

        public DelegatingSerializerFactory(javax.xml.rpc.encoding.SerializerFactory delegating) {
            this.delegating = delegating;
        }

		@SuppressWarnings("rawtypes")
		public Serializer getSerializerAs(String mechanismType) {
            return delegating.getSerializerAs(mechanismType);
        }

		@SuppressWarnings("rawtypes")
		public Iterator getSupportedMechanismTypes() {
            return delegating.getSupportedMechanismTypes();
        }
    }

    /**
     * The same pass-through adapter as DelegatingSerializerFactory, for the deserializer side.
     */
    private class DelegatingDeserializerFactory implements org.apache.axis.encoding.DeserializerFactory {
        private final javax.xml.rpc.encoding.DeserializerFactory delegating;

        public DelegatingDeserializerFactory(javax.xml.rpc.encoding.DeserializerFactory delegating) {
            this.delegating = delegating;
        }

		@SuppressWarnings("rawtypes")
		public Deserializer getDeserializerAs(String mechanismType) {
            return delegating.getDeserializerAs(mechanismType);
        }

		@SuppressWarnings("rawtypes")
		public Iterator getSupportedMechanismTypes() {
            return delegating.getSupportedMechanismTypes();
        }
    }

    /**
     * Keeps the mapping created for each provider so that removal takes the provider's serializers
     * out of exactly that mapping and no other.
     */
    private ServiceTrackerCustomizer serializerCustomizerTracker = new ServiceTrackerCustomizer() {
        private Map<SerializationProvider, TypeMapping> typeMappers = new HashMap<SerializationProvider, TypeMapping>();

        // A null result from getService is returned as is. A customizer that returns null makes
        // the ServiceTracker skip the reference, so removedService is never called for it.
        public Object addingService(ServiceReference reference) {
            SerializationProvider sp = (SerializationProvider) context.getService(reference);
            logger.info("Registereing serializer provider... ");
            if (sp != null) {
                logger.info("New serializer found: " + sp.getClass().getName());
                addSerializer(sp);
            }
            return sp;
        }

        private void addSerializer(SerializationProvider sp) {
            logger.info("Adding serializer for class: " + sp.getObjectClass());
            // Each provider gets its own fresh mapping, registered under the provider's encoding
            // style on top of the mappings registered there before, which it falls back to.
            TypeMapping typeMapping = axisService.getTypeMappingRegistry().createTypeMapping();
            // One pair per provider: for example, a provider with object class Foo and QName q
            // makes this mapping convert Foo to and from q with its own factories.
            typeMapping.register(sp.getObjectClass(), sp.getQName(), new DelegatingSerializerFactory(sp
                    .getSerializerFactory()), new DelegatingDeserializerFactory(sp.getDeserializerFactory()));

            axisService.getTypeMappingRegistry().register(sp.getEncodingStyle(), typeMapping);

            typeMappers.put(sp, typeMapping);
            logger.info("Serializer added for class: " + sp.getObjectClass());
        }

        public void modifiedService(ServiceReference reference, Object service) {
            // removedService below calls ungetService, so this extra getService keeps the
            // reference held once the provider is added again.
            context.getService(reference);
            removedService(reference, service);
            addSerializer((SerializationProvider)service);
        }

        public void removedService(ServiceReference reference, Object service) {
            SerializationProvider sp = (SerializationProvider) service;

            logger.info("Removing serializer for class: " + sp.getObjectClass());
            // Relies on addSerializer having stored a mapping for this provider when it was added.
            TypeMapping tm = typeMappers.get(sp);
            // Unregistering the mapping would drop the whole stack under the encoding style, with
            // the other providers' serializers and the defaults, so only its own pair is removed.
            tm.removeSerializer(sp.getObjectClass(), sp.getQName());
            tm.removeDeserializer(sp.getObjectClass(), sp.getQName());

            // The entry is dropped only after the removal from the mapping.
            typeMappers.remove(sp);
            context.ungetService(reference);
            logger.info("Removed serializer for class: " + sp.getObjectClass());
        }
    };

    private ServiceTracker serializerTracker;

    /**
     * super.start runs first because the customizer reads the inherited context. The Axis Service
     * is created before the SerializationProvider tracker because addSerializer uses it.
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);

        logger.info("Starting soap client...");
        axisService = new Service();
        registerService(SoapCreator.class, new SoapCreatorImpl(axisService));

        createTracker(SerializationProvider.class, serializerCustomizerTracker);
        
        // These keys, ServiceTracker plus the interface's class name, must match the ones
        // SoapInvocationHandler uses for its lookups.
        ServiceLocator.getInstance().loadService(ServiceTracker.class, WorkplaceServer.class.getName(), createTracker(WorkplaceServer.class));
        ServiceLocator.getInstance().loadService(ServiceTracker.class, J2eeSessionIdProvider.class.getName(), createTracker(J2eeSessionIdProvider.class));

        logger.info("Soap client started...");
    }

}
