/*
 * Callback contract with hooks fired before and after a transaction completes.
 */
package com.norvatro.jndi.transaction.synchronization;

public interface Synchronization {
    void beforeCompletion();
    void afterCompletion(boolean committed);
}
