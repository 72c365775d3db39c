/*
 * Stand-in for bean-properties (net.java.dev.properties, java.net), which no Maven Central
 * artifact serves. Only the members the assistant's search uses.
 */
package net.java.dev.properties;

/**
 * A readable and writable property, kept in a public final field of its bean.
 */
public interface Property<T> {
	T get();

	void set(T value);
}
