/*
 * Holds one page of query results with its 1-based start position and the total count before
 * paging. create cuts that page out of a full list according to an IFetchControl. The start and
 * end getters report 0 for an empty page, and equals and hashCode treat a null list and an empty
 * one alike.
 */
package com.norvatro.services.dao.fetchcontrol;

import java.lang.reflect.Array;
import java.util.List;

public class FetchResultImpl<ResultType> implements FetchResult<ResultType> {

    /** Subset of objects according to start/count. */
    private List<ResultType> objects;

    /** Start position */
    private int startResult;

    /** Total number of objects, without start/max parameters. */
    private int totalSize;

    public FetchResultImpl(List<ResultType> objects, int startResult, int totalSize) {
        this.objects = objects;
        this.startResult = startResult;
        this.totalSize = totalSize;
    }

    public List<ResultType> getObjects() {
        return this.objects;
    }

    public <T extends ResultType> T[] getObjects(Class<T> type) {
        // The array is sized to the list, so toArray fills and returns it rather than allocating
        // another; an element that is not a T makes toArray throw ArrayStoreException.
        T[] result = (T[]) Array.newInstance(type, objects.size());
        return objects.toArray(result);
    }

    /**
     * @param objects the objects to set
     */
    public void setObjects(List<ResultType> objects) {
        this.objects = objects;
    }

    /**
     * @return Returns the startResult.
     */
    public int getStartResult() {
        // An empty page reports 0 instead of the requested start, e.g. start 21 over a 15-item
        // list gives an empty page and 0.
        return objects == null || objects.size() == 0 ? 0 : startResult;
    }

    /**
     * @return Returns the endResult.
     */
    public int getEndResult() {
        // Example: start 11 with 10 objects gives 11 + 10 - 1 = 20, the last object's 1-based
        // position.
        return objects == null || objects.size() == 0 ? 0 : startResult + objects.size() - 1;
    }

    /**
     * @return Returns the totalSize.
     */
    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        if (other == this) return true;
        if (other instanceof FetchResultImpl) {
            FetchResultImpl<?> otherResult = (FetchResultImpl<?>) other;
            // Starts are compared through the getter, so two empty results stored with different
            // starts still count as equal since both report 0.
            if (otherResult.getStartResult() == getStartResult() && otherResult.getTotalSize() == getTotalSize()) {
                if ((otherResult.objects == null || otherResult.objects.size() == 0) && (objects == null || objects.size() == 0)) {
                    return true; // Empty
                } else if (otherResult.objects != null && otherResult.objects.equals(objects)) {
                    return true; // Equal lists
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the reported start and leaves out an empty list, matching what equals compares, so
        // equal results hash alike.
        int hash = 31 * getStartResult() + getTotalSize();
        if (objects != null && objects.size() != 0) {
            hash = 31 * hash + objects.hashCode();
        }
        return hash;
    }

    public static <Type> FetchResult<Type> create(IFetchControl control, List<Type> allObjects) {
        /* Find start/end positions */
        int endIndex;
        // Example: start 11, max 10 over 25 objects gives endIndex min(25, 20) = 20, so the page
        // holds indices 10 to 19, positions 11 to 20.
        if (control.getMaxResults() == -1) {
            endIndex = allObjects.size();
        } else {
            endIndex = Math.min(allObjects.size(), control.getStartResult() + control.getMaxResults() - 1);
        }
        /* Define subset */
        List<Type> choppedObjects = allObjects.subList(Math.min(control.getStartResult() - 1, endIndex), endIndex);
        // The page is a subList view backed by allObjects rather than a copy, the requested start
        // is stored even for an empty page, and the total is the full list size.
        return new FetchResultImpl<Type>(choppedObjects, control.getStartResult(), allObjects.size());
    }

    @Override
    public String toString() {
        return "Start/end/total = " + getStartResult() + "/" + getEndResult() + "/" + getTotalSize() + ", objects=" + objects;
    }
}
