/*
 * Stand-in for bean-properties (net.java.dev.properties, java.net), which no Maven Central
 * artifact serves. Only the members the assistant's search uses.
 */
package net.java.dev.properties.container;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Value holder of the observable properties. A change of the value is announced to the listeners
 * under the property's name, with the bean as source once {@link BeanContainer#bind(Object)} has
 * named the property.
 */
abstract class BaseProperty<T> {
	private T value;
	private Object bean = this;
	private String name;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	BaseProperty(T initialValue) {
		this.value = initialValue;
	}

	void setContext(Object bean, String name) {
		this.bean = bean;
		this.name = name;
		PropertyChangeSupport old = changeSupport;
		changeSupport = new PropertyChangeSupport(bean);
		for (PropertyChangeListener listener : old.getPropertyChangeListeners()) {
			changeSupport.addPropertyChangeListener(listener);
		}
	}

	/**
	 * Takes over the value of another property of the same kind, for a copy of its bean.
	 */
	abstract void copyFrom(BaseProperty<T> other);

	public T get() {
		return value;
	}

	public void set(T value) {
		T old = this.value;
		this.value = value;
		changeSupport.firePropertyChange(name, old, value);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public String toString() {
		return (bean == this ? "" : bean.getClass().getSimpleName() + ".") + name + "=" + value;
	}
}
