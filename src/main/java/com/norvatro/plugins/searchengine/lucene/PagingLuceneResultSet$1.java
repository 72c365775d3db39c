/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.plugins.searchengine.lucene;

class PagingLuceneResultSet$1 {}
