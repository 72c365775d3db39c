package com.norvatro.domain.beans;

import com.norvatro.services.language.api.IMultilingual;

import java.util.Locale;

/**
 * This class implements a bean-properties that is multilingual. That means the getter returns a language-specific value,
 * i.e. the value is picked from a multilingual enabled object in the setter/getter methods.
 *
 */
public class MultilingualBeanProperty<PropertyType> implements IBeanProperty<PropertyType> {
	private final IBeanProperty<IMultilingual<PropertyType>> innerProperty;
	private final Locale locale;

	public MultilingualBeanProperty(IBeanProperty<IMultilingual<PropertyType>> property, Locale locale) {
		innerProperty = property;
		this.locale = locale;
	}

	@Override
	public PropertyType get() {
		// Takes the value for this locale from the wrapped multilingual object, which must not be
		// null.
		return innerProperty.get().get(locale, true);
	}

	@Override
	public void set(PropertyType newValue) {
		// Reads the whole multilingual value, changes only this locale, then writes it back so the
		// wrapped property's setter still runs.
		IMultilingual<PropertyType> propValue = innerProperty.get();
		propValue.set(locale, newValue);
		innerProperty.set(propValue);
	}

	@Override
	public boolean canRead() {
		return innerProperty.canRead();
	}

	@Override
	public boolean canWrite() {
		return innerProperty.canWrite();
	}
}
