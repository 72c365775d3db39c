/*
 * Declares a contract that supplies, for one Java class, its XML qualified name, JAX-RPC
 * serializer and deserializer factories, and an encoding style string.
 */
package com.norvatro.osgi.services.soap;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.DeserializerFactory;
import javax.xml.rpc.encoding.SerializerFactory;

public interface SerializationProvider {

    public abstract Class<? extends Object> getObjectClass();

    public abstract QName getQName();

    public abstract SerializerFactory getSerializerFactory();

    public abstract DeserializerFactory getDeserializerFactory();

    public abstract String getEncodingStyle();

}
