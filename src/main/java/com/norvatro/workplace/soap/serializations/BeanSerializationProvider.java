package com.norvatro.workplace.soap.serializations;

import com.norvatro.osgi.services.soap.SerializationProvider;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.DeserializerFactory;
import javax.xml.rpc.encoding.SerializerFactory;

import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Generic implementation of a {@link SerializationProvider}
 * 
 */
public class BeanSerializationProvider implements SerializationProvider {

	private QName name;
	private BeanDeserializerFactory deserializerFactory;
	private BeanSerializerFactory serializerFactory;
	private final Class<?> clazz;

	/**
	 * Instantiates a {@link BeanSerializationProvider} with the default
	 * workplace namespace and the given <code>part</code>
	 * there of as specialization within that namespace
	 * 
	 * @param clazz
	 *            A class
	 * @param part
	 *            An specialization,
	 */
	public BeanSerializationProvider(final Class<?> clazz,
			final String part) {

		// Only the local part varies; "File" becomes a QName in the workplace namespace.
		this(clazz, new QName("http://workplace.vendor.example", part));
	}

	/**
	 * Instantiates a {@link BeanSerializationProvider} with a QName.
	 * 
	 * @param clazz
	 *            A class
	 * @param name
	 *            The name of the serializer
	 */
	public BeanSerializationProvider(final Class<?> clazz,
			final QName name) {

		this.clazz = clazz;
		this.name = name;
		// Both factories are built once here from the same class and QName that getObjectClass and
		// getQName return, so every call hands out the same instances.
		this.deserializerFactory = new BeanDeserializerFactory(clazz, name);
		this.serializerFactory = new BeanSerializerFactory(clazz, name);
	}

	public DeserializerFactory getDeserializerFactory() {
		return deserializerFactory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norvatro.osgi.services.soap.SerializationProvider
	 * #getEncodingStyle()
	 */
	public String getEncodingStyle() {
		// SOAP 1.1 encoding style, the same for every provider whatever its class.
		return "http://schemas.xmlsoap.org/soap/encoding/";
	}

	public Class<? extends Object> getObjectClass() {
		return clazz;
	}

	public QName getQName() {
		return name;
	}

	public SerializerFactory getSerializerFactory() {
		return serializerFactory;
	}

}
