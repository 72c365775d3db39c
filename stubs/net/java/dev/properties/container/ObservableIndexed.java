/*
 * Stand-in for bean-properties (net.java.dev.properties, java.net), which no Maven Central
 * artifact serves. Only the members the assistant's search uses.
 */
package net.java.dev.properties.container;

import java.util.ArrayList;
import java.util.List;

/**
 * An observable list property. Starts as an empty list; adding an element is announced like
 * setting a new list.
 */
public class ObservableIndexed<T> extends BaseProperty<List<T>> {
	private ObservableIndexed() {
		super(new ArrayList<T>());
	}

	public static <T> ObservableIndexed<T> create() {
		return new ObservableIndexed<T>();
	}

	public void add(T element) {
		List<T> elements = new ArrayList<T>(get());
		elements.add(element);
		set(elements);
	}

	@Override
	void copyFrom(BaseProperty<List<T>> other) {
		// The copy gets a list of its own, so adding to one bean's list leaves the other's alone.
		set(new ArrayList<T>(other.get()));
	}
}
