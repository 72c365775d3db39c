/*
 * Stand-in for bean-properties (net.java.dev.properties, java.net), which no Maven Central
 * artifact serves. Only the members the assistant's search uses.
 */
package net.java.dev.properties.container;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the property fields of beans: names them after their fields and copies beans.
 */
public class BeanContainer {
	private static final BeanContainer INSTANCE = new BeanContainer();

	private BeanContainer() {
	}

	public static BeanContainer get() {
		return INSTANCE;
	}

	/**
	 * Names each property field of the bean after its field and makes the bean the source of its
	 * change events. Called by the bean's constructor.
	 */
	public static void bind(Object bean) {
		for (Field field : propertyFields(bean)) {
			property(field, bean).setContext(bean, field.getName());
		}
	}

	/**
	 * A new bean of the same class (made by its no-argument constructor) with the values of all
	 * property fields of the given one. List properties get lists of their own.
	 */
	@SuppressWarnings("unchecked")
	public <T> T clone(T bean) {
		try {
			T copy = (T) bean.getClass().getDeclaredConstructor().newInstance();
			for (Field field : propertyFields(bean)) {
				BaseProperty<Object> target = (BaseProperty<Object>) property(field, copy);
				target.copyFrom((BaseProperty<Object>) property(field, bean));
			}
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot copy " + bean.getClass().getName(), e);
		}
	}

	/**
	 * The instance fields of the bean that hold properties (declared as Property or as one of the
	 * property classes).
	 */
	private static List<Field> propertyFields(Object bean) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && canHoldProperty(field) && property(field, bean) != null) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static boolean canHoldProperty(Field field) {
		return field.getType().isAssignableFrom(ObservableProperty.class)
				|| field.getType().isAssignableFrom(ObservableIndexed.class);
	}

	/**
	 * The property in the field, or null when the field holds none.
	 */
	private static BaseProperty<?> property(Field field, Object bean) {
		try {
			field.setAccessible(true);
			Object value = field.get(bean);
			return value instanceof BaseProperty ? (BaseProperty<?>) value : null;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot read property " + field, e);
		}
	}
}
