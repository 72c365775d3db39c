/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.norvatro.ricli.guiplugins.search;

class SearchPlugin$1
  {
  }//SearchPlugin$1
