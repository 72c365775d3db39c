/*
 * Binds a grid field to one bean property and picks its display by access rights: an editor when
 * the property can be read and written, a read-only component when it can only be read, and a "not
 * readable" label otherwise. The chosen component is built lazily, once, on first need. getValue
 * reads the editor, isChanged compares that with the stored value, and save writes it back only
 * when they differ.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.ricli.components.properties.grid.fields.AbstractGridField;
import com.norvatro.ricli.components.properties.grid.fields.SaveableGridField;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.EqualsHelper;

import nextapp.echo.app.Component;

public abstract class AbstractBeanPropertyGridField<ValueType, ReadWriteComponentType extends Component, ReadOnlyComponentType extends Component>
     extends AbstractGridField<ValueType, ReadWriteComponentType> implements SaveableGridField<ValueType> {

   protected final IBeanProperty<ValueType> property;
   private boolean initialized = false;
   protected ReadOnlyComponentType readOnlyComponent;
   private Component noRightsComponent;

   /**
    * Kept so that setEnabled calls made before the editor exists still apply when it is built.
    */
   private boolean enabled = true;

   protected AbstractBeanPropertyGridField(IBeanProperty<ValueType> property) {
      super();
      this.property = property;
   }

   /**
    * Runs at most once, so the component chosen reflects the rights seen on the first call and is
    * never rebuilt; only one of the three component fields is ever set.
    */
   private void initComponent() {
      if (initialized) {
         return;
      }

      initialized = true;
      if (property.canRead()) {
         if (property.canWrite()) {
            this.component = createComponent();
            this.component.setEnabled(enabled);
         } else {
            this.readOnlyComponent = createReadOnlyComponent();
         }
      } else {
         this.noRightsComponent = createNoRightsComponent();
      }
   }

   protected abstract ReadWriteComponentType createComponent();

   protected abstract ReadOnlyComponentType createReadOnlyComponent();

   protected Component createNoRightsComponent() {
      return new DefaultLabel(KeywordConstants.NON_READABLE_PROPERTY.getLocalized());
   }

   /**
    * An unreadable property never counts as changed; for a read-only one getValue returns the
    * stored value itself, so no change is reported either.
    */
   public boolean isChanged() {
      if (!property.canRead()) {
         return false;
      }

      ValueType oldValue = property.get();
      ValueType newValue = getValue();
      return !EqualsHelper.equals(oldValue, newValue);
   }

   public void save() {
      if (isChanged()) {
         property.set(getValue());
      }
   }

   @Override
   public boolean isEditable() {
      initComponent();
      // Checks the access rights first: for read-only or unreadable properties the editable
      // component is never created and stays null.
      return property.canRead() && property.canWrite() && component.isRenderEnabled();
   }

   @Override
   public Component getComponent() {
      initComponent();
      if (property.canRead()) {
         if (property.canWrite()) {
            return component;
         } else {
            return readOnlyComponent;
         }
      } else {
         return noRightsComponent;
      }
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      if (component != null) {
         component.setEnabled(enabled);
      }
   }

   /**
    * Throws IllegalStateException when the property cannot be read. A read-only property returns
    * its stored value without building any component; a writable one builds the editor if needed
    * and asks the subclass for the edited value.
    */
   @SuppressWarnings("unchecked")
   public ValueType getValue() throws IllegalStateException {
      if (!property.canRead()) {
         throw new IllegalStateException();
      }

      if (!property.canWrite()) {
         return property.get();
      }
      initComponent();
      return getComponentValue();
   }

   protected abstract ValueType getComponentValue();

   /**
    * The base class tags only the editable component field, and only when it is non-null, so the
    * component is built first.
    */
   @Override
   public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
      /* init component, so that it is created when test id value is assigned */
      initComponent();
      super.setTestIdGenerator(testIdGenerator);
   }

}
