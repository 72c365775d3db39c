package com.norvatro.util;

/**
 * Null-safe equality.
 */
public class EqualsHelper {

    private EqualsHelper() {
    }

    /**
     * @return true if both are null, or if both are non-null and <code>first.equals(second)</code>
     */
    public static boolean equals(Object first, Object second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

}
