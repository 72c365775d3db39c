package com.norvatro.domain;

/**
 * Pairs with IChild.getIParent to form a tree that can be walked both ways.
 */
public interface IParent {

    /**
     * Get an array of the child-objects belonging to this object.
   *
   * @return the array of child-objects, or an empty array. Must not be <code>null</code>.
   */
    IChild[] getIChildren();
}
