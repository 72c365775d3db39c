/*
 * Wraps a bean's property, given by its PropertyDescriptor, as an IBeanProperty.
 */
package com.norvatro.domain.beans;

import java.beans.PropertyDescriptor;

public interface BeanPropertyHelper {

    <T> IBeanProperty<T> getBeanProperty(final PropertyDescriptor aPropertyDescriptor, final Object aBean);

}
