package com.norvatro.services.jmx;

/**
 * A kind of MBean of the server; its type becomes the "type" key of the MBean's ObjectName.
 */
public interface JMXType {

	String getType();
}
