package com.norvatro.ooo.util;

import com.sun.star.beans.PropertyState;
import com.sun.star.beans.PropertyValue;
import com.sun.star.uno.Any;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of named values, as the office passes them in load, store and filter descriptions
 * (PropertyValue[]), that can be searched and filled by name. Each name occurs at most once when
 * set through setProperty; the order of the entries is kept.
 */
public class PropertyValueSet {

	private final List<PropertyValue> values = new ArrayList<PropertyValue>();

	public PropertyValueSet() {
	}

	/**
	 * @param values the office's values; null gives an empty set. The array is copied, the
	 *            PropertyValue objects are not.
	 */
	public PropertyValueSet(PropertyValue[] values) {
		if (values != null) {
			this.values.addAll(Arrays.asList(values));
		}
	}

	/**
	 * @return the value of the first entry with the name, with an Any unwrapped to the object it
	 *         holds; null if there is no such entry or its value is void
	 */
	public Object findPropertyValueByName(String name) {
		PropertyValue value = find(name);
		if (value == null) {
			return null;
		}
		Object object = value.Value;
		if (object instanceof Any) {
			object = ((Any) object).getObject();
		}
		return object;
	}

	/**
	 * @return the value of the entry with the name as text: a string value as it is, any other
	 *         value through its toString; null if there is no such entry or its value is void
	 */
	public String findStringByName(String name) {
		Object value = findPropertyValueByName(name);
		if (value == null) {
			return null;
		}
		return value instanceof String ? (String) value : value.toString();
	}

	/**
	 * @return true if an entry with the name has a value that is not void.
	 */
	public boolean hasValueByname(String name) {
		return findPropertyValueByName(name) != null;
	}

	/**
	 * Sets the value of the entry with the name, adding the entry at the end if there is none.
	 */
	public void setProperty(String name, Object value) {
		PropertyValue property = find(name);
		if (property == null) {
			property = new PropertyValue(name, 0, value, PropertyState.DIRECT_VALUE);
			values.add(property);
		} else {
			property.Value = value;
		}
	}

	/**
	 * @return the entries in their order, as the office takes them.
	 */
	public PropertyValue[] getPropertyValues() {
		return values.toArray(new PropertyValue[values.size()]);
	}

	private PropertyValue find(String name) {
		for (PropertyValue value : values) {
			if (value != null && name.equals(value.Name)) {
				return value;
			}
		}
		return null;
	}

	/**
	 * @return e.g. "{FilterName=writer8, Extensions=[odt, ott]}".
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("{");
		for (PropertyValue value : values) {
			if (value == null) {
				continue;
			}
			if (result.length() > 1) {
				result.append(", ");
			}
			Object object = value.Value instanceof Any ? ((Any) value.Value).getObject() : value.Value;
			result.append(value.Name).append('=');
			result.append(object instanceof Object[] ? Arrays.deepToString((Object[]) object) : String.valueOf(object));
		}
		return result.append('}').toString();
	}
}
