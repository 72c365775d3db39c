/*
 * Supplies Axis bean serializer and deserializer factories for one Java class, mapped to a SOAP
 * type in a fixed namespace with SOAP 1.1 encoding. Both factory methods build their type name
 * through getQName, so serializing and deserializing always agree on the same QName.
 */
package com.norvatro.workplace.mail.plugin.assistant.service.util;

import com.norvatro.osgi.services.soap.SerializationProvider;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.DeserializerFactory;
import javax.xml.rpc.encoding.SerializerFactory;

import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;

/**
 * Bean {@link SerializationProvider}.
 */
public class BeanSerializationProvider implements SerializationProvider {

    /**
     * Namespace's uri.
     */
    private static final String NAMESPACE_URI = "http://workplace.example";

    /**
     * Class of the objects that are to be serialised.
     */
    private final Class<?> clazz;


    /**
     * Creates instance of BeanSerializationProvider.
     * 
     * @param objectClass
     *            The class of objects that needs to be serialised.
     */
    public BeanSerializationProvider(final Class<?> objectClass) {
        clazz = objectClass;
    }


    /**
     * {@inheritDoc}
     */
    public Class<? extends Object> getObjectClass() {
        return clazz;
    }


    /**
     * {@inheritDoc}
     */
    public QName getQName() {
        // A new QName is built on each call from the class's simple name only, so com.a.Item and
        // com.b.Item get the same local name, and a nested class uses just its inner name.
        return new QName(NAMESPACE_URI, getObjectClass().getSimpleName());
    }


    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public SerializerFactory getSerializerFactory() {
        // Each call creates a new factory and does not cache it.
        return new BeanSerializerFactory(getObjectClass(), getQName());
    }


    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public DeserializerFactory getDeserializerFactory() {
        return new BeanDeserializerFactory(getObjectClass(), getQName());
    }


    /**
     * {@inheritDoc}
     */
    public String getEncodingStyle() {
        // The encoding style is the SOAP 1.1 encoding URI, taken from Axis's constants.
        return SOAPConstants.SOAP11_CONSTANTS.getEncodingURI();
    }
}
