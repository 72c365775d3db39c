/*
 * Stand-in for bean-properties (net.java.dev.properties, java.net), which no Maven Central
 * artifact serves. Only the members the assistant's search uses.
 */
package net.java.dev.properties.binding.swing.adapters;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import net.java.dev.properties.Property;
import net.java.dev.properties.container.ObservableProperty;

/**
 * Two-way bindings between properties and Swing components.
 */
public class SwingBind {
	private static final SwingBind INSTANCE = new SwingBind();

	private final Map<JComponent, Runnable> unbinders = new WeakHashMap<JComponent, Runnable>();

	private SwingBind() {
	}

	public static SwingBind get() {
		return INSTANCE;
	}

	/**
	 * Binds a Boolean property to a check box or other toggle button: the button shows the value
	 * at once (null as not selected), selecting the button sets the property, and, for an
	 * observable property, setting the property selects the button. A button bound before is
	 * unbound first.
	 */
	public void bind(final Property<Boolean> property, final JToggleButton button) {
		unbind(button);
		button.setSelected(Boolean.TRUE.equals(property.get()));
		final ItemListener toProperty = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = button.isSelected();
				if (!Boolean.valueOf(selected).equals(property.get())) {
					property.set(selected);
				}
			}
		};
		button.addItemListener(toProperty);
		final PropertyChangeListener toButton = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				button.setSelected(Boolean.TRUE.equals(property.get()));
			}
		};
		if (property instanceof ObservableProperty) {
			((ObservableProperty<Boolean>) property).addPropertyChangeListener(toButton);
		}
		unbinders.put(button, new Runnable() {
			public void run() {
				button.removeItemListener(toProperty);
				if (property instanceof ObservableProperty) {
					((ObservableProperty<Boolean>) property).removePropertyChangeListener(toButton);
				}
			}
		});
	}

	/**
	 * Ends the binding of the component; nothing happens for a component that is not bound.
	 */
	public void unbind(JComponent component) {
		Runnable unbinder = unbinders.remove(component);
		if (unbinder != null) {
			unbinder.run();
		}
	}
}
