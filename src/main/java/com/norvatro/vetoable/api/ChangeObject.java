package com.norvatro.vetoable.api;

import com.norvatro.vetoable.ObservableType;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <code>ChangeObject</code> is a parameterized container for modification parameters.
 * 
 * ChangeObject's represent event data to be passed to registered listeners.
 * 
 *
 * @param <FieldType> type of field values that may be carried by this ChangeObject
 */
public class ChangeObject<FieldType> {

    private Object modificationObject = null;
    private ObservableType observableType;

    private ArrayList<FieldType> changedFields;

    /**
     * Creates a new ChangeObject instance with an Object which has been modified and an ObservableType enum value.
     * 
     * @param modificationObject Object which has been modified
     * @param observableType type of observable event that occurred
     */
    public ChangeObject(Object modificationObject, ObservableType observableType) {
        this.modificationObject = modificationObject;
        this.observableType = observableType;
        // The list is created here so that the append methods never meet a null list. The
        // three-argument constructor depends on this through its this(...) call.
        changedFields = new ArrayList<FieldType>();
    }

    /**
     * Creates a new ChangeObject instance with an Object which has been modified, a Collection of fields
     * that contain the new values and an ObservableType enum value.
     * 
     * @param modificationObject Object which has been modified
     * @param observableType type of observable event that occurred
     * @param changedFields Collection of fields storing the new values
     */
    public ChangeObject(Object modificationObject, ObservableType observableType, Collection<FieldType> changedFields) {
        this(modificationObject, observableType);
        // This appends to the empty list that was just created, so the fields end up in the
        // collection's iteration order. A null collection throws NullPointerException.
        setChangedFields(changedFields);
    }

    /**
     * Returns the ObservableType enum value for this ChangeObject.
     * 
     * @return the ObservableType enum value for this ChangeObject
     */
    public ObservableType getObservableType() {
        return observableType;
    }

    /**
     * Returns the object which has been changed in this update.
     * 
     * @return the object which has been changed
     */
    public Object getChangedObject() {
        return modificationObject;
    }

    /**
     * Sets the field values for this ChangeObject. The new fields are appended to the end of the internal collection.
     * 
     * @param fields Collection of fields containing the new values for the changes that occurred
     */
    public void setChangedFields(Collection<FieldType> fields) {
        // This appends rather than replaces, so passing the same collection twice duplicates every
        // entry. A null collection throws NullPointerException.
        changedFields.addAll(fields);
    }

    /**
     * Adds the field to the internal Collection of fields that have been changed
     * @param fieldName field to pass to the listeners
     */
    public void addChangedField(FieldType fieldName) {
        // Duplicates and null entries are both accepted and kept in insertion order.
        changedFields.add(fieldName);
    }

    /**
     * Returns the fields that have been changed in this <code>ChangeObject</code>.
     * 
     * @return the changed fields of this <code>ChangeObject</code>.
     */
    public Collection<FieldType> getChangedFields() {
        // The internal list itself is returned, not a copy. Any change a caller makes through it
        // is seen by every other holder of this ChangeObject.
        return changedFields;
    }

    /**
     * Returns a String representation of this <code>ChangeObject</code>
     */
    @Override
    public String toString() {
        // The changed fields are not included, so two objects with different fields can print the
        // same.
        return "ChangeObject changed object: " + modificationObject + " observable type: " + observableType;
    }

}
