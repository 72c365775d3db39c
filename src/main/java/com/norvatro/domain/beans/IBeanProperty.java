package com.norvatro.domain.beans;

/**
 * The porpropsal of this interface is to provide a way of resolving a bean-property to another object. All object with
 * a bean-property that needs to be resolved to another object, should store an {@link IBeanProperty}, which makes it it
 * possible to do that resolving in a lazy way.
 *
 * @param <Type> data-type of property.
 */
public interface IBeanProperty<Type> {

  /**
   * Get the value of the bean-property represented by this object.
   *
   * @return the value, or <code>null</code>.
   */
  Type get();

  /**
   * Update the underlying value with <code>aValue</code>.
   */
  void set(final Type aValue);

  /**
   * Check if the underlying instract supports writing the value to the underlying instance.
   *
   * @return <code>true</code> if the value in the underlying instance can be updated.
   */
  boolean canWrite();

  /**
   * Check if the underlying instance allows the property to be read.
   *
   * @return <code>true</code> if the get method will not return <code>null</code> becuase of underlying data not
   *         available.
   */
  boolean canRead();
}
