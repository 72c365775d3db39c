package com.norvatro.domain;

/**
 * The counterpart of IParent; a null parent marks a root, where upward walks stop.
 */
public interface IChild {

    /**
     * Get the parent object that this object is a child of. This method <b>must not</b> be optional.
     *
     * @return the parent object, or <code>null</code> if this object is a root element.
     */
    IParent getIParent();

}
