/*
 * Base for grid fields that wrap one Echo component, holding that component, a validator, a test
 * id generator and a list of value change listeners. Subclasses either pass the component to the
 * constructor or assign the protected field later, and call fireValueChanged when their value
 * moves so that registered listeners hear of it. Editability and enabling are read from and sent
 * to the wrapped component.
 */
package com.norvatro.ricli.components.properties.grid.fields;

import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NullFieldValidator;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;

public abstract class AbstractGridField<ValueType, ComponentType extends Component> implements GridField<ValueType> {

   protected ComponentType component;
   /**
    * Stays null until set; getValidator then substitutes the shared NullFieldValidator, so callers
    * never get null, and setting null later brings that default back.
    */
   private FieldValidator validator;
   private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;
   private List<GridFieldChangeListener<ValueType>> listeners;

   protected AbstractGridField() {
      super();
      this.listeners = new ArrayList<GridFieldChangeListener<ValueType>>();
   }

   protected AbstractGridField(ComponentType component) {
      this();
      this.component = component;
   }

   public Component getComponent() {
      return component;
   }

   public FieldValidator getValidator() {
      if (validator == null) {
         validator = NullFieldValidator.INSTANCE;
      }
      return validator;
   }

   public void setValidator(FieldValidator validator) {
      this.validator = validator;
   }

   public TestIdGenerator getTestIdGenerator() {
      return testIdGenerator;
   }

   /**
    * The generator is stored even when no component exists yet, but it is applied only to a
    * component present at this call. A component that supports test ids itself receives the
    * generator to tag its own parts; any other component gets a single id.
    */
   public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
      this.testIdGenerator = testIdGenerator;
      if (component != null) {
         if (component instanceof TestIdSupport) {
            testIdGenerator.assignTestIdGenerator((TestIdSupport)component);
         } else {
            testIdGenerator.assignTestId(component);
         }
      }
   }

   /**
    * Uses isRenderEnabled rather than isEnabled, so a component inside a disabled container also
    * counts as not editable.
    */
   public boolean isEditable() {
      return getComponent().isRenderEnabled();
   }

   public void setEnabled(boolean value) {
      getComponent().setEnabled(value);
   }

   public void addFieldChangeListener(GridFieldChangeListener<ValueType> listener) {
      listeners.add(listener);
   }

   public void removeFieldChangeListener(GridFieldChangeListener<ValueType> listener) {
      listeners.remove(listener);
   }

   /**
    * Listeners are called in registration order, and one added twice is called twice.
    */
   protected void fireValueChanged(ValueType oldValue, ValueType newValue) {
      for (GridFieldChangeListener<ValueType> listener : listeners) {
         listener.valueChanged(oldValue, newValue);
      }
   }

}
