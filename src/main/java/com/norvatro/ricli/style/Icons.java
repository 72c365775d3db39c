/*
 * String identifiers for the close icon and its disabled form.
 */
package com.norvatro.ricli.style;

public interface Icons {

    public static final String CLOSE = "close";

    public static final String CLOSE_DISABLED = "closeDisabled";

}
