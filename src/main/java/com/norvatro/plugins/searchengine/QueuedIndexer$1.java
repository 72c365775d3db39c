/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.plugins.searchengine;

class QueuedIndexer$1 {
}
