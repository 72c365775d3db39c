package com.norvatro.domain.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A bean-property read and written through the bean's getter and setter. A property without a
 * getter cannot be read and one without a setter cannot be written.
 *
 * @param <Type> data-type of property.
 */
public class BeanProperty<Type> implements IBeanProperty<Type> {
	protected final Object object;
	protected final Method writeMethod;
	protected final Method readMethod;

	/**
	 * @param object Bean
	 * @param writeMethod Method used to change bean-state, or null.
	 * @param readMethod Method used to read bean-state, or null.
	 */
	public BeanProperty(Object object, Method writeMethod, Method readMethod) {
		this.object = object;
		this.writeMethod = writeMethod;
		this.readMethod = readMethod;
	}

	/**
	 * Returns null when the property cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public Type get() {
		if (!canRead()) {
			return null;
		}
		return (Type) invoke(readMethod);
	}

	/**
	 * @throws UnsupportedOperationException when the property cannot be written
	 */
	public void set(final Type aValue) {
		if (!canWrite()) {
			throw new UnsupportedOperationException("The property may not be written.");
		}
		invoke(writeMethod, aValue);
	}

	public boolean canWrite() {
		return writeMethod != null;
	}

	public boolean canRead() {
		return readMethod != null;
	}

	/**
	 * An exception thrown by the accessor itself is passed on unchanged when it is unchecked.
	 */
	private Object invoke(Method method, Object... args) {
		try {
			return method.invoke(object, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot access " + method, e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException("Failed to invoke " + method, cause);
		}
	}
}
