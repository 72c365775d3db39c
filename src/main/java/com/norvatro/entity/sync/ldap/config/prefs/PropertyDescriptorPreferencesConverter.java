/*
 * Saves a bean property as its name plus the name of the class that declares its accessor. It
 * restores the property by loading that class, introspecting it with java.beans.Introspector and
 * picking the descriptor whose name matches.
 */
package com.norvatro.entity.sync.ldap.config.prefs;

import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.CLASS_NAME;
import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.NAME;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.prefs.Preferences;

public class PropertyDescriptorPreferencesConverter {
	public void convert(PropertyDescriptor descriptor, Preferences prefs) {
		String name = descriptor.getName();
		prefs.put(NAME, name);
		
		Class<?> beanClass = getBeanClass(descriptor);
		prefs.put(CLASS_NAME, beanClass.getName());
	}

	private Class<?> getBeanClass(PropertyDescriptor descriptor) {
		// The read method's declaring class is preferred, with the write method as fallback, and a
		// descriptor with neither throws NullPointerException. For an inherited getter, this
		// records the superclass rather than the bean class the descriptor came from.
		Method readMethod = descriptor.getReadMethod();
		Class<?> beanClass;
		if (readMethod != null) {
			beanClass = readMethod.getDeclaringClass();
		} else {
			beanClass = descriptor.getWriteMethod().getDeclaringClass();
		}
		return beanClass;
	}
	
	public PropertyDescriptor convert(Preferences prefs)
		throws ClassNotFoundException, IntrospectionException {
		
		String name = prefs.get(NAME, null);

		String className = prefs.get(CLASS_NAME, null);
		BeanInfo beanInfo = Introspector.getBeanInfo(getBeanClass(className));
		
		return getDescriptor(beanInfo, name);
	}

	private Class<?> getBeanClass(String className)
		throws ClassNotFoundException {

		// Uses this converter's own class loader, so the bean class must be visible to it.
		return getClass().getClassLoader().loadClass(className);
	}
	
	/**
	 * Searches by name in order and returns null when nothing matches, which includes the case
	 * where the stored name was missing.
	 */
	private PropertyDescriptor getDescriptor(BeanInfo info, String propertyName) {
		for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
			if (descriptor.getName().equals(propertyName)) {
				return descriptor;
			}
		}
		
		return null;
	}
}
