package com.norvatro.util;

/**
 * Joins strings into one, putting a separator between each two of them; the default separator is
 * ", ". For example appending "a", null, "b" and "c" with separator " OR " gives "a OR b OR c".
 */
public class StringListBuilder {

    /** The separator used by the no-argument constructor. */
    public static final String DEFAULT_SEPARATOR = ", ";

    private final String separator;

    private final StringBuilder buffer = new StringBuilder();

    private int size = 0;

    public StringListBuilder() {
        this(DEFAULT_SEPARATOR);
    }

    public StringListBuilder(String separator) {
        this.separator = separator;
    }

    /**
     * Adds an element; a separator is put in front of every element but the first. A null element
     * is left out (optional parts such as SQL clauses are passed as null when absent); it is not
     * counted by {@link #size()}.
     *
     * @return this builder, so calls can be chained
     */
    public StringListBuilder append(String element) {
        if (element == null) {
            return this;
        }
        if (size > 0) {
            buffer.append(separator);
        }
        buffer.append(element);
        size++;
        return this;
    }

    /**
     * Adds a number as an element, such as an id for an SQL IN list.
     *
     * @return this builder, so calls can be chained
     */
    public StringListBuilder append(int element) {
        return append(String.valueOf(element));
    }

    /**
     * @return the number of elements appended so far
     */
    public int size() {
        return size;
    }

    /**
     * @return true if no element has been appended yet
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * @return the elements joined by the separator, or "" if there are none
     */
    @Override
    public String toString() {
        return buffer.toString();
    }

}
