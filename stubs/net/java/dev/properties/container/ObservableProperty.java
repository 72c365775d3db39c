/*
 * Stand-in for bean-properties (net.java.dev.properties, java.net), which no Maven Central
 * artifact serves. Only the members the assistant's search uses.
 */
package net.java.dev.properties.container;

import net.java.dev.properties.Property;

/**
 * A property whose changes can be listened to. Starts as null.
 */
public class ObservableProperty<T> extends BaseProperty<T> implements Property<T> {
	private ObservableProperty() {
		super(null);
	}

	public static <T> ObservableProperty<T> create() {
		return new ObservableProperty<T>();
	}

	@Override
	void copyFrom(BaseProperty<T> other) {
		set(other.get());
	}
}
