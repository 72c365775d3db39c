/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.plugins.filesystem.locking;

class LockExpirationTask$1 {
}
