package com.norvatro.domain.beans;

import com.norvatro.security.Secured;

import java.beans.PropertyDescriptor;

/**
 * Default implementation for BeanPropertyHelper. This implementation checks if the bean's class is annotated
 * with @Secured and returns a SecuredBeanProperty if it is.
 * Returns BeanProperty (unsecured) in all other cases.
 *
 */
public class DefaultBeanPropertyHelper implements BeanPropertyHelper {
	public <T> BeanProperty<T> getBeanProperty(PropertyDescriptor pd, Object bean) {
		if (pd == null) {
			throw new IllegalArgumentException("The PropertyDescriptor may not be null.");
		}
		else if (bean == null) {
			throw new IllegalArgumentException("The bean object may not be null.");
		}
		else {
			// Checks the bean's runtime class, so the concrete bean class decides whether access
			// checks apply.
			if (bean.getClass().isAnnotationPresent(Secured.class)) {
				// Either method may be null for a read-only or write-only property, and it is
				// passed on unchanged.
				return new SecuredBeanProperty<T>(bean, pd.getWriteMethod(), pd.getReadMethod());
			}
			else {
				return new BeanProperty<T>(bean, pd.getWriteMethod(), pd.getReadMethod());
			}
		}
	}
}
