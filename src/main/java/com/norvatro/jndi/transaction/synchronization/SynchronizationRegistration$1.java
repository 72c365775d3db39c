/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.norvatro.jndi.transaction.synchronization;

class SynchronizationRegistration$1 {
}
