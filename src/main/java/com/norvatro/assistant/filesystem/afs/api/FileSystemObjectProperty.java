package com.norvatro.assistant.filesystem.afs.api;

/**
 * Represents one property of a file system object.
 */
public interface FileSystemObjectProperty<ValueType> {
    /**
     * Returns the display name of this property.
     */
    String getDisplayName();

    /**
     * Returns the value of an object's property.
     *
     * @param obj the FileSystemObject
     * @return value of the property.
     */
    ValueType getValue(FileSystemObject obj);

    /**
     * Returns the String value for the respective property.
     *
     * @param obj selected file object
     * @return String value
     */
    String getDisplayValue(FileSystemObject obj);

    /**
     * Returns the class of the values returned by getValue().
     */
    Class<ValueType> getValueClass();

}
