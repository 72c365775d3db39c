package com.norvatro.entity.beans.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;

public class SerializablePropertyDescriptor implements Serializable {

	private static final long serialVersionUID = -3849231013021916957L;

	/**
	 * PropertyDescriptor is not Serializable, so it is skipped here and rebuilt from class and
	 * name in readObject.
	 */
	private transient PropertyDescriptor descriptor;

	public SerializablePropertyDescriptor(PropertyDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public PropertyDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Writes the declaring bean class and the property name, so the
	 * descriptor can be looked up again on deserialization.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		out.defaultWriteObject();

		// Uses the getter's declaring class, falling back to the setter's for write-only
		// properties.
		Method readMethod = descriptor.getReadMethod();
		if (readMethod != null) {
			out.writeObject(readMethod.getDeclaringClass());
		} else {
			out.writeObject(descriptor.getWriteMethod().getDeclaringClass());
		}
		out.writeObject(descriptor.getName());
	}

	/**
	 * Restores the descriptor by introspecting the stored bean class and
	 * finding the property with the stored name.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		in.defaultReadObject();

		BeanInfo info;
		try {
			info = Introspector.getBeanInfo((Class<?>) in.readObject());
		} catch (IntrospectionException e) {
			throw new IOException(e.getMessage());
		}

		// Must be read in the order writeObject wrote them: class first, then name.
		String propertyName = (String) in.readObject();
		for (PropertyDescriptor desc : info.getPropertyDescriptors()) {
			if (desc.getName().equals(propertyName)) {
				descriptor = desc;
				return;
			}
		}
		// Fails when the class no longer exposes a property with that name.
		throw new IOException("Could not restore descriptor for property "
				+ propertyName);
	}
}
